package com.velreren.net.request;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.velreren.net.LoopbackSetting;

/**
 * The Dispatcher of this request API: runs a Request2 synchronously over OkHttp and answers a
 * Response2 that carries the failure (an I/O error or a non-2xx status), if any.
 */
public class OkHttpDispatcher implements Dispatcher {
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(LoopbackSetting.INTERCEPTOR)
            .build();

    @Override
    public <T> Response2<T> dispatch(Request2<T> request) {
        Response2<T> response = new Response2<>();
        request.executed = true;
        OkHttpClient.Builder builder = client.newBuilder().retryOnConnectionFailure(request.retryOnFail);
        if (request.connectTimeout > 0) {
            builder.connectTimeout(request.connectTimeout, TimeUnit.MILLISECONDS);
        }
        if (request.readTimeout > 0) {
            builder.readTimeout(request.readTimeout, TimeUnit.MILLISECONDS);
        }
        if (request.writeTimeout > 0) {
            builder.writeTimeout(request.writeTimeout, TimeUnit.MILLISECONDS);
        }
        OkHttpClient requestClient = builder.build();
        int attempts = 0;
        while (true) {
            try (Response okResponse = requestClient.newCall(toOkRequest(request)).execute()) {
                if (!okResponse.isSuccessful()) {
                    response.exception = new IOException("HTTP " + okResponse.code() + " for " + request.url);
                }
                return response;
            } catch (Exception e) {
                if (attempts++ >= request.maxRetries) {
                    response.exception = e;
                    return response;
                }
            }
        }
    }

    private static Request toOkRequest(Request2<?> request) {
        HttpUrl url = HttpUrl.get(request.url);
        Request.Builder builder = new Request.Builder();
        if (request.headers != null) {
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        if (request.method == Request2.HttpMethod.GET || request.method == Request2.HttpMethod.HEAD
                || request.method == Request2.HttpMethod.DELETE) {
            if (request.params != null) {
                HttpUrl.Builder urlBuilder = url.newBuilder();
                for (Map.Entry<String, String> param : request.params.entrySet()) {
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
                url = urlBuilder.build();
            }
            builder.method(request.method.name(), null);
        } else {
            builder.method(request.method.name(), toBody(request));
        }
        return builder.url(url).build();
    }

    private static RequestBody toBody(Request2<?> request) {
        RequestBody2<?> body = request.body;
        if (body == null || body.type == RequestBody2.BodyType.FORM_BODY) {
            okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
            Map<?, ?> params = body != null && body.data instanceof Map ? (Map<?, ?>) body.data : request.params;
            if (params != null) {
                for (Map.Entry<?, ?> param : params.entrySet()) {
                    form.add(String.valueOf(param.getKey()), String.valueOf(param.getValue()));
                }
            }
            return form.build();
        }
        MediaType type = MediaType.parse(body.contentType + "; charset=" + body.charset);
        if (body.type == RequestBody2.BodyType.BYTE_ARRAY_BODY) {
            return RequestBody.create(type, (byte[]) body.data);
        }
        if (body.type == RequestBody2.BodyType.POST_FILE_BODY) {
            return RequestBody.create(type, (File) body.data);
        }
        return RequestBody.create(type, String.valueOf(body.data));
    }
}
