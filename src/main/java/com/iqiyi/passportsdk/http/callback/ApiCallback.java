package com.iqiyi.passportsdk.http.callback;

/**
 * Result of a passport ApiRequest. A failure is delivered to onFailure; callers override
 * whichever of onFailure, onError or onFailed they name, each passing on to the next.
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    default void onFailure(Object error) {
        onError(error);
    }

    default void onError(Object error) {
        onFailed(error);
    }

    default void onFailed(Object error) {
    }
}
