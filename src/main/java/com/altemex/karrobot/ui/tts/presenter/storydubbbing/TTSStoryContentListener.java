/*
 * Reports the fetched sentences for a voice task to a screen, or the failure's message.
 */
package com.altemex.karrobot.ui.tts.presenter.storydubbbing;

import com.altemex.karrobot.model.TTSResourceContent;

import java.util.List;

public interface TTSStoryContentListener {

    /**
     * The sentences to record, in order.
     */
    void onStoryContentsSuccess(List<TTSResourceContent> contents);

    void onStoryContentsFailed(String msg);
}
