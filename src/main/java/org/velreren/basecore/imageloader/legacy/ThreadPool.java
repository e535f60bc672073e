package org.velreren.basecore.imageloader.legacy;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The loaders' shared memory cache of decoded images, keyed by url and type. Its size is counted
 * in kilobytes of bitmap memory (other values count 1 KB each), up to maxSizeMb megabytes; with
 * enabled false nothing is kept.
 */
public class ThreadPool {
    private final LruCache<String, Object> cache;
    private final boolean enabled;

    public ThreadPool(int maxSizeMb, boolean enabled) {
        this.enabled = enabled;
        cache = new LruCache<String, Object>(Math.max(1, maxSizeMb) * 1024) {
            @Override
            protected int sizeOf(String key, Object value) {
                Object v = value instanceof ResultHolder ? ((ResultHolder<?>) value).getValue() : value;
                return v instanceof Bitmap ? Math.max(1, ((Bitmap) v).getByteCount() / 1024) : 1;
            }
        };
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        if (!enabled || key == null) {
            return null;
        }
        return (T) cache.get(key);
    }

    public void put(String key, Object value) {
        if (enabled && key != null && value != null) {
            cache.put(key, value);
        }
    }
}
