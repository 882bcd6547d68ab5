package com.altemex.karrobot.util;

import android.app.Activity;
import android.content.Intent;

import com.altemex.karrobot.ui.tts.TTSChangeActivity;
import com.altemex.karrobot.ui.tts.TTSEvaluateActivity;
import com.altemex.karrobot.ui.tts.TTSMergeActivity;

public class ActivityJumpUtils {

    /**
     * Opens the merge screen at step ("step_start", "step_restart") for the voice modeCode;
     * isFromEdit makes its last step close rather than open the evaluate screen.
     */
    public static void toMergeActivity(Activity activity, String step, String modeCode, boolean isFromEdit) {
        Intent intent = new Intent(activity, TTSMergeActivity.class);
        intent.putExtra(TTSMergeActivity.STEP, step);
        intent.putExtra(TTSMergeActivity.MODE_CODE, modeCode);
        intent.putExtra(TTSMergeActivity.IS_FROM_EDIT, isFromEdit);
        activity.startActivity(intent);
    }

    /**
     * Starts making a voice again: opens the TTS change screen in place of activity.
     */
    public static void toTTSChangeActivity(Activity activity) {
        activity.startActivity(new Intent(activity, TTSChangeActivity.class));
        activity.finish();
    }

    public static void toEvaluateActivity(Activity activity) {
        activity.startActivity(new Intent(activity, TTSEvaluateActivity.class));
    }
}
