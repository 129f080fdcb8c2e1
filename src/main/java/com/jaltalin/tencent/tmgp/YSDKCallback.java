/*
 * Receives the YSDK callbacks for login, wakeup, friend relations, Bugly crash hooks, payment and
 * anti-addiction, and turns each into calls on YSDKUserApi or the shared ThirdSdkManager. A
 * successful login is checked against the stored login record, reported to ThirdSdkManager as a
 * channel plus open id and token, and starts anti-addiction timing. Nearly every non-success flag,
 * in login, wakeup or payment, ends in YSDKUserApi.userLogout. Anti-addiction notices are passed
 * to YSDKUserApi.executeInstruction, whose shared state flag decides whether a dialog actually
 * appears.
 */
package com.jaltalin.tencent.tmgp;

import android.util.Log;

import com.jaltalin.thirdsdk.ThirdSdkManager;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implementing all five listener interfaces lets one instance be registered for every YSDK
 * callback.
 */
public class YSDKCallback implements UserListener,
        BuglyListener, PayListener, AntiAddictListener, AntiRegisterWindowCloseListener {

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        Log.d("YSDK_LOGIN", "YSDKCallback#OnLoginNotify>>>" + ret.toString());
        Log.d(YSDKUserApi.TAG, "called");

        Log.d(YSDKUserApi.TAG, "ret.flag" + ret.flag);
        Log.d(YSDKUserApi.TAG, ret.toString());

        String serverId = "zoneId";
        String serverName = "zoneName";
        String roleId = "roleId";
        String roleName = "roleName";
        long roleCTime = 9L;
        long roleLTime = 9L;
        long roleLevel = 9L;
        byte[] ext = null;
        // This report is sent on every notification before the flag is checked, so failed logins
        // send the same fixed zone and role values as successful ones.
        YSDKApi.reportGameRoleInfo(serverId, serverName, roleId, roleName, roleCTime, roleLTime, roleLevel, ext);

        switch (ret.flag) {
            case 0:
                // Rechecks the stored login record and calls userLogout if that record has a
                // nonzero ret.
                YSDKUserApi.userLoginSuc();
                String channel = "";
                // Platform 1 maps to qq and 2 to weixin; any other platform leaves channel empty,
                // which gives just "_android" below.
                if (ret.platform == 1) {
                    channel = "qq";
                }
                if (ret.platform == 2) {
                    channel = "weixin";
                }
                // Example: platform 2 with open id A and token T reports channel "weixin_android"
                // and the credential "A,T", with the comma joining id and token.
                ThirdSdkManager.onLoginResult(0,channel + "_android",ret.open_id + "," + ret.getAccessToken());
                Log.d(YSDKUserApi.TAG, "eFlag.Succ channel is "+channel + "ret.open_id is "+ret.open_id);
                // Only login type 2 skips starting the anti-addiction timer; every other login
                // type starts it.
                if (ret.getLoginType() != 2){
                    //游戏开始，设置该接口开始防沉迷计时
                    YSDKApi.setAntiAddictGameStart();
                }
                YSDKUserApi.dismissLoginDialog();
                break;
            // Every listed failure group and the default branch end in the same logout, so the
            // grouping does not change behaviour.
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 2000:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
                YSDKUserApi.userLogout();
                break;
            case 3100:
            case 3101:
                YSDKUserApi.userLogout();
                break;
            case 3103:
            case 3104:
            case 3105:
                YSDKUserApi.userLogout();
                break;
            default:
                YSDKUserApi.userLogout();
                break;
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Log.d(YSDKUserApi.TAG, "called");
        Log.d(YSDKUserApi.TAG, "flag:" + ret.flag);
        Log.d(YSDKUserApi.TAG, "msg:" + ret.msg);
        Log.d(YSDKUserApi.TAG, "platform:" + ret.platform);
        // The platform is recorded before the flag is looked at, so failed wakeups update it too.
        AppUtils.updateLoginPlatform(ret.platform);
        if (3302 == ret.flag) {
            //唤醒成功
        } else if (ret.flag == 3303) {
            Log.d(YSDKUserApi.TAG, "diff account");
            // Flag 3303, logged as a different account, hands the choice to choseUserToLogin; 3301
            // and every flag other than 3302 and 3303 log out.
            YSDKUserApi.choseUserToLogin();
        } else if (ret.flag == 3301) {
            Log.d(YSDKUserApi.TAG, "need login");
            YSDKUserApi.userLogout();
        } else {
            Log.d(YSDKUserApi.TAG, "logout");
            YSDKUserApi.userLogout();
        }

    }

    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        StringBuilder sb = new StringBuilder();
        sb.append("flag:").append(relationRet.flag).append("\n");
        sb.append("msg:").append(relationRet.msg).append("\n");
        sb.append("platform:").append(relationRet.platform).append("\n");
        // Only the first person in the list is logged; a null or empty list logs a fixed notice
        // instead.
        if (relationRet.persons != null && relationRet.persons.size() > 0) {
            PersonInfo pinfo = relationRet.persons.firstElement();
            sb.append("UserInfoResponse json:").append("\n");
            sb.append("nick_name: ").append(pinfo.nickName).append("\n");
            sb.append("open_id: ").append(pinfo.openId).append("\n");
            sb.append("userId: ").append(pinfo.userId).append("\n");
            sb.append("gender: ").append(pinfo.gender).append("\n");
            sb.append("picture_small: ").append(pinfo.pictureSmall).append("\n");
            sb.append("picture_middle: ").append(pinfo.pictureMiddle).append("\n");
            sb.append("picture_large: ").append(pinfo.pictureLarge).append("\n");
            sb.append("provice: ").append(pinfo.province).append("\n");
            sb.append("city: ").append(pinfo.city).append("\n");
            sb.append("country: ").append(pinfo.country).append("\n");

        } else {
            sb.append("relationRet.persons is bad");
        }
        Log.d(YSDKUserApi.TAG, "OnRelationNotify" + sb.toString());
    }

    @Override
    public String OnCrashExtMessageNotify() {
        Log.d(YSDKUserApi.TAG, "OnCrashExtMessageNotify called");
        Date nowTime = new Date();
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // calls; the time uses the device's default time zone.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "new Upload extra crashing message for bugly on " + time.format(nowTime);
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // Returning null supplies no extra binary data with the crash report.
        return null;
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        Log.d(YSDKUserApi.TAG, ret.toString());
        if (ret.ret == 0) {

            int payState = ret.payState; // 支付状态（-1=取消支付；0=支付成功；1=支付失败；2=已经在处理中）
        } else if (ret.flag == 3100) {
            YSDKUserApi.userLogout();
        }
    }

    //防沉迷
    @Override
    public void onTimeLimitNotify(AntiAddictRet ret) {
        Log.d(YSDKUserApi.TAG,"onTimeLimitNotify title is "+ret.title);
        Log.d(YSDKUserApi.TAG,"onTimeLimitNotify content is "+ret.content);
        // Only ret 0 is acted on. Because of fall-through, "xg_holiday_noplay" leads to 4
        // executeInstruction calls and an unlisted family to 1. A null ruleFamily throws
        // NullPointerException in the String switch.
        if (ret.ret == 0) {
            // 各分支依次贯穿执行
            switch (ret.ruleFamily) {
                case "xg_work_tip":
                    YSDKUserApi.executeInstruction(ret);
                case "xg_work_noplay":
                    YSDKUserApi.executeInstruction(ret);
                case "xg_holiday_tip":
                    YSDKUserApi.executeInstruction(ret);
                case "xg_holiday_noplay":
                    YSDKUserApi.executeInstruction(ret);
                case "xg_alltime_noplaytime":
                    YSDKUserApi.executeInstruction(ret);
                case "xg_guset":
                    YSDKUserApi.executeInstruction(ret);
            }
            YSDKUserApi.executeInstruction(ret);
        }
    }
    //防沉迷
    @Override
    public void onLoginLimitNotify(AntiAddictRet ret) {

        Log.i(YSDKUserApi.TAG,"AntiAddictRet AntiAddictRet is "+ret.toString());
        // A nonzero ret is only logged and no instruction runs.
        if (ret.ret == 0) {
            // 各分支依次贯穿执行
            switch (ret.ruleFamily) {
                // For "xg_work_tip" all six cases fall through and the call after the switch also
                // runs, so executeInstruction is called 7 times; because the first call sets
                // mAntiAddictExecuteState, at most that first one can open a dialog.
                case "xg_work_tip":
                    YSDKUserApi.executeInstruction(ret);
                case "xg_work_noplay":
                    YSDKUserApi.executeInstruction(ret);
                case "xg_holiday_tip":
                    YSDKUserApi.executeInstruction(ret);
                case "xg_holiday_noplay":
                    YSDKUserApi.executeInstruction(ret);
                case "xg_alltime_noplaytime":
                    YSDKUserApi.executeInstruction(ret);
                case "xg_guset":
                    YSDKUserApi.executeInstruction(ret);
            }
            YSDKUserApi.executeInstruction(ret);
        }

    }

    @Override
    public void onWindowClose() {
    }

}
