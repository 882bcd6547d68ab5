/*
 * Runs the server side of making a voice: startMergeTTSTask asks the server to begin the merge,
 * queryMergeTtsTaskStatus reads its progress, and cancelMergeTtsTask drops the task. Each call
 * sends one request through HttpUtils with a TTSCallBack. Each answer goes to every listener in
 * the matching list: merge listeners hear start and status, and cancel listeners hear cancel.
 * Callers register before calling and remove themselves when done. The lists are copy-on-write, so
 * a listener can remove itself during a callback without breaking the loop.
 */
package com.altemex.karrobot.ui.tts.presenter.merge;

import com.altemex.karrobot.ui.tts.presenter.TTSCallBack;
import com.altemex.karrobot.ui.tts.presenter.cancle.TTSCancleTaskListener;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes (merges) the voice from the recorded sentences on the server, follows it, or drops the task.
 */
public class TTSMergePresenterImpl {

    private final List<TTSMergeListener> mergeListeners = new CopyOnWriteArrayList<>();
    private final List<TTSCancleTaskListener> cancelListeners = new CopyOnWriteArrayList<>();

    /**
     * Adding the same listener twice makes it hear every answer twice, and one remove takes out
     * only one copy.
     */
    public void addMergeListeners(TTSMergeListener listener) {
        mergeListeners.add(listener);
    }

    public void removeMergeListeners(TTSMergeListener listener) {
        mergeListeners.remove(listener);
    }

    public void addTTSCancleTaskListener(TTSCancleTaskListener listener) {
        cancelListeners.add(listener);
    }

    public void removeTTSCancleTaskListener(TTSCancleTaskListener listener) {
        cancelListeners.remove(listener);
    }

    /**
     * Starts making the voice of task ttsCode; isRetry starts it over.
     */
    public void startMergeTTSTask(String ttsCode, boolean isRetry) {
        // The answer's data is not read; any resultCode of 0 counts as a started merge.
        HttpUtils.startMergeTTSTask(ttsCode, isRetry, "tts_merge_start", new TTSCallBack<JsonElement>(JsonElement.class) {
            @Override
            protected void onSuccess(JsonElement data) {
                for (TTSMergeListener listener : mergeListeners) {
                    listener.onStartMergeSuccess();
                }
            }

            @Override
            protected void onFailed(int resultCode, String message, JsonElement data) {
                // Both an unanswered request and a server refusal land here; for an unanswered
                // request the message is the exception's text.
                for (TTSMergeListener listener : mergeListeners) {
                    listener.onStartMergeFailed(message);
                }
            }
        });
    }

    public void queryMergeTtsTaskStatus(String ttsCode) {
        HttpUtils.queryMergeTTSTaskStatus(ttsCode, "tts_merge_status", new TTSCallBack<JsonObject>(JsonObject.class) {
            @Override
            protected void onSuccess(JsonObject data) {
                for (TTSMergeListener listener : mergeListeners) {
                    // Only the status "done" counts as finished. Any other status is read as still
                    // working and must carry num, time and percent; for example num 3, time 5 and
                    // percent 40 give showWaitTips(3, 5, 40).
                    if ("done".equals(data.get("status").getAsString())) {
                        listener.onMergeStatusOk();
                    } else {
                        listener.showWaitTips(data.get("num").getAsInt(), data.get("time").getAsInt(),
                                data.get("percent").getAsInt());
                    }
                }
            }

            @Override
            protected void onFailed(int resultCode, String message, JsonElement data) {
                for (TTSMergeListener listener : mergeListeners) {
                    // NO_ANSWER marks a failed request or an unreadable answer and is reported as
                    // a system error; a nonzero code from the server is a failed merge and carries
                    // the server's message.
                    if (resultCode == NO_ANSWER) {
                        listener.onSystemError();
                    } else {
                        listener.onMergeStatusFailed(message);
                    }
                }
            }
        });
    }

    /**
     * Drops the voice task ttsCode on the server.
     */
    public void cancelMergeTtsTask(String ttsCode) {
        HttpUtils.cancelTTSTask(ttsCode, "tts_cancel_task", new TTSCallBack<JsonElement>(JsonElement.class) {
            @Override
            protected void onSuccess(JsonElement data) {
                for (TTSCancleTaskListener listener : cancelListeners) {
                    listener.onCancelMergeSuccess();
                }
            }

            @Override
            protected void onFailed(int resultCode, String message, JsonElement data) {
                for (TTSCancleTaskListener listener : cancelListeners) {
                    listener.onCancelMergeFailed(message);
                }
            }
        });
    }
}
