package com.tencent.ysdk.module.AntiAddiction.model;

/** Stand-in for a YSDK anti-addiction instruction (see api.YSDKApi). */
public class AntiAddictRet {
    public int ret;
    public String ruleFamily = "";
    public int type;
    public int modal;
    public String title = "";
    public String content = "";

    @Override
    public String toString() {
        return "AntiAddictRet{ret=" + ret + ", ruleFamily=" + ruleFamily + ", type=" + type + ", modal=" + modal + "}";
    }
}
