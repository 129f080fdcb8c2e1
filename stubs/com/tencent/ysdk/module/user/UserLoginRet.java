package com.tencent.ysdk.module.user;

/** Stand-in for the YSDK login record (see api.YSDKApi). ret 0 is a valid record. */
public class UserLoginRet {
    public int ret = 1;
    public int flag;
    public int platform;
    public String open_id = "";
    public String accessToken = "";
    public int loginType;

    public String getAccessToken() {
        return accessToken;
    }

    public int getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", platform=" + platform + ", open_id=" + open_id + "}";
    }
}
