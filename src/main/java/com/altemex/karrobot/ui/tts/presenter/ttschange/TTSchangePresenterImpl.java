/*
 * Asks the server to create a voice task and reports the result to every registered listener. On
 * success the new task's code goes into the static modeCode and into stored preferences, where
 * cancelMergeTtsTask in BaseTTSActivity reads it back through getTtsCode.
 */
package com.altemex.karrobot.ui.tts.presenter.ttschange;

import android.content.Context;

import com.altemex.karrobot.ui.tts.presenter.TTSCallBack;
import com.altemex.karrobot.util.JsonParseUtil;
import com.altemex.unikar.karlibrary.model.tts.CttsStatusBean;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts making a voice: has the server create the voice task.
 */
public class TTSchangePresenterImpl {

    /**
     * The code of the voice task being made, set when the server creates it.
     */
    public static String modeCode;

    private final Context context;
    private final List<TTSChangeListener> listeners = new CopyOnWriteArrayList<>();

    public TTSchangePresenterImpl(Context context) {
        // Keeping the application context means the pending callback holds no activity, and that
        // context is enough for the preferences write.
        this.context = context.getApplicationContext();
    }

    public void addTTSChangeListener(TTSChangeListener listener) {
        listeners.add(listener);
    }

    public void removeTTSChangeListener(TTSChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * On success the task's code becomes modeCode and the stored tts code.
     */
    public void createTTSTask() {
        HttpUtils.createTTSTask(context, "tts_create_task", new TTSCallBack<JsonObject>(JsonObject.class) {
            @Override
            protected void onSuccess(JsonObject data) {
                // modeCode and the stored code are set before any listener is called, so listeners
                // can read either as well as the argument.
                modeCode = data.get("modeCode").getAsString();
                SharedPreferencesUtils.setTtsCode(context, modeCode);
                for (TTSChangeListener listener : listeners) {
                    listener.onCreateTTSTaskSuccess(modeCode);
                }
            }

            @Override
            protected void onFailed(int resultCode, String message, JsonElement data) {
                for (TTSChangeListener listener : listeners) {
                    // Codes 8002 and 8003 carry the service's limits in data, which is parsed into
                    // the bean; the bean is null when data is missing or unreadable. For example,
                    // code 8003 gives onCreateTTSTaskLimit(8003, bean), and any other nonzero code
                    // or NO_ANSWER gives onCreateTTSTaskFailed(message).
                    if (resultCode == 8002 || resultCode == 8003) {
                        listener.onCreateTTSTaskLimit(resultCode,
                                JsonParseUtil.json2Object(String.valueOf(data), CttsStatusBean.class));
                    } else {
                        listener.onCreateTTSTaskFailed(message);
                    }
                }
            }
        });
    }
}
