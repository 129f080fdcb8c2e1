package com.tencent.ysdk.module.user;

/** Stand-in for a YSDK wakeup notice (see api.YSDKApi). */
public class WakeupRet {
    public int flag;
    public String msg = "";
    public int platform;
}
