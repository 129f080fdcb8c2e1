/*
 * Entry point of the statistics SDK: a single shared instance whose init stores the app id,
 * secret, base URL and per-type URLs in SCStsGlobal, then starts the periodic flush in
 * SCStatisticsHelp and the sending thread in SCStsNet. The submit, pause and resume calls only
 * forward to SCStatisticsHelp, so init must run first or submissions are dropped for lack of a
 * URL.
 */
package com.jaltalin.SCStsSdk;

import android.content.Context;

import java.util.Map;

public class SCStatistics {

    private static SCStatistics s_instance = null;
    public static boolean isDes = true;
    boolean isInit = false;

    SCStsDelegate objectCall = null;
    Context mContext = null;

    /**
     * Created lazily on the first call and returned unchanged afterwards.
     */
    public static SCStatistics sharedInstance()
    {
        if(s_instance == null){
            s_instance = new SCStatistics();
        }
        return s_instance;
    }

    public void init(Context c,String strAppid,String strSecret,String strUrl,String urlList,String typeList,boolean isDes,SCStsDelegate objectCall)
    {
        // Second and later calls hit the isInit guard and change nothing, so no second Timer or
        // sending thread is started from here.
        do {
            if (isInit)
                break;
            c.getExternalCacheDir();
            mContext = c.getApplicationContext();

            SCStsGlobal.SAVE_FILE_PATH = c.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
            isInit = true;

            SCStsGlobal.URL = strUrl;
            SCStsGlobal.strAppid = strAppid;
            SCStsGlobal.strSecret = strSecret;
            this.objectCall = objectCall;
            // Stored statically because SCStsNet reads it before every send to decide whether to
            // encrypt the body.
            SCStatistics.isDes = isDes;
            // Map every message type to its interface URL: urlList "url1_url2", typeList "t1,t2_t3"
            String urls[] = urlList.split("_");
            String typeGroups[] = typeList.split("_");

            // If the URL and type-group counts differ, for example two URLs and three groups, no
            // type is mapped and every type falls back to the base URL.
            if(urls.length>0&&urls.length==typeGroups.length)
            {
                for(int i=0;i<urls.length;i++)
                {
                    String types[] = typeGroups[i].split(",");
                    for(int j=0;j<types.length;j++)
                    {
                        SCStsGlobal.interfaceUrl.put(types[j],urls[i]);
                    }
                }
            }

            SCStatisticsHelp.init(this);
            SCStsNet.sharedInstance().startSendMsgThread();
        }while(false);
    }


    public void submitStatistics(String strType,Map<String, String> data,boolean send) {
        SCStatisticsHelp.submitStatistics(strType, data, send);
    }

    public void submitStatistics(String strType,String data,boolean send) {
        SCStatisticsHelp.submitStatistics(strType, data, send);
    }

    public void onPause()
    {
        SCStatisticsHelp.onPause();
    }

    public void onResume()
    {
        SCStatisticsHelp.onResume();
    }

}
