package com.altemex.karrobot.ui.tts.listener;

/**
 * The recording screen hears from TTSStoryRecordFragment that a sentence is recorded and uploaded.
 */
public interface OnRecordStateListener {

    void onRecordDone();
}
