package com.tencent.ysdk.module.user;

/** Stand-in for the YSDK user callbacks (see api.YSDKApi). */
public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet relationRet);
}
