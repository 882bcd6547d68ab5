package com.altemex.karrobot.ui.tts.presenter.merge;

public interface TTSMergeListener {

    void onStartMergeSuccess();

    void onStartMergeFailed(String message);

    /**
     * The voice is made.
     */
    void onMergeStatusOk();

    void onMergeStatusFailed(String message);

    /**
     * The status could not be had from the server.
     */
    void onSystemError();

    /**
     * Still making: num tasks are ahead in the queue, about time minutes are left, percent is done.
     */
    void showWaitTips(int num, int time, int percent);
}
