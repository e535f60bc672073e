/*
 * Static entry points that hand pingback work to the shared pools from PingbackExecutors.
 * Scheduled runnables go to the single scheduler thread, batches to send go to the request pool,
 * and batches to persist go to the database pool. Batches are wrapped in PingbackTask so that a
 * pool's reject handler can recover the list. setDatabase supplies the database that the request
 * and scheduler pools use to save rejected batches.
 */
package org.velreren.android.pingback.internal.executor;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.log.Logger2;
import org.velreren.android.pingback.internal.request.PingbackRequestFactory;
import org.velreren.android.pingback.internal.request.ResponseListener;
import org.velreren.android.pingback.internal.db.PingbackDatabase;

/**
 * 发送、存储任务线程
 *
 */
public class PingbackExecutorUtil {
    public static void executeScheduled(Runnable runnable) {
        final ThreadPoolExecutor schedulerExecutor = PingbackExecutors.getSchedulerExecutor();
        schedulerExecutor.execute(runnable);
    }

    public static void sendPingbacks(final List<Pingback> pingbacks, final ResponseListener listener) {
        // Null or empty batches return here, so an empty task is never queued.
        if (pingbacks == null || pingbacks.isEmpty())
            return;

        //创建Request 并添加到队列
        ThreadPoolExecutor requestExecutor = PingbackExecutors.getRequestExecutor();
        requestExecutor.execute(new PingbackTask(pingbacks) {
            @Override
            public void run() {
                int count = this.pingbacks.size();
                final long startTime = System.currentTimeMillis();
                if (Logger2.isLoggable()) {
                    Logger2.log("PingbackManager.PingbackExecutorUtil",
                            "[senderExecutor][", startTime, "] Start sending pingbacks count: ",
                            count, " - ", this.pingbacks);
                }
                // This runs on a request pool thread; both log lines carry startTime so the start
                // and done entries can be matched.
                PingbackRequestFactory.sendAll(pingbacks, listener);
                if (Logger2.isLoggable()) {
                    Logger2.log("PingbackManager.PingbackExecutorUtil",
                            "[senderExecutor][", startTime, "] Done sending pingbacks count: ",
                            count);
                }
            }
        });

    }

    public static void saveToDatabase(final List<Pingback> pingbacks, final PingbackDatabase database) {
        if (database == null || pingbacks == null || pingbacks.isEmpty())
            return;

        final ThreadPoolExecutor dbExecutor = PingbackExecutors.getDbExecutor();
        dbExecutor.execute(new PingbackTask(pingbacks) {
            @Override
            public void run() {
                // The database receives the list before any pingback is recycled, so recycling
                // cannot change what is stored; the number logged as the saved count is whatever
                // insert returns.
                final int id = database.insert(this.pingbacks);
                for (Pingback p : pingbacks) {
                    p.recycle();
                }
                Logger2.log("PingbackManager.PingbackExecutorUtil",
                        "[databaseExecutor] Saved pingback count ", String.valueOf(id));
            }
        });
    }

    /**
     * Rejected sends are saved only if this has been called before the rejection; until then the
     * fallback passes a null database and saveToDatabase stores nothing.
     */
    public static void setDatabase(PingbackDatabase db) {
        PingbackExecutors.setDatabase(db);
    }
}
