package com.altemex.karrobot.ui.tts.presenter.storydubbbing;

import com.altemex.karrobot.model.TTSResourceContent;

import java.util.List;

public interface TTSUploadAudioResourceListener {

    void onGetTTSResource(List<TTSResourceContent> contentList);

    /**
     * The recording of the sentence at position is on the server.
     */
    void onUploadSuccess(int position);

    void onUploadFailed(String msg);

    void onGetTTSResourceFailed(String msg);
}
