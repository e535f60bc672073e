package org.velreren.net.dispatch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import okhttp3.HttpUrl;

import org.velreren.net.exception.NetworkError;
import org.velreren.network.error.AuthRequiredException;
import org.velreren.network.model.HttpResponse;
import org.velreren.request.Request2;
import org.velreren.request.cache.Cache;
import org.velreren.request.cache.Cache.CacheEntry;
import org.velreren.request.http.RequestContent;
import org.velreren.request.utils.ResponseHelper;

/**
 * The network layer of the dispatchers: answers a request from the response cache where its
 * cache mode says so, else runs it on the transport (network.stack.HttpStack) with a GET's params
 * in its query, reads the answer and retries an I/O failure as the request's TimeoutConfig says.
 */
public class HttpStack {
    private final org.velreren.network.stack.HttpStack stack;
    private Cache cache;

    public HttpStack(org.velreren.network.stack.HttpStack stack) {
        this.stack = stack;
    }

    void setCache(Cache cache) {
        this.cache = cache;
    }

    public RequestContent performRequest(Request2<?> request) throws NetworkError {
        if (request.isCacheEnabled() && !request.isShouldForceRefresh()) {
            CacheEntry entry = cache == null ? null : cache.get(request.getCacheKeyOrEmpty());
            if (entry != null && !entry.isExpired()) {
                request.logEvent("cache-hit");
                return fromCache(entry);
            }
            if (request.getCacheMode() == Request2.CacheMode.ONLY_CACHE) {
                throw new NetworkError("no cached response for " + request.getCacheKeyOrEmpty());
            }
        }
        if (request.getMethod() == Request2.Method2.GET && request.getBodyParams() != null) {
            HttpUrl url = HttpUrl.parse(request.getUrl());
            if (url != null) {
                HttpUrl.Builder withParams = url.newBuilder();
                for (Map.Entry<String, String> param : request.getBodyParams().entrySet()) {
                    withParams.addQueryParameter(param.getKey(), param.getValue());
                }
                request.setUrl(withParams.build().toString());
            }
        }
        while (true) {
            try {
                Map<String, String> noHeaders = Collections.emptyMap();
                HttpResponse response = stack.execute(request, noHeaders);
                RequestContent content = read(request, response);
                if (content.statusCode < 200 || content.statusCode > 299) {
                    throw new NetworkError(content, "HTTP " + content.statusCode + " for " + request.getUrl());
                }
                return content;
            } catch (AuthRequiredException e) {
                throw new NetworkError(e);
            } catch (IOException e) {
                NetworkError error = new NetworkError(e);
                request.getRetryPolicy().retry(error);
                request.logEvent("retry after " + e);
                int delay = request.getRetryPolicy().getRetryDelay();
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException interrupted) {
                        throw error;
                    }
                }
            }
        }
    }

    private static RequestContent fromCache(CacheEntry entry) throws NetworkError {
        RequestContent content = new RequestContent();
        content.fromCache = true;
        content.statusCode = 200;
        content.httpStatus = 200;
        content.responseBytes = entry.data;
        content.contentLength = entry.data == null ? 0 : entry.data.length;
        content.headers = entry.responseHeaders;
        content.cacheTtl = entry.ttl;
        content.etag = entry.etag;
        content.lastModified = entry.lastModified;
        try {
            content.responseText = new String(entry.data, ResponseHelper.getCharset(entry.responseHeaders));
        } catch (IOException e) {
            throw new NetworkError(e);
        }
        content.content = content.responseText;
        return content;
    }

    private static RequestContent read(Request2<?> request, HttpResponse response) throws IOException {
        RequestContent content = new RequestContent();
        content.statusCode = response.code;
        content.httpStatus = response.code;
        content.notModified = response.code == 304;
        content.headers = response.multiHeaders;
        content.contentLength = response.contentLength;
        if (response.headers != null) {
            content.etag = response.headers.get("ETag");
            content.lastModified = response.headers.get("Last-Modified");
        }
        if (request.isCacheEnabled() && request.isShouldWriteCache()) {
            content.cacheTtl = System.currentTimeMillis() + request.getCacheTime();
        }
        if (request.isStreamResponse()) {
            content.responseStream = response.content;
            return content;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (response.content != null) {
            InputStream in = response.content;
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        content.responseBytes = bytes.toByteArray();
        content.contentLength = content.responseBytes.length;
        content.responseText = new String(content.responseBytes, ResponseHelper.getCharset(content.headers));
        content.content = content.responseText;
        return content;
    }
}
