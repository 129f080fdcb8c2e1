package com.tencent.ysdk.module.pay;

/** Stand-in for the YSDK payment callback (see api.YSDKApi). */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
