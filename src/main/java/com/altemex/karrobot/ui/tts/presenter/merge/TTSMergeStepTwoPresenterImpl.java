/*
 * Serves the step after the voice is made. getAuditionInfo fetches the trial listen's details,
 * getAuditionStream downloads the voice reading them into a WAV file, and
 * updatePronunciationPerson saves the voice's settings, with flag choosing which callbacks report
 * the result. Each answer goes to every registered listener, and listeners are added and removed
 * through the two list methods.
 */
package com.altemex.karrobot.ui.tts.presenter.merge;

import com.altemex.karrobot.constants.FileConstant;
import com.altemex.karrobot.ui.tts.presenter.TTSCallBack;
import com.altemex.unikar.karlibrary.model.AuditionInfo;
import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The made voice: its trial listen (text, sound and audio) and saving its name and sound.
 */
public class TTSMergeStepTwoPresenterImpl {

    private final List<TTSMergeStepTwoListener> listeners = new CopyOnWriteArrayList<>();

    public void addMergeListeners(TTSMergeStepTwoListener listener) {
        listeners.add(listener);
    }

    public void removeMergeListeners(TTSMergeStepTwoListener listener) {
        listeners.remove(listener);
    }

    public void getAuditionInfo(String ttsCode) {
        HttpUtils.getAuditionInfo(ttsCode, "tts_audition_info", new TTSCallBack<AuditionInfo>(AuditionInfo.class) {
            @Override
            protected void onSuccess(AuditionInfo data) {
                for (TTSMergeStepTwoListener listener : listeners) {
                    listener.onGetAuditionInfoOk(data);
                }
            }

            @Override
            protected void onFailed(int resultCode, String message, JsonElement data) {
                for (TTSMergeStepTwoListener listener : listeners) {
                    listener.onGetAuditionInfoFailed(message);
                }
            }
        });
    }

    /**
     * Saves the voice reading the audition text with this speed, pitch and volume into the recordings'
     * folder.
     */
    public void getAuditionStream(String ttsCode, int speed, int pitch, int volume) {
        // The same path is used on every call, so each trial listen is written to one fixed file
        // in the FileConstant folder.
        File file = new File(FileConstant.filePath() + "tts_audition.wav");
        HttpUtils.getAuditionStream(ttsCode, speed, pitch, volume, file, "tts_audition_stream",
                new TTSCallBack<JsonElement>(JsonElement.class) {
                    @Override
                    public void onResponse(Object savePath, Object tag) {
                        for (TTSMergeStepTwoListener listener : listeners) {
                            listener.onGetAudioStreamSuccess(String.valueOf(savePath));
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                    }

                    @Override
                    protected void onFailed(int resultCode, String message, JsonElement data) {
                        for (TTSMergeStepTwoListener listener : listeners) {
                            listener.onGetAudioStreamFailed(message);
                        }
                    }
                });
    }

    /**
     * Saves info's name and sound; flag 1 saves, 2 also applies the voice.
     */
    public void updatePronunciationPerson(PronunciationPersonInfo info, final int flag) {
        // flag is final so the anonymous callback can read it to choose which listener methods to
        // call.
        HttpUtils.updatePronunciationPerson(info, flag, "tts_update_person", new TTSCallBack<JsonElement>(JsonElement.class) {
            @Override
            protected void onSuccess(JsonElement data) {
                for (TTSMergeStepTwoListener listener : listeners) {
                    // Flag 2 reports through the player callbacks; any other flag, 1 included,
                    // reports through the update callbacks.
                    if (flag == 2) {
                        listener.onSetTTSPlayerSuccess();
                    } else {
                        listener.onUpdateSuccess();
                    }
                }
            }

            @Override
            protected void onFailed(int resultCode, String message, JsonElement data) {
                for (TTSMergeStepTwoListener listener : listeners) {
                    if (flag == 2) {
                        listener.onSetTTSPlayerFailed(message);
                    } else {
                        // onUpdateFailed takes no argument, so the server's message is dropped for
                        // flag 1.
                        listener.onUpdateFailed();
                    }
                }
            }
        });
    }
}
