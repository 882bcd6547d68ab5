package com.altemex.unikar.karlibrary.util;

import android.content.Context;

public class SharedPreferencesUtils {

    /**
     * The user's bound devices, as JSON.
     */
    public static void setUserUdid(Context context, String json) {
        SharedPreferencesHelper.preferences(context).edit().putString("user_udid", json).commit();
    }
}
