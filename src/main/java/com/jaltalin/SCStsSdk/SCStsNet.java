/*
 * Owns the in-memory outgoing queue and the one background thread that uploads it. The thread
 * peeks at the head message, builds an access_token and data body, passes it through
 * DesEncryptionUtil.encrypt when SCStatistics.isDes is set, and posts it. The HTTP callback then
 * removes the head on success or moves it to the tail for retry, so the head must stay the
 * in-flight message until the callback runs. pause writes the queue to the scCach file and empties
 * it, and resume reads that file back.
 */
package com.jaltalin.SCStsSdk;

import com.jaltalin.base.DesEncryptionUtil;
import com.jaltalin.base.SCFileManager;
import com.jaltalin.base.SCHttp;
import com.jaltalin.base.SCHttpDelegate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONObject;

public class SCStsNet {

    /**
     * False while the loop is issuing a send; the loop takes no message while it is false.
     */
    private boolean m_bMsgListState = true;
    private ArrayList<StrMessageData> m_msgList = new ArrayList<>();
    private static SCStsNet s_instance = null;
    /**
     * Set by pause and cleared by resume; while it is set the loop takes no messages and sleeps.
     */
    private boolean isOnPause = false;
    /**
     * Keeps to one sending thread; only a crashing thread clears it, just before starting its
     * replacement.
     */
    private boolean isThreadStart = false;
    public static SCStsNet sharedInstance()
    {
        if(s_instance == null){
            s_instance = new SCStsNet();
        }
        return s_instance;
    }

    private synchronized int getMsgCacheSize()
    {
        return m_msgList.size();
    }

    private synchronized void pushBackMsgCache(StrMessageData msgdata)
    {
        do {
            if(msgdata == null)
                break;

            m_msgList.add(msgdata);

        }while (false);
    }

    /**
     * Removes and returns the head, or null on an empty queue; the callbacks use it to drop or
     * rotate the message just sent.
     */
    private synchronized StrMessageData popTopMsgCache()
    {
        StrMessageData msgdata = null;

        do {

            if(m_msgList.size() <= 0)
                break;

            msgdata = m_msgList.get(0);

            m_msgList.remove(0);

        }while(false);

        return msgdata;
    }

    /**
     * Peeks without removing, so the message stays queued while its request is in flight.
     */
    private synchronized StrMessageData getTopMsgCache()
    {
        StrMessageData msgdata = null;

        do {

            if(m_msgList.size() <= 0)
                break;

            msgdata = m_msgList.get(0);

        }while(false);

        return msgdata;
    }

    private void sendStsMsg(String head,final String msg,String url)
    {
        SCStsGlobal.printDebug("head " + head);
        SCStsGlobal.printDebug("url " + url);
        SCStsGlobal.printDebug("msg " + msg);
        String strNewMsg = msg;
        do {
            // Encryption covers the whole body the loop built, token included, after the token was
            // computed from the unencrypted payload.
            if(SCStatistics.isDes) {
                strNewMsg = DesEncryptionUtil.encrypt(strNewMsg,"","");
                SCStsGlobal.printDebug("加密后msg " + strNewMsg);
            }

            SCHttp.sharedInstance().HttpPost(url, strNewMsg, new SCHttpDelegate() {
                @Override
                public void Success(int errCode, InputStream inputStream) {
                    // A non-200 status moves the head to the tail with no tryCount check, unlike
                    // the errcode path below.
                    if(errCode != HttpURLConnection.HTTP_OK)
                    {
                        SCStsGlobal.printDebug("-------------发送失败 web服务器错误 错误码：" + errCode);
                        StrMessageData msgdata = popTopMsgCache();
                        // move the message to the end of the queue
                        pushBackMsgCache(msgdata);

                        return;
                    }
                    String strReturn = convertToString(inputStream);
                    SCStsGlobal.printDebug("-------------web返回数据 " + strReturn);
                    int errcode = -1;
                    try {

                        JSONObject jsonObj = new JSONObject(strReturn);
                        // The body must be JSON with an int errcode; 0 drops the message, while
                        // any other value or a parse failure counts as a failed try.
                        errcode = jsonObj.getInt("errcode");
                        if(errcode == 0) {
                            //移除消息
                            popTopMsgCache();
                            SCStsGlobal.printDebug("-------------发送成功");

                        }
                        else
                        {
                            SCStsGlobal.printDebug("-------------发送失败 web返回失败 错误码："+errcode);
                            StrMessageData msgdata =  popTopMsgCache();
                            // tryCount is raised before each send, so a message is requeued while
                            // its count is 3 or less and dropped otherwise, e.g. dropped when the
                            // send that made it 4 fails.
                            if(msgdata != null && msgdata.tryCount <= 3) {
                                SCStsGlobal.printDebug("-------------第"+msgdata.tryCount+"次重新发送");

                                //元素重新加入队列
                                pushBackMsgCache(msgdata);
                            }
                        }
                    } catch (Exception e) {
                        SCStsGlobal.printDebug("-------------发送失败 json解析错误");
                        StrMessageData msgdata =  popTopMsgCache();

                        if(msgdata != null && msgdata.tryCount <= 3) {
                            SCStsGlobal.printDebug("-------------第"+msgdata.tryCount+"次重新发送");
                            //元素重新加入队列
                            pushBackMsgCache(msgdata);
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void Error(Exception e) {
                    SCStsGlobal.printDebug("-------------发送失败 http异常 " + e.getMessage());
                    StrMessageData msgdata = popTopMsgCache();
                    pushBackMsgCache(msgdata);
                }
            });

        }while(false);
    }

    /**
     * Reads the response line by line with the default charset, appending a newline to each; an
     * IOException silently ends reading and returns what was read.
     */
    private String convertToString(InputStream is) {

        StringBuffer b = new StringBuffer();
        BufferedReader in = new BufferedReader(new InputStreamReader(is));

        try {
            String line = null;
            while ((line = in.readLine()) != null) {
                b.append(line + "\n");
            }
        } catch (IOException e) {

        }

        return b.toString();
    }

    private String getMD5(String info)
    {
        String str = "";
        do {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(info.getBytes("UTF-8"));
                byte[] encryption = md5.digest();

                StringBuffer strBuf = new StringBuffer();
                for (int i = 0; i < encryption.length; i++) {
                    // Each byte is masked to 0-255 and written as two lowercase hex digits, e.g.
                    // 10 becomes 0a, giving 32 characters for the 16-byte digest; a failure
                    // returns an empty string.
                    if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                        strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
                    } else {
                        strBuf.append(Integer.toHexString(0xff & encryption[i]));
                    }
                }

                str = strBuf.toString();

            } catch (NoSuchAlgorithmException e) {
                str = "";
            } catch (UnsupportedEncodingException e) {
                str = "";
            }
        }while(false);

        return str;
    }

    private String GetAccessToken(String strData)
    {
        // The token is the app id, an underscore and the MD5 of secret plus payload, all
        // lowercased, e.g. app id AB gives ab_ followed by 32 hex digits.
        String strToken = SCStsGlobal.strAppid + "_" + getMD5(SCStsGlobal.strSecret + strData);
        strToken = strToken.toLowerCase();
        return  strToken;
    }

    void startSendMsgThread()
    {
        do {

            if(isThreadStart)
                break;

            isThreadStart = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            boolean isWait = true;
                            do {

                                // Each break leaves isWait true, so the loop sleeps one second
                                // before checking again; after a send it loops immediately.
                                if(isOnPause)
                                    break;

                                if (!m_bMsgListState)
                                    break;

                                if( getMsgCacheSize() <=  0)
                                    break;

                                isWait = false;

                                StrMessageData msgData = getTopMsgCache();
                                // A null head, or one with a type under 3, a URL under 5 or a
                                // payload under 5 characters, is discarded without sending or
                                // sleeping.
                                if (msgData == null
                                        || msgData.strType.length() < 3
                                        || msgData.strUrl.length() < 5
                                        || msgData.strMsg.length() < 5
                                        ) {
                                    SCStsGlobal.printDebug("get m_msgList msg error");
                                    msgData = popTopMsgCache();
                                    break;
                                }
                                // tryCount is raised before sending so the callback sees the
                                // number of this attempt.
                                m_bMsgListState = false;
                                msgData.tryCount++;

                                SCStsGlobal.printDebug("get m_msgList msg msgData.strType = " + msgData.strType
                                        + "msgData.strUrl = " + msgData.strUrl
                                        + "msgData.strMsg = " + msgData.strMsg);

                                SCStsGlobal.printDebug("SCStsNet.sendStsMsg");
                                // The token is computed over the payload exactly as it appears in
                                // data.
                                String msg = "access_token=" + GetAccessToken(msgData.strMsg) + "&data=" + msgData.strMsg;
                                sendStsMsg(msgData.strType, msg,
                                        msgData.strUrl);

                                m_bMsgListState = true;

                            }while (false);

                            if(isWait)
                                Thread.sleep(1000);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception ends this thread: the head is rotated to the tail, the
                        // guard is cleared and a new thread is started in its place.
                        e.printStackTrace();
                        StrMessageData msgData = popTopMsgCache();
                        pushBackMsgCache(msgData);
                        isThreadStart = false;
                        startSendMsgThread();
                    }
                }
            }.start();

        }while(false);

    }

    void send(StrMessageData msgdata)
    {
        pushBackMsgCache(msgdata);
    }

    /**
     * Holds the same lock as the queue methods for the whole spill, so no other thread adds or
     * removes a message meanwhile.
     */
    synchronized void  pause(){
        isOnPause = true;
        SCStsGlobal.printDebug("onPause size = " + getMsgCacheSize());

        while (getMsgCacheSize() > 0) {

            StrMessageData msgdata = getTopMsgCache();
            if (msgdata != null) {
                // Spill lines have three parts, type, payload and URL, unlike the two-part store
                // file, so the URL computed earlier is kept.
                String strData = msgdata.strType + "|split|" + msgdata.strMsg + "|split|" + msgdata.strUrl;
                SCStsGlobal.printDebug("onPause data + " + strData);
                SCFileManager.sharedInstance().saveFile(SCStsGlobal.SAVE_FILE_PATH + "scCach", strData + "\r\n", true);
            }
            popTopMsgCache();
        }
    }

    void resume(){
        isOnPause = false;
        ArrayList<String> sCatchData = SCFileManager.sharedInstance().readFile(SCStsGlobal.SAVE_FILE_PATH + "scCach");

        if (sCatchData != null) {
            SCStsGlobal.printDebug("onResume size = " + sCatchData.size());
            while (sCatchData.size() > 0) {

                String strData = sCatchData.get(0);
                SCStsGlobal.printDebug("onResume data + " + strData);
                String[] table = strData.split("\\|split\\|");

                StrMessageData msg = new StrMessageData();
                // Lines without exactly three parts are dropped; the file is cleared only after
                // all lines are read, and a null read result leaves it untouched.
                if (table.length == 3) {
                    msg.strType = table[0];
                    msg.strMsg = table[1];
                    msg.strUrl = table[2];
                    pushBackMsgCache(msg);
                }
                sCatchData.remove(0);
            }

            SCFileManager.sharedInstance().clearFile(SCStsGlobal.SAVE_FILE_PATH + "scCach");
        }
    }
}
