package com.iqiyi.passportsdk.interflow.callback;

import com.iqiyi.passportsdk.internal.CallbackGroup;

/**
 * Result of asking the other app for a login token: the token, or cancelled/failed. Callers
 * override either name of a group; a call under the other name reaches it.
 */
public interface InterflowTokenCallback {
    default void onResult(String token) {
        CallbackGroup.dispatch(this, InterflowTokenCallback.class, "onResult", new String[]{"onResult", "onSuccess"}, new Class<?>[]{String.class}, token);
    }

    default void onSuccess(String token) {
        CallbackGroup.dispatch(this, InterflowTokenCallback.class, "onSuccess", new String[]{"onResult", "onSuccess"}, new Class<?>[]{String.class}, token);
    }

    default void onCancel() {
        CallbackGroup.dispatch(this, InterflowTokenCallback.class, "onCancel", new String[]{"onCancel", "onFailed", "onFailure"}, new Class<?>[]{});
    }

    default void onFailed() {
        CallbackGroup.dispatch(this, InterflowTokenCallback.class, "onFailed", new String[]{"onCancel", "onFailed", "onFailure"}, new Class<?>[]{});
    }
}
