/*
 * Checks when the game starts hearing from the bridge, and which lifecycle steps it is told of and
 * in what order.
 */
package com.jaltalin.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

public class StartTest extends GameTestBase {

    @Test
    public void messagesWaitForInitSdkThenArriveLatestPerName() {
        // Nothing reaches the game before initSdk, even though setup() and this pause and resume
        // have run.
        assertTrue(received().isEmpty());
        controller.pause().resume();
        SdkManagerBase.initSdk();
        List<String> got = received();
        // initSdk sends onInitResult and releases the waiting messages, keeping one per name:
        // onResume came twice but arrives once.
        assertTrue(got.toString(), got.contains("onInitResult: 0"));
        assertEquals(1, got.stream().filter(m -> m.startsWith("onResume")).count());
        assertTrue(got.contains("onStart: ") && got.contains("onPause: "));
    }

    @Test
    public void lifecycleReachesTheGameAndTheScreenFlag() {
        SdkManagerBase.initSdk();
        ShadowLog.clear();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The screen-on flag is set while the activity runs and is cleared once it stops.
        assertTrue((activity.getWindow().getAttributes().flags & keepOn) != 0);
        controller.pause().stop();
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
        controller.restart().resume().pause().stop().destroy();
        // After the clear, each step sends its own message, with empty text, in the order Android
        // calls them.
        assertEquals(Arrays.asList("onPause: ", "onStop: ", "onRestart: ", "onStart: ", "onResume: ",
                "onPause: ", "onStop: ", "onDestroy: "), received());
    }
}
