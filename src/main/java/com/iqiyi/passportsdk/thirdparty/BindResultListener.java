/*
 * Receives a bind attempt's outcome as a single success flag.
 */
package com.iqiyi.passportsdk.thirdparty;

public interface BindResultListener {
    void onResult(boolean success);
}
