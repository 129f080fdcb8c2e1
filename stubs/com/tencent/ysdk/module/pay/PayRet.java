package com.tencent.ysdk.module.pay;

/** Stand-in for a YSDK payment result (see api.YSDKApi). ret 0 is paid. */
public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public String msg = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", msg=" + msg + "}";
    }
}
