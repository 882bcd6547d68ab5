/*
 * Last screen of making a voice: adds a centred text saying the voice is ready, filling rl_body.
 */
package com.altemex.karrobot.ui.tts;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altemex.karrobot.R;
import com.altemex.karrobot.ui.tts.base.BaseTTSActivity;

/**
 * Shown once the voice is saved: the voice is ready.
 */
public class TTSEvaluateActivity extends BaseTTSActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tts_evaluate_title);
        // No layout is set here, so rl_body must already be in the content view; findViewById
        // would give null otherwise.
        TextView ready = new TextView(this);
        ready.setGravity(Gravity.CENTER);
        ready.setText(R.string.tts_evaluate_ready);
        ((ViewGroup) findViewById(R.id.rl_body)).addView(ready,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
