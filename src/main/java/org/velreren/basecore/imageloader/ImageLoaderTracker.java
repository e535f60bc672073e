package org.velreren.basecore.imageloader;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts image loads: started, finished well and failed. The int argument names the loader (256
 * legacy, 512 fresco).
 */
public class ImageLoaderTracker {
    private final AtomicLong started = new AtomicLong();
    private final AtomicLong succeeded = new AtomicLong();
    private final AtomicLong failed = new AtomicLong();

    public void trackStart(String url, int loader) {
        started.incrementAndGet();
        ImageLog.verbose("ImageLoaderTracker", "start loader=", loader, " url=", url);
    }

    public void record(String url, int loader) {
        trackStart(url, loader);
    }

    public void trackResult(String url, boolean success, int loader) {
        (success ? succeeded : failed).incrementAndGet();
        ImageLog.verbose("ImageLoaderTracker", "result loader=", loader, " success=", success, " url=", url);
    }

    public void record(String url, boolean success, int loader) {
        trackResult(url, success, loader);
    }

    public long getStartedCount() {
        return started.get();
    }

    public long getSucceededCount() {
        return succeeded.get();
    }

    public long getFailedCount() {
        return failed.get();
    }
}
