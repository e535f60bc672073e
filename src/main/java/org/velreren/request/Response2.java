package org.velreren.request;

import org.velreren.network.error.NetworkException;
import org.velreren.request.cache.Cache.CacheEntry;
import org.velreren.request.cache.Timestamped;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type of this response
 */
public class Response2<T> {

    /** Returns a successful response containing the parsed result. */
    public static <T> Response2<T> success(T result,
                                           CacheEntry cacheEntry,
                                           int statusCode,
                                           long contentLength,
                                           long cacheTtl,
                                           String etag,
                                           String lastModified) {
        return new Response2<T>(result, cacheEntry, statusCode, contentLength, cacheTtl, etag, lastModified);
    }

    /**
     * Returns a failed response containing the given error and status code.
     */
    public static <T> Response2<T> error(NetworkException error, int statusCode) {
        return new Response2<T>(error, statusCode);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Cache metadata for this response, or null in the case of error. */
    public final CacheEntry cacheEntry;

    /** Detailed error information, or null for a successful response. */
    public final NetworkException networkError;

    public final int statusCode;

    public final long contentLength;

    /**
     * Neither factory sets these flags, so they stay false unless a caller assigns them.
     */
    public boolean fromCache = false;

    public boolean intermediate = false;

    public long cacheTtl = -1;

    public String etag = null;

    public String lastModified = null;

    /** Returns whether this response is considered successful. */
    public boolean isSuccess() {
        // Success depends only on networkError, so a success response with a null result still
        // counts as successful.
        return networkError == null;
    }

    private Response2(T result, CacheEntry cacheEntry, int statusCode, long contentLength, long cacheTtl, String eTag, String lastModified) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.networkError = null;
        this.statusCode = statusCode;
        this.contentLength = contentLength;
        this.cacheTtl = cacheTtl;
        this.etag = eTag;
        this.lastModified = lastModified;
    }

    /**
     * Error responses keep cacheTtl at -1, etag and lastModified at null, and contentLength at 0.
     */
    private Response2(NetworkException error, int statusCode) {
        this.result = null;
        this.cacheEntry = null;
        this.networkError = error;
        this.statusCode = statusCode;
        this.contentLength = 0;
    }

    public void setCacheTimestamp(long cacheTimestamp) {
        // Only results implementing Timestamped receive the timestamp. Null results and other
        // types are left unchanged.
        if (null != result && result instanceof Timestamped) {
            if (NetLog.DEBUG) {
                NetLog.debug("Response setCacheTimestame:" + cacheTimestamp);
            }
            Timestamped customerCache = (Timestamped)result;
            customerCache.setCacheTimestamp(cacheTimestamp);
        }
    }
}
