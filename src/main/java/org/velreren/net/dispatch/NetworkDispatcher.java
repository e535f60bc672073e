/*
 * Runs one worker thread for a DispatcherManager: it takes requests from a shared queue and
 * performs each through the HttpStack, then parses the result, writes it to the Cache when allowed
 * and hands it to ResponseDelivery. Parsing runs on the parser executor when there is one,
 * otherwise on this thread. In non-blocking mode an idle wait ends by asking the owner whether the
 * thread may exit, and failures become NetworkError deliveries instead of ending the thread.
 */
package org.velreren.net.dispatch;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.velreren.request.NetLog;
import org.velreren.request.Request2;
import org.velreren.request.Response2;
import org.velreren.request.cache.Cache;
import org.velreren.request.http.RequestContent;
import org.velreren.net.exception.NetworkError;
import org.velreren.http.executor.ThreadPoolManager;

public class NetworkDispatcher extends Thread {
    private volatile boolean quit = false;
    private final BlockingQueue<Request2<?>> queue;
    private final HttpStack httpStack;
    private final Cache cache;
    private final ResponseDelivery delivery;
    /**
     * The owner is asked after each idle poll whether this thread may stop, and is told through
     * release() when quit() ends it.
     */
    private DispatcherManager owner;
    /**
     * When true, run() waits on the queue indefinitely and so never reaches the idle-exit check.
     */
    private boolean blocking = false;
    private final Executor executor;
    /**
     * This is the idle wait in non-blocking mode: after 20 seconds with no request, the owner is
     * consulted.
     */
    private int pollTimeoutSeconds = 20;

    public NetworkDispatcher(DispatcherManager owner, BlockingQueue<Request2<?>> queue, HttpStack httpStack, Cache cache,
                             ResponseDelivery delivery, int dispatcherIndex) {
        this.queue = queue;
        this.httpStack = httpStack;
        this.cache = cache;
        this.delivery = delivery;
        this.owner = owner;
        executor = ThreadPoolManager.getInstance().getParserExecutor();
        this.setName("NetworkDispatcher#" + dispatcherIndex);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setThreadStatsTag(Request2<?> request) {
        // Tags this thread's socket traffic with the request's host hash, only on API 14 and
        // above.
        if (Build.VERSION.SDK_INT >= 14) {
            TrafficStats.setThreadStatsTag(request.getHostHash());
        }
    }

    /**
     * Stores the cache entry only for a successful response that the converter, if set, accepts,
     * on a request marked to write cache with a non-empty key. Any exception in parsing, caching
     * or delivery is wrapped and delivered as an error with no duration.
     */
    private void parseAndCache(final Request2 request, RequestContent content) {
        try {
            Response2 response = request.parseResponse(content);

            request.logEvent("network-parse-complete");

            if (response.isSuccess() && (request.getConverter() == null || request.getConverter().isSuccessData(response.result))) {
                if (request.isShouldWriteCache() && response.cacheEntry != null) {
                    if (!TextUtils.isEmpty(request.getCacheKeyOrEmpty())) {
                        cache.put(request.getCacheKeyOrEmpty(), response.cacheEntry);
                        request.logEvent("network-cache-written");
                    } else {
                        request.logEvent("network-cache key is null!");
                    }
                } else {
                    request.logEvent("network-cache-not-write, no-cache request");
                }
            } else {
                request.logEvent("network-cache-not-write, not success response");
            }

            // Marked before delivery so that run() finishes a later not-modified result for this
            // request without parsing it again.
            request.markDelivered();
            delivery.deliverResponse(request, response);
        } catch (Exception e) {
            NetLog.e(e, "request url=%s,\nUnhandled exception %s", request.getUrl(), e.toString());
            NetworkError error = new NetworkError(e);
            delivery.deliverError(request, error);
        }
    }

    /**
     * Logs the error on the request before delivering it; only the NetworkError path in run() goes
     * through here.
     */
    private void deliverError(Request2 request, NetworkError error) {
        request.logError(error);
        delivery.deliverError(request, error);
    }

    @Override
    public void run() {
        while (true) {
            // The default priority applies while waiting, and it drops to background once a
            // request is being handled, on every pass.
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            Request2<?> request;
            try {
                if (blocking) {
                    request = queue.take();
                } else {
                    request = queue.poll(pollTimeoutSeconds, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // Only an interrupt that comes from quit() ends the thread, after calling
                // owner.release(); any other interrupt restarts the wait.
                if (quit) {
                    owner.release();
                    return;
                }
                continue;
            }
            if (request != null) {
                long startTimeMs = SystemClock.elapsedRealtime();
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    request.logEvent("network-queue-take");

                    if (request.isCanceled()) {
                        request.finish("network-discard-cancelled");
                        continue;
                    }
                    // Tag the request (if API >= 14)
                    setThreadStatsTag(request);
                    final RequestContent responseContent = httpStack.performRequest(request);
                    request.logEvent("network-http-complete");

                    // A not-modified result for a request that was already delivered is finished
                    // without parsing or delivering again.
                    if (responseContent.notModified && request.isDelivered()) {
                        request.finish("not-modified");

                        continue;
                    }

                    // The request and the content are final so the Runnable can capture them. Once
                    // the work is handed off, parse errors are caught inside parseAndCache rather
                    // than by the catch blocks below.
                    if (executor != null) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (NetLog.debug) {
                                    NetLog.d("http parse in thread %s", Thread.currentThread().getName());
                                }
                                parseAndCache(request, responseContent);
                            }
                        });
                    } else {
                        parseAndCache(request, responseContent);
                    }
                } catch (NetworkError e) {
                    // Duration counts from when the request was taken from the queue.
                    long durationMs = SystemClock.elapsedRealtime() - startTimeMs;
                    e.setDurationMs(durationMs);
                    deliverError(request, e);
                } catch (Exception e) {
                    NetLog.e(e, "request url=%s,\nUnhandled exception %s", request.getUrl(), e.toString());
                    NetworkError error = new NetworkError(e);
                    long durationMs = SystemClock.elapsedRealtime() - startTimeMs;
                    error.setDurationMs(durationMs);
                    delivery.deliverError(request, error);
                }
            } else if (owner.shouldExit(this)) {
                break;
            } else {
                if (NetLog.debug) {
                    NetLog.d("NetWorkDispatcher Can't Die and Name is %s", getName());
                }
            }
        }
        if (NetLog.debug) {
            NetLog.d("NetWorkDispatcher Can Die and Name is %s", getName());
        }
    }

    public void quit() {
        quit = true;
        this.interrupt();
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public boolean isBlocking() {
        return blocking;
    }
}
