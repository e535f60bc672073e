/*
 * Sends passport API requests through the Request2 network stack. Each ApiRequest becomes a
 * Request2 builder carrying its method, URL, cache, retry, body, headers, params and an optional
 * fixed IP for one host, and is then enqueued. A Converter parses each reply body as JSON, appends
 * it to a running log string, reports any reply whose code is not A00000, and lets the request's
 * own parser build the result. The ResponseListener hands non-null results to the request's
 * callback and sends null ones to onError, which reports the failure and logs it. URLs containing
 * PINGBACK_URL_HOST skip parsing, logging, reporting and callbacks.
 */
package com.iqiyi.passportsdkplugin.passport;

import android.os.Bundle;

import com.iqiyi.passportsdk.network.request.ApiRequest;
import com.iqiyi.passportsdk.iface.http.HeaderApiCallback;
import com.iqiyi.passportsdk.iface.http.PassportRequester;
import com.iqiyi.passportsdk.model.PassportExBean;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.ContextHolder;
import org.velreren.request.Request2;
import org.velreren.network.body.multipart.MultipartBuilder;
import org.velreren.network.callback.ResponseListener;
import org.velreren.request.converter.Converter;
import org.velreren.network.error.NetworkException;
import org.velreren.network.parser.JsonParser;
import org.velreren.network.stack.HostResolver;
import org.velreren.video.module.icommunication.ModuleManager;

public class PassportHttpProxy implements PassportRequester {
    public static final String TAG = "GphoneHttpProxy";
    /**
     * Substring checked against each request URL; a match skips parsing, the log, error reports
     * and the request's callback for that request.
     */
    public final static String PINGBACK_URL_HOST = "pingback.example";

    @Override
    public <T> void request(ApiRequest request) {
        // Delegates with no server IP, so no host resolver is installed.
        request(request, null);
    }

    /**
     * Reports a network failure. With no error, the status is "-1" and the message empty. With an
     * error, the status is the request's httpStatus as text, or "-1" when the error holds no
     * request, and the message is error.toString(). fc and ec stay empty in both cases.
     */
    private void sendErrorMsgToRemote(String url, NetworkException error) {
        CoreLogs.d("abnormalPingback", "onErrorResponse");
        String httpCode = "-1";
        String fc = "";
        String ec = "";
        String emsg = "";
        if (error != null) {
            httpCode = "";
            if (error.getRequest() != null) {
                // Appending to the empty string turns the status into its text form, so a status
                // of 404 is sent as "404".
                httpCode += error.getRequest().httpStatus;
            } else {
                httpCode = "-1";
            }
            ec = "";
            fc = "";
            emsg = error.toString();
        }

        sendToRemote(url, fc, httpCode, ec, emsg);
    }

    /**
     * Reports a parsed reply whose code was not A00000, with status "200" and the reply's code and
     * msg fields. optString yields an empty string for a missing field; the caller has already
     * checked response for null.
     */
    private void sendResMsgToRemote(String url, JSONObject response) {
        CoreLogs.d("abnormalPingback", "code is not A00000");
        String httpCode = "200";
        String fc = "";
        String ec = response.optString("code");
        String emsg = response.optString("msg");

        sendToRemote(url, fc, httpCode, ec, emsg);
    }

    /**
     * Packs the five report fields into a Bundle under uri, fc, sc, ec and emsg, and sends it to
     * the passport module in a bean obtained with 316. The HTTP status travels under the key sc.
     */
    private void sendToRemote(String uri, String fc, String httpCode, String ec, String emsg) {
        PassportExBean passportExBean = PassportExBean.obtain(316);
        passportExBean.bundle = new Bundle();
        passportExBean.bundle.putString("uri", uri);
        passportExBean.bundle.putString("fc", fc);
        passportExBean.bundle.putString("sc", httpCode);
        passportExBean.bundle.putString("ec", ec);
        passportExBean.bundle.putString("emsg", emsg);
        ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean);
    }

    /**
     * Sends the whole accumulated log text under the key log. Because this runs after each append,
     * every send carries the request line plus all results so far.
     */
    private void sendMsgToPassportLog(String tempLog) {
        PassportExBean passportExBean = PassportExBean.obtain(315);
        passportExBean.bundle = new Bundle();
        passportExBean.bundle.putString("log", tempLog);
        ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean);
    }

    private <T> void request(final ApiRequest<T> request, String serverIp) {
        // Shared by the converter and the listener; it starts as request.toString(), and each
        // reply or error is appended as a new line.
        final StringBuilder tempLogBuilder = new StringBuilder(request.toString());
        final Converter<T> converter = new Converter<T>() {
            @Override
            public T convert(byte[] data, String charsetName) throws Exception {
                JSONObject jsonResponse = JsonParser.parse(data, charsetName);
                return parseResponse(jsonResponse);
            }

            @Override
            public boolean isSuccessData(T data) {
                // Success only means conversion produced a non-null object; onResponse uses this
                // same test.
                return data != null;
            }

            // Runs during conversion, before the listener. For non-pingback URLs it logs the reply
            // and reports a non-A00000 code. It then returns null for code A00101, and otherwise
            // the request parser's result, even when the response is null.
            public T parseResponse(JSONObject response) {
                T result = null;
                if (!request.getUrl().contains(PINGBACK_URL_HOST)) {
                    addResponseToPassportLog(tempLogBuilder, response);

                    if (response != null) {
                        String code = response.optString("code");
                        if (!"A00000".equals(code)) {
                            sendResMsgToRemote(request.getUrl(), response);
                        }
                    }

                    // A00101 is also not A00000, so it has already been reported above; leaving
                    // result null here ends in the listener's error path.
                    if (response != null && "A00101".equals(response.optString("code"))) {
                        CoreLogs.d(TAG, "code:A00101");
                    } else {
                        result = (T) request.getParser().parse(response);
                    }
                }
                return result;
            }
        };
        // Method 1 maps to POST; every other value maps to GET.
        Request2.Builder<T> rb = new Request2.Builder<T>()
                .setMethod(request.getMethod() == 1 ? Request2.Method2.POST : Request2.Method2.GET)
                .url(request.getUrl())
                .setConverter(converter);

        if (request.isCacheDisabled()) {
            rb.disableWriteCache();
        }

        // Only positive values override the builder's defaults.
        if (request.getRetryBackoff() > 0) {
            rb.setRetryBackoff(request.getRetryBackoff());
        }

        if (request.getRetryDelay() > 0) {
            // The single retry delay is passed as all three retry parameters.
            rb.setRetryParams(request.getRetryDelay(), request.getRetryDelay(), request.getRetryDelay());
        }

        if (request.getMultipartParams() != null) {
            Map<String, Object> multipartParams = request.getMultipartParams();
            MultipartBuilder builder = new MultipartBuilder();
            // File values become file parts named after the file, other non-null values become
            // text fields via toString(), and null values are dropped.
            for (Map.Entry<String, Object> en : multipartParams.entrySet()) {
                if (en.getValue() != null) {
                    if (en.getValue() instanceof File) {
                        File file = (File) en.getValue();
                        builder.addFile(en.getKey(), file.getName(), file);
                    } else {
                        builder.addField(en.getKey(), en.getValue().toString());
                    }
                }
            }
            rb.setRequestBody(builder.build());
        }

        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> en : request.getHeaders().entrySet()) {
                rb.addHeader(en.getKey(), en.getValue());
            }
        }

        if (request.getParams() != null) {
            for (Map.Entry<String, String> en : request.getParams().entrySet()) {
                rb.addParam(en.getKey(), en.getValue());
            }
        }

        // With a server IP given, only the host auth.example resolves to it; every other host name
        // gets null from this resolver.
        if (!StringUtils.isEmpty(serverIp)) {
            final String ip = serverIp;
            rb.setHostResolver(new HostResolver() {
                @Override
                public String getIpAddressByHostName(String originalHostName) {
                    if ("auth.example".equals(originalHostName)) {
                        return ip;
                    }
                    return null;
                }
            });
        }

        CoreLogs.d(TAG, "url is %1$s", request.getUrl());
        rb.setRetryCount(request.getRetryCount())
                .build((Class<T>) Object.class).enqueue(new ResponseListener<T>() {
                    @Override
                    public void onResponse(T response, Map<String, List<String>> headers) {
                        // A null result goes to onError(null), so the callback's onFailure
                        // receives null. This happens on the pingback skip, on code A00101, or
                        // when the parser returns null.
                        if (converter.isSuccessData(response)) {
                            if (request.getCallback() != null) {
                                // A HeaderApiCallback also receives the response headers.
                                if (request.getCallback() instanceof HeaderApiCallback) {
                                    ((HeaderApiCallback) request.getCallback()).onSuccess(response, headers);
                                } else {
                                    request.getCallback().onSuccess(response);
                                }
                            }
                        } else {
                            onError(null);//做个统一处理
                        }
                    }

                    @Override
                    public void onError(NetworkException error) {
                        // Pingback URLs fail silently: no report, no callback and no log entry.
                        if (!request.getUrl().contains(PINGBACK_URL_HOST)) {

                            sendErrorMsgToRemote(request.getUrl(), error);

                            if (request.getCallback() != null) {
                                request.getCallback().onFailure(error);
                            }

                            // Error text containing "SSL" or "ssl" also shows a toast through the
                            // global ContextHolder context.
                            if (error != null && (error.toString().contains("SSL") || error.toString().contains("ssl"))) {
                                ToastUtils.showToast(ContextHolder.context, "网络异常");
                            }

                            addErrorToPassportLog(tempLogBuilder, error);
                        }
                    }
                });
    }

    /**
     * A null error is logged as onErrorResponse, on a new line prefixed r_err=.
     */
    private void addErrorToPassportLog(StringBuilder tempLogBuilder, NetworkException error) {
        tempLogBuilder.append(String.format("%nr_err= %s", error != null ? error.toString() : "onErrorResponse"));
        sendMsgToPassportLog(tempLogBuilder.toString());
    }

    /**
     * A null reply is logged as err, on a new line prefixed r_ok=.
     */
    private void addResponseToPassportLog(StringBuilder tempLogBuilder, JSONObject response) {
        tempLogBuilder.append(String.format("%nr_ok= %s", response == null ? "err" : response.toString()));
        sendMsgToPassportLog(tempLogBuilder.toString());
    }
}
