/*
 * Runs a background-priority thread that blocks on the given queue and submits each request to the
 * pingback executor as a new RequestTask that shares this HttpStack and ResponseDelivery, so the
 * loop itself only hands work off. It stops only through quit(); any other exception is logged in
 * debug builds and the loop goes on.
 */
package org.velreren.net.dispatch;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

import org.velreren.request.NetLog;
import org.velreren.request.Request2;
import org.velreren.http.executor.ThreadPoolManager;

public class CacheDispatcher extends Thread {
    private final BlockingQueue<Request2<?>> cacheQueue;
    private final HttpStack httpStack;
    private final ResponseDelivery delivery;
    private volatile boolean quit = false;

    public CacheDispatcher(BlockingQueue<Request2<?>> cacheQueue, HttpStack httpStack, ResponseDelivery delivery) {
        this.cacheQueue = cacheQueue;
        this.httpStack = httpStack;
        this.delivery = delivery;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                Request2<?> request = cacheQueue.take();
                if (request != null) {
                    ThreadPoolManager.getInstance().getPingbackExecutor().execute(new RequestTask(request, httpStack, delivery));
                }
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                continue;
            } catch (Exception e) {
                if (NetLog.debug) NetLog.w("other bussiness runnable exception:%s", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Sets the flag before interrupting so the woken take() sees it and run() returns; an
     * interrupt without the flag only restarts the wait.
     */
    public void quit() {
        quit = true;
        interrupt();
    }
}
