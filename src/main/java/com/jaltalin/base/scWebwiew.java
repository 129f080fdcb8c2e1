/*
 * Starts an ACTION_VIEW intent for the parsed url; startActivity throws ActivityNotFoundException
 * when no app can handle it.
 */
package com.jaltalin.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens a url in the browser; the in-app page is H5Web.Html5Activity. */
public class scWebwiew {
    public static void scOpenWebwiew(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
