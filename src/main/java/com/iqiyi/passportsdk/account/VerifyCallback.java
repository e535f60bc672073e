package com.iqiyi.passportsdk.account;

/**
 * Result of a check that may ask for a further verification: passed, refused (code, msg), a
 * network failure, or a verification the server asks for.
 */
public interface VerifyCallback {
    void onSuccess();

    default void onFailure(String code, String msg) {
        onFailed(code, msg);
    }

    default void onFailed(String code, String msg) {
    }

    default void onError() {
        onNetworkError();
    }

    default void onNetworkError() {
    }

    default void onNeedVerify() {
    }
}
