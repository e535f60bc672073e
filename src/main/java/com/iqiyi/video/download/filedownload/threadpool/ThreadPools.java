/*
 * Creates three shared download executors when the class loads. Each has a 10-second keep-alive,
 * an unbounded LinkedBlockingQueue and a NamedThreadFactory that numbers its threads.
 */
package com.iqiyi.video.download.filedownload.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 产生线程池；
 */
public class ThreadPools {
    public static final DownloadThreadPool universalExecutor = createExecutor(2, Integer.MAX_VALUE, "UniversalDownloader");
    public static final DownloadThreadPool exclusiveExecutor = createExecutor(0, 4, "ExclusiveDownloader");
    public static final DownloadThreadPool serialExecutor = createExecutor(0, 10, "SerialDownloader");

    public static synchronized DownloadThreadPool createExecutor(int corePoolSize, int maxPoolSize, String entry) {
        // Because the queue is unbounded, a pool never grows past its core size. The universal
        // pool keeps 2 threads, and the core-0 pools start a single worker that runs queued tasks
        // one at a time.
        return new DownloadThreadPool(corePoolSize, maxPoolSize, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new NamedThreadFactory(entry));
    }

    static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolCounter = new AtomicInteger(1);
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String prefix;


        NamedThreadFactory(String prefix) {
            group = Thread.currentThread().getThreadGroup();
            this.prefix = ThreadNames.getThreadName(prefix);
        }

        @Override
        public Thread newThread(Runnable r) {
            // Each factory counts from 1, so the first exclusive thread is
            // FileDownloader-ExclusiveDownloader1. A stack size of 0 lets the VM choose.
            Thread thread = new Thread(group, r, prefix + threadCounter.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
