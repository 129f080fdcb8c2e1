/*
 * Keeps only static state. init stores the bridge delegate and the activity, registers one
 * YSDKCallback both in YSDKUserApi's static fields and with YSDKApi, and reports success
 * immediately. Login opens a picker activity, and the login and logout results come back through
 * onLoginResult and onLogoutResult, which only forward them to the delegate. init must run before
 * any other method, because the others read sDelegate and YSDKUserApi.sActivity.
 */
package com.jaltalin.thirdsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jaltalin.tencent.tmgp.SelectLoginPopupWindow;
import com.jaltalin.tencent.tmgp.YSDKCallback;
import com.jaltalin.tencent.tmgp.YSDKUserApi;
import com.tencent.ysdk.api.YSDKApi;

/**
 * The YSDK channel (QQ and WeChat sign-in, payment, anti-addiction) behind the bridge. Hooks that
 * this channel has no use for stay empty.
 */
public class ThirdSdkManager {
    private static ThirSdkDelegate sDelegate;

    public static void init(Activity activity, ThirSdkDelegate delegate) {
        sDelegate = delegate;
        YSDKUserApi.sActivity = activity;
        // One object takes all five listener roles: user, Bugly, pay, register-window close and
        // anti-addiction.
        YSDKCallback callback = new YSDKCallback();
        YSDKUserApi.sUserListener = callback;
        YSDKUserApi.sBuglyListener = callback;
        YSDKUserApi.sPayListener = callback;
        YSDKUserApi.sRegisterWindowCloseListener = callback;
        YSDKUserApi.sAntiAddictListener = callback;
        YSDKApi.setUserListener(callback);
        YSDKApi.setBuglyListener(callback);
        YSDKApi.setAntiAddictListener(callback);
        YSDKApi.setAntiRegisterWindowCloseListener(callback);
        // Reported as 0 right away, without waiting for any YSDK reply; the registration above is
        // the whole of init.
        sDelegate.onInitResult(0);
    }

    public static void onLoginResult(int result, String nickName, String token) {
        sDelegate.onLoginResult(result, nickName, token);
    }

    public static void onLogoutResult(int result) {
        sDelegate.onLogoutResult(result);
    }

    public static void initSdk() {
    }

    public static void LoginSuccess() {
    }

    /** Opens the popup where the player picks QQ or WeChat. */
    public static void login() {
        YSDKUserApi.sActivity.startActivity(new Intent(YSDKUserApi.sActivity, SelectLoginPopupWindow.class));
    }

    public static void logout() {
        // Logout is reported as 0 straight after userLogout, without waiting for any reply.
        YSDKUserApi.userLogout();
        onLogoutResult(0);
    }

    public static void switchAccount() {
        // The delegate sees the logout before the picker opens.
        logout();
        login();
    }

    public static void charge(float amount, String chargeMsg) {
        // The pay listener stored in init receives the outcome.
        YSDKApi.recharge(amount, chargeMsg, YSDKUserApi.sPayListener);
    }

    public static void Statistics(String eventId, String label, boolean useUnityUid) {
        YSDKApi.reportEvent(eventId, label, useUnityUid);
    }

    /** This channel has no platform methods. */
    public static String CallPlatformMethod(String tabName, String param) {
        // Returns "" for every tabName.
        return "";
    }

    /** The channel handles no back key, so the game's own exit dialog shows. */
    public static boolean OnBackProcess() {
        return false;
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** The anti-addiction dialog is answered: the next instruction may show again. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches on the request code alone, so any result code clears the execute state.
        if (requestCode == Const.BASE_DIALOG_TYPE) {
            YSDKUserApi.changeExecuteState(false);
        }
    }

    public static void onCreate() {
    }

    public static void onStart() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onStop() {
    }

    public static void onRestart() {
    }

    public static void onDestroy() {
    }

    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
