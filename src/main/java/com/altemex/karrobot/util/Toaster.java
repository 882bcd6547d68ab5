/*
 * Shows a message briefly as a short-duration Android toast in the given context.
 */
package com.altemex.karrobot.util;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
