/*
 * Builds a rewritten OkHttp request from an original request and its Request2 config. The config's
 * host lookup picks the URL, then the query, POST body and header overrides from RequestInfo are
 * applied to a builder of the original request. Anything without an override keeps the original
 * request's value.
 */
package org.velreren.http.request.info;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.velreren.request.NetLog;
import org.velreren.request.Request2;

class RequestRewriter {

    static Request rewrite(Request originalRequest, Request2 config) {

        long startTime = NetLog.enabled ? System.currentTimeMillis() : 0;

        RequestInfo requestInfo = new RequestInfo(originalRequest, config);

        String updatedUrl = config.getHostLookup().lookup(requestInfo);
        Request.Builder builder = originalRequest.newBuilder();

        // Query param.
        Map<String, String> queryParam = requestInfo.getQueryParams();
        if (queryParam != null && queryParam.size() > 0) {

            HttpUrl.Builder urlBuilder;
            // URLs are compared case-insensitively. When the URL is unchanged the original HttpUrl
            // is reused; otherwise the looked-up URL is parsed. In both cases setQueryParameter
            // replaces any existing value of each key.
            if (updatedUrl.equalsIgnoreCase(requestInfo.getUrl())) {
                urlBuilder = originalRequest.url().newBuilder();

            } else {
                urlBuilder = HttpUrl.parse(updatedUrl).newBuilder();
            }

            for (String key : queryParam.keySet()) {
                urlBuilder.setQueryParameter(key, queryParam.get(key));
            }
            builder.url(urlBuilder.build());

        } else if (!updatedUrl.equalsIgnoreCase(requestInfo.getUrl())) {
            builder.url(updatedUrl);
        }


        int contentLength = -1;
        // Body param
        if (originalRequest.method().equals("POST")) {

            Map<String, String> postedParams = requestInfo.getBodyParams();
            if (postedParams != null && postedParams.size() > 0) {
                // Keep original param.
                Map<String, String> originalParams = requestInfo.getPostParams();
                // Fills in original body params that were not overridden, mutating the override
                // map: overrides {a:1} and original {a:0,b:2} give {a:1,b:2}.
                for (String key : originalParams.keySet()) {
                    if (!postedParams.containsKey(key)) {
                        postedParams.put(key, originalParams.get(key));
                    }
                }
                byte[] bodyBytes = config.encodeParams(postedParams, config.getBodyContent());
                contentLength = bodyBytes.length;
                builder.post(RequestBody.create(MediaType.parse(config.getContentType()), bodyBytes));
            }
        }

        // header changed.
        Map<String, String> headers = requestInfo.getHeaders();
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                builder.header(key, headers.get(key));
            }
        }

        // Set after the header overrides so the length of the re-encoded body wins over any
        // override of the same name; -1 means the body was not rebuilt.
        if (contentLength >= 0) {
            builder.header("Content-length", String.valueOf(contentLength));
        }

        Request ret = builder.build();

        if (NetLog.enabled) {
            long time = System.currentTimeMillis();
            NetLog.logDebug("generateNewRequest cost time: " + (time - startTime));
        }
        return ret;
    }
}
