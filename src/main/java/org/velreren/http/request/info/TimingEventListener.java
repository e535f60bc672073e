/*
 * Records the wall-clock phases of one OkHttp call into a RequestTimings object and writes them to
 * the debug log. Each start callback stores SystemClock.elapsedRealtime(). The matching end
 * callback stores the end time and the difference. callEnd, callFailed and connectFailed print the
 * statistics collected so far. OkHttpStack creates one listener per call, so the fields never mix
 * data from different calls.
 */
package org.velreren.http.request.info;

import android.os.SystemClock;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.request.NetLog;

public class TimingEventListener extends EventListener {

    /**
     * Written by the OkHttp callbacks of a single call and not shared between listeners.
     */
    private RequestTimings stats = new RequestTimings();

    @Override
    public void callEnd(Call call) {
        stats.callEnd = SystemClock.elapsedRealtime();
        // Durations are in milliseconds. For example, a start at 1000 and an end at 1250 give 250.
        stats.callDuration = stats.callEnd - stats.callStart;
        NetLog.debug("Statistics: " + stats.toString());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // A failed call records its end time and duration exactly as a successful one does before
        // logging.
        stats.callEnd = SystemClock.elapsedRealtime();
        stats.callDuration = stats.callEnd - stats.callStart;
        NetLog.debug("Statistics: " + stats.toString());
    }

    @Override
    public void callStart(Call call) {
        stats.url = call.request().url().toString();
        stats.callStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        stats.connectEnd = SystemClock.elapsedRealtime();
        // If a route is retried, connectStart overwrites the earlier start, so the duration covers
        // only the last attempt.
        stats.connectDuration = stats.connectEnd - stats.connectStart;
    }

    public void connectFailed(Call call, InetSocketAddress inetSocketAddress,
                              @Nullable Proxy proxy, @Nullable Protocol protocol, @Nullable IOException ioe) {
        // A failed connect logs the statistics gathered so far, even though OkHttp may go on to
        // try another route.
        stats.connectEnd = SystemClock.elapsedRealtime();
        stats.connectDuration = stats.connectEnd - stats.connectStart;
        NetLog.debug("Statistics: " + stats.toString());
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        stats.connectStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void dnsEnd(Call call, String domainName, @Nullable List<InetAddress> inetAddressList) {
        stats.dnsEnd = SystemClock.elapsedRealtime();
        // DNS time includes any custom Dns set by OkHttpStack, so HTTP DNS lookups are measured
        // here as well.
        stats.dnsDuration = stats.dnsEnd - stats.dnsStart;
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        stats.dnsStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        stats.requestBodyEnd = SystemClock.elapsedRealtime();
        // Reached only for requests that send a body. For GET and HEAD this listener never updates
        // these fields.
        stats.requestBodyDuration = stats.requestBodyEnd - stats.requestBodyStart;
    }

    @Override
    public void requestBodyStart(Call call) {
        stats.requestBodyStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        stats.requestHeaderEnd = SystemClock.elapsedRealtime();
        stats.requestHeaderDuration = stats.requestHeaderEnd - stats.requestHeaderStart;
    }

    @Override
    public void requestHeadersStart(Call call) {
        stats.requestHeaderStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        stats.responseBodyEnd = SystemClock.elapsedRealtime();
        // Body timing ends when the response stream is fully read, which can be well after execute
        // has returned.
        stats.responseBodyDuration = stats.responseBodyEnd - stats.responseBodyStart;
    }

    @Override
    public void responseBodyStart(Call call) {
        stats.responseBodyStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        stats.responseHeaderEnd = SystemClock.elapsedRealtime();
        stats.responseHeaderDuration = stats.responseHeaderEnd - stats.responseHeaderStart;
    }

    @Override
    public void responseHeadersStart(Call call) {
        stats.responseHeaderStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        stats.secureConnectEnd = SystemClock.elapsedRealtime();
        // Reached only for TLS connections. Plain http calls never trigger these callbacks.
        stats.secureConnectDuration = stats.secureConnectEnd - stats.secureConnectStart;
    }

    @Override
    public void secureConnectStart(Call call) {
        stats.secureConnectStart = SystemClock.elapsedRealtime();
    }
}
