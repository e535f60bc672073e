package com.iqiyi.passportsdk.http.callback;

import com.iqiyi.passportsdk.internal.CallbackGroup;

/**
 * Result of a passport ApiRequest. A failure is delivered under any of onFailure, onError, onFailed; callers override the name they use.
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    default void onFailure(Object error) {
        CallbackGroup.dispatch(this, ApiCallback.class, "onFailure", new String[]{"onFailure", "onError", "onFailed"}, new Class<?>[]{Object.class}, error);
    }

    default void onError(Object error) {
        CallbackGroup.dispatch(this, ApiCallback.class, "onError", new String[]{"onFailure", "onError", "onFailed"}, new Class<?>[]{Object.class}, error);
    }

    default void onFailed(Object error) {
        CallbackGroup.dispatch(this, ApiCallback.class, "onFailed", new String[]{"onFailure", "onError", "onFailed"}, new Class<?>[]{Object.class}, error);
    }
}
