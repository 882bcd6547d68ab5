package com.altemex.karrobot.ui.tts.presenter.ttschange;

import com.altemex.unikar.karlibrary.model.tts.CttsStatusBean;

public interface TTSChangeListener {

    void onCreateTTSTaskSuccess(String modeCode);

    /**
     * No voice can be made now: resultCode 8002 (the account has the most voices it may have) or 8003
     * (outside the opening hours); bean holds the service's limits.
     */
    void onCreateTTSTaskLimit(int resultCode, CttsStatusBean bean);

    void onCreateTTSTaskFailed(String msg);
}
