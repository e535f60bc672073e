package com.iqiyi.passportsdk.account;

/**
 * Result of a passport account action. A server refusal goes to onFailure(code, msg), a network
 * failure to onError(); callers override whichever name of each group they use, each default
 * passing on to the next name of its group.
 */
public interface ResultCallback2 {
    void onSuccess();

    default void onFailure(String code, String msg) {
        onFailed(code, msg);
    }

    default void onFailed(String code, String msg) {
        onFail(code, msg);
    }

    default void onFail(String code, String msg) {
        onError(code, msg);
    }

    default void onError(String code, String msg) {
    }

    default void onError() {
        onNetworkError();
    }

    default void onNetworkError() {
        onNetError();
    }

    default void onNetError() {
        onTimeout();
    }

    default void onTimeout() {
        onException();
    }

    default void onException() {
    }

    default void onCancel() {
    }
}
