/*
 * Holds the three lazily created pools shared by the pingback code: a request pool for sending, a
 * one-thread scheduler pool and a database pool. Each getter uses double-checked locking on the
 * class with a volatile field, so each pool is built at most once and then reused. The request and
 * database pools take their size from the CPU count. Rejected PingbackTasks from the request or
 * scheduler pool are diverted to the database pool, while rejected database tasks are reported as
 * lost.
 */
package org.velreren.android.pingback.internal.executor;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.log.Logger2;
import org.velreren.android.pingback.internal.db.PingbackDatabase;
import org.velreren.android.pingback.internal.util.PingbackLog;

class PingbackExecutors {

    private PingbackExecutors() {}

    //请求线程
    private static volatile ThreadPoolExecutor requestExecutor;
    //调度线程
    private static volatile ThreadPoolExecutor schedulerExecutor;
    //数据库线程
    private static volatile ThreadPoolExecutor dbExecutor;

    //线程池数量
    private static int coreThreadCount = -1;
    /**
     * The shared reject handler reads this when a rejection happens, so whichever database was set
     * last is the one used.
     */
    private static PingbackDatabase database;

    /**
     * Shared by the request and scheduler pools. Only PingbackTask instances are rescued, by
     * resubmitting their lists to the database pool; any other rejected runnable is only logged
     * and dropped.
     */
    private static final RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Logger2.log("PingbackManager.PingbackExecutorFactory", "Rejected: saving rejected pingbacks.");
            if (r instanceof PingbackTask) {
                PingbackExecutorUtil.saveToDatabase(((PingbackTask) r).getPingbacks(), database);
            }
        }
    };


    @NonNull
    static ThreadPoolExecutor getRequestExecutor() {
        // The first check skips the lock once the pool exists. The second check, made under the
        // lock, stops two threads that both passed the first check from building two pools.
        if (requestExecutor == null) {
            synchronized (PingbackExecutors.class) {
                if (requestExecutor == null) {
                    NamedThreadPoolExecutor.ExecutorConfig config = buildRequestConfig();
                    requestExecutor = new NamedThreadPoolExecutor(config);
                }
            }
        }
        return requestExecutor;
    }

    public static void setDatabase(PingbackDatabase db) {
        database = db;
    }

    @NonNull
    static ThreadPoolExecutor getSchedulerExecutor() {
        if (schedulerExecutor == null) {
            synchronized (PingbackExecutors.class) {
                if (schedulerExecutor == null) {
                    NamedThreadPoolExecutor.ExecutorConfig config = buildSchedulerConfig();
                    schedulerExecutor = new NamedThreadPoolExecutor(config);
                }
            }
        }
        return schedulerExecutor;
    }

    @NonNull
    static ThreadPoolExecutor getDbExecutor() {
        if (dbExecutor == null) {
            synchronized (PingbackExecutors.class) {
                if (dbExecutor == null) {
                    NamedThreadPoolExecutor.ExecutorConfig config = buildDbConfig();
                    dbExecutor = new NamedThreadPoolExecutor(config);
                }
            }
        }
        return dbExecutor;
    }

    private static NamedThreadPoolExecutor.ExecutorConfig buildRequestConfig() {
        initCoreThreadCount();
        // With the clamped count c, the pool keeps c threads, grows toward c + 2 only once 3000
        // tasks are queued, and rejects beyond that; on a 6-core device this means 4 core threads
        // and at most 6.
        return new NamedThreadPoolExecutor.ExecutorConfig()
                .setCorePoolSize(coreThreadCount)
                .setMaxPoolSize(coreThreadCount + 2)
                .setKeepAlive(30, TimeUnit.SECONDS)
                .setName("PbReq")
                .setQueueCapacity(3000)
                .setRejectHandler(rejectHandler);
    }

    private static NamedThreadPoolExecutor.ExecutorConfig buildSchedulerConfig() {
        // With one thread, scheduled tasks run one at a time in the order they were submitted.
        return new NamedThreadPoolExecutor.ExecutorConfig()
                .setCorePoolSize(1)
                .setMaxPoolSize(1)
                .setKeepAlive(30, TimeUnit.SECONDS)
                .setName("PbScheduler")
                .setQueueCapacity(3000)
                .setRejectHandler(rejectHandler);
    }

    private static NamedThreadPoolExecutor.ExecutorConfig buildDbConfig() {
        initCoreThreadCount();
        // This queue of 10000 is larger than the others because rejections here are not rescued.
        return new NamedThreadPoolExecutor.ExecutorConfig()
                .setCorePoolSize(coreThreadCount)
                .setMaxPoolSize(coreThreadCount + 2)
                .setKeepAlive(30, TimeUnit.SECONDS)
                .setName("PbDb")
                .setQueueCapacity(10000)
                .setRejectHandler(new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        RejectedExecutionException e = new RejectedExecutionException();
                        String msg = "";
                        // For a runnable that is not a PingbackTask, msg stays empty and no loss
                        // report is sent.
                        if (r instanceof PingbackTask) {
                            StringBuilder sb = new StringBuilder();
                            final List<Pingback> pingbacks = ((PingbackTask) r).getPingbacks();
                            if (pingbacks != null) {
                                sb.append("Pingback lost ").append(pingbacks.size());
                            }
                            msg = sb.toString();

                            PingbackLog.log("PM_PingbackDropped", msg, e, true);
                        }
                        // When logging is enabled, the loss is thrown as an exception in the
                        // thread that called execute; otherwise the task is dropped after the
                        // report above.
                        if (Logger2.isLoggable()) {
                            throw new RuntimeException(msg, e);
                        }
                    }
                });
    }

    private static void initCoreThreadCount() {
        // Computed once and then kept. The processor count is clamped to the range 2 to 4, so 1
        // CPU gives 2, 3 gives 3 and 8 gives 4.
        if (coreThreadCount <= 0) {
            int cpuCount = Runtime.getRuntime().availableProcessors();
            coreThreadCount = cpuCount < 2 ?
                    2 : cpuCount > 4 ? 4 : cpuCount;
        }
    }
}
