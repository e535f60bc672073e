package org.velreren.request.callback;

import org.velreren.network.error.NetworkException;

/**
 * Receives the parsed result of a request, or its error, on the request's looper.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onError(NetworkException exception);
}
