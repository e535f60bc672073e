package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.internal.CallbackGroup;

/**
 * Result of a passport action of the account API (also usable where a ResultCallback2 or
 * VerifyCallback is asked): success, a server refusal (code, msg) or a network failure. Callers override any name of a group; a call under another name of the group reaches it.
 */
public interface ActionCallback extends ResultCallback2, VerifyCallback {
    void onSuccess();

    default void onFailure(String code, String msg) {
        CallbackGroup.dispatch(this, ActionCallback.class, "onFailure", new String[]{"onFailure", "onFail", "onError", "onFailed"}, new Class<?>[]{String.class, String.class}, code, msg);
    }

    default void onFail(String code, String msg) {
        CallbackGroup.dispatch(this, ActionCallback.class, "onFail", new String[]{"onFailure", "onFail", "onError", "onFailed"}, new Class<?>[]{String.class, String.class}, code, msg);
    }

    default void onError(String code, String msg) {
        CallbackGroup.dispatch(this, ActionCallback.class, "onError", new String[]{"onFailure", "onFail", "onError", "onFailed"}, new Class<?>[]{String.class, String.class}, code, msg);
    }

    default void onFailed(String code, String msg) {
        CallbackGroup.dispatch(this, ActionCallback.class, "onFailed", new String[]{"onFailure", "onFail", "onError", "onFailed"}, new Class<?>[]{String.class, String.class}, code, msg);
    }

    default void onFailure() {
        CallbackGroup.dispatch(this, ActionCallback.class, "onFailure", new String[]{"onFailure"}, new Class<?>[]{});
    }

    default void onError() {
        CallbackGroup.dispatch(this, ActionCallback.class, "onError", new String[]{"onError", "onNetworkError", "onNetError", "onTimeout", "onException"}, new Class<?>[]{});
    }

    default void onNetworkError() {
        CallbackGroup.dispatch(this, ActionCallback.class, "onNetworkError", new String[]{"onError", "onNetworkError", "onNetError", "onTimeout", "onException"}, new Class<?>[]{});
    }

    default void onNetError() {
        CallbackGroup.dispatch(this, ActionCallback.class, "onNetError", new String[]{"onError", "onNetworkError", "onNetError", "onTimeout", "onException"}, new Class<?>[]{});
    }

    default void onTimeout() {
        CallbackGroup.dispatch(this, ActionCallback.class, "onTimeout", new String[]{"onError", "onNetworkError", "onNetError", "onTimeout", "onException"}, new Class<?>[]{});
    }

    default void onException() {
        CallbackGroup.dispatch(this, ActionCallback.class, "onException", new String[]{"onError", "onNetworkError", "onNetError", "onTimeout", "onException"}, new Class<?>[]{});
    }

    default void onCancel() {
        CallbackGroup.dispatch(this, ActionCallback.class, "onCancel", new String[]{"onCancel"}, new Class<?>[]{});
    }
}
