/*
 * Owns one DbTaskQueue thread; if construction fails, the queue stays null and start does nothing.
 */
package com.iqiyi.video.download.recom.db.task;

import org.velreren.basecore.utils.ExceptionLogger;

public class DbTaskRunner {
    private DbTaskQueue queue;

    public DbTaskRunner() {
        try {
            this.queue = new DbTaskQueue();
        } catch (Exception e) {
            ExceptionLogger.log(e);
            this.queue = null;
        }
    }

    public void start() {
        try {
            if (this.queue != null) {
                // Thread.start throws on a second call; the exception is caught and logged, so
                // repeated start calls are harmless.
                this.queue.start();
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }
}
