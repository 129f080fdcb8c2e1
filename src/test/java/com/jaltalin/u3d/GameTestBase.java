/*
 * Gives every test a MainActivity already created, started and resumed by setup(), plus its
 * controller for further lifecycle steps. It also offers two helpers: idle to run posted UI work,
 * and received to list the game's messages in order. The bridge's static fields are reset before
 * the activity is built, because they outlive a single test.
 */
package com.jaltalin.u3d;

import com.jaltalin.tencent.tmgp.YSDKUserApi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity as Android does, with the bridge's static state as on a fresh start, and
 * reads what the game receives from the UnityPlayer stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startGame() {
        // With canSendUnityMsg false and an empty cacheSendMsg, messages from setup() wait for
        // initSdk, as on a first start.
        SdkManagerBase.canSendUnityMsg = false;
        SdkManagerBase.cacheSendMsg.clear();
        SdkManagerBase.exitTxt = "";
        SdkManagerBase.openUDID = null;
        SdkManagerBase.isInit = false;
        // Cleared so that an anti-addiction dialog left open by an earlier test does not block the
        // next one.
        YSDKUserApi.mAntiAddictExecuteState = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Runs what the UI thread has queued, such as a dialog button's click. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every message the game has received, as "method: message". */
    protected static List<String> received() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Each Unity log line is expected to start with SdkManagerRoot.; cutting that prefix
            // off leaves method: message, and a shorter line would throw
            // StringIndexOutOfBoundsException.
            messages.add(item.msg.substring("SdkManagerRoot.".length()));
        }
        return messages;
    }
}
