/*
 * Posts pingbacks that share one url as JSON arrays. They are split into several requests so that
 * the objects in each batch add up to no more than half the configured body-size limit. The first
 * pingback creates the sender and fixes the url and the retry flag; later pingbacks are appended
 * through add before send is called. send turns each pingback into a flat JSON object, packs the
 * objects into batches and posts each batch as a form field. Each batch is reported on its own
 * through dispatchResult.
 */
package org.velreren.android.pingback.internal.request;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.velreren.net.request.RequestBody2;
import com.velreren.net.request.Response2;
import com.velreren.net.request.Request2.HttpMethod;
import com.velreren.net.request.Request2.RequestBuilder;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.config.PingbackConfig;
import org.velreren.android.pingback.context.AppContextHolder;
import org.velreren.android.pingback.internal.log.Logger2;
import org.velreren.android.pingback.internal.util.StringUtils;

/**
 * BatchPostSender 用来发送同一个 url 请求下的不同 Pingback。
 * <p>
 * 每个 BatchPostSender 以 url 区分，一个 Request 可以以单个或批量方式发送。
 * 单个：同一个 url，发送一个Pingback。
 * 批量：同一个 url，有多个待发送的 Pingback。
 */
class BatchPostSender extends BaseSender {
    private String url;
    private boolean retryOnFail;
    private List<Pingback> pingbacks;

    /**
     * The url and the retry flag come only from this first pingback, and pingbacks added later are
     * sent with them.
     */
    BatchPostSender(Pingback pingback) {
        url = pingback.getPath();
        retryOnFail = pingback.getAddExtraParams();
        pingbacks = new LinkedList<>();
        pingbacks.add(pingback);
    }

    /**
     * Byte limit for one batch: half the configured body-size limit, rounded down by integer
     * division. A limit of 200 gives 100.
     */
    private int getMaxBatchSize() {
        return PingbackConfig.getBodySizeLimit(AppContextHolder.getAppContext()) / 2;
    }

    /**
     * Copies each entry as a string value. An entry that JSONObject rejects is logged and skipped,
     * and the remaining entries still go in.
     */
    private void fillJson(JSONObject jsonObject, Map<String, String> params) {
        if (params == null || params.isEmpty()) return;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                Logger2.logError("PingbackManager.PingbackRequestPost", e);
            }
        }
    }

    /**
     * Path params are filled after params, so when both have the same key, put overwrites it with
     * the path param value.
     */
    private JSONObject toJson(Pingback pingback) {
        JSONObject jsonObject = new JSONObject();
        fillJson(jsonObject, pingback.getParams());
        fillJson(jsonObject, pingback.getPathParams());

        return jsonObject;
    }

    public void add(Pingback pingback) {
        pingbacks.add(pingback);
    }

    private void sendPost(List<Pingback> pingbacks,
                          ResponseListener listener,
                          String data,
                          boolean useSocket) {

        RequestBuilder<Object> requestBuilder = new RequestBuilder<>()
                .setUrl(url)
                .setMethod(HttpMethod.POST)
                .setCacheable(false)
                .setRetryOnFail(useSocket)
                .setResultType(Object.class);

        // The whole JSON array becomes the value of a single msg form field.
        String content = String.format("msg=%s", data);
        RequestBody2 requestBody = new RequestBody2(content, "application/x-www-form-urlencoded", RequestBody2.BodyType.STRING_BODY);
        requestBuilder.setBody(requestBody);

        Response2<Object> response = requestBuilder.build().execute();
        dispatchResult(pingbacks, response, listener);
    }

    @Override
    void send(ResponseListener listener) {
        // An invalid url, as defined by StringUtils, sends nothing and never calls the listener.
        if (StringUtils.isInvalidString(url)) return;

        boolean useSocket = retryOnFail;
        int bodySizeLimit = getMaxBatchSize();

        List<Pingback> batchPingbacks = new LinkedList<>();
        StringBuilder data = new StringBuilder("[");
        int dataLength = 0;
        // With a limit of 100 and objects of 40, 50 and 30 bytes: 40 and 50 fit (90). Adding 30
        // would make 120, so the first two are posted and 30 starts a new batch, which the final
        // block posts.
        for (Pingback pingback : pingbacks) {
            pingback.prepareParams();
            String json = toJson(pingback).toString();
            int jsonLength = json.getBytes().length;
            // An object larger than the whole limit is skipped. The listener is never told about
            // it, neither as sent nor as failed.
            if (jsonLength > bodySizeLimit) {
                Logger2.log("PingbackManager.PingbackRequestPost", "Content too large to be posted, dropping...",
                        "(expected: ", bodySizeLimit, ", actual: ", jsonLength, "), ", pingback);
                continue;
            }

            //累计数据量将超过上限时，先发送已装入的数据，再开始装下一批
            if (dataLength + jsonLength > bodySizeLimit) {
                // Every kept object fits the limit alone, so this only runs when the batch holds
                // at least one item. The last character is therefore a comma, which is swapped for
                // the closing bracket. dataLength counts only the objects, not the brackets and
                // commas.
                data.deleteCharAt(data.length() - 1).append("]");
                sendPost(batchPingbacks, listener, data.toString(), useSocket);

                data = new StringBuilder("[");
                batchPingbacks = new LinkedList<>();
                dataLength = 0;
            }

            dataLength += jsonLength;
            batchPingbacks.add(pingback);
            data.append(json).append(",");
        }

        // Posts whatever is left. If every pingback was skipped, no request is made.
        if (!batchPingbacks.isEmpty()) {
            data.deleteCharAt(data.length() - 1).append("]");
            sendPost(batchPingbacks, listener, data.toString(), useSocket);
        }
    }
}
