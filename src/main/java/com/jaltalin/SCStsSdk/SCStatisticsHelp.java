/*
 * Turns statistics records into queued messages for SCStsNet. A record is either appended to a
 * store file for batch upload or packaged and queued at once. A timer started by init, and any
 * append that grows the file past the size threshold, drains the file, groups its lines by type
 * and queues one Base64 message per type. submitStatistics and checkSendMessage share the class
 * lock, so appends and drains of the store file never interleave.
 */
package com.jaltalin.SCStsSdk;

import android.util.Base64;
import android.util.Log;

import com.jaltalin.base.SCFileManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SCStatisticsHelp {

    private static SCStatistics s_scSts;

    /**
     * Incremented on each timer run and shown in its log line.
     */
    static long timerCount = 0;

    public  static void init(SCStatistics i_scSts)
    {
        s_scSts = i_scSts;

        TimerTask task = new TimerTask() {
            public void run() {
                timerCount++;
                checkSendMessage();
                Log.i("juhua", "每隔一分钟发送统计：第" + timerCount + "次");
            }
        };

         // Runs checkSendMessage immediately and then every 60000 ms on the Timer's own thread.
         Timer timer = new Timer();
        timer.schedule(task,  0, 1000 * 60);

    }

    public  static void submitStatistics(String strType,Map<String, String> data,boolean send) {
        submitStatistics(strType,transformToJson(data),send);
    }

    public  static synchronized void submitStatistics(String strType,String data,boolean send) {
        do {
            // Without a base URL, which SCStatistics.init sets, the record is discarded with only
            // an error log.
            if (SCStsGlobal.URL == null || SCStsGlobal.URL.length() <= 0) {
                Log.e("JaltalinBase", "SCStsGlobal.URL is null, sure you are init success!");
                break;
            }

            if (send) {
                //存储
                SCStsGlobal.printDebug("save msg head=" + strType);
                SCStsGlobal.printDebug("save msg data=" + data);
                // A data string containing |split| reads back as more than two parts and is
                // skipped by checkSendMessage.
                String strData = strType + "|split|" + data;
                SCFileManager.sharedInstance().saveFile(SCStsGlobal.SAVE_FILE_PATH + SCStsGlobal.FILE_scStore, strData + "\r\n", true);
                double size = SCFileManager.sharedInstance().GetFileSize(SCStsGlobal.SAVE_FILE_PATH + SCStsGlobal.FILE_scStore);

                SCStsGlobal.printDebug("file size = " + size);
                // Drains once GetFileSize reports at least 1024, e.g. 1500 gives 1.46 and drains,
                // while 900 gives 0.88 and waits for the timer.
                if(size / 1024 >= 1) {
                    checkSendMessage();
                }
            } else {
                //发送
                StrMessageData msgdata = packageMsg(strType, data);
                SCStsNet.sharedInstance().send(msgdata);
            }
        }while(false);
    }

    public static StrMessageData packageMsg(String strType,Map<String, String> data)
    {
        return packageMsg(strType, transformToJson(data));
    }

    /**
     * Example: base URL B/ and type login give strUrl B/login. Empty data, as from a failed JSON
     * conversion, yields a StrMessageData with none of its fields set.
     */
    public  static StrMessageData packageMsg(String strType,String data)
    {
        String strUrl = SCStsGlobal.URL;
        if(SCStsGlobal.interfaceUrl.containsKey(strType))
            strUrl = SCStsGlobal.interfaceUrl.get(strType);
        StrMessageData msgdata = new StrMessageData();

        SCStsGlobal.printDebug("send message Date = " + data);
        if(data.length() == 0)
        {
            return msgdata;
        }
        // The payload is the Base64 of the data's bytes in the platform default charset, without
        // line wrapping.
        String strBase64 = new String(Base64.encode(data.getBytes(),Base64.NO_WRAP));
        if(strBase64.length() == 0)
        {
            return msgdata;
        }
        String strWebLink = strUrl + strType;
        msgdata.strType = strType;
        msgdata.strUrl = strWebLink;
        msgdata.strMsg = strBase64;
        return msgdata;
    }


    static synchronized void checkSendMessage(){

        // Stored messages grouped by type, each group is sent as one message
        HashMap<String, ArrayList<StrMessageData>> msgList = new HashMap<String, ArrayList<StrMessageData>>();

        // Each stored line holds type|split|data; lines that do not split into exactly two parts
        // are dropped without being sent.
        ArrayList<String> tmpList = SCFileManager.sharedInstance().readFile(SCStsGlobal.SAVE_FILE_PATH + SCStsGlobal.FILE_scStore);
        SCStsGlobal.printDebug("storeList size = " + tmpList.size());
        for (String strData : tmpList) {
            String[] table = strData.split("\\|split\\|");
            SCStsGlobal.printDebug("strData lenght = " + table.length);
            StrMessageData msg = new StrMessageData();
            if (table.length == 2) {
                msg.strType = table[0];
                msg.strMsg = table[1];
                if(SCStsGlobal.interfaceUrl.containsKey(msg.strType))
                    msg.strUrl = SCStsGlobal.interfaceUrl.get(msg.strType) + msg.strType;
                else
                    msg.strUrl = SCStsGlobal.URL + msg.strType;
                if(msgList.containsKey(msg.strType)){
                    ArrayList<StrMessageData> tmpData = msgList.get(msg.strType);
                    tmpData.add(msg);
                }
                else{
                    ArrayList<StrMessageData> tmpData = new ArrayList<StrMessageData>();
                    tmpData.add(msg);
                    msgList.put(msg.strType, tmpData);
                }
            }

        }

        // The store file is cleared right after reading, so each record is queued once and then
        // lives in SCStsNet's memory queue until sent or spilled by pause.
        tmpList.clear();
        SCFileManager.sharedInstance().clearFile(SCStsGlobal.SAVE_FILE_PATH + SCStsGlobal.FILE_scStore);

        for (Map.Entry<String, ArrayList<StrMessageData>> entry : msgList.entrySet()) {

            ArrayList<StrMessageData> tmpData = entry.getValue();
            ArrayList<String> sendData = new ArrayList<String>();
            for(StrMessageData data : tmpData)
            {
                sendData.add(data.strMsg);
            }
            // ArrayList.toString joins the raw data strings, so two JSON records become [{..},
            // {..}], which is Base64-encoded into one message per type.
            StrMessageData msgdataend = packageMsg(entry.getKey(), sendData.toString());

            SCStsNet.sharedInstance().send(msgdataend);
            SCStsGlobal.printDebug("store head " + msgdataend.strType);
            SCStsGlobal.printDebug("store msg " + msgdataend.strMsg);
        }



    }

    /**
     * Builds a JSON object of string values; on a JSONException it returns an empty string, which
     * packageMsg turns into an unfilled message.
     */
    private static String transformToJson(Map<String, String> data) {

        JSONObject jsonObject = new JSONObject();
        for(Map.Entry<String,String> entry:data.entrySet())
        {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
        return jsonObject.toString();
    }

    /**
     * Passes a result code to the delegate given to SCStatistics.init, if init has run and a
     * delegate was set.
     */
    public static void tokenReceiveCallback(int errorCode)
    {
        if(s_scSts != null && s_scSts.objectCall != null)
            s_scSts.objectCall.SCStsInitResult(errorCode);
    }

    /**
     * Returns the first of GB2312, ISO-8859-1, UTF-8 and GBK whose encode and decode round trip
     * reproduces the string, or an empty string if none does; plain ASCII text reports GB2312
     * because it is tried first.
     */
    public static String getEncoding(String str) {
        String encode = "GB2312";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception) {
        }
        encode = "ISO-8859-1";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception) {
        }
        encode = "UTF-8";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception) {
        }
        encode = "GBK";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception) {
        }
        return "";
    }

    /**
     * URL-encodes the value as UTF-8, e.g. a space becomes +, and returns an empty string if UTF-8
     * is unsupported.
     */
    public static String gb2312ToUtf8(String value) {
        String ret = "";
        try {
            ret = URLEncoder.encode(value, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void onPause()
    {
        SCStsNet.sharedInstance().pause();
    }

    public static void onResume()
    {
        SCStsNet.sharedInstance().resume();
    }

}
