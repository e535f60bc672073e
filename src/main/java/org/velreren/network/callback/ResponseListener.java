package org.velreren.network.callback;

import java.util.List;
import java.util.Map;

import org.velreren.request.Response2;
import org.velreren.request.callback.ResponseCallback;

/**
 * A request callback that also receives the response headers.
 */
public abstract class ResponseListener<T> extends ResponseCallback<T> {

    public abstract void onResponse(T response, Map<String, List<String>> headers);

    @Override
    public void onResponse(Response2<T> response) {
        onResponse(response.result, response.cacheEntry != null ? response.cacheEntry.responseHeaders : null);
    }

    @Override
    public void onResponse(T result) {
        onResponse(result, null);
    }
}
