/*
 * Shared base for Robolectric tests of the TTS screens. Before each test it starts StubServer and
 * stores a new flushToken, and its static helpers run the paused main looper, click views and
 * catch the intents activities start. Server-side setup goes through the app's presenters and
 * HttpUtils: newTask stores the created task's code in the code field, which sentences and
 * recordAll then use, so newTask must come first. mic feeds ShadowAudioRecord a generated signal
 * until unplug clears it after the test.
 */
package com.altemex.karrobot.ui.tts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.altemex.karrobot.Await;
import com.altemex.karrobot.R;
import com.altemex.karrobot.model.TTSResourceContent;
import com.altemex.karrobot.ui.tts.presenter.TTSCallBack;
import com.altemex.karrobot.ui.tts.presenter.storydubbbing.StoryDubbingPresenterImpl;
import com.altemex.karrobot.ui.tts.presenter.storydubbbing.TTSStoryContentListener;
import com.altemex.karrobot.ui.tts.presenter.ttschange.TTSchangePresenterImpl;
import com.altemex.stub.server.StubServer;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The TTS screens' tests: the server stand-in, a fed microphone, and the steps that join screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TtsTest {

    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * Task code from the latest newTask call; it is null until newTask has run.
     */
    protected String code;

    /**
     * The flushToken is built from System.nanoTime, so each test stores a different value, and
     * commit writes it before the test body runs.
     */
    @Before
    public void startServer() throws Exception {
        StubServer.start();
        context.getSharedPreferences("karrobot_shared", 0).edit().putString("flushToken", "t" + System.nanoTime()).commit();
    }

    @After
    public void unplug() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * Runs the tasks already due on the paused main looper, so work posted by clicks or callbacks
     * takes effect.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void await(Callable<Boolean> condition) throws Exception {
        Await.until(condition);
    }

    /**
     * Idles after the click so that work the listener posts has run before the caller checks the
     * screen.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    static Fragment fragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_tts_content);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The intent of the next screen activity opens, once it opens one. */
    static Intent next(Activity activity) throws Exception {
        // The one-element array carries the intent out of the lambda. getNextStartedActivity
        // removes the intent from the shadow's queue, so repeated calls return successive screens.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static void assertOpens(Activity activity, Class<?> screen) throws Exception {
        org.junit.Assert.assertEquals(screen.getName(), next(activity).getComponent().getClassName());
    }

    /** The intent that jump starts from a plain activity, as the app's ActivityJumpUtils builds it. */
    static Intent jump(Consumer<Activity> jump) throws Exception {
        // A bare Activity starts the jump, so the intent holds only what the jump code put in.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        jump.accept(from);
        return next(from);
    }

    /** Feeds the microphone noise of amplitude, each first of five 20 ms frames burst times louder. */
    static void mic(int amplitude, double burst) {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Seeding with size makes reads of equal length give the same signs.
                Random random = new Random(size);
                for (int i = 0; i < size; i++) {
                    // One frame is 320 samples, and i / 320 modulo 5 picks frames 0, 5, 10 and so
                    // on. With amplitude 1000 and burst 4, samples 0 to 319 get ±4000 and samples
                    // 320 to 1599 get ±1000. Because i starts at 0 on each read, every read begins
                    // with a burst frame.
                    double level = i / 320 % 5 == 0 ? amplitude * burst : amplitude;
                    data[offset + i] = (short) (random.nextBoolean() ? level : -level);
                }
                return size;
            }
        });
    }

    /** A WAV file: the 44-byte header, then a tone of amplitude. */
    static String wav(int amplitude) throws IOException {
        File file = File.createTempFile("take", ".wav");
        byte[] bytes = new byte[44 + 16000];
        // Only the three tags are written; every other header field stays zero.
        System.arraycopy("RIFF".getBytes(), 0, bytes, 0, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, bytes, 8, 8);
        System.arraycopy("data".getBytes(), 0, bytes, 36, 4);
        for (int i = 44; i < bytes.length; i += 2) {
            // The byte index i steps by 2, so the sine advances 0.3 radians per sample, and each
            // sample is stored low byte first.
            short sample = (short) (amplitude * Math.sin(i * 0.15));
            bytes[i] = (byte) sample;
            bytes[i + 1] = (byte) (sample >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getPath();
    }

    /** A new voice task on the server, made through the TTS change presenter. */
    String newTask() throws Exception {
        // modeCode is static, so it is cleared first; the wait then detects this call's success
        // rather than an earlier one.
        TTSchangePresenterImpl.modeCode = null;
        new TTSchangePresenterImpl(context).createTTSTask();
        await(() -> TTSchangePresenterImpl.modeCode != null);
        return code = SharedPreferencesUtils.getTtsCode(context);
    }

    /** Uploads a take for each of the task's sentences. */
    void recordAll() throws Exception {
        // One take is written once and uploaded for every sentence, and each upload must return
        // result code 0 before the next one starts.
        String take = wav(8000);
        for (TTSResourceContent sentence : sentences()) {
            answer(0, callback -> HttpUtils.uploadAudioResource(code, sentence.getNumber(), take, "t", callback));
        }
    }

    List<TTSResourceContent> sentences() throws Exception {
        List<List<TTSResourceContent>> sentences = new ArrayList<>();
        StoryDubbingPresenterImpl presenter = new StoryDubbingPresenterImpl();
        presenter.addStoryContentListener(new TTSStoryContentListener() {
            public void onStoryContentsSuccess(List<TTSResourceContent> contents) {
                sentences.add(contents);
            }

            // Failures are ignored, so only a successful reply ends the wait.
            public void onStoryContentsFailed(String msg) {
            }
        });
        presenter.getStoryContents(code);
        await(() -> !sentences.isEmpty());
        return sentences.get(0);
    }

    /** Awaits the server's answer to a request made through HttpUtils: asserts its result code, returns its data. */
    static JsonElement answer(int resultCode, Consumer<TTSCallBack<JsonElement>> request) throws Exception {
        // Slot 0 gets the result code (0 on success) and slot 1 gets the data, which stays null on
        // failure, so a failed request returns null.
        Object[] answer = new Object[2];
        request.accept(new TTSCallBack<JsonElement>(JsonElement.class) {
            protected void onSuccess(JsonElement data) {
                answer[0] = 0;
                answer[1] = data;
            }

            protected void onFailed(int code, String message, JsonElement data) {
                answer[0] = code;
            }
        });
        await(() -> answer[0] != null);
        org.junit.Assert.assertEquals(resultCode, answer[0]);
        return (JsonElement) answer[1];
    }
}
