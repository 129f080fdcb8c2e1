/*
 * Builds an ACTION_VIEW intent with a content uri for the apk and starts it from the given
 * activity.
 */
package com.jaltalin.base;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/** Hands a downloaded apk to the package installer, through the app's FileProvider. */
public class scUpdateApk {
    public static void upDateApk(Activity activity, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority, package name plus ".fileprovider", must match a provider this app
        // declares, and the file must lie under that provider's paths; otherwise getUriForFile
        // throws.
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(apkPath)),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
