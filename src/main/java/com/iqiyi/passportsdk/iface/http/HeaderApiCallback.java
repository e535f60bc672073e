package com.iqiyi.passportsdk.iface.http;

import com.iqiyi.passportsdk.http.callback.ApiCallback;

/**
 * An ApiCallback that also wants the response headers (cookies of the login answer): the
 * stack calls onSuccess(result, headers), which hands both to onResponse.
 */
public interface HeaderApiCallback<T, H> extends ApiCallback<T> {
    void onResponse(T result, H headers);

    default void onSuccess(T result, H headers) {
        onResponse(result, headers);
    }

    @Override
    default void onSuccess(T result) {
        onResponse(result, null);
    }
}
