package com.altemex.karrobot.ui.tts.presenter;

import com.altemex.karrobot.util.JsonParseUtil;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the voice servers' answer, {"resultCode": 0 on success, "message": ..., "data": ...}, on the
 * main thread: onSuccess gets data as type; onFailed gets the result code (NO_ANSWER when there was
 * no answer to read), the message and the data.
 */
public abstract class TTSCallBack<T> implements OkHttpUtils.OkCallBack {

    public static final int NO_ANSWER = -1;

    private final Class<T> type;

    protected TTSCallBack(Class<T> type) {
        this.type = type;
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFailed(int resultCode, String message, JsonElement data);

    @Override
    public void onBefore(Request request, Object tag) {
    }

    @Override
    public void onAfter(Object tag) {
    }

    @Override
    public void onError(Call call, Response response, Exception e, Object tag) {
        onFailed(NO_ANSWER, e.getMessage() != null ? e.getMessage() : e.toString(), null);
    }

    @Override
    public void onResponse(Object response, Object tag) {
        JsonObject reply = JsonParseUtil.json2Object(String.valueOf(response), JsonObject.class);
        if (reply == null || !reply.has("resultCode")) {
            onFailed(NO_ANSWER, "unreadable answer: " + response, null);
        } else if (reply.get("resultCode").getAsInt() == 0) {
            onSuccess(JsonParseUtil.json2Object(String.valueOf(reply.get("data")), type));
        } else {
            onFailed(reply.get("resultCode").getAsInt(), reply.get("message").getAsString(), reply.get("data"));
        }
    }
}
