/*
 * First step of making a voice: on creation the presenter is asked for a new voice task, and its
 * answer, given through TTSChangeListener, picks the outcome: moving on to the warm-up, showing
 * the limit fragment in the host layout, or a toast and closing.
 */
package com.altemex.karrobot.ui.tts;

import android.content.Intent;
import android.os.Bundle;

import com.altemex.karrobot.R;
import com.altemex.karrobot.ui.tts.base.BaseTTSActivity;
import com.altemex.karrobot.ui.tts.presenter.ttschange.TTSChangeListener;
import com.altemex.karrobot.ui.tts.presenter.ttschange.TTSchangePresenterImpl;
import com.altemex.karrobot.util.Toaster;
import com.altemex.unikar.karlibrary.model.tts.CttsStatusBean;

/**
 * Starts making a voice: asks the server for a new voice task and, once it has one, opens the
 * warm-up; when no voice can be made now, shows why (TTSOverPersonFragment).
 */
public class TTSChangeActivity extends BaseTTSActivity implements TTSChangeListener {

    private TTSchangePresenterImpl mTTSchangePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tts_host);
        setTitle(R.string.tts_change_title);
        mTTSchangePresenter = new TTSchangePresenterImpl(this);
        // Registered before createTTSTask so the presenter's answer finds this activity as a
        // listener.
        mTTSchangePresenter.addTTSChangeListener(this);
        mTTSchangePresenter.createTTSTask();
    }

    @Override
    public void onCreateTTSTaskSuccess(String modeCode) {
        startActivity(new Intent(this, TTSRecordPrepareActivity.class));
        // Finished so that back from the warm-up does not return to this screen.
        finish();
    }

    @Override
    public void onCreateTTSTaskLimit(int resultCode, CttsStatusBean bean) {
        // The fragment gets the server's status bean and result code to explain the limit.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_tts_content, TTSOverPersonFragment.newInstance(bean, resultCode)).commit();
    }

    @Override
    public void onCreateTTSTaskFailed(String msg) {
        Toaster.showShortToast(this, msg);
        // With no task there is nothing to show, so the screen closes after the message.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTTSchangePresenter.removeTTSChangeListener(this);
    }
}
