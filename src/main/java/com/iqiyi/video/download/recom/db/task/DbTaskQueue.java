/*
 * Worker thread that takes DbTask objects from a shared queue one at a time, runs them off the
 * main thread and posts each outcome to a main-looper Handler, where message 1 delivers the result
 * and message 2 cancels.
 */
package com.iqiyi.video.download.recom.db.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

import org.velreren.basecore.utils.ExceptionLogger;

public class DbTaskQueue extends Thread {
    @SuppressLint({"HandlerLeak"})
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ((DbTask) msg.obj).deliverResult();
                    return;
                case 2:
                    ((DbTask) msg.obj).cancel();
                    return;
                default:
                    return;
            }
        }
    };
    private Queue<DbTask> pending;
    private boolean stopped;

    public DbTaskQueue() {
        super("AsyncRecomDBTaskQueue");
        this.pending = new LinkedList<>();
        this.stopped = false;
    }

    public void run() {
        try {
            while (!this.stopped) {
                DbTask request;
                // The lock on pending is held only to wait or poll, and perform runs outside it.
                // wait returns on a notify on pending or on an interrupt, which ends the loop.
                synchronized (this.pending) {
                    if (this.pending.isEmpty()) {
                        this.pending.wait();
                        continue;
                    }
                    request = this.pending.poll();
                }
                request.perform();
                // Any queued cancel message for this task is dropped before delivery is posted, so
                // the callback gets the real result. A cancel that already ran has cleared the
                // callback, and delivery then does nothing.
                mainHandler.removeMessages(2, request);
                mainHandler.obtainMessage(1, request).sendToTarget();
            }
        } catch (InterruptedException e) {
            ExceptionLogger.log(e);
            Thread.currentThread().interrupt();
        }
    }
}
