/*
 * ThirdSdkManager forwards init, login and logout through onInitResult, onLoginResult and
 * onLogoutResult(int). Each Video callback names its ad by the adId string.
 */
package com.jaltalin.thirdsdk;

/** What the channel reports back to the bridge (SdkManager). */
public interface ThirSdkDelegate {
    void onInitResult(int result);

    void onLoginResult(int result, String nickName, String token);

    void onLogoutResult(int result);

    void onPayResult(int orderID, float money, String orderNo);

    void onServiceSum(int sum);

    void onLogoutResult(int orderID, float money, String orderNo);

    void VideoOpen(String adId);

    void VideoClose(String adId);

    void VideoSuccess(String adId);

    void VideoLoadSucceed(String adId);

    void VideoLoadFail(String adId);

    void VideoRewardedAdFailed(String adId);
}
