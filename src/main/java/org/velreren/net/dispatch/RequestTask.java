/*
 * Executes one request to completion on whatever executor runs it. It checks cancellation,
 * performs the call through the HttpStack, parses the content, and then delivers either the
 * response or a NetworkError through ResponseDelivery. It follows the NetworkDispatcher steps but
 * never writes a cache and has no not-modified shortcut, and it logs pingback-prefixed events.
 */
package org.velreren.net.dispatch;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import org.velreren.request.NetLog;
import org.velreren.request.Request2;
import org.velreren.request.Response2;
import org.velreren.request.http.RequestContent;
import org.velreren.net.exception.NetworkError;

public class RequestTask implements Runnable {
    private final HttpStack httpStack;
    private final ResponseDelivery delivery;
    private Request2<?> request;

    public RequestTask(Request2<?> request, HttpStack httpStack, ResponseDelivery delivery) {
        this.request = request;
        this.httpStack = httpStack;
        this.delivery = delivery;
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
     * Marks the request delivered before handing on the parsed response; an exception from parsing
     * or delivery is wrapped and delivered as an error without a duration.
     */
    private void parseAndDeliver(Request2<?> request, RequestContent content) {
        try {
            Response2<?> response = request.parseResponse(content);

            request.logEvent("pingback-parse-complete");
            request.markDelivered();
            delivery.deliverResponse(request, response);
        } catch (Exception e) {
            NetLog.e(e, "request url=%s,\nUnhandled exception %s", request.getUrl(), e.toString());
            NetworkError error = new NetworkError(e);
            delivery.deliverError(request, error);
        }
    }

    private void deliverError(Request2<?> request, NetworkError error) {
        request.logError(error);
        delivery.deliverError(request, error);
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Errors thrown by performRequest get the time elapsed since this point; parse failures
        // are handled inside parseAndDeliver and carry none.
        long startTimeMs = SystemClock.elapsedRealtime();
        try {
            request.logEvent("pingback-queue-take");

            if (request.isCanceled()) {
                request.finish("pingback-discard-cancelled");
                return;
            }
            // Tag the request (if API >= 14)
            setThreadStatsTag(request);
            RequestContent content = httpStack.performRequest(request);
            request.logEvent("pingback-http-complete");

            parseAndDeliver(request, content);
        } catch (NetworkError e) {
            long durationMs = SystemClock.elapsedRealtime() - startTimeMs;
            e.setDurationMs(durationMs);
            // Only a NetworkError is also logged on the request; other exceptions are wrapped and
            // delivered without logError.
            deliverError(request, e);
        } catch (Exception e) {
            NetLog.e(e, "request url=%s,\nUnhandled exception %s", request.getUrl(), e.toString());
            NetworkError error = new NetworkError(e);
            long durationMs = SystemClock.elapsedRealtime() - startTimeMs;
            error.setDurationMs(durationMs);
            delivery.deliverError(request, error);
        }
    }
}
