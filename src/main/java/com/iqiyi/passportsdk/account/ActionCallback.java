package com.iqiyi.passportsdk.account;

/**
 * Result of a passport action of the account API. A server refusal goes to onFailure(code, msg),
 * a network failure to onError(); callers override whichever name of each group they use, each
 * default passing on to the next name of its group.
 */
public interface ActionCallback {
    void onSuccess();

    default void onFailure(String code, String msg) {
        onFail(code, msg);
    }

    default void onFail(String code, String msg) {
        onError(code, msg);
    }

    default void onError(String code, String msg) {
        onFailure();
    }

    default void onFailure() {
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
    }

    default void onCancel() {
    }
}
