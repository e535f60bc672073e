package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.internal.CallbackGroup;

/**
 * Result of sending an SMS code: sent, refused, a network failure, or a check the server asks for first. Callers override any name of a group; a call under another name of the group reaches it.
 */
public interface SmsCallback {
    void onSuccess();

    default void onFailure(String code, String msg) {
        if (!CallbackGroup.dispatch(this, SmsCallback.class, "onFailure", new String[]{"onFailure", "onError", "onFailed"}, new Class<?>[]{String.class, String.class}, code, msg)) {
            onFailure(msg);
        }
    }

    default void onError(String code, String msg) {
        if (!CallbackGroup.dispatch(this, SmsCallback.class, "onError", new String[]{"onFailure", "onError", "onFailed"}, new Class<?>[]{String.class, String.class}, code, msg)) {
            onFailure(msg);
        }
    }

    default void onFailed(String code, String msg) {
        if (!CallbackGroup.dispatch(this, SmsCallback.class, "onFailed", new String[]{"onFailure", "onError", "onFailed"}, new Class<?>[]{String.class, String.class}, code, msg)) {
            onFailure(msg);
        }
    }

    default void onFailure(String msg) {
        CallbackGroup.dispatch(this, SmsCallback.class, "onFailure", new String[]{"onFailure"}, new Class<?>[]{String.class}, msg);
    }

    default void onError() {
        CallbackGroup.dispatch(this, SmsCallback.class, "onError", new String[]{"onError", "onTimeout", "onNetworkError"}, new Class<?>[]{});
    }

    default void onTimeout() {
        CallbackGroup.dispatch(this, SmsCallback.class, "onTimeout", new String[]{"onError", "onTimeout", "onNetworkError"}, new Class<?>[]{});
    }

    default void onNetworkError() {
        CallbackGroup.dispatch(this, SmsCallback.class, "onNetworkError", new String[]{"onError", "onTimeout", "onNetworkError"}, new Class<?>[]{});
    }

    default void onNeedImageVerify(String msg) {
        CallbackGroup.dispatch(this, SmsCallback.class, "onNeedImageVerify", new String[]{"onNeedImageVerify"}, new Class<?>[]{String.class}, msg);
    }

    default void onNeedSecureVerify() {
        CallbackGroup.dispatch(this, SmsCallback.class, "onNeedSecureVerify", new String[]{"onNeedSecureVerify", "onNeedVerify"}, new Class<?>[]{});
    }

    default void onNeedVerify() {
        CallbackGroup.dispatch(this, SmsCallback.class, "onNeedVerify", new String[]{"onNeedSecureVerify", "onNeedVerify"}, new Class<?>[]{});
    }

    default void onRejected() {
        CallbackGroup.dispatch(this, SmsCallback.class, "onRejected", new String[]{"onRejected", "onOverLimit"}, new Class<?>[]{});
    }

    default void onOverLimit() {
        CallbackGroup.dispatch(this, SmsCallback.class, "onOverLimit", new String[]{"onRejected", "onOverLimit"}, new Class<?>[]{});
    }
}
