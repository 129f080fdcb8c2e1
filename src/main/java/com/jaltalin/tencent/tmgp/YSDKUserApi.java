/*
 * Holds the shared Activity and the login helpers that wrap YSDKApi, and carries out
 * anti-addiction instructions by opening DialogActivity. mAntiAddictExecuteState lets
 * executeInstruction show at most one dialog: the first type 1 or 2 instruction sets it, and later
 * ones return early until changeExecuteState(false) clears it. sActivity has to be assigned before
 * any instruction arrives, because it launches the dialog.
 */
package com.jaltalin.tencent.tmgp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.jaltalin.thirdsdk.Const;
import com.jaltalin.thirdsdk.DialogActivity;
import com.jaltalin.thirdsdk.ThirdSdkManager;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKUserApi {

    public static Activity sActivity;

    /**
     * Log tag shared by this class and YSDKCallback.
     */
    public static final String TAG = "juhua:";

    public static UserListener sUserListener;
    public static BuglyListener sBuglyListener;
    public static PayListener sPayListener;
    public static AntiRegisterWindowCloseListener sRegisterWindowCloseListener;
    public static AntiAddictListener sAntiAddictListener;

    private static AlertDialog mLoginDialog;

    public static void showLoginDialog() {
    }

    public static void dismissLoginDialog() {
    }

    public static void userLoginSuc() {
        // Fills a fresh UserLoginRet from the stored login record; any nonzero ret ends the
        // session through userLogout.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        Log.d(TAG, "flag: " + ret.flag);
        Log.d(TAG, "platform: " + ret.platform);
        if (ret.ret != 0) {
            //刷新失败，退出登录
            Log.d(TAG, "UserLogin error!!!");

            YSDKUserApi.userLogout();
        }
    }

    public static void choseUserToLogin() {

    }

    public static void userLogout() {
        //调用ysdk登出
        YSDKApi.logout();
    }

    //防沉迷指令是否已执行
    public static boolean mAntiAddictExecuteState;

    /**
     * 执行防沉迷指令
     *
     * @param ret 执行指令数据
     */
    public static void executeInstruction(AntiAddictRet ret) {
        // Example: modal 1 becomes true and forces a logout below; 0 or any other value becomes
        // false.
        boolean modal = (ret.modal == 1); //是否阻塞游戏界面操作，0:非阻塞，1:阻塞
        Log.d(YSDKUserApi.TAG,"executeInstruction title is "+ret.title);
        Log.d(YSDKUserApi.TAG,"executeInstruction content is "+ret.content);
        // Types 1 and 2 go on to the one dialog below. Any other type returns without touching
        // the state or reporting.
        switch (ret.type) {
            case 1: //文本提示
                break;
            case 2: //生命周期提示
                break;
            default:
                return;
        }
        // This check comes after the type filter, so ignored types never use up the single dialog
        // slot.
        if (mAntiAddictExecuteState) {
            return;
        }
        Log.d(YSDKUserApi.TAG,"executeInstruction title is "+ret.title);
        Log.d(YSDKUserApi.TAG,"executeInstruction content is "+ret.content);

        mAntiAddictExecuteState = true; //当前弹窗唯一，只能响应一次
        Intent intent = new Intent();
        intent.putExtra("title",ret.title);
        intent.putExtra("content",ret.content);
        // A modal instruction ends both the YSDK session and, through onLogoutResult(0), the
        // game's own session before the dialog opens, and tells the dialog so through the isLogOut
        // extra.
        if (modal) { //弹窗后游戏强制登出，禁止操作游戏界面
            userLogout();
            ThirdSdkManager.onLogoutResult(0);
            intent.putExtra("isLogOut",true);
        }else{
            intent.putExtra("isLogOut",false);
        }
        intent.setClass(sActivity, DialogActivity.class);
        // The execution report follows the launch at once, stamped with the current wall-clock
        // time in milliseconds, rather than when the dialog is closed.
        sActivity.startActivityForResult(intent, Const.BASE_DIALOG_TYPE);
        //调用接口上报防沉迷指令收到并执行
        YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
    }

    /**
     * Passing false lets the next type 1 or 2 instruction open a dialog again; this is the only
     * way the flag is cleared in the code shown.
     */
    public static void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }


}
