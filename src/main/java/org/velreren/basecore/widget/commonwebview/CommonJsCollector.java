/*
 * Collects JavaScript errors and page load timing from a WebView and reports them. COLLECTOR_JS
 * runs in a page and calls a JavaScript object named qyJsCollector: uncaught errors go to jserror
 * and the page's performance.timing goes to jstiming. Errors go straight to the log and to
 * ErrorReporter. Timing first passes a random sample check. Then, on a new thread, it passes a
 * host check against allowedHosts, is turned into fourteen durations and validated, and is posted
 * as a form body to the QoS endpoint. The allowedHosts and sampleRate fields are static, so every
 * instance shares them.
 */
package org.velreren.basecore.widget.commonwebview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.utils.AppUtils;
import org.velreren.basecore.utils.ErrorReporter;
import org.velreren.basecore.utils.NetworkUtils;
import org.velreren.basecore.utils.OsUtils;
import org.velreren.net.LoopbackSetting;

/**
 * 用于收集Js异常和页面测速数据, 以便统计和定位问题
 */
public class CommonJsCollector {
    /**
     * Runs in the page as a javascript: URL. It replaces window.onerror, so any earlier handler
     * stops receiving errors, and it sends timing once, at the moment it is evaluated. Under the
     * Navigation Timing standard, loadEventEnd is still 0 if the load event has not ended, so the
     * durations turn negative and isValidTimings drops the report. Each try/catch keeps the page
     * running when the bridge object is absent.
     */
    public static final String COLLECTOR_JS = "javascript:window.onerror = function(msg,script,line,col,error){" +
            "try{window.qyJsCollector.jserror(msg,script,line,col,error.stack);}catch(e){}" +
            "};" +
            "try{window.qyJsCollector.jstiming(window.location.href,JSON.stringify(window.performance.timing));}" +
            "catch(e){}";
    private static final String TAG = "CommonJSCollector";
    private static final String RELEASE_URL = "qos-collector.example";
    private Context context;
    /**
     * Hosts whose timing is reported: CommonWebView adds each trusted page's host.
     */
    public static Set<String> allowedHosts = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Share of timing reports that are kept. reportTiming drops a report when nextDouble(), which
     * lies in [0,1), exceeds this value, so 0.2 keeps about one page load in five, 1 keeps every
     * report and 0 keeps almost none.
     */
    public static double sampleRate = 0.2;
    private Random random;
    private OkHttpClient httpClient = new OkHttpClient();

    public CommonJsCollector(Context context){
        this.context = context;
        random = new Random();
    }

    /**
     * Builds the collector address from fixed query parameters followed by app version, OS
     * version, URL-encoded brand and model, and network type. The declared exception comes from
     * URLEncoder.encode.
     */
    private String buildQosUrl() throws UnsupportedEncodingException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("http://");
        buffer.append(RELEASE_URL);
        buffer.append("/v5/mbd/qos_http?p1=2_22_222&apptt=3");
        buffer.append("&v=").append(AppUtils.getVersionName(context));
        buffer.append("&os=").append(OsUtils.getOsVersion());
        buffer.append("&brand=").append(URLEncoder.encode(Build.BRAND, "UTF-8"));
        buffer.append("&ua_model=").append(URLEncoder.encode(Build.MODEL, "UTF-8"));
        buffer.append("&net_work=").append(NetworkUtils.getNetworkType(context));
        return buffer.toString();
    }

    /**
     * Called from jstiming on the JavaScript bridge thread. The cheap null and sampling checks run
     * there before any thread is started, and parsing and the host check run on a new named
     * thread. The HTTP call is then enqueued on OkHttp's own dispatcher, so that thread ends right
     * after building the request.
     */
    private void reportTiming(final String url, final String timing){
        if (httpClient == null || context == null
                || random == null || random.nextDouble() > sampleRate){
            return;
        }
        new Thread(TAG){
            @Override
            public void run() {
                // Any failure, such as a missing timing key, is swallowed here and the report is
                // skipped.
                try {
                    // getHost() is null for addresses without a host, and contains(null) is false
                    // unless null was added, so such pages are skipped.
                    Uri uri = Uri.parse(url);
                    // 对于url不在allowedHosts中的, 不上报.
                    if (!allowedHosts.contains(uri.getHost())) {
                        return;
                    }
                    JSONArray timings = buildTimingArray(timing, url);
                    if (timings == null) {
                        return;
                    }

                    // The body is a single form field, msg, whose value is the JSON array holding
                    // one timing object.
                    RequestBody requestBody = FormBody.create(
                            MediaType.parse("application/x-www-form-urlencoded"), "msg=" + timings.toString());
                    String qosUrl = buildQosUrl();
                    // The outcome of the request is ignored: both callbacks are empty, so a failed
                    // post is neither retried nor logged.
                    httpClient.newCall(new Request.Builder().url(LoopbackSetting.rewrite(qosUrl)).post(requestBody).build())
                            .enqueue(new Callback() {
                                @Override public void onFailure(Call call, IOException e) {
                                    // Do nothing
                                }
                                @Override public void onResponse(Call call, Response response) throws IOException {
                                    // Do nothing
                                }
                            });
                } catch (Throwable ignored) {
                }
            }
        }.start();
    }

    /**
     * Returns false as soon as any value lies outside 0..20000 inclusive, and true for an empty
     * array. With navigationStart 1000 and loadEventEnd 21500, the total is 20500 and the whole
     * report is dropped.
     */
    private boolean isValidTimings(long[] values){
        boolean result = true;
        for (int i = 0; i < values.length; i ++) {
            // 有异常值时, 直接返回false
            if (values[i] < 0 || values[i] > 20000) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Parses the performance.timing JSON text and derives durations. Most are measured from
     * navigationStart; the rest are spans between paired events. For example, navigationStart
     * 1000, responseStart 1300 and responseEnd 1450 give ws_tm 300 and resp_tm 150. getLong throws
     * JSONException when a key is missing, and reportTiming catches it. Returns null when any
     * duration fails isValidTimings, otherwise a one-element array.
     */
    private JSONArray buildTimingArray(String timing, String url)
            throws JSONException, UnsupportedEncodingException {
        JSONObject timings = new JSONObject(timing);
        long totalTime = timings.getLong("loadEventEnd") -
                timings.getLong("navigationStart");
        long domainLookupTime = timings.getLong("domainLookupEnd") -
                timings.getLong("domainLookupStart");
        long connectTime = timings.getLong("connectEnd") -
                timings.getLong("connectStart");
        long requestTime = timings.getLong("responseStart") -
                timings.getLong("requestStart");
        long responseTime = timings.getLong("responseEnd") -
                timings.getLong("responseStart");
        long domTime = timings.getLong("domComplete") -
                timings.getLong("domInteractive");
        long wsTime = timings.getLong("responseStart") -
                timings.getLong("navigationStart");
        long dlTime = timings.getLong("domLoading") -
                timings.getLong("navigationStart");
        long diTime = timings.getLong("domInteractive") -
                timings.getLong("navigationStart");
        long csTime = timings.getLong("domContentLoadedEventStart") -
                timings.getLong("navigationStart");
        long ceTime = timings.getLong("domContentLoadedEventEnd") -
                timings.getLong("navigationStart");
        long dcTime = timings.getLong("domComplete") -
                timings.getLong("navigationStart");
        long lsTime = timings.getLong("loadEventStart") -
                timings.getLong("navigationStart");
        // Same computation as totalTime, so le_tm and total_tm always carry the same value.
        long leTime = timings.getLong("loadEventEnd") -
                timings.getLong("navigationStart");

        JSONArray timingArr = null;
        if (isValidTimings(new long[] {totalTime, domainLookupTime, connectTime, requestTime, responseTime, domTime,
                wsTime, dlTime, diTime, csTime, ceTime, dcTime, lsTime, leTime})) {
            JSONObject param = new JSONObject();
            Uri uri = Uri.parse(url);
            param.put("total_tm", String.valueOf(totalTime));
            param.put("dns_tm", String.valueOf(domainLookupTime));
            param.put("tcpconn_tm", String.valueOf(connectTime));
            param.put("req_tm", String.valueOf(requestTime));
            param.put("resp_tm", String.valueOf(responseTime));
            param.put("dom_tm", String.valueOf(domTime));
            param.put("ws_tm", String.valueOf(wsTime));
            param.put("dl_tm", String.valueOf(dlTime));
            param.put("di_tm", String.valueOf(diTime));
            param.put("cs_tm", String.valueOf(csTime));
            param.put("ce_tm", String.valueOf(ceTime));
            param.put("dc_tm", String.valueOf(dcTime));
            param.put("ls_tm", String.valueOf(lsTime));
            param.put("le_tm", String.valueOf(leTime));
            param.put("apptt", "3");
            // The url field is percent-encoded before it goes into the JSON. host and path come
            // from the parsed Uri, and getEncodedPath keeps escapes as they appear in the address.
            param.put("url", URLEncoder.encode(url, "UTF-8"));
            param.put("host", uri.getHost());
            param.put("path", uri.getEncodedPath());
            timingArr = new JSONArray();
            timingArr.put(param);
        }
        return timingArr;
    }

    /**
     * Reached from window.onerror in COLLECTOR_JS. When onerror gets no error object, reading
     * error.stack throws inside the script's try and this method is not called. The position is
     * joined into one string, such as "uri = a.js: line10, col5".
     */
    @JavascriptInterface
    public void jserror(String errMsg, String uri, String line, String col, String stack){
        Log2.log(TAG, "js error occured. msg = ", errMsg, ", uri = ", uri, ": line", line,
                ", col", col, ", stack = ", stack);
        ErrorReporter.report(errMsg, stack, "uri = " + uri + ": line" + line + ", col" + col);
    }

    /**
     * Called once per evaluation of COLLECTOR_JS. Every call is logged, before the sampling in
     * reportTiming decides whether anything is sent.
     */
    @JavascriptInterface
    public void jstiming(String url, String timing){
        Log2.log(TAG, "jscollector: url = ", url, ", timing = ", timing);
        reportTiming(url, timing);
    }
}
