/*
 * Stores user details as JSON under user_info in the private karrobot_shared preferences; commit
 * writes synchronously before returning.
 */
package com.altemex.karrobot.util;

import android.content.Context;

import com.altemex.karrobot.model.UserInfo;

public class UserInfoUtils {

    public static void setUserInfo(Context context, UserInfo userInfo) {
        context.getSharedPreferences("karrobot_shared", Context.MODE_PRIVATE).edit()
                .putString("user_info", JsonParseUtil.object2Json(userInfo)).commit();
    }
}
