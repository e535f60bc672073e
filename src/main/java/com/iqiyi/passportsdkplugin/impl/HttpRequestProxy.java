/*
 * Maps a passport HttpRequest onto an org.velreren.request Request.Builder, copying method, URL,
 * cache flag, timeout, retry count, headers, params and response type, then installing a parser
 * and a callback. The parser decodes the response bytes to JSON and logs it. It returns null for
 * code A00101 and otherwise defers to the request's own parser. The callback passes non-null
 * results to the request's callback and turns a null result into onError(null). A StringBuilder
 * seeded with request.toString() is shared by the parser and the callback, so every log line
 * carries the request description.
 */
package com.iqiyi.passportsdkplugin.impl;

import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.SessionListener;
import com.iqiyi.passportsdk.util.PassportLogger;

import org.json.JSONObject;
import org.velreren.request.Request;
import org.velreren.request.callback.Callback;
import org.velreren.request.exception.NetworkError;
import org.velreren.request.response.ResponseParser;
import org.velreren.request.util.Json;

import java.util.Map;

/**
 * Adapts a passport HttpRequest onto an org.velreren.request Request builder, routing parsing, logging
 * and callbacks through it.
 */
public class HttpRequestProxy implements SessionListener {

    @Override
    public <T> void sendRequest(HttpRequest request) {
        sendRequest(request, null);
    }

    <T> void sendRequest(HttpRequest request, String type) {
        // Each append is followed by logging the whole buffer, so when the parser has already run,
        // the error log also contains the earlier r_ok line.
        final StringBuilder logBuilder = new StringBuilder(request.toString());
        final ResponseParser parser = new ResponseParser() {
            @Override
            public Object parse(byte[] data, String enc) throws Exception {
                JSONObject json = Json.parseBytes(data, enc);
                return handleJson(json);
            }

            // A null json is logged as "err" and is still handed to the request's parser, because
            // the A00101 check only applies to non-null JSON.
            public Object handleJson(JSONObject json) {
                logBuilder.append(String.format("%nr_ok= %s", json != null ? json.toString() : "err"));
                PassportLogger.getInstance().debug(logBuilder.toString());

                // 返回码 A00101 时不解析，结果视为无效
                if (json != null && "A00101".equals(json.optString("code"))) {
                    PassportLogger.d("GphoneHttpProxy", "code:A00101");
                    return null;
                }
                // Whatever the request's parser returns is kept as the result; a null here fails
                // isValid and ends in onError(null).
                return request.getParser().parseJson(json);
            }

            @Override
            public boolean isValid(Object response) {
                // Validity means only non-null; onSuccess relies on this to route rejected
                // responses to the error path.
                return response != null;
            }
        };
        // Method code 1 selects POST; any other value, including 0, selects GET.
        Request.Builder builder = new Request.Builder<T>().setMethod(request.getMethod() == 1 ? Request.Method.POST : Request.Method.GET)
                .setUrl(request.getUrl())
                .setParser(parser);
        if (request.isCacheable()) {
            builder.enableCache();
        }
        // Timeout and retry are applied only when positive, so zero or negative leaves the
        // builder's defaults.
        if (request.getTimeout() > 0) {
            builder.setTimeout(request.getTimeout());
        }
        if (request.getRetryCount() > 0) {
            // The same retry count is passed for all three arguments.
            builder.setRetryCount(request.getRetryCount(), request.getRetryCount(), request.getRetryCount());
        }
        // A null header or param map is skipped rather than iterated.
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if (request.getParams() != null) {
            for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }
        builder.setResponseType(request.getResponseType())
                .setCallback(new Callback() {
                    @Override
                    public void onSuccess(Object response) {
                        // Without a request callback, a success is dropped and nothing is logged
                        // here, not even through onError.
                        if (request.getCallback() != null) {
                            if (parser.isValid(response)) {
                                request.getCallback().onSuccess(response);
                            } else {
                                // Routes an invalid result through the error path, which logs
                                // "onErrorResponse" because the error is null.
                                onError(null);
                            }
                        }
                    }

                    @Override
                    public void onError(NetworkError error) {
                        if (request.getCallback() != null) {
                            request.getCallback().onError(error);
                        }
                        // Logging happens whether or not a callback exists, and after the callback
                        // has run.
                        logBuilder.append(String.format("%nr_err= %s",
                                error != null ? error.toString() : "onErrorResponse"));
                        PassportLogger.getInstance().debug(logBuilder.toString());
                    }
                });
    }


}
