/*
 * Runnable base that carries the batch it works on, so a reject handler that receives only the
 * Runnable can read the batch back through getPingbacks.
 */
package org.velreren.android.pingback.internal.executor;

import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * 任务
 *
 */
public abstract class PingbackTask implements Runnable {
    protected final List<Pingback> pingbacks;

    public PingbackTask(List<Pingback> pingbacks) {
        this.pingbacks = pingbacks;
    }

    /**
     * A null pingback leaves the list null rather than empty, which is why getPingbacks is
     * nullable.
     */
    public PingbackTask(Pingback pingback) {
        if (pingback != null) {
            pingbacks = Collections.singletonList(pingback);
        } else {
            pingbacks = null;
        }
    }

    @Nullable
    public List<Pingback> getPingbacks() {
        return pingbacks;
    }
}
