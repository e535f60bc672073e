package org.velreren.request.callback;

import org.velreren.request.Response2;

/**
 * A callback that takes the whole Response2, which tells whether it came from the cache.
 */
public interface CacheCallback<T> extends Callback<T> {
    void onCacheResponse(Response2<T> response);
}
