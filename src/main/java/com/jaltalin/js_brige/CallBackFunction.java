/*
 * Receives a single string reply, as used by BridgeHandler and WebViewJavascriptBridge.send.
 */
package com.jaltalin.js_brige;

public interface CallBackFunction {
    public void onCallBack(String data);
}
