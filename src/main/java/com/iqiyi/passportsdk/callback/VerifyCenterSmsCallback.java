package com.iqiyi.passportsdk.callback;

/**
 * Result of sending a verify-center SMS code (account closing, security checks).
 */
public interface VerifyCenterSmsCallback {
    void onSuccess();

    /** The phone got too many codes today (P00174). */
    void onSmsOverLimit();

    void onFailed(String code, String errorMessage);

    void onNetworkError();
}
