package com.tencent.ysdk.framework.common;

/** Stand-in for the YSDK sign-in platforms (see api.YSDKApi). */
public enum ePlatform {
    QQ, WX
}
