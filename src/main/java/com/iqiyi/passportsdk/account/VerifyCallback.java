package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.internal.CallbackGroup;

/**
 * Result of a check that may ask for a further verification: passed, refused (code, msg), a network failure, or a verification the server asks for. Callers override any name of a group.
 */
public interface VerifyCallback {
    void onSuccess();

    default void onFailure(String code, String msg) {
        CallbackGroup.dispatch(this, VerifyCallback.class, "onFailure", new String[]{"onFailure", "onFailed"}, new Class<?>[]{String.class, String.class}, code, msg);
    }

    default void onFailed(String code, String msg) {
        CallbackGroup.dispatch(this, VerifyCallback.class, "onFailed", new String[]{"onFailure", "onFailed"}, new Class<?>[]{String.class, String.class}, code, msg);
    }

    default void onError() {
        CallbackGroup.dispatch(this, VerifyCallback.class, "onError", new String[]{"onError", "onNetworkError"}, new Class<?>[]{});
    }

    default void onNetworkError() {
        CallbackGroup.dispatch(this, VerifyCallback.class, "onNetworkError", new String[]{"onError", "onNetworkError"}, new Class<?>[]{});
    }

    default void onNeedVerify() {
        CallbackGroup.dispatch(this, VerifyCallback.class, "onNeedVerify", new String[]{"onNeedVerify"}, new Class<?>[]{});
    }
}
