package com.altemex.karrobot.ui.tts.presenter.cancle;

public interface TTSCancleTaskListener {

    /**
     * The server dropped the voice task.
     */
    void onCancelMergeSuccess();

    void onCancelMergeFailed(String message);
}
