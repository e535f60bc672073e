/*
 * Pooled fluent builder for pingback requests. obtain takes an instance from a shared pool of up
 * to five, or creates one when the pool is empty. Setters store query parameters in a map, and
 * send builds a Pingback, sends it, then resets the instance and puts it back in the pool. Because
 * send recycles the builder, callers must not keep or reuse the builder after sending.
 */
package org.velreren.android.corejar.deliver;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.android.pingback.Pingback;

/**
 * Pingback Builder Pattern
 */

public final class PingbackSimplified {
    /////////////////////
    //  Statistics tag //
    ////////////////////

    /**
     * 点击事件
     */
    public static final String T_CLICK = "20";

    /**
     * 块级曝光事件
     */
    public static final String T_SHOW_BLOCK = "21";

    /**
     * 页面曝光
     */
    public static final String T_SHOW_PAGE = "22";

    /**
     * SynchronizedPool makes acquire and release thread-safe; once five instances are held,
     * further releases are not kept.
     */
    private static final Pools.Pool<PingbackSimplified> POOL = new Pools.SynchronizedPool<>(5);

    private Map<String, String> mParams;
    private boolean mUseNewUrl;
    private boolean mAddDefaultParam;

    private PingbackSimplified() {
        mParams = new HashMap<>();
        mUseNewUrl = true;
        mAddDefaultParam = true;
    }

    @NonNull
    private Pingback build() {
        // bstp defaults to "0" only when neither setBstp nor addExtraParam has already set it.
        putIfNotContain("bstp", "0");
        // mUseNewUrl picks which of the two endpoints is used; it is true unless
        // setUseNewUrl(false) was called.
        return Pingback.create()
                .setUrl(mUseNewUrl ? "http://msg.stats.example/v5/alt/act" : "http://msg.stats.example/v5/mbd/act")
                .setParams(mParams)
                .setAddDefaultParams(mAddDefaultParam);
    }

    public static PingbackSimplified obtain() {
        PingbackSimplified pb = POOL.acquire();
        if (pb == null) {
            pb = new PingbackSimplified();
        }
        return pb;
    }

    private void putIfNotContain(String key, String value) {
        if (!mParams.containsKey(key)) {
            mParams.put(key, value);
        }
    }

    private void recycle() {
        // A fresh map is made instead of clearing the old one, so this instance no longer touches
        // the map given to the sent Pingback.
        mParams = new HashMap<>();
        mUseNewUrl = true;
        mAddDefaultParam = true;
        // Releasing an instance that is already in the pool throws IllegalStateException; it is
        // logged here and not rethrown.
        try {
            POOL.release(this);
        } catch (IllegalStateException e) {
            Log2.d("PingbackSimplified", e.getMessage());
        }
    }

    /**
     * Overwrites any value for the same key, including keys set by the named setters such as "t"
     * or "bstp".
     */
    public PingbackSimplified addExtraParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public void send() {
        // build must run before recycle, because recycle drops the parameters and flags.
        build().send();
        recycle();
    }

    public PingbackSimplified setAddDefaultParam(boolean addDefaultParam) {
        mAddDefaultParam = addDefaultParam;
        return this;
    }

    public PingbackSimplified setBlock(String block) {
        mParams.put("block", block);
        return this;
    }

    public PingbackSimplified setBstp(String bstp) {
        mParams.put("bstp", bstp);
        return this;
    }

    public PingbackSimplified setRpage(String rpage) {
        mParams.put("rpage", rpage);
        return this;
    }

    public PingbackSimplified setRseat(String rseat) {
        mParams.put("rseat", rseat);
        return this;
    }

    public PingbackSimplified setT(String t) {
        mParams.put("t", t);
        return this;
    }

    public PingbackSimplified setUseNewUrl(boolean useNewUrl) {
        mUseNewUrl = useNewUrl;
        return this;
    }
}
