/*
 * Callback that reports success or an error message string.
 */
package com.iqiyi.passportsdk.interflow.callback;

public interface StatusCallback {
    void onSuccess();
    void onError(String err);
}
