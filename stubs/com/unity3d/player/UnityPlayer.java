package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine, which is not part of this project. Each message that the bridge
 * sends to the game is logged with tag "Unity" as "object.method: message", so that runs and tests
 * can read what the game receives.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs here; real Unity calls the named GameObject's method.
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
