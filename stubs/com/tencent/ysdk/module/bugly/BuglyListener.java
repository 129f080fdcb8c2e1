package com.tencent.ysdk.module.bugly;

/** Stand-in for the YSDK crash-report callback (see api.YSDKApi). */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
