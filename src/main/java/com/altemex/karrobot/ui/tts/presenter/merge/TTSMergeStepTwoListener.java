package com.altemex.karrobot.ui.tts.presenter.merge;

import com.altemex.unikar.karlibrary.model.AuditionInfo;

public interface TTSMergeStepTwoListener {

    void onGetAuditionInfoOk(AuditionInfo auditionInfo);

    void onGetAuditionInfoFailed(String message);

    /**
     * The trial listen is saved at savePath.
     */
    void onGetAudioStreamSuccess(String savePath);

    void onGetAudioStreamFailed(String message);

    /**
     * The voice's sound is saved (flag 1).
     */
    void onUpdateSuccess();

    void onUpdateFailed();

    /**
     * The voice's sound is saved and the voice applied (flag 2).
     */
    void onSetTTSPlayerSuccess();

    void onSetTTSPlayerFailed(String message);

    void onFailed();
}
