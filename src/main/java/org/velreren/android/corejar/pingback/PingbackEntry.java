package org.velreren.android.corejar.pingback;

import android.support.v4.util.Pools;

import org.velreren.android.corejar.deliver.DeliverOptimize;

/**
 * 可以被缓存的entry
 */
public class PingbackEntry {
    /**
     * Holds at most five recycled entries; the synchronized pool allows acquire and release from
     * different threads.
     */
    private static final Pools.SynchronizedPool<PingbackEntry> pool = new Pools.SynchronizedPool<>(5);
    private int type;
    private String url;
    private Object[] extras;
    private long timestamp;


    public PingbackEntry(String url, int type) {
        this.type = type;
        this.url = url;
    }

    /**
     * 开启优化时优先从缓存池中取出实例
     */
    public static PingbackEntry obtain(String url, int type) {
        // With optimization off, a new entry is always allocated and recycle does nothing.
        if (DeliverOptimize.isDeliverOptimizeEnable()) {
            PingbackEntry entry = pool.acquire();
            if (entry != null) {
                entry.url = url;
                entry.type = type;
                return entry;
            }
        }
        return new PingbackEntry(url, type);

    }


    /**
     * Once recycled, the entry may be handed out again by obtain, so the caller must stop using
     * it.
     */
    public void recycle() {
        if (DeliverOptimize.isDeliverOptimizeEnable()) {
            // Cleared before release so a reused entry carries no extras or timestamp from its
            // earlier use; obtain only sets url and type.
            this.type = 0;
            this.url = null;
            this.extras = null;
            this.timestamp = 0L;
            pool.release(this);
        }
    }


    public String getUrl() {
        return url;
    }


}
