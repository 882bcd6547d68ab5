/*
 * Fetches the sentences to record for a voice task and uploads each recording of them. Each answer
 * goes to every listener in its own list: content listeners hear about the fetch and upload
 * listeners hear about uploads. Upload listeners get back the position that was passed in, so a
 * screen can mark which row finished.
 */
package com.altemex.karrobot.ui.tts.presenter.storydubbbing;

import com.altemex.karrobot.model.TTSResourceContent;
import com.altemex.karrobot.ui.tts.presenter.TTSCallBack;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sentences a voice is made from: fetches them and uploads their recordings.
 */
public class StoryDubbingPresenterImpl {

    private final List<TTSUploadAudioResourceListener> uploadListeners = new CopyOnWriteArrayList<>();
    private final List<TTSStoryContentListener> contentListeners = new CopyOnWriteArrayList<>();

    public void addTTSUploadAudioResourceListener(TTSUploadAudioResourceListener listener) {
        uploadListeners.add(listener);
    }

    public void removeTTSUploadAudioResourceListener(TTSUploadAudioResourceListener listener) {
        uploadListeners.remove(listener);
    }

    public void addStoryContentListener(TTSStoryContentListener listener) {
        contentListeners.add(listener);
    }

    public void removeStoryContentListener(TTSStoryContentListener listener) {
        contentListeners.remove(listener);
    }

    public void getStoryContents(String modeCode) {
        HttpUtils.getTTSResources(modeCode, "tts_story_contents",
                new TTSCallBack<TTSResourceContent[]>(TTSResourceContent[].class) {
                    @Override
                    protected void onSuccess(TTSResourceContent[] data) {
                        for (TTSStoryContentListener listener : contentListeners) {
                            // Each listener gets its own ArrayList copy, so one listener changing
                            // its list does not affect the others; Arrays.asList alone would give
                            // a fixed-size list backed by the shared array.
                            listener.onStoryContentsSuccess(new ArrayList<>(Arrays.asList(data)));
                        }
                    }

                    @Override
                    protected void onFailed(int resultCode, String message, JsonElement data) {
                        for (TTSStoryContentListener listener : contentListeners) {
                            listener.onStoryContentsFailed(message);
                        }
                    }
                });
    }

    /**
     * Uploads the WAV at wavPath as the recording of sentence number, shown at position.
     */
    public void uploadAudioResource(String modeCode, String wavPath, String number, final int position) {
        // number names the sentence to the server, while position is only kept for the callback.
        // HttpUtils takes number before wavPath, the reverse of this method's order.
        HttpUtils.uploadAudioResource(modeCode, number, wavPath, "tts_upload_audio", new TTSCallBack<JsonElement>(JsonElement.class) {
            @Override
            protected void onSuccess(JsonElement data) {
                for (TTSUploadAudioResourceListener listener : uploadListeners) {
                    listener.onUploadSuccess(position);
                }
            }

            @Override
            protected void onFailed(int resultCode, String message, JsonElement data) {
                for (TTSUploadAudioResourceListener listener : uploadListeners) {
                    // The failure callback carries no position, so a listener cannot tell from it
                    // alone which upload failed.
                    listener.onUploadFailed(message);
                }
            }
        });
    }
}
