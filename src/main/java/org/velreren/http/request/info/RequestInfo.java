/*
 * Captures a request's URL, parsed Uri and method together with its Request2 config, and lazily
 * derives the original POST body parameters from that config. RequestRewriter reads it to build a
 * rewritten request.
 */
package org.velreren.http.request.info;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.velreren.request.Request2;

/**
 * Contains information of a request, used to rewrite it.
 */
public class RequestInfo {
    private String method;
    private String url;
    private Request request;
    private Uri uri;
    private Request2 config;

    private Map<String, String> headers;
    private Map<String, String> queryParams;
    private Map<String, String> bodyParams;

    // cache
    private Map<String, String> postParams; // body params of a POST request, built lazily
    private Map<String, String> queryCache;
    private Map<String, String> bodyCache;

    RequestInfo(Request request, Request2 config) {
        init(request, config);
    }

    /**
     * Copies the config's body params only for a POST with non-null params; any other case yields
     * an empty map, never null.
     */
    private Map<String, String> buildPostParams(Request2 config) {
        Map<String, String> params = new HashMap<>();

        if (config.getMethod().equals(Request2.Method2.POST) && config.getBodyParams() != null) {
            params.putAll(config.getBodyParams());
        }

        return params;
    }

    private void init(Request request, Request2 config) {
        this.request = request;
        this.config = config;

        url = request.url().toString();
        uri = Uri.parse(url);

        method = request.method();

        // Clears the cached maps so that a later init derives them again from the new config.
        bodyCache = null;
        queryCache = null;
        postParams = null;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Built once on the first call; callers get a read-only view of the cached map.
     */
    public Map<String, String> getPostParams() {
        if (postParams == null) {
            postParams = buildPostParams(config);
        }
        return Collections.unmodifiableMap(postParams);
    }

    /**
     * RequestRewriter treats a null or empty result as no header overrides.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }
}
