package com.iqiyi.passportsdk.account;

/**
 * Result of a request that hands back one value (an access token...).
 */
public interface ResultCallback<T> {
    void onTokenReceived(T result);

    void onRequestError(String code, String errorMsg);

    void onRequestFailed();
}
