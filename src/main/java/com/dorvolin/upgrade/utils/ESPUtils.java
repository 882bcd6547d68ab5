/*
 * Reads and writes strings in the app's private "upgrade" preferences file; setString uses
 * apply(), so the write reaches disk asynchronously while reads in this process see it at once.
 */
package com.dorvolin.upgrade.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ESPUtils {

    private static final String NAME = "upgrade";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String value) {
        return preferences(context).getString(key, value);
    }

    public static void setString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
