/*
 * Task manager whose limits come from a DownloadConfig: bizId, priority and retryCount are read
 * once as capacity, max size and load factor. Auto start stays enabled while fewer than min(4,
 * capacity) tasks are running, or while load factor × running < running + waiting with running
 * below max size. isParallel reports full once running reaches max size while working.
 */
package com.iqiyi.video.download.filedownload.task;

import com.iqiyi.video.download.filedownload.config.DownloadConfig;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.video.module.download.exbean.XTaskBean;

public class AdaptiveTaskQueue<B extends XTaskBean> extends BaseFileTaskManager {

    private int capacity;
    private int maxSize;
    private int loadFactor;

    public AdaptiveTaskQueue(DownloadConfig config) {
        capacity = config.getBizId();
        maxSize = config.getPriority();
        loadFactor = config.getRetryCount();
    }

    private int getCapacity() {
        return capacity;
    }

    private int getMaxSize() {
        return maxSize;
    }

    private int getLoadFactor() {
        return loadFactor;
    }

    private boolean isLoadFactorLow() {
        boolean isLow = false;
        int size = currentExecuted.size();
        // Example: capacity 8 gives min size 4. With load factor 2, running 5, waiting 6 and max
        // size 6: 2 × 5 = 10 < 11 and 5 < 6, so the result is true. With running 3, the first
        // clause alone is enough.
        if ((size < getMinSize()) || (getLoadFactor() * size < currentExecuted.size() + tobeExecuted.size()
                && size < getMaxSize())) {
            isLow = true;
        }
        // A failure while formatting the debug line is passed to ExceptionLogger and does not
        // change the returned result.
        try {
            Log2.log("filethread", String.format("%s: load factor check. %s = (%d < %d)|| (%d * %d < %d + %d) && (%d < %d).",
                    Thread.currentThread().getName(),
                    isLow,
                    size,
                    getMinSize(),
                    size,
                    getLoadFactor(),
                    currentExecuted.size(),
                    tobeExecuted.size(),
                    size,
                    getMaxSize()
            ));
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        return isLow;
    }

    private int getMinSize() {
        return Math.min(4, getCapacity());
    }


    @Override
    public boolean isParallel() {
        return currentExecuted != null && currentExecuted.size() >= getMaxSize() && working;
    }

    @Override
    public boolean isParallelEmpty() {
        return currentExecuted.size() == 0;
    }

    @Override
    public boolean isAutoStartDisabled() {
        return !isLoadFactorLow();
    }
}
