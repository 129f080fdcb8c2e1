package com.tencent.ysdk.module.AntiAddiction.listener;

/** Stand-in for the YSDK registration-window callback (see api.YSDKApi). */
public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
