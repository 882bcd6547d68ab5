/*
 * Stand-in for the push service's client library, which can't be had here: keeps the PushParam it was
 * started with and hands each message to the registered listener on the client's own thread;
 * push(String) plays the push server's part.
 */
package com.altemex.lib.push;

import android.content.Context;

import com.altemex.lib.push.bean.PushParam;

public class CommonPushManager {

    public interface OnPushMessageListener {
        void onMessage(String message);
    }

    private static final CommonPushManager INSTANCE = new CommonPushManager();

    private PushParam pushParam;
    private OnPushMessageListener listener;

    public static CommonPushManager getInstance() {
        return INSTANCE;
    }

    public void initPushClient(Context context, PushParam param) {
        pushParam = param;
    }

    public PushParam getPushParam() {
        return pushParam;
    }

    public void setOnPushMessageListener(OnPushMessageListener listener) {
        this.listener = listener;
    }

    /** The push server sends a message to this client. */
    public void push(final String message) {
        final OnPushMessageListener target = listener;
        if (pushParam == null || target == null) return;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                target.onMessage(message);
            }
        }, "push-client");
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
