package com.sc.share;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the image share module, which is not part of this project: it logs what would be shared. */
public class SCShare {
    public static void doShare(int subShareType, String imgUrl, Activity activity) {
        Log.i("SCShare", "doShare image " + subShareType + " " + imgUrl);
    }
}
