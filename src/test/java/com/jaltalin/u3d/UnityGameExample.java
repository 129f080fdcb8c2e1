/*
 * A runnable walk-through rather than a check: it asserts nothing and only prints. It signs in
 * with QQ through the popup, sends one statistics event to a local StatisticsServer, and answers a
 * system message. It then prints device info, notch info and every message the game received.
 */
package com.jaltalin.u3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.hyCompany.Pokemon.uc.R;
import com.jaltalin.tencent.tmgp.SelectLoginPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import statserver.StatisticsServer;

/**
 * The game's part, as the Unity scripts would play it (they are not in this project): starts
 * MainActivity, opens the bridge and makes a few calls, then prints what the game received.
 * Run it with: mvn test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void playTheGamesPart() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // initSdk comes first so that every later answer reaches the game.
        SdkManagerBase.initSdk();

        SdkManagerBase.login();
        SelectLoginPopupWindow popup = Robolectric.buildActivity(SelectLoginPopupWindow.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        popup.findViewById(R.id.btn_select_qq).performClick();

        // The local server is built with the same app id and secret that are passed to
        // initStatistics, and its url serves as both addresses.
        StatisticsServer server = new StatisticsServer("demo", "demo-secret");
        SdkManagerBase.initStatistics("demo", "demo-secret", server.url(), server.url(), "login,level");
        SdkManagerBase.scStatistics("login", "{\"role\":\"hero\",\"level\":1}", false, false);
        // Waits up to ten seconds for the server to receive the event. poll returns null on
        // timeout and the result is not checked, so the example goes on either way.
        server.received.poll(10, TimeUnit.SECONDS);
        server.stop();

        SdkManagerBase.ShowSystemMessage("Notice", "A new version is out.", "{\"update\":\"Update\",\"later\":\"Later\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button carries the first entry, update; idle() runs its click so that
        // SystemMessageCall reaches the log.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("getPerformsInfo: " + SdkManagerBase.getPerformsInfo());
        System.out.println("getNotchInfo: " + SdkManagerBase.getNotchInfo());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("game receives " + item.msg);
        }
    }
}
