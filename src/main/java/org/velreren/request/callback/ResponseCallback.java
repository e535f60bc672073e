package org.velreren.request.callback;

import org.velreren.request.Response2;

/**
 * A callback that takes the whole Response2; by default it hands the parsed result to
 * {@link #onResponse(Object)}.
 */
public abstract class ResponseCallback<T> implements Callback<T> {

    public void onResponse(Response2<T> response) {
        onResponse(response.result);
    }

    public abstract void onResponse(T result);

    @Override
    public void onSuccess(T result) {
        onResponse(result);
    }
}
