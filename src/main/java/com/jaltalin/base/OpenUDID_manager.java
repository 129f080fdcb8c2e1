/*
 * sync has to run before getOpenUDID returns anything. Until then, or while no id is saved, the
 * value is null and isInitialized is false. The id is kept in a static field and is not read
 * again.
 */
package com.jaltalin.base;

import android.content.Context;

/** Reads the device id that getOpenUDID saved in "openudid_prefs" under "openudid". */
public class OpenUDID_manager {
    private static String openUDID = null;

    public static void sync(Context context) {
        openUDID = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).getString("openudid", null);
    }

    public static boolean isInitialized() {
        return openUDID != null;
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}
