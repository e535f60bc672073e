package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.internal.CallbackGroup;

/**
 * Result of a passport account action: success, a server refusal (code, msg) or a network failure, which reaches a callback's onCancel as well. Callers override any name of a group; a call under another name of the group reaches it.
 */
public interface ResultCallback2 {
    void onSuccess();

    default void onFailure(String code, String msg) {
        CallbackGroup.dispatch(this, ResultCallback2.class, "onFailure", new String[]{"onFailure", "onFailed", "onFail", "onError"}, new Class<?>[]{String.class, String.class}, code, msg);
    }

    default void onFailed(String code, String msg) {
        CallbackGroup.dispatch(this, ResultCallback2.class, "onFailed", new String[]{"onFailure", "onFailed", "onFail", "onError"}, new Class<?>[]{String.class, String.class}, code, msg);
    }

    default void onFail(String code, String msg) {
        CallbackGroup.dispatch(this, ResultCallback2.class, "onFail", new String[]{"onFailure", "onFailed", "onFail", "onError"}, new Class<?>[]{String.class, String.class}, code, msg);
    }

    default void onError(String code, String msg) {
        CallbackGroup.dispatch(this, ResultCallback2.class, "onError", new String[]{"onFailure", "onFailed", "onFail", "onError"}, new Class<?>[]{String.class, String.class}, code, msg);
    }

    default void onError() {
        CallbackGroup.dispatch(this, ResultCallback2.class, "onError", new String[]{"onError", "onNetworkError", "onNetError", "onTimeout", "onException", "onCancel"}, new Class<?>[]{});
    }

    default void onNetworkError() {
        CallbackGroup.dispatch(this, ResultCallback2.class, "onNetworkError", new String[]{"onError", "onNetworkError", "onNetError", "onTimeout", "onException", "onCancel"}, new Class<?>[]{});
    }

    default void onNetError() {
        CallbackGroup.dispatch(this, ResultCallback2.class, "onNetError", new String[]{"onError", "onNetworkError", "onNetError", "onTimeout", "onException", "onCancel"}, new Class<?>[]{});
    }

    default void onTimeout() {
        CallbackGroup.dispatch(this, ResultCallback2.class, "onTimeout", new String[]{"onError", "onNetworkError", "onNetError", "onTimeout", "onException", "onCancel"}, new Class<?>[]{});
    }

    default void onException() {
        CallbackGroup.dispatch(this, ResultCallback2.class, "onException", new String[]{"onError", "onNetworkError", "onNetError", "onTimeout", "onException", "onCancel"}, new Class<?>[]{});
    }

    default void onCancel() {
        CallbackGroup.dispatch(this, ResultCallback2.class, "onCancel", new String[]{"onError", "onNetworkError", "onNetError", "onTimeout", "onException", "onCancel"}, new Class<?>[]{});
    }
}
