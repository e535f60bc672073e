package com.iqiyi.passportsdk.network.request;

import com.iqiyi.passportsdk.http.JsonParser;
import com.iqiyi.passportsdk.http.callback.ApiCallback;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One passport HTTP request: method (0 GET, 1 POST), url, form params, headers, multipart
 * files, parser and callback. Built by the passport API proxy or by create(...) and sent through
 * PassportSdk.getHttpProxy().request(request).
 */
public class ApiRequest<T> {

    private static final AtomicInteger sTag = new AtomicInteger();

    private final String tag = "psdk_" + sTag.incrementAndGet();
    private Class<T> responseType;
    private int method = 1;
    private String url;
    private Map<String, String> params;
    private Map<String, String> headers;
    private Map<String, Object> multipartParams;
    private JsonParser parser;
    private ApiCallback<T> callback;
    private int timeout;
    private int retryCount;
    private int retryDelay;
    private int retryBackoff;
    private int cacheMode;
    private boolean encrypted;

    public static <T> ApiRequest<T> create(Class<T> responseType) {
        ApiRequest<T> request = new ApiRequest<>();
        request.responseType = responseType;
        return request;
    }

    public ApiRequest<T> build() {
        return this;
    }

    public ApiRequest<T> method(int method) {
        this.method = method;
        return this;
    }

    public ApiRequest<T> setRequestMethod(int method) {
        return method(method);
    }

    public ApiRequest<T> url(String url) {
        this.url = url;
        return this;
    }

    public ApiRequest<T> setUrl(String url) {
        return url(url);
    }

    public ApiRequest<T> params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public ApiRequest<T> headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public ApiRequest<T> files(Map<String, Object> files) {
        this.multipartParams = files;
        return this;
    }

    public ApiRequest<T> parser(JsonParser parser) {
        this.parser = parser;
        return this;
    }

    public ApiRequest<T> setParser(JsonParser parser) {
        return parser(parser);
    }

    public ApiRequest<T> callback(ApiCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public ApiRequest<T> setCallback(ApiCallback<T> callback) {
        return callback(callback);
    }

    public ApiRequest<T> timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public ApiRequest<T> retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public ApiRequest<T> maxRetry(int retryCount) {
        return retryCount(retryCount);
    }

    public ApiRequest<T> cacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public ApiRequest<T> encrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public Class<T> getResponseType() {
        return responseType;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Object> getMultipartParams() {
        return multipartParams;
    }

    /**
     * Without a parser the JSON answer itself is the result.
     */
    public JsonParser getParser() {
        if (parser == null) {
            parser = new JsonParser<JSONObject>() {
                @Override
                public JSONObject parse(JSONObject json) {
                    return json;
                }
            };
        }
        return parser;
    }

    public ApiCallback<T> getCallback() {
        return callback;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public int getRetryBackoff() {
        return retryBackoff;
    }

    /**
     * cacheMode 1 asks the stack not to cache the answer.
     */
    public boolean isCacheDisabled() {
        return cacheMode == 1;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public String toString() {
        return "ApiRequest{u='" + url + "', h=" + headers + ", p=" + params + '}';
    }
}
