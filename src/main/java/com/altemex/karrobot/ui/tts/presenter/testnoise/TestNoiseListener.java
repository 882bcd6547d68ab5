package com.altemex.karrobot.ui.tts.presenter.testnoise;

public interface TestNoiseListener {

    /**
     * The evaluation server heard the recording well.
     */
    void onTestSuccess();

    /**
     * The server refused the recording or gave no answer in time.
     */
    void onTestFailed(String errorMsg);

    void onMergeStatusOk();

    void onMergeStatusFailed(String errorMsg);
}
