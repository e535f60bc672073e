/*
 * Thread pool that builds itself from an ExecutorConfig, names its threads from the config's pool
 * name, runs them at minimum priority and logs the queue length on each submission. ExecutorConfig
 * is a chained builder whose setters return the same instance, and the constructor reads its
 * fields once, so every setting must be made before the pool is created. Later changes to the
 * config have no effect on the pool. Because the queue is a bounded LinkedBlockingQueue, threads
 * beyond the core size start only once the queue is full, and the reject handler runs once both
 * the queue and the maximum thread count are used up.
 */
package org.velreren.android.pingback.internal.executor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.android.pingback.internal.log.Logger2;

/**
 * 带有名称的线程池
 *
 */
class NamedThreadPoolExecutor extends ThreadPoolExecutor {

    private String poolName;

    /**
     * This is the same queue object handed to the super constructor, so execute can report its
     * size without calling getQueue each time.
     */
    private BlockingQueue<Runnable> taskQueue;

    NamedThreadPoolExecutor(@NonNull ExecutorConfig config) {
        super(config.corePoolSize,
                config.maxPoolSize,
                config.keepAliveTime,
                config.keepAliveUnit,
                new LinkedBlockingQueue<Runnable>(config.queueCapacity),
                new NamedThreadFactory(config.poolName),
                config.rejectHandler);
        poolName = config.poolName;
        taskQueue = getQueue();
    }

    @Override
    public void execute(Runnable command) {
        // The size is read before the command is enqueued, so it does not include the task being
        // submitted.
        Logger2.logInfo("PingbackManager.ExecutorImpl", poolName, " Queue size: ", taskQueue.size());
        super.execute(command);
    }

    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * This default is used only when the configured name is null or empty.
         */
        private String threadNamePrefix = "PbThread-";
        private int threadCount =0 ;

        NamedThreadFactory(String namePrefix) {
            if (!TextUtils.isEmpty(namePrefix)) {
                threadNamePrefix = namePrefix;
            }
        }

        @Override
        public synchronized Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(null, r, threadNamePrefix + "-" + threadCount);
            threadCount++;
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    }

    /**
     * Unless overridden, the pool is single-threaded, named Pingback, has a 1000-slot queue and a
     * 30 second keep-alive.
     */
    static class ExecutorConfig {
        private int corePoolSize = 1;

        private int maxPoolSize = 1;

        private int keepAliveTime = 30;

        private TimeUnit keepAliveUnit = TimeUnit.SECONDS;

        private int queueCapacity = 1000;

        private String poolName = "Pingback";

        private RejectedExecutionHandler rejectHandler = null;


        ExecutorConfig setCorePoolSize(int corePoolSize) {
            this.corePoolSize = corePoolSize;
            return this;
        }

        ExecutorConfig setKeepAlive(int keepAliveTime, TimeUnit keepAliveUnit) {
            this.keepAliveTime = keepAliveTime;
            this.keepAliveUnit = keepAliveUnit;
            return this;
        }

        ExecutorConfig setName(String poolName) {
            this.poolName = poolName;
            return this;
        }

        ExecutorConfig setRejectHandler(RejectedExecutionHandler rejectHandler) {
            this.rejectHandler = rejectHandler;
            return this;
        }

        ExecutorConfig setMaxPoolSize(int maxPoolSize) {
            this.maxPoolSize = maxPoolSize;
            return this;
        }

        ExecutorConfig setQueueCapacity(int queueCapacity) {
            this.queueCapacity = queueCapacity;
            return this;
        }
    }
}
