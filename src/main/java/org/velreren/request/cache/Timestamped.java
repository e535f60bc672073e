package org.velreren.request.cache;

/**
 * A result that wants to know when its cached copy was written.
 */
public interface Timestamped {
    void setCacheTimestamp(long cacheTimestamp);
}
