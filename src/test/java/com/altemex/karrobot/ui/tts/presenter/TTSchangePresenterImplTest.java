/*
 * Tests the limits that TTSchangePresenterImpl.createTTSTask reports. The class listens to the
 * presenter itself, recording each callback in answer and keeping the CttsStatusBean of a limit
 * reply. The stub.clock system property gives the time of day the limits are expected to be judged
 * at; it is 12:00 unless a test overrides it. Each test also gets a fresh flushToken.
 */
package com.altemex.karrobot.ui.tts.presenter;

import android.content.Context;

import com.altemex.karrobot.Await;
import com.altemex.karrobot.ui.tts.presenter.ttschange.TTSChangeListener;
import com.altemex.karrobot.ui.tts.presenter.ttschange.TTSchangePresenterImpl;
import com.altemex.stub.server.StubServer;
import com.altemex.unikar.karlibrary.model.tts.CttsStatusBean;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TTSchangePresenterImplTest implements TTSChangeListener {

    private final Context context = RuntimeEnvironment.getApplication();
    private String answer;
    private CttsStatusBean bean;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        System.setProperty("stub.clock", "12:00");
        context.getSharedPreferences("karrobot_shared", Context.MODE_PRIVATE).edit()
                .putString("flushToken", UUID.randomUUID().toString()).commit();
    }

    @After
    public void tearDown() {
        // Clearing the property keeps one test's clock from reaching later tests in the same JVM.
        System.clearProperty("stub.clock");
    }

    private void create() throws Exception {
        // answer is reset so the wait below ends only on this call's callback; bean is not reset
        // and keeps the last limit reply.
        answer = null;
        TTSchangePresenterImpl presenter = new TTSchangePresenterImpl(context);
        presenter.addTTSChangeListener(this);
        presenter.createTTSTask();
        Await.until(() -> answer != null);
    }

    @Test
    public void tooManyVoicesIs8002WithTheLimits() throws Exception {
        // Twenty creations succeed, each reporting the static modeCode and storing it as the TTS
        // code. The twenty-first returns 8002 with a bean giving a maximum of 20 and hours from
        // 7:00 to 24:00.
        for (int i = 0; i < 20; i++) {
            create();
            assertEquals("success " + TTSchangePresenterImpl.modeCode, answer);
            assertEquals(TTSchangePresenterImpl.modeCode, SharedPreferencesUtils.getTtsCode(context));
        }
        create();
        assertEquals("limit 8002", answer);
        assertEquals("20", bean.getMaxNum());
        assertEquals("7:00", bean.getOpenTime());
        assertEquals("24:00", bean.getEndTime());
    }

    @Test
    public void outsideOpeningHoursIs8003() throws Exception {
        // 6:59 is one minute before the 7:00 opening time that the bean reports.
        System.setProperty("stub.clock", "6:59");
        create();
        assertEquals("limit 8003", answer);
        assertEquals("7:00", bean.getOpenTime());
    }

    @Override
    public void onCreateTTSTaskSuccess(String modeCode) {
        answer = "success " + modeCode;
    }

    @Override
    public void onCreateTTSTaskLimit(int resultCode, CttsStatusBean bean) {
        this.bean = bean;
        answer = "limit " + resultCode;
    }

    @Override
    public void onCreateTTSTaskFailed(String msg) {
        answer = "failed " + msg;
    }
}
