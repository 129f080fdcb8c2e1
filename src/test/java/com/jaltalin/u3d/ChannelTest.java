/*
 * Tests the YSDK channel as the bridge drives it against the YSDKApi stub: the login popup for QQ
 * or weixin, logout and account switch, payment answers, wakeup, relation and crash notices, and
 * anti-addiction instructions with their dialog. The bridge's listeners are reached through
 * YSDKUserApi's static fields, so tests can call them with crafted results. The signed-in state is
 * read back with loginRecord, where a non-zero ret means nobody is signed in. Messages to the game
 * come from received(), and dialogs from started intents.
 */
package com.jaltalin.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.hyCompany.Pokemon.uc.R;
import com.jaltalin.tencent.tmgp.SelectLoginPopupWindow;
import com.jaltalin.tencent.tmgp.YSDKUserApi;
import com.jaltalin.thirdsdk.Const;
import com.jaltalin.thirdsdk.DialogActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChannelTest extends GameTestBase {

    private SelectLoginPopupWindow openPopup() {
        // The popup must be the next started activity. It is built from that intent so that it
        // sees whatever login put into it.
        Intent popup = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectLoginPopupWindow.class.getName(), popup.getComponent().getClassName());
        return Robolectric.buildActivity(SelectLoginPopupWindow.class, popup).setup().get();
    }

    private static UserLoginRet loginRecord() {
        UserLoginRet record = new UserLoginRet();
        // Copies the stub's current record; ret stays non-zero when nobody is signed in.
        YSDKApi.getLoginRecord(record);
        return record;
    }

    @Test
    public void loginThroughThePopupReachesTheGame() {
        SdkManagerBase.initSdk();
        SdkManagerBase.login();
        SelectLoginPopupWindow popup = openPopup();
        // The popup's width is checked only after idle(), once the posted UI work has run.
        idle();
        assertTrue(popup.findViewById(R.id.pop_layout).getLayoutParams().width < 300);
        // Choosing QQ finishes the popup and sends onLoginResult with 0, qq_android, and the
        // stub's open_id and token joined by a comma.
        popup.findViewById(R.id.btn_select_qq).performClick();
        assertTrue(popup.isFinishing());
        UserLoginRet qq = loginRecord();
        assertTrue(received().contains("onLoginResult: 0|split|qq_android|split|" + qq.open_id + "," + qq.getAccessToken()));

        SdkManagerBase.login();
        openPopup().findViewById(R.id.btn_select_weixin).performClick();
        UserLoginRet wx = loginRecord();
        // The stub makes a new random open_id for each login, so the weixin sign-in must differ
        // from the QQ one.
        assertNotEquals(qq.open_id, wx.open_id);
        assertTrue(received().contains("onLoginResult: 0|split|weixin_android|split|" + wx.open_id + "," + wx.getAccessToken()));
    }

    @Test
    public void aFailedLoginFlagLogsOut() {
        SdkManagerBase.initSdk();
        YSDKApi.login(ePlatform.QQ);
        // Clearing the log drops the messages of the successful login above, so received()
        // reflects only the failed notice.
        ShadowLog.clear();
        UserLoginRet failed = new UserLoginRet();
        // A notice with flag 1001 must clear the sign-in and send the game nothing.
        failed.flag = 1001;
        YSDKUserApi.sUserListener.OnLoginNotify(failed);
        assertNotEquals(0, loginRecord().ret);
        assertTrue(received().isEmpty());
    }

    @Test
    public void logoutAndSwitchAccount() {
        SdkManagerBase.initSdk();
        SdkManagerBase.logout();
        assertEquals("onLogoutResult: 0", received().get(received().size() - 1));
        ShadowLog.clear();
        // switchAccount first logs out, so onLogoutResult: 0 is the first message after the clear;
        // it then opens the login popup again.
        SdkManagerBase.switchAccount();
        assertEquals("onLogoutResult: 0", received().get(0));
        openPopup();
    }

    @Test
    public void chargeAnswersUnpaidAndFlag3100LogsOut() {
        List<PayRet> answers = new ArrayList<>();
        // Putting a lambda into sPayListener captures the stub's answer, which arrives before
        // charge returns and is never paid.
        YSDKUserApi.sPayListener = answers::add;
        SdkManagerBase.charge(6, "msg");
        assertEquals(1, answers.size());
        assertNotEquals(0, answers.get(0).ret);

        // init must put the bridge's own pay listener back, since the calls below expect logout
        // behaviour that the lambda lacks.
        SdkManager.init(activity);
        YSDKApi.login(ePlatform.QQ);
        PayRet failed = new PayRet();
        failed.ret = 1;
        // A failed payment with flag 4001 keeps the sign-in; the same result with flag 3100 logs
        // out.
        failed.flag = 4001;
        YSDKUserApi.sPayListener.OnPayNotify(failed);
        assertEquals(0, loginRecord().ret);
        failed.flag = 3100;
        YSDKUserApi.sPayListener.OnPayNotify(failed);
        assertNotEquals(0, loginRecord().ret);
    }

    @Test
    public void wakeupRelationAndCrashNotices() {
        YSDKApi.login(ePlatform.QQ);
        WakeupRet wakeup = new WakeupRet();
        // Flag 3302 with platform 2 stores 2 as loginPlatform in the ysdk_login preferences and
        // keeps the sign-in. Flag 3301 logs out, and so does an unknown flag such as 9999 after a
        // fresh login.
        wakeup.flag = 3302;
        wakeup.platform = 2;
        YSDKUserApi.sUserListener.OnWakeupNotify(wakeup);
        assertEquals(2, activity.getSharedPreferences("ysdk_login", Context.MODE_PRIVATE).getInt("loginPlatform", 0));
        assertEquals(0, loginRecord().ret);
        wakeup.flag = 3301;
        YSDKUserApi.sUserListener.OnWakeupNotify(wakeup);
        assertNotEquals(0, loginRecord().ret);
        YSDKApi.login(ePlatform.QQ);
        wakeup.flag = 9999;
        YSDKUserApi.sUserListener.OnWakeupNotify(wakeup);
        assertNotEquals(0, loginRecord().ret);

        UserRelationRet relation = new UserRelationRet();
        // A fresh relation result is only logged, as a bad persons list.
        YSDKUserApi.sUserListener.OnRelationNotify(relation);
        assertTrue(ShadowLog.getLogsForTag(YSDKUserApi.TAG).get(ShadowLog.getLogsForTag(YSDKUserApi.TAG).size() - 1)
                .msg.contains("relationRet.persons is bad"));

        // The crash message must carry today's date as yyyy-MM-dd, and no extra data is given.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(YSDKUserApi.sBuglyListener.OnCrashExtMessageNotify().contains(today));
        assertNull(YSDKUserApi.sBuglyListener.OnCrashExtDataNotify());
    }

    /**
     * Builds an instruction with a fixed title and content; type, modal and ruleFamily decide how
     * the bridge acts on it.
     */
    private static AntiAddictRet instruction(int type, int modal, String ruleFamily) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.ruleFamily = ruleFamily;
        ret.title = "Rest";
        ret.content = "Time to rest";
        return ret;
    }

    @Test
    public void modalInstructionLogsOutAndShowsTheDialogOnceUntilItIsAnswered() {
        SdkManagerBase.initSdk();
        YSDKApi.login(ePlatform.QQ);
        // A modal (1) login-limit instruction of type 2 logs out and tells the game. It then opens
        // DialogActivity for a result, with request code Const.BASE_DIALOG_TYPE, the instruction's
        // texts and isLogOut true. Reporting the execution to YSDK comes last.
        YSDKUserApi.sAntiAddictListener.onLoginLimitNotify(instruction(2, 1, "xg_guest_limit"));
        assertTrue(received().contains("onLogoutResult: 0"));
        assertNotEquals(0, loginRecord().ret);
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Const.BASE_DIALOG_TYPE, dialog.requestCode);
        assertEquals("Rest", dialog.intent.getStringExtra("title"));
        assertEquals("Time to rest", dialog.intent.getStringExtra("content"));
        assertTrue(dialog.intent.getBooleanExtra("isLogOut", false));
        assertTrue(ShadowLog.getLogsForTag("YSDK").get(ShadowLog.getLogsForTag("YSDK").size() - 1).msg
                .startsWith("reportAntiAddictExecute"));

        // While that dialog is unanswered, a further instruction opens nothing.
        YSDKUserApi.sAntiAddictListener.onTimeLimitNotify(instruction(2, 0, "xg_guest_limit"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Answering the dialog lets the next one open. The default of true in getBooleanExtra
        // proves that isLogOut is present and false for this non-modal instruction.
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, null);
        YSDKUserApi.sAntiAddictListener.onTimeLimitNotify(instruction(2, 0, "xg_guest_limit"));
        assertFalse(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra("isLogOut", true));
    }

    @Test
    public void instructionRules() {
        // a time-limit tip for "xg_holiday_noplay" falls through to four calls (each logs its title,
        // the first once more past the state check) and opens one dialog
        YSDKUserApi.sAntiAddictListener.onTimeLimitNotify(instruction(1, 0, "xg_holiday_noplay"));
        assertEquals(5, ShadowLog.getLogsForTag(YSDKUserApi.TAG).stream()
                .filter(l -> l.msg.equals("executeInstruction title is Rest")).count());
        // Draining every started activity counts them; the fall-through must open exactly one.
        int started = 0;
        while (shadowOf(activity).getNextStartedActivity() != null) {
            started++;
        }
        assertEquals(1, started);
        AntiAddictRet refused = instruction(1, 0, "xg_work_tip");
        // An instruction with ret 1 opens nothing.
        refused.ret = 1;
        YSDKUserApi.sAntiAddictListener.onTimeLimitNotify(refused);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the dialog: title and content, back cannot close it after a logout, confirm answers OK
        Intent intent = new Intent(activity, DialogActivity.class).putExtra("title", "Rest")
                .putExtra("content", "Time to rest").putExtra("isLogOut", true);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        // The layout is the content view's first child: the title is at index 0, the content at 1
        // and the confirm button at 2.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Rest", ((android.widget.TextView) layout.getChildAt(0)).getText().toString());
        assertEquals("Time to rest", ((android.widget.TextView) layout.getChildAt(1)).getText().toString());
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        ((Button) layout.getChildAt(2)).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    @Test
    public void callPlatformMethodAnswersEmpty() {
        assertEquals("", SdkManagerBase.CallPlatformMethod("msgPushBinding", "{}"));
    }
}
