package com.altemex.unikar.karlibrary.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's requests; each answer reaches its OkCallBack on the main thread with the request's tag.
 */
public class OkHttpUtils {

    public interface OkCallBack {
        void onBefore(Request request, Object tag);

        void onAfter(Object tag);

        void onError(Call call, Response response, Exception e, Object tag);

        void onResponse(Object response, Object tag);
    }

    private static OkHttpUtils instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Calls whose answer has not been delivered yet, so that cancelTag reaches them too.
    private final Set<Call> pending = Collections.synchronizedSet(new HashSet<Call>());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public void post(String url, Map<String, String> params, Object tag, OkCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        execute(new Request.Builder().url(url).post(form.build()).tag(tag).build(), tag, callBack);
    }

    private void execute(Request request, final Object tag, final OkCallBack callBack) {
        callBack.onBefore(request, tag);
        Call call = client.newCall(request);
        pending.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliver(call, null, e, null, tag, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    deliver(call, response, null, body, tag, callBack);
                } else {
                    deliver(call, response, new IOException("HTTP " + response.code()), null, tag, callBack);
                }
            }
        });
    }

    private void deliver(final Call call, final Response response, final Exception e, final Object body,
                         final Object tag, final OkCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                pending.remove(call);
                if (call.isCanceled()) {
                    return;
                }
                if (e != null) {
                    callBack.onError(call, response, e, tag);
                } else {
                    callBack.onResponse(body, tag);
                }
                callBack.onAfter(tag);
            }
        });
    }

    public void cancelTag(Object tag) {
        synchronized (pending) {
            for (Call call : pending) {
                if (tag.equals(call.request().tag())) call.cancel();
            }
        }
    }
}
