/*
 * Drives the helper calls the game makes through SdkManagerBase against the MainActivity that
 * GameTestBase sets up, with one feature per test: exit dialog, toast, system message, device and
 * notch info, the stored UDID, links and installs, push data, sharing, picking a picture, DES, the
 * JS bridge's default handler and text encoding. Results are read from Robolectric shadows (the
 * latest dialog, the toast, the next started intent, log tags) and from received(), the game's
 * messages. Tests that expect a message call initSdk first, because StartTest shows nothing
 * reaches the game before it.
 */
package com.jaltalin.u3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import com.jaltalin.H5Web.Html5Activity;
import com.jaltalin.SCStsSdk.SCStatisticsHelp;
import com.jaltalin.base.DesEncryptionUtil;
import com.jaltalin.base.OpenUDID_manager;
import com.jaltalin.js_brige.DefaultHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class BridgeHelpersTest extends GameTestBase {

    @Test
    public void exitDialogShowsOnlyWithText() {
        // startGame clears exitTxt, so a back press before SetExitShowText must open no dialog.
        SdkManagerBase.OnBackProcess();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SdkManagerBase.SetExitShowText("Exit", "Leave the game?", "Yes", "No");
        SdkManagerBase.OnBackProcess();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave the game?", shadowOf(dialog).getMessage().toString());
        // Button clicks are handled through work posted to the main looper, so idle() must run
        // before isShowing is checked; the negative button dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // A second back press opens a new dialog. Its positive button must both finish the
        // activity and kill this process, which ShadowProcess records instead of ending the test
        // JVM.
        SdkManagerBase.OnBackProcess();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void toastShowsTheText() {
        SdkManagerBase.ShowToastMsg("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemMessageButtonsSendTheirKey() {
        // initSdk is needed so that the button's answer reaches the game.
        SdkManagerBase.initSdk();
        // The third argument must be a JSON object that maps keys to button labels; text that does
        // not parse opens no dialog.
        SdkManagerBase.ShowSystemMessage("Notice", "Update?", "not json");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With {"a":"Yes","b":"No"} the first entry labels the positive button and the second the
        // negative. A click sends that entry's key, so pressing negative gives SystemMessageCall:
        // b.
        SdkManagerBase.ShowSystemMessage("Notice", "Update?", "{\"a\":\"Yes\",\"b\":\"No\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("SystemMessageCall: b", received().get(received().size() - 1));
    }

    @Test
    public void deviceInfo() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000;
        memory.availMem = 1000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // getPerformsInfo joins ten fields with |split|. The -1 limit keeps trailing empty fields,
        // so the count stays 10 even when the last ones are empty. The first two fields are
        // totalMem and availMem from the MemoryInfo set above.
        String[] fields = SdkManagerBase.getPerformsInfo().split("\\|split\\|", -1);
        assertEquals(10, fields.length);
        assertEquals("4000", fields[0]);
        assertEquals("1000", fields[1]);
        assertEquals(Build.MODEL, SdkManagerBase.getDeviceModel());
        // setup() left the activity resumed, so the game is not in the background.
        assertFalse(SdkManagerBase.IsRunBackground());
    }

    @Test
    public void openUdidIsSavedAndReadBack() {
        // The first call creates an id and stores it under openudid in the openudid_prefs
        // preferences.
        String id = SdkManagerBase.getOpenUDID();
        assertEquals(id, activity.getSharedPreferences("openudid_prefs", 0).getString("openudid", null));
        // Clearing the cached static makes the next call read the stored value back, which must
        // equal the first id.
        SdkManagerBase.openUDID = null;
        assertEquals(id, SdkManagerBase.getOpenUDID());
        assertTrue(OpenUDID_manager.isInitialized());
        SdkManagerBase.permissionRefusedSts();
    }

    @Test
    public void notchInfoIsTheCutoutJson() {
        // The notch info is JSON; with no display cutout reported, hasNotch is false and the rects
        // array is empty.
        assertEquals("{\"hasNotch\":false,\"rects\":[]}", SdkManagerBase.getNotchInfo());
    }

    @Test
    public void linksOpenBrowserPageAndInstaller() {
        // OpenUrl starts an ACTION_VIEW intent with the url as its data.
        SdkManagerBase.OpenUrl("https://example.com/news");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());
        // A second host takes the same path; only its data is checked.
        SdkManagerBase.OpenUrl("https://www.facebook.com/game");
        assertEquals("https://www.facebook.com/game", shadowOf(activity).getNextStartedActivity().getDataString());

        // OpenUrlWithWebview instead starts an activity that the test builds as Html5Activity from
        // that same intent, so the url must travel inside the intent.
        SdkManagerBase.OpenUrlWithWebview("https://example.com/event");
        Intent page = shadowOf(activity).getNextStartedActivity();
        Html5Activity html5 = Robolectric.buildActivity(Html5Activity.class, page).setup().get();
        // The page's WebView is the first child of the content view. Its last loaded url must be
        // the one given, and back finishes the page.
        android.webkit.WebView webView = (android.webkit.WebView) ((android.view.ViewGroup) html5.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/event", shadowOf(webView).getLastLoadedUrl());
        html5.onBackPressed();
        assertTrue(html5.isFinishing());

        // The apk file is never written. Only the install intent is checked: it must have the
        // package-archive type and a data path ending in the file name.
        File apk = new File(activity.getFilesDir(), "update.apk");
        SdkManagerBase.InstallApk(apk.getAbsolutePath());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("update.apk"));
    }

    @Test
    public void pushDataSendsTheStamp() {
        SdkManagerBase.initSdk();
        // Only the stamp field of the push JSON is forwarded, as onPushCallback: s1. The second
        // payload has no stamp, and because the last message is still s1, it sent nothing.
        SdkManagerBase.sentPushData("{\"stamp\":\"s1\"}");
        SdkManagerBase.sentPushData("{\"other\":\"s2\"}");
        assertEquals("onPushCallback: s1", received().get(received().size() - 1));
    }

    @Test
    public void shareReachesTheShareModules() {
        // initShare logs its initType and APPID, here as initShare 1 wx1.
        SdkManagerBase.initShare("{\"initType\":\"1\",\"APPID\":\"wx1\",\"extData\":\"\"}");
        // shareType 1 with all fields logs doShare with its type, title and Content: doShare 1 t
        // c.
        SdkManagerBase.doShare("{\"shareType\":1,\"imgUrl\":\"i.png\",\"url\":\"u\",\"title\":\"t\",\"Content\":\"c\",\"appName\":\"a\",\"subShareType\":0}");
        // shareType 7 goes to SCShare's image share with subShareType and imgUrl, logged as
        // doShare image 2 i.png.
        SdkManagerBase.doShare("{\"shareType\":7,\"imgUrl\":\"i.png\",\"url\":\"u\",\"title\":\"t\",\"Content\":\"c\",\"appName\":\"a\",\"subShareType\":2}");
        // A shareType 1 call without its other fields adds no SCShare line, since only three lines
        // are expected in all.
        SdkManagerBase.doShare("{\"shareType\":1}");
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("SCShare");
        assertEquals(3, shared.size());
        assertTrue(shared.get(0).msg.startsWith("initShare 1 wx1"));
        assertTrue(shared.get(1).msg.startsWith("doShare 1 t c"));
        assertTrue(shared.get(2).msg.startsWith("doShare image 2 i.png"));
    }

    /** The media store, with one picked image. */
    public static class PickedImages extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every uri gets the same single row. MatrixCursor rejects a row whose length differs
            // from the column count, so the caller's projection must name exactly one column,
            // which is read as the file path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/cat.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Robolectric records requestPermissions as a started-for-result intent with the platform's
     * request action. The helper checks that intent and checks the two storage permissions in this
     * order. It then answers both with the same result, using the request's own code.
     */
    private void answerPermissions(int answer) {
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
    }

    @Test
    public void pickedPictureReachesTheGame() {
        SdkManagerBase.initSdk();
        SdkManager.SelectPicture();
        // With both permissions denied, no picker is started.
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A fresh MainActivity replaces the field, and the second request is read from its shadow,
        // so SelectPicture must act on the newest activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SdkManager.SelectPicture();
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        Robolectric.setupContentProvider(PickedImages.class, "media");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("SelectPictureCall: /sdcard/DCIM/cat.jpg", received().get(received().size() - 1));
    }

    @Test
    public void desRoundTripsInBothForms() throws Exception {
        String text = "access_token=app_1&data=e30=";
        // The string form returns text unlike the input, and decrypt restores it when given the
        // same arguments.
        String sealed = DesEncryptionUtil.encrypt(text, "", "");
        assertNotEquals(text, sealed);
        assertEquals(text, DesEncryptionUtil.decrypt(sealed, "", ""));
        // With a different key and iv, decrypt returns its input unchanged instead of throwing, so
        // a wrong key gives back the sealed text.
        assertEquals(sealed, DesEncryptionUtil.decrypt(sealed, "otherkey", "otheriv!"));

        // The byte form must match a plain JCE DES cipher that uses the provider's default mode
        // and padding and a DESKeySpec built from the key's bytes. DESKeySpec reads the first
        // eight bytes, and bytekey1 has exactly eight.
        byte[] bytes = DesEncryptionUtil.encrypt(text.getBytes(StandardCharsets.UTF_8), "bytekey1");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("bytekey1".getBytes())));
        assertEquals(text, new String(cipher.doFinal(bytes), StandardCharsets.UTF_8));
    }

    @Test
    public void defaultHandlerAnswersItsCallback() {
        List<String> answers = new ArrayList<>();
        // The handler answers any data with the fixed reply DefaultHandler response data.
        new DefaultHandler().handler("ping", answers::add);
        assertEquals("DefaultHandler response data", answers.get(0));
    }

    @Test
    public void textHelpers() {
        // getEncoding names the charset that fits the text: Chinese gives GB2312, ß gives
        // ISO-8859-1, and a character outside the Basic Multilingual Plane gives UTF-8.
        assertEquals("GB2312", SCStatisticsHelp.getEncoding("level 中文"));
        assertEquals("ISO-8859-1", SCStatisticsHelp.getEncoding("straße"));
        assertEquals("UTF-8", SCStatisticsHelp.getEncoding("\uD83D\uDE00"));
        // gb2312ToUtf8 URL-encodes the text as UTF-8: the space becomes +, and 中 (U+4E2D) becomes
        // its three UTF-8 bytes, %E4%B8%AD.
        assertEquals("a+b%E4%B8%AD", SCStatisticsHelp.gb2312ToUtf8("a b中"));
    }
}
