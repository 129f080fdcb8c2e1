package com.jaltalin.SCStsSdk;

import android.content.Context;

import java.util.Map;

public class SCStatistics {

    private static SCStatistics s_instance = null;
    public static boolean isDes = true;
    boolean isInit = false;

    SCStsDelegate objectCall = null;
    Context mContext = null;

    public static SCStatistics sharedInstance()
    {
        if(s_instance == null){
            s_instance = new SCStatistics();
        }
        return s_instance;
    }

    public void init(Context c,String strAppid,String strSecret,String strUrl,String urlList,String typeList,boolean isDes,SCStsDelegate objectCall)
    {
        do {
            if (isInit)
                break;
            c.getExternalCacheDir();
            mContext = c.getApplicationContext();

            String strSavetTestCatchPath = c.getApplicationContext().getFilesDir().getAbsolutePath() + "/";

            SCStsGlobal.SAVE_FILE_PATH = strSavetTestCatchPath;
            isInit = true;

            SCStsGlobal.URL = strUrl;
            SCStsGlobal.strAppid = strAppid;
            SCStsGlobal.strSecret = strSecret;
            this.objectCall = objectCall;
            SCStatistics.isDes = isDes;
            // Map every message type to its interface URL: urlList "url1_url2", typeList "t1,t2_t3"
            String table[] = urlList.split("_");
            String table1[] = typeList.split("_");

            if(table.length>0&&table.length==table1.length)
            {
                for(int i=0;i<table.length;i++)
                {
                    String table2[] = table1[i].split(",");
                    for(int i1=0;i1<table2.length;i1++)
                    {
                        SCStsGlobal.interfaceUrl.put(table2[i1],table[i]);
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
