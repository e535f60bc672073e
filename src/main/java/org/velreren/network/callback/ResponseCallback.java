package org.velreren.network.callback;

import org.velreren.network.error.NetworkException;

/**
 * The request callback whose error method is named onErrorResponse.
 */
public abstract class ResponseCallback<T> extends org.velreren.request.callback.ResponseCallback<T> {

    public abstract void onErrorResponse(NetworkException error);

    @Override
    public void onError(NetworkException exception) {
        onErrorResponse(exception);
    }
}
