package com.altemex.karrobot.ui.tts.presenter.name;

public interface TTSNameListener {

    /**
     * The voice's name is saved.
     */
    void onSuccess();

    void onFailed(String msg);

    void onSetTTSPlayerSuccess();

    void onSetTTSPlayerFailed(String msg);
}
