/*
 * Subclass of ThreadPoolExecutor that adds no behaviour of its own; both constructors pass their
 * arguments straight to the superclass. ThreadPools builds its pools through the six-argument
 * form.
 */
package com.iqiyi.video.download.filedownload.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载的线程池；
 */
public class DownloadThreadPool extends ThreadPoolExecutor {

    public DownloadThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit units, BlockingQueue<Runnable> workQueue, ThreadFactory factory) {
        super(corePoolSize, maxPoolSize, keepAliveTime, units, workQueue, factory);
    }

    /**
     * Takes an explicit handler for refused tasks; the other constructor keeps the executor's
     * default handler.
     */
    public DownloadThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit units, BlockingQueue<Runnable> workQueue, ThreadFactory factory, RejectedExecutionHandler handler) {
        super(corePoolSize, maxPoolSize, keepAliveTime, units, workQueue, factory, handler);
    }
}
