package com.altemex.unikar.karlibrary.okhttp;

import android.content.Context;

import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's server requests.
 */
public class HttpUtils {

    public static final String HOST = "http://app.service.example";

    private static Map<String, String> params(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", SharedPreferencesHelper.getAccessToken(context));
        return params;
    }

    public static void getMyBindDevice(Context context, Object tag, OkHttpUtils.OkCallBack callBack) {
        OkHttpUtils.getInstance().post(HOST + "/device/myBind", params(context), tag, callBack);
    }
}
