package com.tencent.ysdk.api;

import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

/**
 * Stand-in for the YSDK sign-in, payment and anti-addiction service, which cannot be had here.
 * login signs in at once with a fresh record handed to the registered UserListener; payment always
 * answers unpaid; the other listeners, reports and the anti-addiction start are only logged
 * (tag "YSDK"): this stand-in sends no crash, anti-addiction or registration-window notices.
 */
public class YSDKApi {
    private static final String TAG = "YSDK";
    private static UserListener userListener;
    private static UserLoginRet record;

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        Log.d(TAG, "crash-report listener registered");
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        Log.d(TAG, "anti-addiction listener registered");
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        Log.d(TAG, "registration-window listener registered");
    }

    /**
     * Unlike YSDK, which answers a login only after the user signs in through QQ or weixin, this
     * stub calls OnLoginNotify before returning.
     */
    public static void login(ePlatform platform) {
        record = new UserLoginRet();
        record.ret = 0;
        record.flag = 0;
        record.platform = platform == ePlatform.QQ ? 1 : 2;
        record.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        record.accessToken = UUID.randomUUID().toString().replace("-", "");
        Log.d(TAG, "login " + platform + " " + record);
        UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        userListener.OnLoginNotify(ret);
    }

    /** Copies the current record into ret; with nobody signed in, ret stays non-zero. */
    public static void getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.ret = 1;
            return;
        }
        ret.ret = record.ret;
        ret.flag = record.flag;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.accessToken = record.accessToken;
        ret.loginType = record.loginType;
    }

    public static void logout() {
        Log.d(TAG, "logout");
        record = null;
    }

    /**
     * Unlike YSDK, which opens its payment screen first, this stub calls the listener before
     * returning and ignores the amount.
     */
    public static void recharge(float amount, String payMsg, PayListener listener) {
        Log.d(TAG, "recharge " + amount + " " + payMsg);
        PayRet ret = new PayRet();
        ret.ret = 1;
        ret.payState = 1;
        ret.msg = "unpaid";
        listener.OnPayNotify(ret);
    }

    public static void reportEvent(String eventId, String label, boolean store) {
        Log.d(TAG, "reportEvent " + eventId + " " + label + " " + store);
    }

    public static void reportGameRoleInfo(String serverId, String serverName, String roleId, String roleName,
                                          long roleCTime, long roleLTime, long roleLevel, byte[] ext) {
        Log.d(TAG, "reportGameRoleInfo " + serverId + " " + roleId + " " + roleLevel);
    }

    public static void setAntiAddictGameStart() {
        Log.d(TAG, "setAntiAddictGameStart");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        Log.d(TAG, "reportAntiAddictExecute " + ret + " " + time);
    }
}
