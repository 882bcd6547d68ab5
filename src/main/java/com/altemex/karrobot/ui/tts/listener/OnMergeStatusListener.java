package com.altemex.karrobot.ui.tts.listener;

/**
 * The merge screen hears from TTSMergeStepOneFragment how the merge ended.
 */
public interface OnMergeStatusListener {

    void onMergeSuccess();

    void onMergeFailed();

    void onSystemError();
}
