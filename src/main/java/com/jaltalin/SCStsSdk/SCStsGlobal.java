/*
 * Shared static configuration that SCStatistics.init fills in and the helper and network classes
 * read, plus a debug logger. isDebug is private and never set here, so printDebug returns at once
 * without logging or writing SCLog.txt.
 */
package com.jaltalin.SCStsSdk;

import android.util.Log;

import com.jaltalin.base.SCFileManager;

import java.util.HashMap;

public class SCStsGlobal {
    static HashMap<String,String> interfaceUrl = new  HashMap<String,String>();
    static String URL;
    static String strAppid = "";
    static String strSecret = "";
    static String SAVE_FILE_PATH = "";
    public static final String FILE_scStore = "scStatistics_Store";
    public static final String FILE_scCachStore = "scStatistics_CachStore";
    static String TAG = "SCSts";
    private static  boolean isDebug = false;

    static public void printDebug(String str)
    {
        do {
            if(!isDebug)
                break;

            if(str != null) {

                Log.d(TAG, str);
                SCFileManager.sharedInstance().saveFile(SCFileManager.sharedInstance().getSDPath() + "/SCLog.txt", str + "\r\n", true);
            }
        }while(false);
    }

}
