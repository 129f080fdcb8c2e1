/*
 * A plain mutable holder that the statistics queue passes around; tryCount counts the send
 * attempts made for this one message.
 */
package com.jaltalin.SCStsSdk;

/**
 * One statistics message: its type, the URL it goes to and its Base64 data. The strings start
 * empty, so the send thread can drop a message that was never filled.
 */
public class StrMessageData {
    public String strType = "";
    public String strUrl = "";
    public String strMsg = "";
    public int tryCount = 0;
}
