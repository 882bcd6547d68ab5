/*
 * Saves the voice's name on the server and tells every registered listener whether it worked. On
 * failure the listeners get the server's message, or the exception's text when there was no
 * answer. Listeners are added and removed through the two list methods.
 */
package com.altemex.karrobot.ui.tts.presenter.name;

import com.altemex.karrobot.ui.tts.presenter.TTSCallBack;
import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Saves the name of the voice being made.
 */
public class TTSNamePresenterImpl {

    private final List<TTSNameListener> listeners = new CopyOnWriteArrayList<>();

    public void addTTSNameListener(TTSNameListener listener) {
        listeners.add(listener);
    }

    public void removeTTSNameListener(TTSNameListener listener) {
        listeners.remove(listener);
    }

    /**
     * Saves info's name for its voice task (modeCode); its unset sound values stay as they were.
     */
    public void updatePronunciationPerson(PronunciationPersonInfo info) {
        // Flag 1 only saves; it does not apply the voice as flag 2 does in the step-two presenter.
        HttpUtils.updatePronunciationPerson(info, 1, "tts_name", new TTSCallBack<JsonElement>(JsonElement.class) {
            @Override
            protected void onSuccess(JsonElement data) {
                for (TTSNameListener listener : listeners) {
                    listener.onSuccess();
                }
            }

            @Override
            protected void onFailed(int resultCode, String message, JsonElement data) {
                for (TTSNameListener listener : listeners) {
                    listener.onFailed(message);
                }
            }
        });
    }
}
