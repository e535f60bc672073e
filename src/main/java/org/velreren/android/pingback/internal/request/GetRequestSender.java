/*
 * Sends one pingback as a GET request, with its params added as query parameters to its url. The
 * result is reported for that single pingback through dispatchResult.
 */
package org.velreren.android.pingback.internal.request;

import java.util.Collections;
import java.util.Map;

import com.velreren.net.request.Response2;
import com.velreren.net.request.Request2.HttpMethod;
import com.velreren.net.request.Request2.RequestBuilder;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.log.Logger2;
import org.velreren.android.pingback.internal.util.StringUtils;

/**
 * 使用GET方式上报PingBack
 */
class GetRequestSender extends BaseSender {
    private Pingback pingback;

    GetRequestSender(Pingback pingback) {
        this.pingback = pingback;
    }

    @Override
    void send(ResponseListener listener) {
        String url = pingback.getUrl();
        // An invalid url returns without making a request or calling the listener.
        if (StringUtils.isInvalidString(url)) {
            return;
        }

        RequestBuilder<Object> requestBuilder = new RequestBuilder<>()
                .setMethod(HttpMethod.GET)
                .setUrl(url)
                .setCacheable(false)
                .setRetryOnFail(pingback.getAddExtraParams())
                .setResultType(Object.class);

        // prepareParams runs before the params are read. Any exception from it or from reading the
        // params is logged, and the pingback is dropped with no listener callback.
        try {
            pingback.prepareParams();
            for (Map.Entry<String, String> entry : pingback.getParams().entrySet()) {
                requestBuilder.addParam(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Logger2.logError("PingbackManager.Sender", e);
            return;
        }

        Response2<Object> response = requestBuilder.build().execute();
        // Wraps the pingback in a one-item list, so listeners receive a list here just as they do
        // for batched posts.
        dispatchResult(Collections.singletonList(pingback), response, listener);
    }
}
