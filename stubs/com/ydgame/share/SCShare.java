package com.ydgame.share;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the share module, which is not part of this project: it logs what would be shared. */
public class SCShare {
    private static Activity activity;

    public static void initActivity(Activity a) {
        activity = a;
    }

    public static void initShare(int initType, String appid, String extData) {
        Log.i("SCShare", "initShare " + initType + " " + appid + " " + extData + " on " + activity);
    }

    public static void doShare(int shareType, String imgUrl, String url, String title, String content,
                               String appName, int subShareType) {
        Log.i("SCShare", "doShare " + shareType + " " + title + " " + content + " " + url + " " + imgUrl
                + " " + appName + " " + subShareType);
    }
}
