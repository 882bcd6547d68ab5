/*
 * Runs each request asynchronously on one shared OkHttpClient and posts its result to the main
 * thread. execute calls onBefore at once, records the call as pending and enqueues it. The
 * background callback turns a failure, a non-2xx answer, a text body or a saved file into one
 * deliver step. deliver, on the main thread, drops canceled calls and otherwise calls onError or
 * onResponse and then onAfter. cancelTag cancels pending calls by their request tag, which also
 * silences answers already queued for delivery.
 */
package com.altemex.unikar.karlibrary.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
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

    /**
     * Created lazily by the synchronized getInstance, so every caller shares one client and one
     * pending set.
     */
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
        execute(client, new Request.Builder().url(url).post(form(params)).tag(tag).build(), null, tag, callBack);
    }

    /**
     * Posts params and the file (as part name) in a multipart form; a timeoutMs above 0 is the connect
     * and read timeout.
     */
    public void postFile(String url, Map<String, String> params, String name, File file, long timeoutMs,
                         Object tag, OkCallBack callBack) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        form.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // newBuilder keeps the base client's pool and settings while changing only the timeouts;
        // for example, 5000 sets both to 5 s.
        OkHttpClient http = timeoutMs <= 0 ? client : client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS).readTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
        execute(http, new Request.Builder().url(url).post(form.build()).tag(tag).build(), null, tag, callBack);
    }

    /**
     * Posts params and saves the answer's body into file; onResponse gets the file's path. A refusal's
     * text is the error's message.
     */
    public void download(String url, Map<String, String> params, File file, Object tag, OkCallBack callBack) {
        execute(client, new Request.Builder().url(url).post(form(params)).tag(tag).build(), file, tag, callBack);
    }

    private static FormBody form(Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return form.build();
    }

    private void execute(OkHttpClient http, Request request, final File file, final Object tag, final OkCallBack callBack) {
        // onBefore runs on the caller's thread, before the call is created, not through the
        // main-thread handler.
        callBack.onBefore(request, tag);
        Call call = http.newCall(request);
        // Added before enqueue, so a cancelTag issued right after can reach the call.
        pending.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliver(call, null, e, null, tag, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Only downloads read an error body as the message; other requests report, for
                    // example, HTTP 500.
                    String text = file == null ? "" : response.body().string();
                    deliver(call, response, new IOException(text.isEmpty() ? "HTTP " + response.code() : text),
                            null, tag, callBack);
                } else if (file == null) {
                    // The body is read here, off the main thread, and only its text is passed on.
                    deliver(call, response, null, response.body().string(), tag, callBack);
                } else {
                    try (OutputStream out = new FileOutputStream(file)) {
                        // The whole body is held in memory and written in one go; a read or write
                        // failure becomes onError instead.
                        out.write(response.body().bytes());
                        deliver(call, response, null, file.getAbsolutePath(), tag, callBack);
                    } catch (IOException e) {
                        deliver(call, response, e, null, tag, callBack);
                    }
                }
            }
        });
    }

    private void deliver(final Call call, final Response response, final Exception e, final Object body,
                         final Object tag, final OkCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removed first, so a canceled call leaves the pending set too.
                pending.remove(call);
                // A cancel after the answer arrived but before this runs still suppresses every
                // callback, onAfter included.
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
                // Iteration holds the set's own lock, as synchronizedSet requires, while deliver
                // removes calls from it under the same lock.
                if (tag.equals(call.request().tag())) call.cancel();
            }
        }
    }
}
