package org.velreren.basecore.imageloader;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.net.LoopbackSetting;

/**
 * The HTTP client of the image loaders: the config's SSL socket factory and its headers on every
 * request, and the app's loopback setting.
 */
public class OkHttpClientFactory {

    public static OkHttpClient create(final LoaderConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (config != null && config.getSslSocketFactory() != null) {
            try {
                builder.sslSocketFactory(config.getSslSocketFactory());
            } catch (RuntimeException e) {
                ImageLog.error("OkHttpClientFactory", "ssl socket factory not usable ", e);
            }
        }
        if (config != null && config.getHeaderProvider() != null) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Map<String, Object> headers = config.getHeaderProvider().getHeaders();
                    if (headers == null || headers.isEmpty()) {
                        return chain.proceed(chain.request());
                    }
                    Request.Builder request = chain.request().newBuilder();
                    for (Map.Entry<String, Object> header : headers.entrySet()) {
                        if (header.getKey() != null && header.getValue() != null) {
                            request.header(header.getKey(), String.valueOf(header.getValue()));
                        }
                    }
                    return chain.proceed(request.build());
                }
            });
        }
        builder.addInterceptor(LoopbackSetting.INTERCEPTOR);
        return builder.build();
    }
}
