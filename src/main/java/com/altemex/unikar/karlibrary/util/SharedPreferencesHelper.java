/*
 * Reads and writes single string entries in the app's private "karrobot_shared" preferences file,
 * each method opening it through preferences(). Getters return "" when a key was never written;
 * setters use commit(), which writes synchronously before returning.
 */
package com.altemex.unikar.karlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    /**
     * Package-private, so other classes in this package read and write the same file without
     * repeating its name.
     */
    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("karrobot_shared", Context.MODE_PRIVATE);
    }

    public static String getUdId(Context context) {
        return preferences(context).getString("udid", "");
    }

    public static void setUdId(Context context, String udid) {
        preferences(context).edit().putString("udid", udid).commit();
    }

    public static void setDeviceAppkey(Context context, String appkey) {
        preferences(context).edit().putString("device_appkey", appkey).commit();
    }

    /**
     * The access token is kept as "flushToken", which logout clears.
     */
    public static String getAccessToken(Context context) {
        return preferences(context).getString("flushToken", "");
    }

    public static String getAccountId(Context context) {
        return preferences(context).getString("account_id", "");
    }
}
