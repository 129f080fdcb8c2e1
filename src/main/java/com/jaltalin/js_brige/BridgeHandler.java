/*
 * Handles a message from the web page and may reply through the given callback.
 */
package com.jaltalin.js_brige;

public interface BridgeHandler {
    public void handler(String data, CallBackFunction function);
}
