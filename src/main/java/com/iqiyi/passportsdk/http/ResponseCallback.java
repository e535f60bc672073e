package com.iqiyi.passportsdk.http;

import com.iqiyi.passportsdk.internal.CallbackGroup;

/**
 * Result of a settings-API HttpRequest. A failure is delivered under onFailure or onError;
 * callers override the name they use.
 */
public interface ResponseCallback<T> {
    void onSuccess(T result);

    default void onFailure(Object error) {
        CallbackGroup.dispatch(this, ResponseCallback.class, "onFailure", new String[]{"onFailure", "onError"}, new Class<?>[]{Object.class}, error);
    }

    default void onError(Object error) {
        CallbackGroup.dispatch(this, ResponseCallback.class, "onError", new String[]{"onFailure", "onError"}, new Class<?>[]{Object.class}, error);
    }
}
