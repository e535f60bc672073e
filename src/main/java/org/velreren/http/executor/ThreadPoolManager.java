/*
 * Holds one shared set of executors: a cached pool for parsing, and a bounded pool for pingback
 * work whose overflow spills into a common cached pool that is created lazily. initPools must be
 * called before the getters return anything but null, and each call replaces the parser and
 * pingback executors with new ones. The pingback pool's work queue and thread factories are
 * static, so every pingback executor built here shares the same 20-slot queue and the same thread
 * numbering.
 */
package org.velreren.http.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.request.NetLog;

public class ThreadPoolManager {
    /**
     * The queue holds at most 20 entries. With core 2 and max 4, the pool runs 2 threads, queues
     * 20 tasks, then grows to 4 threads, and the 25th concurrent task goes to the rejection
     * handler.
     */
    private final static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(20);
    private final static ThreadFactory pingbackThreadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "PingBackThreadPool#" + counter.getAndIncrement());
        }
    };

    private final static ThreadFactory parserThreadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ParserThreadPool#" + counter.getAndIncrement());
        }
    };

    private ThreadPoolExecutor pingbackExecutor = null;
    private ThreadPoolExecutor commonExecutor = null;
    private ThreadPoolExecutor parserExecutor = null;

    private ThreadPoolManager() {
    }

    /**
     * Class initialization creates the instance once, on the first call to getInstance.
     */
    private static class Holder {
        private static ThreadPoolManager instance = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance() {
        return Holder.instance;
    }

    private void createPingbackPool(int corePoolSize, int maxPoolSize) {
        pingbackExecutor = new ThreadPoolExecutor(corePoolSize,
                maxPoolSize,
                30,
                TimeUnit.SECONDS,
                taskQueue,
                pingbackThreadFactory,
                new RejectedExecutionHandler() {

                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        if (NetLog.enabled) {
                            NetLog.logInfo("pingback thread pool rejected exception");
                        }

                        // Rejected tasks are not dropped: they run on the common pool, which is
                        // created on the first rejection and reused afterwards.
                        if (commonExecutor == null) {
                            if (NetLog.enabled) {
                                NetLog.logDebug("create common thread pool for rejected tasks");
                            }
                            createCommonPool();
                        }

                        if (commonExecutor != null) {
                            commonExecutor.execute(r);
                        }

                        // After any rejection, idle pingback core threads may also exit once the
                        // 30-second keep-alive passes.
                        pingbackExecutor.allowCoreThreadTimeOut(true);
                    }
                });
    }

    private void createCommonPool() {
        commonExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "CommonThreadPool #" + counter.getAndIncrement());
            }
        });
    }

    public void initPools(int corePoolSize, int maxPoolSize) {
        parserExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool(parserThreadFactory);

        createPingbackPool(corePoolSize, maxPoolSize);
    }

    /**
     * Returns null until initPools has run.
     */
    public ThreadPoolExecutor getPingbackExecutor() {
        return pingbackExecutor;
    }

    public ThreadPoolExecutor getParserExecutor() {
        return parserExecutor;
    }
}
