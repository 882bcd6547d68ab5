/*
 * Base for the app's activities: each one registers a push-message listener when created, passing
 * every message to receivedMsg on the UI thread, and offers empty click and message handlers for
 * subclasses to override, plus two helpers for slide transitions.
 */
package com.altemex.karrobot.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.altemex.karrobot.R;
import com.altemex.lib.push.CommonPushManager;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPushListener();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Each push message reaches receivedMsg on the UI thread.
     */
    protected void setPushListener() {
        CommonPushManager.getInstance().setOnPushMessageListener(new CommonPushManager.OnPushMessageListener() {
            @Override
            public void onMessage(final String message) {
                // Moves to the UI thread so receivedMsg can touch views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        receivedMsg(message);
                    }
                });
            }
        });
    }

    protected void receivedMsg(String message) {
    }

    /**
     * Call right after startActivity or finish: the incoming screen slides in from the left and
     * the old one leaves to the right.
     */
    public void leftToRight() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void rightToLeft() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
