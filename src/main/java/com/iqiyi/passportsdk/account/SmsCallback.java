package com.iqiyi.passportsdk.account;

/**
 * Result of sending an SMS code: sent, refused (code, msg), a network failure, or one of the
 * checks the server asks for first. Callers override whichever name of each group they use,
 * each default passing on to the next name of its group.
 */
public interface SmsCallback {
    void onSuccess();

    default void onFailure(String code, String msg) {
        onError(code, msg);
    }

    default void onError(String code, String msg) {
        onFailure(msg);
    }

    default void onFailure(String msg) {
    }

    default void onError() {
        onTimeout();
    }

    default void onTimeout() {
    }

    default void onNeedImageVerify(String msg) {
        onNeedVerify();
    }

    default void onNeedSecureVerify() {
        onNeedVerify();
    }

    default void onNeedVerify() {
    }

    default void onRejected() {
        onOverLimit();
    }

    default void onOverLimit() {
    }
}
