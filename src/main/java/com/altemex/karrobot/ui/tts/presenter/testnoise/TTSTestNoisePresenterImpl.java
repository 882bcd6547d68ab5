package com.altemex.karrobot.ui.tts.presenter.testnoise;

import com.altemex.karrobot.ui.tts.presenter.TTSCallBack;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tests the recording room's noise: has an oral evaluation server judge a recording of a known text.
 */
public class TTSTestNoisePresenterImpl {

    private final List<TestNoiseListener> listeners = new CopyOnWriteArrayList<>();

    public void addTestNoiseListener(TestNoiseListener listener) {
        listeners.add(listener);
    }

    public void removeTestNoiseListener(TestNoiseListener listener) {
        listeners.remove(listener);
    }

    /**
     * Posts the recording at audioPath and text to the evaluation server at url; no answer within
     * timeoutMs (connect, then read) is a failure.
     */
    public void oralEvaluate(String text, String audioPath, long timeoutMs, String url) {
        HttpUtils.oralEvaluate(url, text, audioPath, timeoutMs, "tts_oral_evaluate",
                new TTSCallBack<JsonElement>(JsonElement.class) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        for (TestNoiseListener listener : listeners) {
                            listener.onTestSuccess();
                        }
                    }

                    @Override
                    protected void onFailed(int resultCode, String message, JsonElement data) {
                        for (TestNoiseListener listener : listeners) {
                            listener.onTestFailed(message);
                        }
                    }
                });
    }
}
