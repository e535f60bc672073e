/*
 * Drives a WebView's page lifecycle, resource interception and navigation for a CommonWebView
 * controller, and forwards each event to an optional WebViewEventListener. The constructor fills a
 * scheme allow-list, a shorter list of schemes kept inside the WebView, and an offline map from
 * encoded resource URLs to local file paths, which later callbacks read. A resource request is
 * checked against the bundled bridge script, then the listener, then the offline map, and only
 * then goes to the default network load. A navigation is dropped, sent to another app by intent,
 * rewritten to a cached IP, or left to the WebView, depending on its scheme. Preference flags
 * switching the offline and HTML paths are read on every request.
 */
package org.velreren.basecore.widget.commonwebview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.utils.AppUtils;
import org.velreren.basecore.utils.ErrorReporter;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.widget.commonwebview.cache.CacheStore;
import org.velreren.basecore.widget.commonwebview.resource.OfflineManifest;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.commonwebview.webviewsupport.WebViewCloudConfig;
import org.velreren.webview.R;
import com.velreren.video.WebViewHelper;

public class CommonWebViewClient extends WebViewClient {

    /**
     * Preference key for a comma-separated list of extra allowed schemes; getWhiteList reads a
     * literal with the same text, leading space included, so changing one without the other stops
     * the list from loading.
     */
    public static final String APP_WHITE_LIST = " APP_WHITE_LIST";
    /**
     * Preference key; any stored value other than "0" lets shouldInterceptRequest serve offline
     * files, and a missing value reads as "1", which means on.
     */
    public static final String ENABLEH5OFFLINE = "ENABLE_H5_OFFLINE";
    /**
     * Preference key; only the value "1" lets getLocalResponse serve local html files, and a
     * missing value reads as "0", leaving HTML to the network.
     */
    public static final String ENABLEHTMLREPLACE = "ENABLE_HTML_REPLACE";
    private static final String YOUKUVIDEONEW = "scheme=youku";
    /**
     * Static, so it covers every instance at once; when false, onReceivedSslError cancels the load
     * without showing anything.
     */
    public static boolean showSslDialog = false; // 开关：SSL 证书出错时是否弹框让用户选择
    private static String logTag = "CustomWebViewClient";
    private WebViewEventListener listener;
    /**
     * Must be non-null when passed to the constructor; shouldInterceptRequest and
     * shouldOverrideUrlLoading call it without a null check.
     */
    private CommonWebView pageController;
    /**
     * Local class name of the hosting Activity, or empty when the context is not an Activity;
     * passed to WebViewHelper when injecting scripts and cookies.
     */
    private String activityName = "";

    /**
     * Schemes a navigation may use at all; shouldOverrideUrlLoading drops any URL whose scheme is
     * absent, including a relative URL whose parsed scheme is null.
     */
    private Set<String> allowedSchemes = new HashSet<String>();
    /**
     * Schemes the WebView loads itself; allowed schemes outside this list are sent out as
     * ACTION_VIEW intents.
     */
    private List<String> externalSchemes = new ArrayList<String>();
    private Context context;
    private HashMap<String, String> localResourceMap = new HashMap<String, String>();
    /**
     * Prefix of failing URLs that onReceivedError may swap for the local fallback page.
     */
    private static final String TOUTIAO_URL = "http://m.news.example/top_";

    /**
     * initialize runs last because it reads the context for preferences and the storage path.
     */
    public CommonWebViewClient(@NonNull Context context, @NonNull CommonWebView controller) {
        this.context = context;
        if (context instanceof Activity) {
            activityName = ((Activity) context).getLocalClassName();
        }
        this.pageController = controller;
        initialize();
    }

    private WebResourceResponse getLocalResponse(Uri url) {
        WebResourceResponse response = null;
        String resourceUrl = new Uri.Builder().scheme(url.getScheme()).authority(url.getHost()).path(url.getPath()).build()
                .toString();
        String localPath = localResourceMap.get(Uri.encode(resourceUrl));
        if (!TextUtils.isEmpty(localPath)) {
            File localFile = new File(localPath);
            if (localFile.exists() && localFile.length() > 0) {
                // Suffixes are matched on the rebuilt URL in this order; the first match picks the
                // MIME type, and every branch labels the body UTF-8.
                if (resourceUrl.endsWith("js")) {
                    FileInputStream stream = null;
                    try {
                        stream = new FileInputStream(localPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    response = new WebResourceResponse("application/x-javascript", "UTF-8", stream);
                } else if (resourceUrl.endsWith("css")) {
                    FileInputStream stream = null;
                    try {
                        stream = new FileInputStream(localPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    response = new WebResourceResponse("text/css", "UTF-8", stream);
                } else if (resourceUrl.endsWith("jpg") || resourceUrl.endsWith("jpeg")) {
                    FileInputStream stream = null;
                    try {
                        stream = new FileInputStream(localPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    response = new WebResourceResponse("image/jpeg", "UTF-8", stream);

                } else if (resourceUrl.endsWith("html")) {
                    // The flag is read on each request, so changing the preference takes effect
                    // without building a new client.
                    String value = org.velreren.basecore.utils.SharedPrefsUtils.getString(context.getApplicationContext(), CommonWebViewClient.ENABLEHTMLREPLACE, "0");
                    if ("1".equals(value)) {
                        FileInputStream stream = null;
                        try {
                            stream = new FileInputStream(localPath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        response = new WebResourceResponse("text/html", "UTF-8", stream);
                    }

                }
            }
        }
        return response;
    }

    /**
     * Called once from the constructor; the built-in schemes are added before the preference list,
     * and both lists are filled before the offline map loads.
     */
    private void initialize() {
        allowedSchemes.add("http");
        allowedSchemes.add("https");
        allowedSchemes.add("about");
        allowedSchemes.add("javascript");
        allowedSchemes.add("iqiyi");
        allowedSchemes.add("wtai");
        allowedSchemes.add("tel");
        allowedSchemes.add("iqiyi-phone");
        allowedSchemes.add("video");

        allowedSchemes.add("qiyimobile");
        allowedSchemes.add("qiyinb");
        allowedSchemes.add("pps_upload");
        allowedSchemes.add("pps_scanfile_pad");
        allowedSchemes.add("ppsplay");
        allowedSchemes.add("qiyiplug");
        allowedSchemes.add("rtsp");
        allowedSchemes.add("mms");
        allowedSchemes.add("content");
        allowedSchemes.add("file");
        allowedSchemes.add("ftp");
        allowedSchemes.add("tencentYOUR_QQ_APP_ID");
        allowedSchemes.add("intent");
        allowedSchemes.add("ctrip");
        allowedSchemes.add("weixin");

        // Preference entries are added exactly as split, so "a, b" adds "a" and " b" with its
        // space.
        final String[] list = getWhiteList();
        if (list.length > 0) {
            allowedSchemes.addAll(Arrays.asList(list));
        }

        externalSchemes.add("http");
        externalSchemes.add("https");
        externalSchemes.add("about");
        externalSchemes.add("javascript");

        // The manifest is rooted at the "web" directory of the host context's storage.
        localResourceMap = OfflineManifest.getInstance(StorageUtils.getStorageDir(org.velreren.pluginlibrary.context.ContextUtils.getHostContext(context), "web").getAbsolutePath()).getPaths();

    }

    /**
     * 判断是否为当前页面的 url 且页面正在重定向
     */
    private boolean isPageUrl(String url) {
        return url.equals(pageController.lastUrl) && pageController.isWebViewRedirecting();
    }

    /**
     * Returns an empty array rather than null when the preference is empty, so initialize can add
     * the result directly.
     */
    private String[] getWhiteList() {
        String list = org.velreren.basecore.utils.SharedPrefsUtils.getString(context.getApplicationContext(), " APP_WHITE_LIST", "");
        if (StringUtils.isEmpty(list))
            return new String[0];
        else
            return list.split(",");
    }

    /**
     * Adds one scheme to the navigation allow-list only; externalSchemes is unchanged, so a scheme
     * added here is still opened by intent rather than in the WebView.
     */
    public void addAllowList(String scheme) {
        if (allowedSchemes == null) {
            allowedSchemes = new HashSet<String>();
        }
        allowedSchemes.add(scheme);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (listener != null) {
            listener.onResourceLoad(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebViewHelper.injectScript(view, activityName);

        // Progress is set to 100 to complete the bar; onReceivedError does the same for failed
        // loads.
        if (pageController != null) {
            pageController.setProgress(100);
            pageController.showOpenInBrowserMenu();
        }

        if (view != null) {
            CoreLogs.Log2.v(logTag, "onFinish, url=", url);
            // The script sets a window.onerror hook and reports page timing to
            // window.qyJsCollector, each inside a try block, so a page lacking that object runs
            // unaffected; it is injected only when the controller has sync enabled.
            if (pageController != null && pageController.isSyncEnabled()) {
                try {
                    view.loadUrl("javascript:window.onerror = function(msg,script,line,col,error){try{window.qyJsCollector.jserror(msg,script,line,col,error.stack);}catch(e){}};try{window.qyJsCollector.jstiming(window.location.href,JSON.stringify(window.performance.timing));}catch(e){}");
                } catch (Throwable e) {
                    CoreLogs.Log2.e(logTag, "fail to add js collector. Ignore it.");
                }
            } else {
                CoreLogs.Log2.d(logTag, "ad activity, don't add js exception collector");
            }

            if (listener != null) {
                listener.onPageFinish(view, url);
            }
        }
    }

    /**
     * Resets the controller's per-page state (progress, error view, share item, right views,
     * header URL) before notifying the listener, then injects cookies for the new page.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        CoreLogs.Log2.v(logTag, "OnPageStart ", url);
        ErrorReporter.setCurrentUrl(url);
        if (pageController != null) {
            pageController.setProgress(0);
            pageController.setErrorViewVisible(false);
            pageController.clearShareItem();
            pageController.clearRightViews();
            pageController.setHeadUrl(url);
        }
        if (listener != null) {
            listener.onPageStart(view, url, favicon);
        }
        WebViewHelper.injectCookies(view, activityName);
    }

    /**
     * Also reached from the request-based overload, for main-frame errors only. When the failing
     * URL starts with TOUTIAO_URL and the "h5toutiao" file exists, loading stops and that file
     * loads instead with sync and history off; this path returns before the error view or listener
     * is touched.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
        CoreLogs.Log2.e(logTag, "onReceivedError : error code", " = ", errorCode);
        if (pageController != null) {
            pageController.setProgress(100);

            String offlinePage = localResourceMap.get("h5toutiao");
            if (failingUrl.startsWith(TOUTIAO_URL) && offlinePage != null && new File(offlinePage).exists()) {
                view.stopLoading();
                view.getSettings().setAllowFileAccess(true);
                pageController.setSyncEnabled(false);
                pageController.setHistoryEnabled(false);
                view.loadUrl("file://" + localResourceMap.get("h5toutiao"));
                return;
            }
            pageController.setErrorViewVisible(true);
        }

        if (listener != null) {
            listener.onError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Only main-frame failures reach the error view and listener; failed subresources such as
     * images are logged and otherwise ignored.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        CoreLogs.Log2.d(logTag, "onReceivedError in api 23 : error code = ", " = ", error.getErrorCode());
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    /**
     * With showSslDialog on, the load waits until the user taps cancel or confirm or presses back,
     * and each of these resolves the handler and closes the dialog.
     */
    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        CoreLogs.Log2.e(logTag, "onReceivedSslError : error code = ", error);
        if (showSslDialog) {
            final Dialog dialog = new Dialog(context, R.style.customdialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.webview_dialog, null);
            dialog.setContentView(layout);
            dialog.show();
            layout.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });
            layout.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.proceed();
                    dialog.dismiss();
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean returnValue = false;
                    // Only the up event of back is handled, so the handler is resolved once per
                    // press rather than on both down and up.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        handler.cancel();
                        dialog.dismiss();
                        returnValue = true;
                    }
                    return returnValue;
                }
            });
        } else {
            handler.cancel();
        }
    }

    /**
     * Resolution order: bundled bridge script, listener, offline map (unless ENABLEH5OFFLINE is
     * "0"), then the default implementation. A response with null data counts as none, so a local
     * file that failed to open falls back to the network.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        WebResourceResponse webResourceResponse = null;

        webResourceResponse = interceptJsBridge(url);
        if (webResourceResponse != null) {
            return webResourceResponse;
        }

        if (listener != null) {
            webResourceResponse = listener.interceptRequest(view, request);
        }

        if (webResourceResponse == null && !"0".equals(org.velreren.basecore.utils.SharedPrefsUtils.getString(context.getApplicationContext(), ENABLEH5OFFLINE, "1"))) {
            webResourceResponse = getLocalResponse(request.getUrl());
        }

        //设置了离线资源并且转换了资源则不请求远端资源
        if (webResourceResponse == null || webResourceResponse.getData() == null) {
            webResourceResponse = super.shouldInterceptRequest(view, request);
        } else {
            //离线资源加载打印调试
            if (pageController.isDebugEnabled() && CoreLogs.Log2.isDebug()) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(view.getContext(), "替换离线资源成功!\nurl = " + request.getUrl().toString());
                    }
                });
            }
        }

        return webResourceResponse;
    }

    /**
     * Same order as the request-based overload minus the listener step; the listener's
     * interceptRequest is consulted only by that overload.
     */
    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {

        WebResourceResponse webResourceResponse = null;
        webResourceResponse = interceptJsBridge(url);
        if (webResourceResponse != null) {
            return webResourceResponse;
        }

        if (!"0".equals(org.velreren.basecore.utils.SharedPrefsUtils.getString(context.getApplicationContext(), ENABLEH5OFFLINE, "1"))) {
            webResourceResponse = getLocalResponse(Uri.parse(url));
            //设置了离线资源并且转换了资源则不请求远端资源
            if (webResourceResponse == null || webResourceResponse.getData() == null) {
                webResourceResponse = super.shouldInterceptRequest(view, url);
            } else {
                //离线资源加载打印调试
                if (pageController.isDebugEnabled() && CoreLogs.Log2.isDebug()) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(view.getContext(), "替换离线资源成功!\nurl = " + url);
                        }
                    });
                }
            }
        } else {
            webResourceResponse = super.shouldInterceptRequest(view, url);
        }

        return webResourceResponse;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        CoreLogs.Log2.log(logTag, "shouldOverrideUrlLoading: ", url);
        if (isPageUrl(url)) {
            pageController.handleRedirect();
            return true;
        }

        Uri uri = Uri.parse(url);
        if (!allowedSchemes.contains(uri.getScheme())) {
            //如果要想拒绝处理，则返回true即可
            CoreLogs.Log2.log(logTag, "not allowed scheme: ", url);
            return true;
        }
        // Both calls run before the listener, so the listener never sees a URL the native player
        // takes.
        pageController.checkTrustedHost(url);
        if (pageController.openNativePlayer(url)) return true;

        if (listener != null) {
            if (listener.shouldOverrideUrl(webView, url)) {
                return true;
            }
            CoreLogs.Log2.log(logTag, "shouldOverrideUrlLoading execute the default method: ", url);
        }
        if (!externalSchemes.contains(uri.getScheme())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
            String uriStr = uri.toString();
            if (uriStr.contains("iqiyi://mobile")) {
                // 本应用的 scheme 只交给本应用处理
                intent.setPackage(context.getPackageName());
            }
            // The intent starts only if some activity resolves it; otherwise the URL is consumed
            // silently, since the method still returns true.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                try {
                    context.startActivity(intent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                String originHost = uri.getHost();
                String ip = CacheStore.getInstance().get(originHost);
                if (!TextUtils.isEmpty(ip) && TextUtils.equals(uri.getScheme(), "http")) {
                    CoreLogs.Log2.log(logTag, "replace domain [", originHost, "]", " with ip: ", ip);
                    webView.loadUrl(url.replaceFirst(originHost, ip));
                    return true;
                }
            } catch (Exception e) {
                // Any failure in the lookup lets the WebView load the original URL.
                return false;
            }
            return false;
            //不拦截，使用内置浏览器;拦截用webView.loadUrl;直接返回false，进入onPageStart->onPageFinish。
        }

        return true;
    }

    /**
     * Serves the asset webview.js instead of the remote bridge script when the cloud config
     * enables "interceptJSSDK" and the URL contains either bridge path, with {{{APP_VER}}}
     * replaced by the app version name. Returns null when unmatched or when the asset can't be
     * read, so callers go on to the next source.
     */
    public WebResourceResponse interceptJsBridge(String url) {
        WebResourceResponse webResourceResponse = null;
        if (url != null && WebViewCloudConfig.getInstance(context.getApplicationContext()).shouldInterceptUrl("interceptJSSDK") && (url.contains("static-cdn.example/common/jssdk/appJsBridge") || url.contains("static-assets.example/js/common/appJsBridge"))) {
            try {
                CoreLogs.Log2.e("QYWebviewCoreIntercepter", "intercept success");
                InputStream localJsBridge = context.getAssets().open("webview.js");
                String jsBridge = readStream(localJsBridge);
                jsBridge = jsBridge.replace("{{{APP_VER}}}", String.valueOf(AppUtils.getVersionName(context)));
                InputStream in = toInputStream(jsBridge);
                webResourceResponse = new WebResourceResponse(
                        "application/x-javascript", "utf-8", in);
            } catch (IOException e) {
                CoreLogs.Log2.e("QYWebviewCoreIntercepter", "intercept fail");
                e.printStackTrace();
            }
        }
        return webResourceResponse;
    }


    /**
     * Reads line by line and appends '\n' after each line, so "a\r\nb" becomes "a\nb\n" and an
     * empty stream gives "". The stream is closed in every case, and a read error returns the text
     * gathered so far.
     */
    public String readStream(InputStream is) {
        StringBuilder responseStrBuilder = new StringBuilder();
        try {
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(is));
            String inputStr;
            while ((inputStr = streamReader.readLine()) != null)
                responseStrBuilder.append(inputStr).append('\n');
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return responseStrBuilder.toString();
    }

    /**
     * Detaches the controller and activity from the listener so it keeps no reference to them; the
     * listener itself stays set on this client.
     */
    public void release() {
        if (listener != null) {
            listener.setPageController(null);
            listener.setActivity(null);
        }
    }

    /**
     * Gives the listener the controller and context before storing it, so its first callback can
     * already use them; passing null clears the field without detaching the previous listener.
     */
    public void setListener(WebViewEventListener listener) {
        if (listener != null) {
            listener.setPageController(pageController);
            listener.setActivity(context);
        }
        this.listener = listener;
    }

    /**
     * Encodes the text as UTF-8 bytes in memory; the SDK check only changes how the charset is
     * named, and the result is null only if that lookup throws.
     */
    public InputStream toInputStream(String text) {
        InputStream inputStream = null;
        if (Build.VERSION.SDK_INT >= 19) {
            inputStream = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        } else {
            try {
                inputStream = new ByteArrayInputStream(text.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    /**
     * Base listener whose hooks do nothing; subclasses override what they need. The default
     * interceptRequest returns null and shouldOverrideUrl returns false, so a plain listener
     * changes no request or navigation.
     */
    public static class WebViewEventListener {
        protected Activity activity;
        protected CommonWebView pageController;

        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        }

        public void onError(WebView view, int errorCode, String description, String failingUrl) {
        }

        public void onPageFinish(WebView view, String url) {
        }

        public void onPageStart(WebView view, String url, Bitmap favicon) {
        }

        public void onResourceLoad(WebView view, String url) {
        }

        public void receivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        }

        public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
            return null;
        }

        public boolean shouldOverrideUrl(WebView webView, String url) {
            return false;
        }

        /**
         * Keeps the context only when it is an Activity; any other context leaves activity null.
         */
        public void setActivity(Context context) {
            this.activity = context instanceof Activity ? (Activity) context : null;
        }

        public void setPageController(CommonWebView controller) {
            this.pageController = controller;
        }
    }
}
