/*
 * Adapts the program's request objects to OkHttp: each call to execute picks or derives a client,
 * copies headers, method, body and URL into an OkHttp request, runs it synchronously and wraps the
 * status, headers, protocol and open body stream in an HttpResponse2. A shared client is built
 * once in the constructor from the cache settings. Per-request variants are derived from it when a
 * request carries its own resolver data or has retry-specific timeouts, DNS or SSL settings. A
 * network interceptor rewrites every outgoing request.
 */
package org.velreren.net.okhttp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Connection;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Version;

import org.velreren.net.HttpManager.Cache;
import org.velreren.request.NetLog;
import org.velreren.request.Request2;
import org.velreren.net.dispatch.RetryPolicy;
import org.velreren.net.exception.RequestBodyException;
import org.velreren.net.response.HttpResponse2;
import org.velreren.net.ssl.SslSocketFactories;
import org.velreren.net.stack.HttpStack;
import org.velreren.net.stack.interceptor.LogInterceptor;

public class OkHttpStack implements HttpStack {
    /**
     * OkHttp's own default agent string; the interceptor compares against it so that only the
     * library's automatic User-Agent is stripped and a caller-supplied one survives.
     */
    static final String USER_AGENT = Version.userAgent();

    private static RequestBody buildRequestBody(Request2<?> request)
            throws RequestBodyException {
        byte[] data = request.getBody();
        // A missing body still yields a body of zero bytes with no media type, because POST and
        // PUT in OkHttp require a non-null body.
        return data == null ? RequestBody.create(null, new byte[0]) : RequestBody.create(
                MediaType.parse(request.getContentType()),
                data);
    }

    private static void applyMethod(final Request.Builder builder, Request2<?> request)
            throws IOException, RequestBodyException {
        switch (request.getMethod()) {
            case GET:
                builder.get();
                break;
            case DELETE:
                builder.delete();
                break;
            case POST:
                builder.post(buildRequestBody(request));
                break;
            case PUT:
                builder.put(buildRequestBody(request));
                break;
            case HEAD:
                builder.head();
                break;
            // Any method outside these five fails before a request is built, so no network work
            // starts for it.
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    protected static Map<String, String> headersToMap(Headers headers) {
        // Case-insensitive keys let callers look up "content-type" or "Content-Type" alike. A
        // header name that occurs twice keeps only its last value, e.g. two Set-Cookie lines leave
        // just the second.
        Map<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < headers.size(); i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            if (name != null) {
                result.put(name, value);
            }
        }
        return result;
    }

    private final OkHttpClient client;
    /**
     * Stays null unless the cache supplies a certificate; execute only installs it when it is
     * non-null.
     */
    private SSLSocketFactory sslSocketFactory;
    IpMapper dnsMapper = new IpMapper("203.0.113.215", "hd.cloud.service.example");

    public OkHttpStack(Context mContext, Cache cache) {
        if (cache.getCertificate() != null) {
            sslSocketFactory = SslSocketFactories.createSslSocketFactory(cache.getCertificate(),
                    cache.getCertificatePassword(), cache.getCertificateType());
        }
        client = createClientBuilder(cache).build();
    }

    protected OkHttpClient.Builder createClientBuilder(Cache cache) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A fresh RetryPolicy is used only for its default timeouts; per-request timeouts are
        // applied later in execute.
        RetryPolicy retryPolicy = new RetryPolicy();
        builder.readTimeout(retryPolicy.getReadTimeoutMs(), TimeUnit.MILLISECONDS);
        builder.connectTimeout(retryPolicy.getConnectTimeoutMs(), TimeUnit.MILLISECONDS);
        builder.writeTimeout(retryPolicy.getWriteTimeoutMs(), TimeUnit.MILLISECONDS);
        // Disable the OkHttp internal cookies
        builder.cookieJar(CookieJar.NO_COOKIES);

        //remove User-Agent header
        builder.addNetworkInterceptor(new okhttp3.Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                // remove User-Agent header
                if (request.header("User-Agent").contains(USER_AGENT)) {
                    builder.removeHeader("User-Agent");
                }

                // add the local port and address as query parameters
                if (request.header("wsc_header") != null) {
                    Socket socket = chain.connection() == null ? null : chain.connection().socket();

                    HttpUrl.Builder urlBuilder = request.url().newBuilder();
                    if (socket != null) {
                        urlBuilder.addQueryParameter("wsc_sp", String.valueOf(socket.getLocalPort()));
                        urlBuilder.addQueryParameter("wsc_iip", socket.getLocalAddress().getHostAddress());
                    } else {
                        urlBuilder.addQueryParameter("wsc_sp", "");
                        urlBuilder.addQueryParameter("wsc_iip", "");
                    }
                    builder.url(urlBuilder.build())
                            .removeHeader("wsc_header");
                }

                // set tcp no delay
                Connection connection = chain.connection();
                if (connection != null) {
                    Socket socket = connection.socket();
                    // The TCP_NODELAY check makes this run once per socket: a pooled connection
                    // that already has it set is skipped. Only https URLs starting with one of the
                    // three listed prefixes get it.
                    if (socket != null && !socket.getTcpNoDelay() && request.url().isHttps()) {
                        String url = request.url().toString();
                        if (url.startsWith("https://iface.service.example") ||
                                url.startsWith("https://iface2.service.example") ||
                                url.startsWith("https://cards.service.example")) {
                            if (NetLog.DEBUG) {
                                NetLog.log("enable tcp no delay. url = " + request.url());
                            }
                            socket.setTcpNoDelay(true);
                        }
                    }

                }

                return chain.proceed(builder.build());
            }
        });

        // add logger
        if (NetLog.DEBUG && Log.isLoggable(NetLog.TAG, Log.VERBOSE)) {
            builder.addNetworkInterceptor(new LogInterceptor());
        }

        // add system proxy
        if (cache.useSystemProxy) {
            String proxyHost = android.net.Proxy.getDefaultHost();
            int proxyPort = android.net.Proxy.getDefaultPort();
            // A proxy is applied only when both host and a positive port are reported; otherwise
            // connections go direct.
            if (proxyHost != null && proxyPort > 0) {
                NetLog.log("System default proxy configuration: host=%s, port=%d", proxyHost, proxyPort);

                InetSocketAddress proxyAddress = new InetSocketAddress(proxyHost, proxyPort);
                builder.proxy(
                        new java.net.Proxy(java.net.Proxy.Type.HTTP, proxyAddress));
            }
        }

        //add ipMapper
        if (cache.getIpMapper() != null) {
            HostDns hostDns = new HostDns();
            hostDns.setIpMapper(cache.getIpMapper());
            builder.dns(hostDns);
        }

        return builder;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public HttpResponse2 execute(final Request2<?> request, Map<String, String> additionalHeaders)
            throws IOException, RequestBodyException {

        if (NetLog.DEBUG) {
            request.addLog("is anti dns hijack request:" + request.getRetryPolicy().hasRetriedAfterError());
        }

        OkHttpClient client;
        // The shared client is reused only when the request has no resolver data of its own and
        // shouldRetry is true. Any other case derives a builder from it, which keeps its
        // interceptors, proxy and DNS unless overridden below.
        if (request.getResponseCache() == null && request.shouldRetry()) {
            client = this.client;
        } else {
            OkHttpClient.Builder builder = this.client.newBuilder();

            if (request.getResponseCache() != null) {
                //add ipMapper
                HostDns hostDns = new HostDns();
                hostDns.setIpMapper(request.getResponseCache());
                builder.dns(hostDns);
            }

            // Timeouts from the request's own retry policy replace the defaults only when
            // shouldRetry is false.
            if (!request.shouldRetry()) {
                builder.readTimeout(request.getRetryPolicy().getReadTimeoutMs(), TimeUnit.MILLISECONDS);
                builder.connectTimeout(request.getRetryPolicy().getConnectTimeoutMs(), TimeUnit.MILLISECONDS);
                builder.writeTimeout(request.getRetryPolicy().getWriteTimeoutMs(), TimeUnit.MILLISECONDS);
                // After an error retry, hosts resolve through dnsMapper instead of the resolver
                // chosen above. A resolution exception is swallowed and an empty address list is
                // returned.
                if(request.getRetryPolicy().hasRetriedAfterError()) {
                    // resolve hosts through the ip mapper instead of the system resolver
                    builder.dns(new Dns() {
                        @Override
                        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                            if (hostname == null) throw new UnknownHostException("hostname == null");
                            String ip = null;
                            try {
                                ip = dnsMapper.resolve(hostname);
                            } catch (Exception e) {
                            }
                            if (NetLog.DEBUG) {
                                request.addLog("dns loop up ip:" + (ip == null ? "null" : ip));
                            }
                            List<InetAddress> result = new ArrayList<>();
                            if (!TextUtils.isEmpty(ip)) {
                                result.add(InetAddress.getByName(ip));
                            }
                            return result;
                        }
                    });
                }
                // When the certificate retry flag is set and a factory exists, it replaces the
                // default SSL factory. The exhausted branch only adds a log entry and keeps the
                // https URL.
                if (request.getRetryPolicy().hasSslRetried() && sslSocketFactory != null) {
                    request.addLog("certificate retry");
                    builder.sslSocketFactory(sslSocketFactory);
                } else if(request.getRetryPolicy().isSslExhausted()
                        && request.getUrl().startsWith("https")) {
                    // An SSL failure is retried over https again, never downgraded to plain http.
                    request.addLog("SSL error, retry with https");
                }
            }
            client = builder.build();
        }

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        Map<String, String> headers = request.getHeaders();

        // addHeader appends rather than replaces, so a name in both maps is sent twice, request
        // headers first.
        for (final String name : headers.keySet()) {
            builder.addHeader(name, headers.get(name));
        }
        for (final String name : additionalHeaders.keySet()) {
            builder.addHeader(name, additionalHeaders.get(name));
        }
        // Method and body are set before the URL so a body failure surfaces as
        // RequestBodyException outside the try block.
        applyMethod(builder, request);
        try {
            // An invalid URL throws IllegalArgumentException here, which the catch below turns
            // into an IOException in non-debug builds.
            builder.url(request.getUrl());

            okhttp3.Request okRequest = builder.build();
            okhttp3.Call call = client.newCall(okRequest);
            request.addLog("okhttp3 request start...");
            okhttp3.Response okResponse = call.execute();
            request.addLog("okhttp3 request end.");

            ResponseBody responseBody = okResponse.body();
            HttpResponse2 httpResponse = new HttpResponse2(okResponse.code());
            // The stream is handed over open; whoever consumes the HttpResponse2 must read and
            // close it. contentLength is -1 when the server sends no length.
            httpResponse.inputStream = responseBody.byteStream();
            httpResponse.contentLength = responseBody.contentLength();
            httpResponse.headers = headersToMap(okResponse.headers());
            httpResponse.setProtocol(okResponse.protocol());
            httpResponse.setRequest(okRequest);
            return httpResponse;
        } catch (UnsatisfiedLinkError | NoSuchMethodError | IllegalArgumentException e) {
            if (NetLog.DEBUG) {
                NetLog.log("throw exception " + request.getUrl());
                throw e;
            }
            throw new IOException(e.getMessage(), e);
        }
    }
}
