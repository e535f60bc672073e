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

    private RequestTimings stats = new RequestTimings();

    @Override
    public void callEnd(Call call) {
        stats.connectionAcquired = SystemClock.elapsedRealtime();
        stats.callDuration = stats.connectionAcquired - stats.callStart;
        NetLog.debug("Statistics: " + stats.toString());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        stats.connectionAcquired = SystemClock.elapsedRealtime();
        stats.callDuration = stats.connectionAcquired - stats.callStart;
        NetLog.debug("Statistics: " + stats.toString());
    }

    @Override
    public void callStart(Call call) {
        stats.url = call.request().url().toString();
        stats.callStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        stats.responseHeaderStart = SystemClock.elapsedRealtime();
        stats.connectDuration = stats.responseHeaderStart - stats.secureConnectStart;
    }

    public void connectFailed(Call call, InetSocketAddress inetSocketAddress,
                              @Nullable Proxy proxy, @Nullable Protocol protocol, @Nullable IOException ioe) {
        stats.responseHeaderStart = SystemClock.elapsedRealtime();
        stats.connectDuration = stats.responseHeaderStart - stats.secureConnectStart;
        NetLog.debug("Statistics: " + stats.toString());
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        stats.secureConnectStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void dnsEnd(Call call, String domainName, @Nullable List<InetAddress> inetAddressList) {
        stats.connectStart = SystemClock.elapsedRealtime();
        stats.dnsDuration = stats.connectStart - stats.dnsStart;
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        stats.dnsStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        stats.secureConnectEnd = SystemClock.elapsedRealtime();
        stats.requestBodyDuration = stats.secureConnectEnd - stats.connectEnd;
    }

    @Override
    public void requestBodyStart(Call call) {
        stats.connectEnd = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        stats.dnsEnd = SystemClock.elapsedRealtime();
        stats.requestHeaderDuration = stats.dnsEnd - stats.responseBodyStart;
    }

    @Override
    public void requestHeadersStart(Call call) {
        stats.responseBodyStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        stats.totalTime = SystemClock.elapsedRealtime();
        stats.responseBodyDuration = stats.totalTime - stats.callEnd;
    }

    @Override
    public void responseBodyStart(Call call) {
        stats.callEnd = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        stats.responseEnd = SystemClock.elapsedRealtime();
        stats.responseHeaderDuration = stats.responseEnd - stats.requestEnd;
    }

    @Override
    public void responseHeadersStart(Call call) {
        stats.requestEnd = SystemClock.elapsedRealtime();
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        stats.requestBodyStart = SystemClock.elapsedRealtime();
        stats.secureConnectDuration = stats.requestBodyStart - stats.requestHeaderStart;
    }

    @Override
    public void secureConnectStart(Call call) {
        stats.requestHeaderStart = SystemClock.elapsedRealtime();
    }
}
