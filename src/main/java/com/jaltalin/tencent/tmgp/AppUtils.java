/*
 * Writes through the preferences of YSDKUserApi.sActivity, so ThirdSdkManager.init must have set
 * that activity first; apply stores the value asynchronously.
 */
package com.jaltalin.tencent.tmgp;

import android.content.Context;

public class AppUtils {
    /** Remembers the platform (1 QQ, 2 WeChat) that YSDK last woke the game with. */
    public static void updateLoginPlatform(int platform) {
        YSDKUserApi.sActivity.getSharedPreferences("ysdk_login", Context.MODE_PRIVATE)
                .edit().putInt("loginPlatform", platform).apply();
    }
}
