/*
 * Carries the response type, method code, URL, parameters, headers, timeout, retry count, cache
 * flag, parser and callback, which the sender reads through the getters. Because execute stores
 * the callback and hands over this same object, every setter should run before it. No setter
 * copies its argument, so a params or headers map changed later changes the request too.
 */
package com.iqiyi.passportsdk.http;

import com.iqiyi.passportsdk.PassportSdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * Mutable request description filled by fluent setters and run through
 * PassportSdk.getSettingsApi().sendRequest(this).
 */
public class HttpRequest<T> {

    Class<T> responseType;
    JsonParser parser;
    boolean cacheable;
    ResponseCallback<T> callback;
    /**
     * The method code follows ApiProxy's use: 0 puts parameters in the URL query and other values
     * send them as a map. The field stays 0 unless setMethod is called.
     */
    int method;
    String url;
    Map<String, String> params;
    Map<String, String> headers;
    /**
     * timeout and retryCount stay 0 unless their setters are called.
     */
    int timeout;
    int retryCount;

    HttpRequest() {

    }

    /**
     * This is the only way to create a request outside this package, since the constructor is
     * package-private.
     */
    public static <T> HttpRequest<T> of(Class<T> responseType) {
        HttpRequest<T> request = new HttpRequest<>();
        request.responseType = responseType;
        return request;
    }

    /**
     * Only the URL, headers and params appear, under short labels.
     */
    @Override
    public String toString() {
        return "HttpRequest{" +
                "u='" + url + '\'' +
                ", h=" + headers +
                ", p=" + params +
                '}';
    }

    public HttpRequest<T> enableCache() {
        cacheable = true;
        return this;
    }

    public HttpRequest<T> setMethod(int type) {
        this.method = type;
        return this;
    }

    public HttpRequest<T> setParser(JsonParser parser) {
        this.parser = parser;
        return this;
    }

    public HttpRequest<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest<T> setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public void execute(ResponseCallback<T> callback) {
        this.callback = callback;
        PassportSdk.getSettingsApi().sendRequest(this);
    }

    public HttpRequest<T> setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpRequest<T> setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public HttpRequest<T> setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The default parser returns the JSONObject unchanged and is stored in the field, so later
     * calls return the same instance.
     */
    public JsonParser getParser() {
        if (parser == null) {
            parser = new JsonParser<JSONObject>() {
                public JSONObject passThrough(JSONObject jsonObject) {
                    return jsonObject;
                }

                @Override
                public JSONObject parse(JSONObject json) {
                    return passThrough(json);
                }
            };
        }
        return parser;
    }

    public ResponseCallback<T> getCallback() {
        return callback;
    }

    public Class<T> getResponseType() {
        return responseType;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isCacheable() {
        return cacheable;
    }
}
