/*
 * Describes one HTTP request and builds it through the nested Builder, which collects method, URL,
 * headers, form parameters or body, cache settings and a TimeoutConfig, then copies them into a
 * Request2 in build(). enqueue stores the callback and hands the request to the NetworkConfig
 * singleton; requests compare by priority, then by sequence number. parseResponse turns a
 * RequestContent into a Response2 using the request's own converter or one looked up by response
 * class. deliverResponse and deliverError notify every registered RequestMonitor first and then
 * the callback, and finish tells the listener and, when marker logging is on, closes the request's
 * log on the main thread.
 */
package org.velreren.request;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.network.error.NetworkException;
import org.velreren.network.stack.HostLookup;
import org.velreren.network.stack.HostResolver;
import org.velreren.request.converter.Converter;
import org.velreren.request.converter.StringConverter;
import org.velreren.request.callback.Callback;
import org.velreren.request.callback.CacheCallback;
import org.velreren.request.callback.ResponseCallback;
import org.velreren.request.cache.Cache.CacheEntry;
import org.velreren.request.core.RequestListener;
import org.velreren.request.core.RequestMonitor;
import org.velreren.request.core.TimeoutConfig;
import org.velreren.request.body.FormRequestBody;
import org.velreren.request.body.RequestBody;
import org.velreren.request.utils.ResponseHelper;
import org.velreren.request.http.RequestContent;

/**
 * A network request, created through {@link Builder}.
 *
 * @param <T> The type of parsed response this request expects.
 */
public class Request2<T> implements Comparable<Object> {
    /**
     * HTTP request methods.
     */
    public enum Method2 {
        GET, POST, PUT, DELETE, HEAD
    }

    public enum ErrorPolicy {
        DEFAULT, ABORT
    }

    /**
     * Cache mode for this request.
     */
    public enum CacheMode {
        ONLY_NET,
        CACHE_AND_NET,
        ONLY_CACHE
    }

    /**
     * Priority values.  Requests will be processed from higher priorities to
     * lower priorities, in FIFO order.
     */
    public enum Priority {
        /**
         * Declaration order matters: compareByPriority uses ordinal(), so a later constant sorts
         * ahead of an earlier one, and reordering these changes queue order.
         */
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    private HostLookup hostLookup = null;
    private HostResolver hostResolver = null;
    private final Method2 method;
    /**
     * Hash of the URL's host, computed once in the constructor from the initial URL; setUrl does
     * not recompute it.
     */
    private final int hostHash;
    private String url;
    private Priority priority;
    private Map<String, String> headers;
    private CacheMode cacheMode;
    private String originUrl;
    private Class<T> responseClass;
    private String cacheKey;
    private long cacheTime;
    private boolean shouldCache;
    private Looper looper;
    private boolean shouldRetry;
    private boolean shouldReadCache;
    private boolean shouldWriteCache;
    private boolean shouldForceRefresh;
    private Map<String, String> bodyParams;
    /**
     * Starts at 0 and only changes through the package-private setStatus.
     */
    private int status;
    /**
     * Null when marker logging is disabled; every use below checks NetLog.Marker.ENABLED first.
     */
    private final NetLog.Marker logger = NetLog.Marker.ENABLED ? new NetLog.Marker() : null;
    private Converter<T> converter;
    private Callback<T> callback;
    private TimeoutConfig retryPolicy;
    private boolean canceled = false;
    private boolean delivered = false;
    private CacheEntry cacheEntry = null;
    /**
     * Boxed, so it stays null until setSequence is called; compareByPriority unboxes it for equal
     * priorities and needs both requests sequenced by then.
     */
    private Integer sequence;
    private String tag = "";
    private RequestListener listener;
    private RequestBody requestBody = null;
    private String module = "";
    private ErrorPolicy errorPolicy = ErrorPolicy.DEFAULT;

    public Looper getLooper() {
        return looper;
    }

    /**
     * Returns the same exception it was given, so a call site can log and throw it in one
     * expression.
     */
    public NetworkException logError(NetworkException error) {
        NetworkConfig.getInstance().logError(this, error);
        return error;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public HostLookup getHostLookup() {
        return hostLookup;
    }

    public HostResolver getHostResolver() {
        return hostResolver;
    }

    public CacheEntry getResponseCacheEntry() {
        return cacheEntry;
    }

    Request2(Builder<T> builder, Class<T> responseClass) {
        this.method = builder.method;
        this.url = builder.url;
        this.retryPolicy = builder.retryPolicy;
        this.cacheMode = builder.cacheMode;
        this.originUrl = builder.originUrl;
        this.hostHash = computeHostHash(url);
        this.priority = builder.priority;
        // The Request shares the Builder's own map object, so the Connection header added below
        // lands in that same map.
        this.headers = builder.headers;
        this.responseClass = responseClass;
        this.cacheKey = builder.cacheKey;
        this.cacheTime = builder.cacheTime;
        this.shouldCache = builder.shouldCache;
        // Captures the constructing thread's looper, falling back to the main looper when the
        // thread has none.
        this.looper = (Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.shouldRetry = false;
        this.shouldReadCache = builder.readCache;
        this.shouldWriteCache = builder.writeCache;
        this.shouldForceRefresh = builder.forceRefresh;
        this.converter = builder.converter;
        this.bodyParams = builder.params;
        this.errorPolicy = builder.errorPolicy;
        this.status = 0;
        // Request.addHeader keeps an existing entry, so a Connection header set on the Builder
        // overrides the keepAlive default.
        this.addHeader("Connection", builder.keepAlive ? "Keep-Alive" : "close");
        hostResolver = builder.hostResolver;
        hostLookup = builder.hostLookup;
        requestBody = builder.requestBody;
    }

    private static int computeHostHash(String url) {
        int hostHash = 0;
        // Yields 0 for a null or empty URL or one without a host; otherwise the host string's
        // hashCode, so URLs differing only in path or scheme share a value.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    hostHash = host.hashCode();
                }

            }
        }
        return hostHash;
    }

    public void logEvent(String markerName) {
        if (NetLog.Marker.ENABLED) {
            logger.add(markerName, Thread.currentThread().getId());
        }
    }

    @Override
    public int compareTo(@NonNull Object other) {
        // Casts without checking, so comparing against an object that is not a Request2 throws
        // ClassCastException.
        return compareByPriority((Request2<T>) other);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mCanceled:")
                .append(canceled ? "[YES] " : "[NO] ")
                .append(" url:")
                .append(getUrl())
                .append(" priority:")
                .append(getPriority())
                .append(" seqence:")
                .append(sequence)
                .append(" module:")
                .append(module)
                .append(" method:")
                .append(method.name())
                .append(" isDefault:")
                .append(isDefaultConfig());
        return sb.toString();
    }

    public int compareByPriority(@NonNull Request2<T> other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();

        // Same priority runs FIFO by sequence; otherwise, for this HIGH (2) and other NORMAL (1),
        // 1 - 2 = -1, so the higher priority sorts first.
        return left == right ?
                this.sequence - other.sequence :
                right.ordinal() - left.ordinal();
    }

    public void addHeader(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            // Unlike Builder.addHeader, keeps the existing value for a key; empty keys or values
            // are ignored.
            if (headers.get(key) == null) {
                headers.put(key, value);
            }
        }
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    /**
     * Adds the request to the queue and add callback
     *
     * @param callback listener of the request
     */
    public void enqueue(Callback<T> callback) {
        // A request with an empty URL is dropped here: the callback is not stored and the request
        // never reaches the queue.
        if (TextUtils.isEmpty(this.url)) {
            NetLog.error("request url is empty, so discard this request");
        } else {
            this.callback = callback;
            NetworkConfig.getInstance().enqueue(this);
        }
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public boolean isJsonOrStringResponse() {
        // && binds tighter than ||: true when the converter is a StringConverter, or when there is
        // no converter and the response class is String or JSONObject.
        return getConverter() != null && getConverter() instanceof StringConverter
                || getConverter() == null && (responseClass == String.class || responseClass == JSONObject.class);
    }

    public boolean isStreamResponse() {
        return responseClass == InputStream.class;
    }

    public Method2 getMethod() {
        return method;
    }

    public String getRequestKey() {
        // Prefers the first URL given to the Builder, so setUrl rewrites do not change the key.
        return TextUtils.isEmpty(originUrl) ? getUrl() : originUrl;
    }

    public int getHostHash() {
        return hostHash;
    }

    public void setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
    }

    public boolean isShouldRetry() {
        return shouldRetry;
    }

    public int getStatus() {
        return status;
    }

    public boolean isShouldReadCache() {
        return shouldReadCache;
    }

    public boolean isShouldWriteCache() {
        return shouldWriteCache;
    }

    public boolean isShouldForceRefresh() {
        return shouldForceRefresh;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public String getCacheKeyOrEmpty() {
        return cacheKey != null ? cacheKey : "";
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // Null or empty values are ignored, keeping the current URL.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }

    public boolean isDefaultConfig() {
        // A null retry policy counts as the default config.
        return this.retryPolicy == null
                || this.retryPolicy.isRetryEnabled();
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void cancel() {
        this.canceled = true;
        // Dropping the callback means later deliverResponse or deliverError calls skip it, while
        // monitors are still notified.
        this.callback = null;
    }

    public void markDelivered() {
        this.delivered = true;
    }

    /**
     * Returns the retry count of this request.
     */
    public final int getRetryCount() {
        // The Builder always supplies a TimeoutConfig, so retryPolicy is non-null for requests it
        // builds.
        return this.retryPolicy.getRetryCount();
    }

    /**
     * Returns the cache mode of this request.
     */
    public final CacheMode getCacheMode() {
        return cacheMode;
    }

    /**
     * Returns true if this request takes cache into account.
     */
    public final boolean isCacheEnabled() {
        // A cache key is also required; setCache with ONLY_NET blanks the key, so such requests
        // report false.
        return (cacheMode == CacheMode.ONLY_CACHE || cacheMode == CacheMode.CACHE_AND_NET) && !TextUtils.isEmpty(cacheKey);
    }

    /**
     * Returns the TimeoutConfig used to enact retry policy for this request.
     */
    public TimeoutConfig getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * Sets the sequence number of this request.  Used for FIFO ordering.
     */
    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Returns the priority of this request; Priority#NORMAL by default.
     */
    public Priority getPriority() {
        return priority;
    }

    public void deliverError(NetworkException networkException) {
        final ArrayList<RequestMonitor> listeners = NetworkConfig.getInstance().getListeners();
        // Monitors are told first, with a null response, before the callback gets the error.
        if (null != listeners) {
            for (RequestMonitor monitor : listeners) {
                monitor.onFinished(this, null, networkException);
            }
        }
        if (callback != null) {
            callback.onError(networkException);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    public String getBodyContent() {
        // Reads the field directly, so a request built only from addParam returns null here until
        // getRequestBody has created the form body.
        return requestBody != null ? requestBody.getContent() : null;
    }

    public String getContentType() {
        // Without an explicit body this reports form encoding in UTF-8, matching the
        // FormRequestBody that getRequestBody builds from params.
        return requestBody == null ?
                "application/x-www-form-urlencoded; charset=" + "UTF-8"
                : requestBody.getContentType();
    }

    /**
     * Parses the raw network response into a {@link Response2}.
     *
     * @param response Response from the network
     * @return The parsed response
     */
    @SuppressWarnings("unchecked")
    public Response2<T> parseResponse(RequestContent response) throws Exception {
        Response2<T> t = null;
        // Stream responses skip conversion: the raw stream becomes the result, and build() has
        // already forced ONLY_NET for them.
        if (isStreamResponse()) {
            t = Response2.success(
                    (T) response.responseStream,
                    ResponseHelper.buildCacheEntry(response),
                    response.statusCode,
                    response.contentLength,
                    response.cacheTtl,
                    response.etag,
                    response.lastModified
            );
        } else {
            Object result;
            if (converter != null) {
                // With an own converter, isJsonOrStringResponse is true only for a
                // StringConverter, so the cast is safe; it converts decoded text with headers, the
                // other branch raw bytes with the header charset.
                result = isJsonOrStringResponse()
                        ? ((StringConverter) converter).convertText(response.responseText, ResponseHelper.toMap(response.headers))
                        : converter.convert(response.responseBytes, ResponseHelper.getCharset(response.headers));
            } else {
                NetworkConfig config = NetworkConfig.getInstance();
                // No own converter: one is looked up by response class, and the text path is taken
                // only if the class is String or JSONObject and the found converter is a
                // StringConverter.
                Converter converter = config.findConverter(null, responseClass);
                result = isJsonOrStringResponse() && converter instanceof StringConverter
                        ? ((StringConverter) converter).convertText(response.responseText, ResponseHelper.toMap(response.headers))
                        : converter.convert(response.responseBytes, ResponseHelper.getCharset(response.headers));
            }
            // Both paths attach a cache entry built from the raw response plus status, length,
            // TTL, ETag and Last-Modified.
            t = Response2.success((T) result,
                    ResponseHelper.buildCacheEntry(response),
                    response.statusCode,
                    response.contentLength,
                    response.cacheTtl,
                    response.etag,
                    response.lastModified
            );
        }
        return t;
    }

    public void finish(final String tag) {
        // The listener is told synchronously on the calling thread, before any marker logging.
        if (listener != null) {
            listener.onFinish(this);
        }
        if (NetLog.Marker.ENABLED) {
            // Read before posting so the log records the finishing thread, not the main thread.
            final long threadId = Thread.currentThread().getId();
            // Off the main thread, the final marker and finish are posted to the main looper; on
            // it they run inline.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        logger.add(tag, threadId);
                        logger.finish(Request2.this.toString());
                    }
                });
            } else {
                logger.add(tag, threadId);
                logger.finish(toString());
            }
        }
    }

    public ErrorPolicy getErrorPolicy() {
        return errorPolicy;
    }

    /**
     * Notifies the monitors and delivers a parsed response to the callback.
     *
     * @param response The parsed response returned by {@link #parseResponse(RequestContent)}
     */
    @SuppressWarnings("unchecked")
    public void deliverResponse(Response2<T> response) {
        final ArrayList<RequestMonitor> listeners = NetworkConfig.getInstance().getListeners();
        if (null != listeners) {
            for (RequestMonitor monitor : listeners) {
                monitor.onFinished(this, response, null);
            }
        }

        // A null response still reaches monitors above but is not passed to the callback.
        if (callback != null && null != response) {
            // Picks a callback style by type: ResponseCallback receives the whole Response2,
            // CacheCallback the cached response, any other only the result; exceptions thrown by
            // the callback are caught and printed so they do not reach the caller.
            try {
                if (callback instanceof ResponseCallback) {
                    ((ResponseCallback) callback).onResponse(response);
                } else if (callback instanceof CacheCallback) {
                    ((CacheCallback) callback).onCacheResponse(response);
                } else {
                    callback.onSuccess(response.result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each pair becomes key=value followed by '&', leaving a trailing '&'; with UTF-8,
                // {a: "x y"} yields "a=x+y&", and an empty map yields no bytes.
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // An unknown encoding name is rethrown unchecked, wrapping the original exception.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    public RequestBody getRequestBody() {
        // An explicit body wins; otherwise a form body is built once from non-empty params and
        // kept for later calls, or null is returned when neither exists.
        if (requestBody != null) {
            return requestBody;
        } else if (bodyParams != null && bodyParams.size() > 0) {
            requestBody = new FormRequestBody(bodyParams);
        }
        return requestBody;
    }

    public static class Builder<T> {
        private boolean readCache = false;
        private HostLookup hostLookup = null;
        private HostResolver hostResolver = null;
        private RequestBody requestBody = null;
        /**
         * Writing to cache is on by default, unlike reading, which needs enableReadCache.
         */
        private boolean writeCache = true;
        private boolean forceRefresh = false;
        private ErrorPolicy errorPolicy = ErrorPolicy.DEFAULT;
        private boolean keepAlive = true;

        private Method2 method = Method2.GET;
        private String url;
        private CacheMode cacheMode = CacheMode.ONLY_NET;
        private boolean shouldCache = false;
        /**
         * Each Builder owns a fresh TimeoutConfig that the retry setters mutate and build() passes
         * on.
         */
        private TimeoutConfig retryPolicy = new TimeoutConfig();
        private Priority priority = Priority.NORMAL;
        private String charset = "UTF-8";
        private Map<String, String> headers = new HashMap<String, String>(3);
        private Map<String, String> params;
        private Converter<T> converter;
        private String cacheKey;
        private long cacheTime;
        /**
         * Empty until the first valid url() call fills it; later url() calls leave it alone.
         */
        private String originUrl ="";

        public Builder<T> enableReadCache() {
            this.readCache = true;
            return this;
        }

        public Builder<T> setRetryCount(int retryCount) {
            // Non-positive counts are ignored, keeping the TimeoutConfig default.
            if (retryCount > 0) {
                retryPolicy.setRetryCount(retryCount);
            }
            return this;
        }

        public Builder<T> setTimeout(int timeout) {
            if (timeout > 0) {
                retryPolicy.setTimeout(timeout);
            }
            return this;
        }

        /**
         * Each value is applied independently; any that is zero or negative leaves that setting
         * untouched.
         */
        public Builder<T> setRetryParams(int retryCount, int timeout, int retryBackOff) {
            if(retryCount > 0){
                retryPolicy.setRetryCount(retryCount);
            }

            if(timeout > 0){
                retryPolicy.setTimeout(timeout);
            }

            if(retryBackOff > 0){
                retryPolicy.setRetryDelay(retryBackOff);
            }
            return this;
        }

        public Builder<T> setRetryBackoff(float retryBackoff) {
            if (null != retryPolicy) {
                retryPolicy.setRetryBackoff(retryBackoff);
            }
            return this;
        }

        public Builder<T> setRetryEnabled(boolean enable) {
            if (null != retryPolicy) {
                retryPolicy.setRetryEnabled(enable);
            }
            return this;
        }

        public Builder<T> url(String url) {
            // Null or empty URLs throw in debug builds; otherwise they are logged and stored
            // as-is, so enqueue later discards the request.
            if (url == null) {
                if (NetLog.DEBUG) {
                    throw new NullPointerException("url==null");
                }
                NetLog.error("url==null");
                this.url = url;
                return this;
            }

            if (url.length() == 0) {
                if (NetLog.DEBUG) {
                    throw new IllegalArgumentException("url length==0");
                }
                NetLog.error("url length==0");
                this.url = url;
                return this;
            }

            // Silently replace web socket URLs with HTTP URLs.
            if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                url = "http:" + url.substring(3);
            } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {

                url = "https:" + url.substring(4);
            }
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            this.url = url;
            if(TextUtils.isEmpty(originUrl)) {
                originUrl = url;
            }
            return this;
        }

        public Builder<T> addHeader(String key, String value) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                // Overwrites a duplicate key, unlike Request.addHeader.
                headers.put(key, value);
            }
            return this;
        }

        public Builder<T> setRequestBody(RequestBody body) {
            this.requestBody = body;
            return this;
        }

        public Builder<T> addParam(String name, String value) {
            if (!TextUtils.isEmpty(name)) {
                // Null or empty values are sent as empty strings; empty names are skipped and the
                // map is created on first use.
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (params == null) {
                    params = new HashMap<String, String>();
                }
                params.put(name, value);
            }
            return this;
        }

        public Builder<T> setMethod(Method2 method) {
            this.method = method;
            return this;
        }

        public Builder<T> setConverter(Converter<T> converter) {
            this.converter = converter;
            return this;
        }

        public Builder<T> setCache(CacheMode mode, String cacheKey, long cacheTime) {
            this.cacheMode = mode;
            this.cacheTime = cacheTime;
            this.cacheKey = cacheKey;

            // ONLY_NET clears the key and time, so isCacheEnabled stays false whatever was passed
            // in.
            if (cacheMode == CacheMode.ONLY_NET) {
                this.cacheTime = 0;
                this.cacheKey = "";
            }
            return this;
        }

        public Builder<T> setHostResolver(HostResolver hostResolver) {
            this.hostResolver = hostResolver;
            return this;
        }

        public Builder<T> setErrorPolicy(ErrorPolicy policy) {
            this.errorPolicy = policy;
            return this;
        }

        public Builder<T> disableWriteCache() {
            this.writeCache = false;
            return this;
        }

        public Builder<T> setForceRefresh() {
            this.forceRefresh = true;
            return this;
        }
        public Request2<T> build(@NonNull Class<T> responseClazz) {
            // Streams can be read only once, so stream requests are forced to network-only with no
            // cache key.
            if (responseClazz == InputStream.class) {
                setCache(CacheMode.ONLY_NET, "", 0);
            }
            return new Request2<T>(this, responseClazz);
        }
    }
}
