/*
 * Sending side of the bridge, which pushes a string with an optional reply callback.
 */
package com.jaltalin.js_brige;

public interface WebViewJavascriptBridge {
    public void send(String data);
    public void send(String data, CallBackFunction responseCallback);
}
