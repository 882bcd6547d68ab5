/*
 * Shows or hides the soft keyboard for an EditText through the system's input method service.
 */
package com.altemex.karrobot.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputUtil {

    /**
     * Focuses the field and shows the keyboard for it once the field is on screen.
     */
    public static void openKeybord(final EditText editText, Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        // Posting delays the show call until the field's message queue runs it, after the focus
        // request, so the keyboard is not asked for too early.
        editText.post(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes by the field's window token, so it closes the keyboard for that window
        // whichever view has focus.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
