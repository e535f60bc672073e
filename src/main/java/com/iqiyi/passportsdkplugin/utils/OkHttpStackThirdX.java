/*
 * Runs Request2 calls through OkHttp and turns each OkHttp response into an HttpResponse. The
 * constructor builds one base client. That client has cookies disabled and a network interceptor
 * that strips OkHttp's own user agent, tags marked requests with local socket details and enables
 * TCP no-delay on https. It also gets optional verbose logging, a system proxy and a configured
 * DNS resolver. For each call, execute derives a copy of that client when the request has its own
 * resolver, a non-default retry policy or a host lookup. It then copies headers, sets method and
 * body, runs the call synchronously and converts status, body stream and headers.
 */
package com.iqiyi.passportsdkplugin.utils;

import android.content.Context;
import android.net.Proxy;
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

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Version;

import org.velreren.request.NetLog;
import org.velreren.request.NetworkConfig;
import org.velreren.request.Request2;
import org.velreren.request.core.TimeoutConfig;
import org.velreren.network.error.AuthRequiredException;
import org.velreren.network.model.HttpResponse;
import org.velreren.network.util.SslUtils;
import org.velreren.net.LoopbackSetting;
import org.velreren.network.stack.HttpStack;
import org.velreren.http.request.logging.LoggingInterceptor;
import org.velreren.http.request.info.HttpDnsAdapter;
import org.velreren.http.request.info.HttpDnsClient;
import org.velreren.http.request.info.TimingEventListener;

public class OkHttpStackThirdX implements HttpStack {

    private static final String USER_AGENT = "User-Agent";
    /**
     * OkHttp's built-in agent string, used to recognise a User-Agent header that OkHttp filled in
     * by itself.
     */
    private static final String DEFAULT_VALUE = Version.userAgent();
    private static final String DNS_SERVER_DOMAIN = "httpdns.example";
    private static final String DNS_SERVER = "203.0.113.10";

    /**
     * Built once in the constructor and shared by every call; per-request settings go on a copy
     * made with newBuilder, never on this client.
     */
    private final OkHttpClient mClient;
    /**
     * Set only when the config supplies a certificate; the base client never uses it, only
     * certificate-retry requests in execute do.
     */
    private SSLSocketFactory mSslSocketFactory;
    /**
     * Used only by the anti-DNS-hijack lookup installed in execute, which asks it for a single
     * address per host name.
     */
    private HttpDnsClient mResolver = new HttpDnsClient(DNS_SERVER, DNS_SERVER_DOMAIN);

    public OkHttpStackThirdX(Context context, NetworkConfig.HttpConfig httpConfig) {
        if (httpConfig.getCertificate() != null) {
            mSslSocketFactory = SslUtils.createSslSocketFactory(httpConfig.getCertificate(),
                    httpConfig.getCertPassword(), httpConfig.getCertAlias());
        }
        OkHttpClient.Builder builder = initOkHttpClientBuilder(httpConfig);
        mClient = builder.build();
    }

    public String getRemoteIpAddress(String url) {
        return "";
    }

    protected OkHttpClient.Builder initOkHttpClientBuilder(NetworkConfig.HttpConfig httpConfig) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        TimeoutConfig timeoutConfig = new TimeoutConfig();
        // No cookies are stored or sent by this client, so any cookie must travel as an explicit
        // request header.
        okHttpClientBuilder.cookieJar(CookieJar.NO_COOKIES);

        if (NetLog.DEBUG) {
            okHttpClientBuilder.eventListenerFactory(new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    return new TimingEventListener();
                }
            });
        }

        ConnectionPool connectionPool = new ConnectionPool();
        String userAgent = Version.userAgent();

        okHttpClientBuilder.connectionPool(connectionPool);
        // Added as an application interceptor, so it runs once per call and sees the request
        // before OkHttp's retries and redirects, unlike the network interceptors below.
        okHttpClientBuilder.addInterceptor(LoopbackSetting.INTERCEPTOR);

        // Network interceptors run for each request actually sent on a connection, so
        // chain.connection() normally gives the socket that will carry this request.
        okHttpClientBuilder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request.Builder builder = originalRequest.newBuilder();

                // Any User-Agent containing OkHttp's default string is removed, so such a request
                // goes out with no User-Agent at all.
                if (originalRequest.header(USER_AGENT).contains(DEFAULT_VALUE)) {
                    builder.removeHeader(USER_AGENT);
                }

                // wsc request header
                if (originalRequest.header("wsc_header") != null) {
                    Socket socket = null;
                    if (chain.connection() != null) {
                        socket = chain.connection().socket();
                    }

                    HttpUrl.Builder builderURL = originalRequest.url().newBuilder();
                    if (socket != null) {
                        builderURL.addQueryParameter("wsc_sp", String.valueOf(socket.getLocalPort()));
                        builderURL.addQueryParameter("wsc_iip", socket.getLocalAddress().getHostAddress());
                    } else {
                        builderURL.addQueryParameter("wsc_sp", "");
                        builderURL.addQueryParameter("wsc_iip", "");
                    }

                    builder.url(builderURL.build()).removeHeader("wsc_header");
                }

                if (chain.connection() != null) {
                    Socket socket = chain.connection().socket();
                    // The flag is set on the pooled socket itself, so it persists for later https
                    // requests that reuse the same connection; plain http sockets are left as they
                    // are.
                    if (socket != null && !socket.getTcpNoDelay() && originalRequest.url().isHttps()) {
                        if (NetLog.DEBUG) {
                            NetLog.log("enable tcp no delay. url = " + originalRequest.url());
                        }
                        socket.setTcpNoDelay(true);
                    }

                }

                return chain.proceed(builder.build());
            }
        });

        // 添加原生日志拦截器
        if (NetLog.DEBUG && Log.isLoggable(NetLog.TAG, Log.VERBOSE)) {
            okHttpClientBuilder.addNetworkInterceptor(new LoggingInterceptor());
        }

        // 配置系统代理
        if (httpConfig.useSystemProxy) {
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            // Applied only when Android reports both a host and a positive port; otherwise OkHttp
            // keeps its default proxy selection.
            if (host != null && port > 0) {
                NetLog.log("System default proxy configuration: host=%s, port=%d", host, port);
                InetSocketAddress proxyAddress = new InetSocketAddress(host, port);
                okHttpClientBuilder.proxy(new java.net.Proxy(java.net.Proxy.Type.HTTP, proxyAddress));
            }
        }

        // This resolver applies to every call on the base client; a per-request resolver or the
        // anti-hijack lookup in execute replaces it on the derived copy.
        if (httpConfig.getResolver() != null) {
            HttpDnsAdapter httpDnsAdapter = new HttpDnsAdapter();
            httpDnsAdapter.setResolver(httpConfig.getResolver());
            okHttpClientBuilder.dns(httpDnsAdapter);
        }

        return okHttpClientBuilder;
    }

    @Override
    public HttpResponse execute(final Request2<?> request, Map<String, String> additionalHeaders) throws IOException, AuthRequiredException {

        OkHttpClient client = this.mClient;
        if (NetLog.DEBUG) {
            request.logEvent("is anti dns hijack request:" + request.getRetryPolicy().isAntiDnsHijack());
        }

        // A new client is derived only when one of these three per-request settings is present.
        // Otherwise the shared base client is used unchanged. Clients made with newBuilder still
        // share the base client's connection pool.
        if (request.getHostResolver() != null
                || (!request.isDefaultConfig())
                || request.getHostLookup() != null) {

            OkHttpClient.Builder builder = this.mClient.newBuilder();

            if (request.getHostResolver() != null) {
                HttpDnsAdapter httpDnsAdapter = new HttpDnsAdapter();
                httpDnsAdapter.setResolver(request.getHostResolver());
                builder.dns(httpDnsAdapter);
            }

            // Timeouts come from the retry policy in milliseconds; for example, a read timeout of
            // 5000 waits 5 seconds between bytes.
            if (!request.isDefaultConfig()) {
                builder.readTimeout(request.getRetryPolicy().getReadTimeout(), TimeUnit.MILLISECONDS);
                builder.connectTimeout(request.getRetryPolicy().getConnectTimeout(), TimeUnit.MILLISECONDS);
                builder.writeTimeout(request.getRetryPolicy().getWriteTimeout(), TimeUnit.MILLISECONDS);

                // Set after the per-request resolver above, so when both apply this lookup wins
                // because the later dns call replaces the earlier one.
                if (request.getRetryPolicy().isAntiDnsHijack()) {
                    builder.dns(new Dns() {
                        @Override
                        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                            if (hostname == null) {
                                throw new UnknownHostException("hostname == null");
                            }
                            String ipAddress = null;
                            try {
                                // Any resolver failure becomes an UnknownHostException carrying
                                // the original cause, the exception type OkHttp's Dns contract
                                // expects.
                                ipAddress = mResolver.getDomainIp(hostname);
                            } catch (Exception e) {
                                UnknownHostException unknownHostException = new UnknownHostException(hostname);
                                unknownHostException.initCause(e);
                                throw unknownHostException;
                            }
                            if (NetLog.DEBUG) {
                                request.logEvent("dns loop up ip:" + (ipAddress == null ? "null" : ipAddress));
                            }
                            List<InetAddress> inetAddresses = new ArrayList<>();
                            // A null or empty answer gives an empty list instead of an exception;
                            // a non-empty answer gives exactly one address.
                            if (!TextUtils.isEmpty(ipAddress)) {
                                inetAddresses.add(InetAddress.getByName(ipAddress));
                            }
                            return inetAddresses;
                        }
                    });
                }

                // Only a certificate retry changes the client, swapping in the certificate-based
                // socket factory; the other two branches only log and keep the https URL.
                if (request.getRetryPolicy().isCertificateRetry() && mSslSocketFactory != null) {
                    request.logEvent("certificate retry");
                    builder.sslSocketFactory(mSslSocketFactory);
                } else if (request.getRetryPolicy().isHttpFallback() && request.getUrl().startsWith("https")) {
                    // An SSL failure is retried over https again, never downgraded to plain http.
                    request.logEvent("SSL error, retry with https");
                } else if (request.getRetryPolicy().isTimeoutRetry() && request.getUrl().startsWith("https")) {
                    request.logEvent("Timeout, retry with https");
                }
            }

            if (request.getHostLookup() != null) {
                processFinalModifier(builder, request);
            }

            client = builder.build();
        }


        // addHeader appends rather than replaces, so a name present in both the request headers
        // and additionalHeaders is sent twice, request values first.
        Request.Builder builder = new Request.Builder();

        Map<String, String> headers = request.getHeaders();
        for (String name : headers.keySet()) {
            builder.addHeader(name, headers.get(name));
        }

        for (String name : additionalHeaders.keySet()) {
            builder.addHeader(name, additionalHeaders.get(name));
        }

        setConnectionParametersForRequest(builder, request);

        try {
            // Set inside the try because a malformed URL makes OkHttp throw
            // IllegalArgumentException, which the catch below handles.
            builder.url(request.getUrl());

            Request builtRequest = builder.build();
            Call call = client.newCall(builtRequest);

            request.logEvent("okhttp3 request start...");
            Response response = call.execute();
            request.logEvent("okhttp3 request end.");

            ResponseBody body = response.body();
            HttpResponse httpResponse = new HttpResponse(response.code());
            // The body stream is not closed here; the caller owns HttpResponse.content and must
            // close it to release the connection.
            httpResponse.content = body.byteStream();
            httpResponse.contentLength = body.contentLength();

            httpResponse.headers = convertHeaders(response.headers());
            httpResponse.setProtocol(response.protocol());
            httpResponse.setRequest(builtRequest);

            // Keeps every value per header name, while headers above keeps only one value per
            // name.
            httpResponse.multiHeaders = response.headers().toMultimap();
            return httpResponse;
        } catch (UnsatisfiedLinkError | IllegalArgumentException | NoSuchMethodError e) {
            if (NetLog.DEBUG) {
                NetLog.log("throw exception " + request.getUrl());
            } else {
                throw new IOException(e.getMessage(), e);
            }
            throw e;
        }
    }

    @SuppressWarnings("deprecation")
    private static void setConnectionParametersForRequest(Request.Builder builder,
                                                          Request2<?> request) throws IOException, AuthRequiredException {

        // GET, DELETE and HEAD carry no body; POST and PUT get one from createRequestBody; any
        // other method fails with IllegalStateException before the call is made.
        switch (request.getMethod()) {
            case GET:
                builder.get();
                break;

            case DELETE:
                builder.delete();
                break;

            case POST:
                builder.post(createRequestBody(request));
                break;

            case PUT:
                builder.put(createRequestBody(request));
                break;

            case HEAD:
                builder.head();
                break;

            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static RequestBody createRequestBody(Request2<?> request) throws AuthRequiredException {
        // The request's own body object produces the OkHttp body, and that conversion may throw
        // AuthRequiredException, which propagates out of execute.
        if (request.getRequestBody() != null) {
            return request.getRequestBody().toRequestBody();
        }
        // OkHttp refuses a POST or PUT without a body: one with no parameters sends an empty one.
        return RequestBody.create(null, new byte[0]);
    }

    private void processFinalModifier(OkHttpClient.Builder builder, Request2<?> request) {
        builder.addNetworkInterceptor(new Interceptor() {
            public Response intercept(Chain chain) throws IOException {
                Request request= chain.request();
                Response originalResponse = chain.proceed(request);
                return originalResponse;
            }

        });
    }

    /**
     * Creates {@code Map<String,String>} of headers.
     */
    protected static Map<String, String> convertHeaders(Headers headers) {
        // Lookups ignore case, and a repeated name keeps its last value; for example, "Set-Cookie:
        // a" then "set-cookie: b" leaves one entry holding "b".
        Map<String, String> headerMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < headers.size(); i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            if (name != null) {
                headerMap.put(name, value);
            }
        }
        return headerMap;
    }
}
