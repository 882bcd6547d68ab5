/*
 * Hosts one TTSWarmUpFragment, made with two null arguments, in fl_tts_content; back asks whether
 * to give up instead of leaving.
 */
package com.altemex.karrobot.ui.tts;

import android.os.Bundle;

import com.altemex.karrobot.R;
import com.altemex.karrobot.ui.tts.base.BaseTTSActivity;

/**
 * Warm-up screen: hosts TTSWarmUpFragment, which records the poem and opens the environment test.
 */
public class TTSRecordPrepareActivity extends BaseTTSActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tts_host);
        setTitle(R.string.tts_prepare_title);
        // Runs on every onCreate, so after a rotation a new fragment replaces the one the
        // framework restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_tts_content, TTSWarmUpFragment.newInstance(null, null)).commit();
    }

    @Override
    public void onBackPressed() {
        showGiveUpPop();
    }
}
