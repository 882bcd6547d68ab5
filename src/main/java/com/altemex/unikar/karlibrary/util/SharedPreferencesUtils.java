package com.altemex.unikar.karlibrary.util;

import android.content.Context;

public class SharedPreferencesUtils {

    /**
     * The user's bound devices, as JSON.
     */
    public static void setUserUdid(Context context, String json) {
        SharedPreferencesHelper.preferences(context).edit().putString("user_udid", json).commit();
    }

    /**
     * The code of the voice task being made, as the server gave it; "" when there is none.
     */
    public static String getTtsCode(Context context) {
        return SharedPreferencesHelper.preferences(context).getString("tts_code", "");
    }

    public static void setTtsCode(Context context, String code) {
        SharedPreferencesHelper.preferences(context).edit().putString("tts_code", code).commit();
    }

    /**
     * The name the user gave the voice being made.
     */
    public static String getTTSName(Context context) {
        return SharedPreferencesHelper.preferences(context).getString("tts_name", "");
    }

    public static void setTTSName(Context context, String name) {
        SharedPreferencesHelper.preferences(context).edit().putString("tts_name", name).commit();
    }

    /**
     * The voice in use (saved and applied).
     */
    public static void setTTSId(Context context, String id) {
        SharedPreferencesHelper.preferences(context).edit().putString("tts_id", id).commit();
    }
}
