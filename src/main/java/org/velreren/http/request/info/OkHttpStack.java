/*
 * Runs Request2 objects over OkHttp. The constructor builds one shared client through
 * createClientBuilder, with timeouts, no cookies, the loopback interceptor and a network
 * interceptor that edits headers, the URL and socket options, plus optional logging, system proxy
 * and custom DNS. execute reuses that client, or derives a per-request copy when the request
 * carries its own host resolver, a non-default retry configuration or a host lookup. It then
 * copies headers, method, body and URL into an OkHttp request, runs it synchronously and wraps the
 * result in an HttpResponse. Anti-DNS-hijack retries resolve hosts through the shared
 * HttpDnsClient.
 */
package org.velreren.http.request.info;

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

import org.velreren.http.request.logging.LoggingInterceptor;
import org.velreren.network.error.AuthRequiredException;
import org.velreren.network.stack.HttpStack;
import org.velreren.net.LoopbackSetting;
import org.velreren.request.NetLog;
import org.velreren.request.NetworkConfig;
import org.velreren.request.Request2;
import org.velreren.network.util.SslUtils;
import org.velreren.network.model.HttpResponse;
import org.velreren.request.core.TimeoutConfig;

/**
 * An HttpStack implementation which uses OkHttp as its transport.
 */
public class OkHttpStack implements HttpStack {
    /**
     * Built once in the constructor. execute derives per-request variants from it with newBuilder,
     * which keeps its connection pool and interceptors.
     */
    private final OkHttpClient client;

    /**
     * Set only when the config carries a certificate, and applied by execute only on a certificate
     * retry.
     */
    private SSLSocketFactory sslSocketFactory;

    /**
     * The library's default agent string. The network interceptor strips any User-Agent that
     * contains it.
     */
    private static final String USER_AGENT = Version.userAgent();

    /**
     * One instance for the whole stack, so the resolver it caches is shared by every
     * anti-DNS-hijack lookup made through this stack.
     */
    private HttpDnsClient httpDns = new HttpDnsClient("203.0.113.10", "httpdns.example");

    public OkHttpStack(Context context, NetworkConfig.HttpConfig config) {
        if (config.getCertificate() != null) {
            sslSocketFactory = SslUtils.createSslSocketFactory(config.getCertificate(),
                    config.getCertPassword(), config.getCertAlias());
        }

        client = createClientBuilder(config).build();
    }

    protected static Map<String, String> headersToMap(Headers headers) {
        // Names are compared without case, so "Content-Type" and "content-type" share one key, and
        // for repeated names the last value wins. For example, two Set-Cookie headers leave only
        // the second here, while multiHeaders in execute keeps both.
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0, size = headers.size(); i < size; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            if (name != null) {
                map.put(name, value);
            }
        }
        return map;
    }

    private static RequestBody buildRequestBody(Request2 request) throws AuthRequiredException {
        // A missing body becomes an empty one, because OkHttp rejects POST and PUT without a body.
        return request.getRequestBody() == null ? RequestBody.create(null, new byte[0])
                : request.getRequestBody().toRequestBody();
    }

    private void addRequestInterceptor(OkHttpClient.Builder builder, final Request2<?> request) {
        // Registered as a network interceptor, so the rewrite runs on every request that goes to
        // the network, redirects included, with the original Request2 passed along.
        builder.addNetworkInterceptor(new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request newRequest = RequestRewriter.rewrite(chain.request(), request);
                return chain.proceed(newRequest);
            }
        });
    }

    private static void applyMethod(Request.Builder okBuilder, Request2<?> request)
            throws IOException, AuthRequiredException {
        // GET, DELETE and HEAD carry no body. Any other method value throws IllegalStateException
        // before a request is built.
        switch (request.getMethod()) {
            case GET:

                okBuilder.get();
                break;
            case DELETE:
                okBuilder.delete();
                break;
            case POST:
                okBuilder.post(buildRequestBody(request));
                break;
            case PUT:
                okBuilder.put(buildRequestBody(request));
                break;
            case HEAD:
                okBuilder.head();
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    protected OkHttpClient.Builder createClientBuilder(NetworkConfig.HttpConfig httpConfig) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Timeouts come from a fresh TimeoutConfig, in milliseconds. execute overrides them per
        // request when the retry policy is not the default.
        TimeoutConfig config = new TimeoutConfig();
        builder.readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS);
        builder.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS);
        builder.writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);

        builder.cookieJar(CookieJar.NO_COOKIES);

        if (NetLog.debugEnabled) {
            // Timing is collected only in debug mode. The factory creates a new listener for each
            // call, so each call keeps its own statistics.
            builder.eventListenerFactory(new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    return new TimingEventListener();
                }
            });
        }

        ConnectionPool connectionPool = new ConnectionPool();
        Version.userAgent();
        builder.connectionPool(connectionPool);
        // Added as an application interceptor, so it sees each call once, before redirects and
        // before the network interceptors below.
        builder.addInterceptor(LoopbackSetting.INTERCEPTOR);

        // 去掉默认的 User-Agent，补充 wsc 参数，并为 https 连接开启 tcp no delay
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builderRequest = request.newBuilder();

                // Only a User-Agent that contains OkHttp's own default string is removed, so a
                // caller-supplied agent without it is sent unchanged.
                if (request.header("User-Agent").contains(USER_AGENT)) {
                    builderRequest.removeHeader("User-Agent");
                }

                // The wsc_header marker asks for the local socket's port and IP to be appended as
                // the query parameters wsc_sp and wsc_iip. For example, local port 51234 adds
                // wsc_sp=51234, and without a socket both parameters are sent empty. The marker
                // header is then removed so it never reaches the server.
                if (request.header("wsc_header") != null) {
                    Socket socket = null;
                    if (chain.connection() != null) {
                        socket = chain.connection().socket();
                    }

                    HttpUrl.Builder builderUrl = request.url().newBuilder();

                    if (null != socket) {
                        builderUrl.addQueryParameter("wsc_sp", String.valueOf(socket.getLocalPort()));
                        builderUrl.addQueryParameter("wsc_iip", socket.getLocalAddress().getHostAddress());
                    } else {
                        builderUrl.addQueryParameter("wsc_sp", "");
                        builderUrl.addQueryParameter("wsc_iip", "");
                    }

                    builderRequest.url(builderUrl.build()).removeHeader("wsc_header");
                }

                if (chain.connection() != null) {
                    Socket socket = chain.connection().socket();
                    // Nagle's algorithm is turned off only for https URLs. The getTcpNoDelay check
                    // keeps a reused connection from being set again.
                    if (socket != null && !socket.getTcpNoDelay() && request.url().isHttps()) {
                        if (NetLog.debugEnabled) {
                            NetLog.debug("enable tcp no delay. url = " + request.url());
                        }
                        // 设置 socket 的 tcp no delay 选项
                        socket.setTcpNoDelay(true);
                    }
                }

                return chain.proceed(builderRequest.build());
            }
        });

        // Logging needs both the debug flag and verbose logging enabled for the tag.
        if (NetLog.debugEnabled && Log.isLoggable(NetLog.TAG, Log.VERBOSE)) {
            builder.addNetworkInterceptor(new LoggingInterceptor());
        }

        // Applied only when the system reports a host and a positive port. Otherwise OkHttp keeps
        // its default proxy selection.
        if (httpConfig.useSystemProxy) {
            String proxyHost = Proxy.getDefaultHost();
            int proxyPort = Proxy.getDefaultPort();
            if (proxyHost != null && proxyPort > 0) {
                NetLog.debug("System default proxy configuration: host=%s, port=%d", proxyHost, proxyPort);
                InetSocketAddress socketAddr = new InetSocketAddress(proxyHost, proxyPort);
                builder.proxy(new java.net.Proxy(java.net.Proxy.Type.HTTP, socketAddr));
            }
        }

        // 如果外部调用设置了本地 DNS 域名解析器, 则使用自定义 DNS 域名解析
        if (httpConfig.getResolver() != null) {
            // The config resolver becomes the client's default DNS, and execute can replace it per
            // request.
            HttpDnsAdapter adapter = new HttpDnsAdapter();
            adapter.setResolver(httpConfig.getResolver());
            builder.dns(adapter);
        }

        return builder;
    }

    @Override
    public HttpResponse execute(final Request2<?> request,
                                Map<String, String> additionalHeaders)
            throws IOException, AuthRequiredException {

        if (NetLog.debugEnabled) {
            request.logEvent("is anti dns hijack request:" + request.getRetryPolicy().isAntiDnsHijack());
        }

        // Start from the shared client. A derived copy is built only when at least one of the
        // three per-request options is present.
        OkHttpClient client = this.client;
        if (request.getHostResolver() != null || !request.isDefaultConfig()
                || request.getHostLookup() != null) {

            // The copy inherits every setting of the shared client, and only the options below
            // change it for this call.
            OkHttpClient.Builder builder = this.client.newBuilder();

            if (request.getHostResolver() != null) {
                // IP直连设置
                HttpDnsAdapter adapter = new HttpDnsAdapter();
                adapter.setResolver(request.getHostResolver());
                // A resolver on the request overrides the config resolver for this call only.
                builder.dns(adapter);
            }

            if (!request.isDefaultConfig()) { // 重试时按重试策略调整
                // The retry policy's timeouts, in milliseconds, replace the shared ones.
                builder.readTimeout(request.getRetryPolicy().getReadTimeout(), TimeUnit.MILLISECONDS);
                builder.connectTimeout(request.getRetryPolicy().getConnectTimeout(), TimeUnit.MILLISECONDS);
                builder.writeTimeout(request.getRetryPolicy().getWriteTimeout(), TimeUnit.MILLISECONDS);

                // This dns() call comes after the request resolver's, so when both apply, HTTP DNS
                // wins.
                if (request.getRetryPolicy().isAntiDnsHijack()) {
                    builder.dns(new Dns() {

                        @Override
                        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                            // A null name is rejected before any HTTP DNS traffic.
                            if (hostname == null) {
                                throw new UnknownHostException("hostname == null");
                            }

                            String ip = null;
                            try {
                                ip = httpDns.getDomainIp(hostname);
                            } catch (Exception e) {
                                UnknownHostException unknownHostException = new UnknownHostException(hostname);
                                unknownHostException.initCause(e);
                                throw unknownHostException;
                            }
                            if (NetLog.debugEnabled) {
                                request.logEvent("dns loop up ip:" + (ip == null ? "null":ip));
                            }
                            List<InetAddress> list = new ArrayList<>();
                            // With no IP an empty list is returned. Unlike HttpDnsAdapter, there
                            // is no fallback to system DNS here.
                            if (!TextUtils.isEmpty(ip)) {
                                list.add(InetAddress.getByName(ip));
                            }
                            return list;
                        }
                    });
                }

                // The certificate factory is applied only if the constructor built one. The two
                // https branches below only log and leave scheme and transport unchanged.
                if (request.getRetryPolicy().isCertificateRetry() && sslSocketFactory != null) {
                    // 证书错误重试
                    request.logEvent("certificate retry");
                    builder.sslSocketFactory(sslSocketFactory);
                } else if (request.getRetryPolicy().isHttpFallback()
                        && request.getUrl().startsWith("https")) {
                    // An SSL failure is retried over https again, never downgraded to plain http.
                    request.logEvent("SSL error, retry with https");
                } else if (request.getRetryPolicy().isTimeoutRetry()
                        && request.getUrl().startsWith("https")) {
                    // 超时后仍用 https 重试
                    request.logEvent("Timeout, retry with https");
                }
            }

            // 缓存模块，添加请求改写拦截器
            if (request.getHostLookup() != null) {
                // The rewriting interceptor goes on the per-request builder, so the shared client
                // never carries it.
                addRequestInterceptor(builder, request);
            }

            client = builder.build();
        }

        Request.Builder okBuilder = new Request.Builder();

        Map<String, String> headers = request.getHeaders();
        // addHeader appends rather than replaces, so a name present in both maps is sent twice.
        for (final String name : headers.keySet()) {
            okBuilder.addHeader(name, headers.get(name));
        }
        for (final String name : additionalHeaders.keySet()) {
            okBuilder.addHeader(name, additionalHeaders.get(name));
        }

        // Called outside the try, so its IllegalStateException and body-building exceptions are
        // not converted by the catch below.
        applyMethod(okBuilder, request);
        try {
            // An unparsable URL makes url() throw IllegalArgumentException, which the catch below
            // handles.
            okBuilder.url(request.getUrl());
            final Request okRequest = okBuilder.build();

            Call call = client.newCall(okRequest);
            request.logEvent("okhttp3 request start...");
            // Blocks the calling thread until the response headers arrive. The body is not read
            // here.
            Response okhttpResponse = call.execute();
            request.logEvent("okhttp3 request end.");
            ResponseBody responseBody = okhttpResponse.body();

            HttpResponse response = new HttpResponse(okhttpResponse.code());
            // The body stream is passed on unread and left open for the caller.
            response.content = responseBody.byteStream();
            response.contentLength = responseBody.contentLength();
            response.headers = headersToMap(okhttpResponse.headers());
            response.setProtocol(okhttpResponse.protocol());
            response.setRequest(okRequest);
            response.multiHeaders = okhttpResponse.headers().toMultimap();

            return response;
        } catch (UnsatisfiedLinkError | NoSuchMethodError | IllegalArgumentException error) {
            if (NetLog.debugEnabled) {
                NetLog.debug("throw exception " + request.getUrl());
                throw error;
            } else {
                throw new IOException(error.getMessage(), error);
            }
        }
    }

}
