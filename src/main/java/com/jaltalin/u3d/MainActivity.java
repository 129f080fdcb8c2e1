/*
 * Every lifecycle and input callback calls super and then the matching static method of
 * SdkManagerBase, except onActivityResult, which goes to SdkManager. onCreate initialises
 * SdkManager before any forwarding takes place. The display cutout is read once the window is
 * attached. Back and key events go to the bridge first, and super handles them only as a fallback.
 */
package com.jaltalin.u3d;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.WindowInsets;

import androidx.fragment.app.FragmentActivity;

import com.jaltalin.notchlib.INotchScreen;

/**
 * The launcher activity: starts the bridge and hands each of its callbacks to it. The game itself
 * (Unity) runs on top of this activity.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SdkManager.init runs before SdkManagerBase.onCreate, so the bridge is set up before its
        // first lifecycle call.
        SdkManager.init(this);
        SdkManagerBase.onCreate();
    }

    @Override
    public void onAttachedToWindow() {
        // Root window insets exist only once the window is attached; in onCreate they would still
        // be null.
        super.onAttachedToWindow();
        INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
        // display cutouts exist from Android 9 (API 28) on
        WindowInsets insets = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? null : getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout != null) {
            info.hasNotch = true;
            // One rectangle for each cutout area.
            info.notchRects = cutout.getBoundingRects();
        }
        // Sent on every attach, including with the empty defaults when there is no cutout or the
        // version is below P.
        SdkManagerBase.setNotchInfo(info);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkManagerBase.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManagerBase.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManagerBase.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManagerBase.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkManagerBase.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManagerBase.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SdkManagerBase.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the only callback that goes to SdkManager instead of SdkManagerBase.
        SdkManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkManagerBase.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkManagerBase.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkManagerBase.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkManagerBase.onWindowFocusChanged(hasFocus);
    }

    /** The game decides what back does (OnBackProcess); the channel may take it first. */
    @Override
    public void onBackPressed() {
        // super is not called, so back alone never finishes the activity; closing it is left to
        // the bridge.
        SdkManagerBase.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The || short-circuits, so super runs only when the bridge returns false, and a true from
        // the bridge consumes the key.
        return SdkManagerBase.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return SdkManagerBase.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }
}
