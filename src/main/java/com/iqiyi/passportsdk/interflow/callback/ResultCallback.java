/*
 * Callback that receives either a failure or a String result.
 */
package com.iqiyi.passportsdk.interflow.callback;

public interface ResultCallback extends InterflowTokenCallback {
    void onFailure();
    void onResult(String result);
}
