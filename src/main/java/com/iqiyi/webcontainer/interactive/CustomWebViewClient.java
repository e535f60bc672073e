/*
 * Adapts a WebView to a WebviewCorePanel by deciding which navigations load, which requests are
 * answered from local files and what the panel shows on errors. The constructor builds the scheme
 * collections and the offline path map once, and the navigation and request callbacks only read
 * them afterwards. Non-web schemes that are allowed go out to other apps as a VIEW intent, and
 * some js, css and jpeg requests are served from files listed in an offline manifest. The start,
 * error, request and navigation callbacks append a marker to QosReporter's invoke sequence before
 * their own work, and lifecycle events are passed to an optional DefaultWebContainerListener
 * delegate.
 */
package com.iqiyi.webcontainer.interactive;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.iqiyi.webcontainer.bridge.BridgeWebViewClient;
import com.iqiyi.webcontainer.bridge.QosReporter;
import com.iqiyi.webcontainer.bridge.WebviewCorePanel;
import com.iqiyi.webcontainer.conf.DebugSettings;
import com.iqiyi.webcontainer.dependent.WebDependent;
import com.velreren.video.WebViewHelper;
import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.SharedPrefsUtils;
import org.velreren.basecore.utils.ErrorReporter;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.commonwebview.cache.CacheStore;
import org.velreren.basecore.widget.commonwebview.resource.OfflineManifest;
import org.velreren.pluginlibrary.utils.PluginDirs;
import org.velreren.webview.R;

public class CustomWebViewClient extends BridgeWebViewClient {

    private static String TAG = "CustomWebViewClient";
    /**
     * Static, so one switch covers every instance; onReceivedSslError reads it on each certificate
     * error to choose between asking the user and cancelling at once.
     */
    public static boolean sslDialogEnabled = false;
    private WebviewCorePanel webContainer;
    private String currentUrl = "";
    private DefaultWebContainerListener delegate;
    /**
     * Each scheme a navigation may use; shouldOverrideUrlLoading drops anything else, including a
     * URL with no scheme, because a null scheme is never in the set.
     */
    private Set<String> allowedSchemes = new HashSet<>();
    /**
     * The schemes the WebView loads itself; a scheme that is allowed but missing here is launched
     * as an intent instead.
     */
    private List<String> webSchemes = new ArrayList<>();
    private HashMap<String, String> offlineResMap = new HashMap<>();

    /**
     * webContainer must be assigned before initSchemes runs, since initSchemes reads
     * webContainer.activity for preferences and the plugin directory.
     */
    public CustomWebViewClient(WebviewCorePanel webContainer) {
        super(webContainer.getWebview());
        this.webContainer = webContainer;
        this.initSchemes();
    }

    private WebResourceResponse loadOfflineResource(Uri uri) {
        String filename = new Uri.Builder()
                .scheme(uri.getScheme())
                .authority(uri.getHost())
                .path(uri.getPath())
                .build().toString();
        String parsedUrl = Uri.encode(filename);
        String localPath = offlineResMap.get(parsedUrl);
        DebugSettings.sendSetting("resMap", offlineResMap.toString());
        if (!TextUtils.isEmpty(localPath)) {
            File f = new File(localPath);
            if (f.exists() && f.length() > 0) {
                if (filename.endsWith("js")) {
                    FileInputStream offlineData = null;
                    try {
                        offlineData = new FileInputStream(localPath);
                        DebugSettings.sendSetting("offline"+filename, filename);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Returned even when opening failed, in which case the data is null; both
                    // shouldInterceptRequest overloads check getData() and fall back to the
                    // superclass then.
                    return new WebResourceResponse("application/x-javascript", "UTF-8", offlineData);
                } else if (filename.endsWith("css")) {
                    FileInputStream offlineData = null;
                    try {
                        offlineData = new FileInputStream(localPath);
                        DebugSettings.sendSetting("offline"+filename, filename);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse("text/css", "UTF-8", offlineData);
                } else if (filename.endsWith("jpg") || filename.endsWith("jpeg")) {
                    FileInputStream offlineData = null;
                    try {
                        offlineData = new FileInputStream(localPath);
                        DebugSettings.sendSetting("offline"+filename, filename);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse("image/jpeg", "UTF-8", offlineData);
                } else if (filename.endsWith("html")) {

                }
            }
        }
        return null;
    }

    /**
     * The allow list is the fixed entries plus any names from the stored wake whitelist, and the
     * web list is the four schemes the WebView handles itself.
     */
    private void initSchemes() {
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
        allowedSchemes.add("tencent206978");
        allowedSchemes.add("intent");
        allowedSchemes.add("ctrip");
        allowedSchemes.add("weixin");

        // Added after the fixed entries; a name already present simply collapses in the set.
        String[] whiteList = this.getWakeWhiteList();
        if(whiteList.length > 0) {
            allowedSchemes.addAll(Arrays.asList(whiteList));
        }

        webSchemes.add("http");
        webSchemes.add("https");
        webSchemes.add("about");
        webSchemes.add("javascript");

        // The manifest is read from a "web" subdirectory of the plugin base directory, and its
        // path map becomes offlineResMap.
        File webDir = StorageUtils.getSubDir(PluginDirs.getBaseDir(this.webContainer.activity.getApplicationContext()), "web");

        offlineResMap = OfflineManifest.getInstance(webDir.getAbsolutePath()).getPaths();
    }

    /**
     * Splits a comma-separated preference: "a,b," gives ["a","b"] because split drops trailing
     * empty strings, and an empty or missing value gives an empty array. Entries are not trimmed,
     * so "a, b" yields " b" with its space.
     */
    private String[] getWakeWhiteList() {
        String whiteList = SharedPrefsUtils.getString(this.webContainer.activity.getApplicationContext(),
                "_NC_WEB_WAKE_WHILE_LIST", "");
        return StringUtils.isEmpty(whiteList) ? new String[] {}:whiteList.split(",");
    }

    /**
     * Runs for every subresource and only tells the delegate; nothing else happens here.
     */
    @Override
    public void onLoadResource(WebView webView, String url) {
        if(null != this.delegate) {
            this.delegate.onPageLoading(webView, url);
        }

    }

    /**
     * Script injection runs even for a null view; the error collector, the delegate's commit
     * notice and the superclass call only run when view is non-null.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        WebViewHelper.injectScript(view, url);
        if (webContainer != null) {

        }

        if (view != null) {
            CoreLogs.Log2.v(TAG, "onFinish, url=", url);
            if (webContainer != null && webContainer.isCatchJSError()) {
                // add qyJsCollector
                try {
                    // Sets window.onerror to pass message, script, line, column and stack to
                    // qyJsCollector, then sends performance.timing as JSON; each part sits in its
                    // own try/catch, so a page without that object just ignores it.
                    view.loadUrl("javascript:window.onerror = function(msg,script,line,col,error){try{window.qyJsCollector.jserror(msg,script,line,col,error.stack);}catch(e){}};try{window.qyJsCollector.jstiming(window.location.href,JSON.stringify(window.performance.timing));}catch(e){}");
                } catch (Throwable t) {
                    CoreLogs.Log2.e(TAG, "fail to add js collector. Ignore it.");
                }
            } else {
                // Also reached when webContainer is null, not only when error catching is off.
                CoreLogs.Log2.d(TAG, "ad activity, don't add js exception collector");
            }

            if (null != delegate) {
                this.delegate.onPanelPageCommit(webContainer, view, url);
            }

            super.onPageFinished(view, url);
        }
    }

    /**
     * Undoes what the last page left behind: hides the empty layout that onReceivedError may have
     * shown and clears the share callback. It then tells the delegate and sets cookies for url
     * before the superclass runs.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        CoreLogs.Log2.v(TAG, "OnPageStart ", url);
        QosReporter.getInstance().appendInvokeSequence("30");
        ErrorReporter.reportUrl(url);
        if (webContainer != null) {
            webContainer.setEmptyLayout(false);
            webContainer.clearShareCallback();
        }

        if (delegate != null) {
            this.delegate.onPageStarted(webContainer, view, url, favicon);
        }

        WebViewHelper.injectCookies(view, url);

        super.onPageStarted(view, url, favicon);
    }

    /**
     * Also reached from the API 23 overload, for main-frame failures only. The progress bar is
     * forced to full, then either a bundled local page replaces the error or the empty layout is
     * shown and the delegate is told.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        CoreLogs.Log2.e(TAG, "onReceivedError : error code", " = ", errorCode);
        QosReporter.getInstance().appendInvokeSequence("32");

        if (webContainer != null) {
            webContainer.getProgressBar().setProgress(100.0F);
            if(failingUrl.startsWith("http://m.toutiao.iqiyi.com/top_")){
                String offlinePath = offlineResMap.get("h5toutiao");
                if(offlinePath != null && new File(offlinePath).exists()){
                    view.stopLoading();
                    view.getSettings().setAllowFileAccess(true);
                    webContainer.setCatchJSError(false);
                    webContainer.setCanGoBack(false);
                    String htmlFilePath = "file://" + offlineResMap.get("h5toutiao");
                    view.loadUrl(htmlFilePath);
                    return;
                }
            }
            webContainer.setEmptyLayout(true);
        }

        if (delegate != null) {
            this.delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    @TargetApi(23)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        CoreLogs.Log2.d(TAG, "onReceivedError in api 23 : error code = ", " = ", error.getErrorCode());
        QosReporter.getInstance().appendInvokeSequence("31");
        // Subresource failures such as a broken image are logged and counted but leave the page
        // and the panel as they are.
        if(request.isForMainFrame()) {
            this.onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }

    }

    /**
     * The handler must get cancel or proceed. With the dialog on, each of its three exits (cancel
     * button, confirm button, back key) calls one of them and dismisses the dialog.
     */
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        CoreLogs.Log2.e(TAG, "onReceivedSslError : error code = ", error);
        QosReporter.getInstance().appendInvokeSequence("33");
        if (sslDialogEnabled) {
            final Dialog dialog = new Dialog(webContainer.activity, R.style.customdialog);
            View dialogView = LayoutInflater.from(this.webContainer.activity).inflate(R.layout.webview_dialog, null);
            dialog.setContentView(dialogView);
            dialog.show();
            dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.proceed();
                    dialog.dismiss();
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean ret = false;
                    // Acts only on key release, so the down event is left unhandled and the up
                    // event closes the dialog once.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        handler.cancel();
                        dialog.dismiss();
                        ret = true;
                    }

                    return ret;
                }
            });
        } else {
            // without user confirmation a certificate error never lets the page load
            handler.cancel();
        }

    }

    /**
     * Tries sources in order: WebDependent's interceptor, then the delegate, then offline files
     * when isSafeBrowsingEnabled is true. A delegate or offline result counts only if it has data,
     * otherwise the superclass decides. A non-null interceptor result is returned as it is.
     */
    @Override
    @TargetApi(21)
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        QosReporter.getInstance().appendInvokeSequence("28");
        WebResourceResponse ret = WebDependent.getInstance().interceptRequest(this.webContainer, request.getUrl().toString());
        if(ret == null) {
            if(null != this.delegate) {
                ret = this.delegate.shouldInterceptRequest(webView, request);
            }

            if(null == ret && WebDependent.getInstance().isSafeBrowsingEnabled()) {
                ret = this.loadOfflineResource(request.getUrl());
            }

            if(ret != null && ret.getData() != null) {
                CoreLogs.Log2.v(TAG, "replaceResourceWithLocal" + ret.getData());
            } else
                ret = super.shouldInterceptRequest(webView, request);
        }

        return ret;
    }

    /**
     * The same chain without the delegate step, for the String-based overload.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        QosReporter.getInstance().appendInvokeSequence("29");
        WebResourceResponse ret = WebDependent.getInstance().interceptRequest(this.webContainer, url);
        if(ret == null) {
            if(WebDependent.getInstance().isSafeBrowsingEnabled()) {
                ret = this.loadOfflineResource(Uri.parse(url));
                if(ret != null && ret.getData() != null) {
                    CoreLogs.Log2.v(TAG, "replaceResourceWithLocal" + ret.getData());
                    return ret;
                }
            }
            ret = super.shouldInterceptRequest(webView, url);
        }
        return ret;
    }

    /**
     * Returning true stops the WebView from loading url itself. A URL equal to the panel's last
     * URL is handled as a redirect and always consumed. Otherwise the checks run in order: scheme
     * allow list, WebDependent's filter and player hand-off, the delegate, external launch of
     * non-web schemes, an IP swap for cached http hosts, and finally the superclass.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        CoreLogs.Log2.log(TAG, "shouldOverrideUrlLoading: ", url);
        DebugSettings.sendValue(url);
        QosReporter.getInstance().appendInvokeSequence("27");
        QosReporter.getInstance().setUrl(url);

        if (WebDependent.getInstance().isSameAsLastUrl(webContainer, url)) {
            WebDependent.getInstance().handleRedirect(webContainer);
        } else {
            Uri uri = Uri.parse(url);
            // Returning true drops the navigation without loading or launching anything.
            if (!allowedSchemes.contains(uri.getScheme())) {
                CoreLogs.Log2.log(TAG, "not allowed scheme: ", url);
                return true;
            }

            WebDependent.getInstance().filterUrl(webContainer, url);
            if (WebDependent.getInstance().tryOpenInPlayer(webContainer, url)) {
                return true;
            }

            if (null != delegate) {
                if(this.delegate.shouldOverrideUrlLoading(webContainer, view, url)) {
                    return true;
                }

                CoreLogs.Log2.log(TAG, "shouldOverrideUrlLoading execute the default method: ", url);
            }

            // Allowed non-web schemes such as tel or intent never load in the WebView; true is
            // returned whether or not an activity was started.
            if (!webSchemes.contains(uri.getScheme())) {
                DebugSettings.sendSetting("registereScheme", uri.toString());
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.putExtra("com.android.browser.application_id", webContainer.activity.getPackageName());
                // A URL containing this marker is kept inside this app's own package, and any
                // other one starts with FLAG_ACTIVITY_NEW_TASK.
                if (uri.toString().contains("iqiyi://mobile")) {
                    intent.setPackage(webContainer.activity.getPackageName());
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // With no matching activity the navigation is dropped here, before startActivity
                // can throw.
                if (intent.resolveActivity(webContainer.activity.getPackageManager()) == null) {
                    return true;
                }

                try {
                    webContainer.activity.startActivity(intent);
                    DebugSettings.sendSetting("valid registereScheme", uri.toString());
                } catch (SecurityException err) {
                    DebugSettings.sendSetting("invalid registereScheme", uri.toString());
                    err.printStackTrace();
                }

                return true;
            }

            try {
                String host = uri.getHost();
                String ip = CacheStore.getInstance().get(host);
                if(!TextUtils.isEmpty(ip) && TextUtils.equals(uri.getScheme(),"http")) {
                    CoreLogs.Log2.log(TAG, "replace domain [", host, "]", " with ip: ", ip);
                    url = url.replaceFirst(host, ip);
                    view.loadUrl(url);
                    QosReporter.getInstance().appendInvokeSequence("25");
                    return true;
                }
            } catch (Exception e) {
                return false;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        return true;
    }

    public void release() {
        if(null != this.delegate) {

        }

    }
}
