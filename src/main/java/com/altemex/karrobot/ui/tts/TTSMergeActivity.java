/*
 * Hosts the two merge steps in fl_tts_content and switches between them on the fragment's reports
 * through OnMergeStatusListener: success moves to step two with the edit flag and mode code from
 * the intent, failure asks whether to merge again or give up, and a system error only shows a
 * toast. Back always asks whether to give up.
 */
package com.altemex.karrobot.ui.tts;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.altemex.karrobot.R;
import com.altemex.karrobot.ui.tts.base.BaseTTSActivity;
import com.altemex.karrobot.ui.tts.listener.OnMergeStatusListener;
import com.altemex.karrobot.util.Toaster;

/**
 * Makes the voice from the recordings (TTSMergeStepOneFragment), then lets the user adjust and
 * save it (TTSMergeStepTwoFragment). Opened through ActivityJumpUtils.toMergeActivity.
 */
public class TTSMergeActivity extends BaseTTSActivity implements OnMergeStatusListener {

    /**
     * Intent extra keys: STEP and MODE_CODE carry strings, IS_FROM_EDIT a boolean that defaults to
     * false.
     */
    public static final String STEP = "step";
    public static final String MODE_CODE = "modeCode";
    public static final String IS_FROM_EDIT = "isFromEdit";

    private String mModeCode;
    private boolean isFromEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tts_host);
        setTitle(R.string.tts_merge_title);
        // A missing STEP is null and passes to the fragment unchanged.
        String step = getIntent().getStringExtra(STEP);
        mModeCode = getIntent().getStringExtra(MODE_CODE);
        isFromEdit = getIntent().getBooleanExtra(IS_FROM_EDIT, false);
        // "step_start" starts a merge; other steps ("step_restart") are the fragment's own statuses.
        show(TTSMergeStepOneFragment.newInstance("step_start".equals(step) ? "merge_start" : step, mModeCode));
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_tts_content, fragment).commit();
    }

    @Override
    public void onMergeSuccess() {
        // isFromEdit is read here only to pass it on to step two.
        show(TTSMergeStepTwoFragment.newInstance(isFromEdit, mModeCode));
    }

    @Override
    public void onMergeFailed() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.tts_merge_failed)
                .setPositiveButton(R.string.tts_merge_restart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restarts with a fresh step-one fragment; "step_restart" goes through as
                        // is, not mapped like "step_start".
                        show(TTSMergeStepOneFragment.newInstance("step_restart", mModeCode));
                    }
                })
                .setNegativeButton(R.string.tts_give_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Giving up cancels the voice task through the base class.
                        cancelMergeTtsTask();
                    }
                })
                .show();
    }

    @Override
    public void onSystemError() {
        // No screen change: the current step stays shown.
        Toaster.showShortToast(this, getString(R.string.tts_merge_system_error));
    }

    @Override
    public void onBackPressed() {
        showGiveUpPop();
    }
}
