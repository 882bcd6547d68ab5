/*
 * Returns the device's Settings.Secure.ANDROID_ID, read through the context's content resolver.
 */
package com.altemex.unikar.karlibrary.util;

import android.content.Context;
import android.provider.Settings;

public class Utils {

    public static String getPhoneID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
