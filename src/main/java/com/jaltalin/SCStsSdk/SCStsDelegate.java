/*
 * Callbacks that report, as an int code, how statistics init and a single send ended.
 */
package com.jaltalin.SCStsSdk;

public interface SCStsDelegate {
    void SCStsInitResult(int result);

    void SCStsSendResult(int result);
}
