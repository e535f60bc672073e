/*
 * Acts as a single shared helper between web container panels and a host object stored in the
 * webDependent field. It handles page loads, cookie syncing, activity and permission results,
 * pause, resume and teardown, APK download prompts, the long-press image menu and share
 * preparation. The load paths loadUrl, loadUrlWithHeaders, loadUrlDirect and postUrl first offer
 * the URL to tryOpenInPlayer, which may pass it to the host or to a native player screen and then
 * finish the activity. Only if neither takes it do they sync a cookie and load into the panel's
 * NativeWebView. Many methods forward to the host and fall back to null, false or the input when
 * no host is set, so the host must be assigned before those calls do anything. Loads, pause,
 * resume and teardown steps append markers to the shared QosReporter sequence, which onDestroy
 * logs, reports and resets.
 */
package com.iqiyi.webcontainer.dependent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.webcontainer.bridge.NativeWebView;
import com.iqiyi.webcontainer.bridge.QosReporter;
import com.iqiyi.webcontainer.bridge.WebviewCorePanel;
import com.iqiyi.webcontainer.conf.DebugSettings;
import com.iqiyi.webcontainer.interactive.WebContainerActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.utils.AppUtils;
import org.velreren.basecore.utils.FaviconUtils;
import org.velreren.basecore.utils.OsUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.AlertDialogBuilder;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallbacks;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.commonwebview.webviewsupport.WebViewCloudConfig;
import org.velreren.context.ContextHolder;
import org.velreren.webview.R;

/**
 * 主框架工程依赖类，此类使用单例模式
 */
public class WebDependent {
    /**
     * Created lazily in getInstance under the class lock, so callers racing on first use share one
     * instance.
     */
    private static WebDependent instance = null;
    /**
     * Host object that most methods delegate to; nothing in this class assigns it, so it is set
     * from outside. While it is null, the delegating getters return null or false, decorateUrl
     * returns the URL unchanged, and the host forwards in the lifecycle methods are skipped.
     */
    public WebHost webDependent = null;
    /**
     * Host suffixes that isTrustedHost tests with endsWith. Every default entry starts with a dot,
     * so subdomains match but the bare domain does not. The list is public and mutable, so callers
     * can add suffixes at runtime.
     */
    public List<String> trustedDomains = new ArrayList<String>();

    /**
     * Seeds the three default suffixes; any further entries have to be added to the public list
     * after getInstance.
     */
    private WebDependent() {
        trustedDomains.add(".iqiyi.com");
        trustedDomains.add(".pps.tv");
        trustedDomains.add(".iqibai.com");
    }

    public static synchronized WebDependent getInstance() {
        if (instance == null) {
            // Logged once, only when the singleton is first built.
            CoreLogs.Log2.v("QYWebDependent", "create");
            instance = new WebDependent();
        }
        return instance;
    }

    /**
     * 判断Host是否可信赖
     *
     * @param url
     * @return
     */
    public boolean isTrustedHost(String url) {
        // Only the parsed host is compared, so the scheme, path and query never affect trust; an
        // empty or missing host counts as untrusted.
        String host = Uri.parse(url).getHost();
        if (!StringUtils.isEmpty(host)) {
            for (String domain : trustedDomains) {
                // Suffix match: with an entry ".d.com", the host "m.d.com" passes, while "d.com"
                // and "xd.com" both fail because neither ends with the dotted form.
                if (host.endsWith(domain)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 获取Cookie Domain
     *
     * @return
     */
    public String getCookieName() {
        // Returns the host's home URL, or null when no host is set.
        return webDependent != null ? webDependent.getHomeUrl() : null;
    }

    /**
     * 获取Cookie Value
     *
     * @return
     */
    public String getCookieValue() {
        // Returns the host's current URL; syncCookie passes this string directly to
        // CookieManager.setCookie as the cookie for the URL being loaded.
        return webDependent != null ? webDependent.getCurrentUrl() : null;
    }

    /**
     * 获取UserAgent
     *
     * @param context
     * @return
     */
    public String getUserAgent(Context context) {
        return webDependent != null ? webDependent.getUserAgent(context) : null;
    }

    /**
     * 获取UserId
     *
     * @param context
     * @return
     */
    public String getUserId(Context context) {
        // Returns the host's app version string. shouldSyncCookie treats an empty result or "0" as
        // no user and skips cookie syncing.
        return webDependent != null ? webDependent.getAppVersion(context) : null;
    }

    /**
     * 加载前检查url
     *
     * @param url
     * @return
     */
    public String filterUrl(WebviewCorePanel panel, String url) {
        // Null or empty input becomes about:blank, so every later check and the final load see a
        // non-empty URL.
        if (StringUtils.isEmpty(url)) {
            url = "about:blank";
        }
        // Turns JS injection on for trusted hosts, for URLs the host wants to override and for
        // bundled asset pages under rn_web. In other cases the panel's earlier flag is left as it
        // was, not cleared.
        if (isTrustedHost(url) || isInterceptUrl(url) || url.startsWith("file:///android_asset/rn_web/")) {
            panel.setIsShouldAddJs(true);
        }

        // This check runs after the enabling one, so a URL the host reports as playable ends with
        // JS injection off even when its host is trusted.
        if (isPlayableUrl(url)) {
            panel.setIsShouldAddJs(false);
        }

        // Native-player redirection follows JS injection: when the final flag is off,
        // isPlayerRedirectable later returns false for this panel.
        if (!panel.isShouldAddJsFlag()) {
            panel.setFilterToNativePlayer(false);
        }

        return url;
    }

    /**
     * 判断是否需要拦截url
     *
     * @param url
     * @return
     */
    public boolean isInterceptUrl(String url) {
        // Uses the host's shouldOverrideUrl; returns false without a host, and filterUrl then
        // relies only on trusted suffixes and the asset prefix.
        return webDependent != null ? webDependent.shouldOverrideUrl(url) : false;
    }

    public String decorateUrl(String url) {
        // Lets the host append its parameters; without a host the URL passes through unchanged.
        return webDependent != null ? webDependent.appendParams(url) : url;
    }

    /**
     * 读取Stream变成字符串(本地文件)
     *
     * @param inputStream
     * @return
     */
    public String readStream(InputStream inputStream) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            // Decodes with the platform default charset. readLine drops line terminators, so each
            // line is ended again with '\n'; input "a\r\nb" comes back as "a\nb\n".
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            // On a read error the text gathered so far is returned as it is.
            e.printStackTrace();
        } finally {
            try {
                // Closes the caller's stream in every case, so a stream passed in cannot be read
                // again afterwards.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return builder.toString();
    }

    public InputStream toInputStream(String text) {
        InputStream inputStream = null;
        // Both branches encode as UTF-8. From API 19 the Charset constant is used; older releases
        // use the charset name, whose checked exception needs the try block.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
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

    public void onActivityResult(WebviewCorePanel panel, int requestCode, int resultCode, Intent intent) {
        // The panel's chrome client sees the result before the host does; either step is skipped
        // when its target is absent.
        if (panel != null) {
            panel.getWebChromeClient().onActivityResult(requestCode, resultCode, intent);
        }
        if (webDependent != null) {
            webDependent.onActivityResult(requestCode, resultCode, intent);
        }

    }

    /**
     * 权限请求结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(WebviewCorePanel panel, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (panel != null) {
            // The result goes to the chrome client first. Request code 3 then reopens the APK
            // download prompt for the URL the panel stored, and 275 reopens the long-press image
            // menu for the stored image URL.
            panel.getWebChromeClient().onRequestPermissionsResult(requestCode, permissions, grantResults);

            if (requestCode == 3) {
                // Only the first grant result is read. An empty array counts as denied and shows
                // the storage-permission toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    showDownloadDialog(panel, panel.getDownLoadApkUrl());
                } else {
                    // permission denied,Toast to the user and return
                    ToastUtils.showToast(panel.activity.getApplicationContext(), panel.activity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
                }

            }
            if (requestCode == 275) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    showImageMenu(panel, panel.getImgUrl());
                } else {
                    // permission denied,Toast to the user and return
                    ToastUtils.showToast(panel.activity.getApplicationContext(), panel.activity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
                }
            }
        }

    }

    /**
     * 当Activity的Destroy时，执行的方法
     *
     * @param webView
     */
    public void onDestroy(WebviewCorePanel panel, NativeWebView webView) {
        // The host reload runs even when panel or webView is null, and before any WebView
        // teardown.
        if (webDependent != null) {
            webDependent.reload();
        }
        if (panel != null && webView != null) {
            // The web clients are released before the WebView itself is torn down.
            if (panel.getWebViewClient() != null) {
                panel.getWebViewClient().release();
            }
            if (panel.getWebChromeClient() != null) {
                panel.getWebChromeClient().destroy();
            }
            try {
                // Hides the view, clears history and the memory cache (clearCache(false) keeps
                // disk files), detaches child views and the panel's children, then destroys the
                // WebView last. A throwable anywhere in this chain is logged and the remaining
                // steps are skipped.
                webView.setVisibility(View.GONE);
                webView.clearHistory();
                // Markers appended between steps show in the logged sequence how far teardown got
                // before any exception.
                QosReporter.getInstance().appendInvokeSequence("50");
                webView.clearCache(false);
                QosReporter.getInstance().appendInvokeSequence("51");

                webView.removeAllViews();
                panel.removeAllViews();
                // On devices matched by isProblematicDevice, the WebView is cleared and detached
                // but destroy is not called.
                if (!isProblematicDevice()) {
                    webView.destroy();
                    QosReporter.getInstance().appendInvokeSequence("52");
                }
            } catch (Throwable e) {
                CoreLogs.Log2.d("QYWebDependent", "onDestroy exception = ",e.toString());
            }


            // Dumps the collected QoS fields before report, so the log holds what was sent.
            CoreLogs.Log2.e("QYWebDependent", QosReporter.getInstance().getInvokeSequence());
            CoreLogs.Log2.e("QYWebDependent", Integer.valueOf(QosReporter.getInstance().getIsCrash()));
            CoreLogs.Log2.e("QYWebDependent", QosReporter.getInstance().getUrl());
            CoreLogs.Log2.e("QYWebDependent", QosReporter.getInstance().getMobileModel());
            CoreLogs.Log2.e("QYWebDependent", QosReporter.getInstance().getOsVersionInfo());
            CoreLogs.Log2.e("QYWebDependent", Integer.valueOf(QosReporter.getInstance().getIsMobileNetwork()));
            CoreLogs.Log2.e("QYWebDependent", Integer.valueOf(QosReporter.getInstance().getIsLowMemStatus()));
            // report has to come before reset. The log line after reset shows the sequence state
            // left for the next page.
            QosReporter.getInstance().report();
            QosReporter.getInstance().reset();
            CoreLogs.Log2.e("QYWebDependent", QosReporter.getInstance().getInvokeSequence());

        }

    }

    /**
     * 开始下载应用
     *
     * @param game
     * @param serviceId
     */
    public void startAppDownload(Game game, String serviceId) {
        if (webDependent != null) {
            // Passes the game and service id to the host; nothing happens without a host.
            webDependent.openGame(game, serviceId);
        }
    }

    public boolean isPlayerRedirectable(WebviewCorePanel panel) {
        // True only if the panel still allows native-player filtering and the host's isDebug is
        // true. filterUrl turns that filtering off whenever JS injection is off.
        return panel.isFilterToNativePlayer() && isWebViewEnabled();
    }

    /**
     * 判断是否为播放页的Url
     *
     * @param url
     * @return
     */
    public boolean isVideoUrl(String url) {

        if (StringUtils.isEmpty(url)) {
            // A null or empty URL is never a video URL.
            return false;
        }
        Uri uri = Uri.parse(url);
        // All four conditions must hold: the host contains a fixed domain substring anywhere, the
        // query does not carry uid, shareId and shareType together, the path starts with /v_ or
        // /w_ in either case, and access is not "0". For example, path "/v_x.html" with no query
        // passes, adding "?access=0" fails, and a query with only uid and shareId still passes.
        if (uri != null && uri.getHost() != null && uri.getHost().lastIndexOf("iqiyi.com") != -1 &&
                (uri.getQueryParameterNames() == null || !(uri.getQueryParameterNames().contains("uid") && uri.getQueryParameterNames().contains("shareId") && uri.getQueryParameterNames().contains("shareType"))) &&
                uri.getPath() != null && (uri.getPath().startsWith("/v_") || uri.getPath().startsWith("/w_") || uri.getPath().startsWith("/V_") || uri.getPath().startsWith("/W_")) &&
                !"0".equals(uri.getQueryParameter("access"))) {

            return true;
        }
        return false;
    }

    /**
     * 尝试从原生播放器播放
     *
     * @param url
     * @return
     */
    public boolean tryOpenInPlayer(WebviewCorePanel panel, String url) {
        //平台代码处理优先级最高
        if (webDependent != null && webDependent.handleUrl(panel.activity, url)) {
            // The host's handleUrl takes priority; when it returns true, no native-player check
            // runs.
            return true;
        } else if (isPlayerRedirectable(panel) && isTrustedHost(url) && isVideoUrl(url)) {
            // Reached only for trusted video URLs on redirectable panels. The page URL is
            // percent-encoded into the h5_url parameter of the player link.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("iqiyi://mobile/player?from_sub_type=25&to=3&h5_url=" + Uri.encode(url)));
            // The play source is attached only inside WebContainerActivity and only when it is
            // non-empty.
            if (panel.activity instanceof WebContainerActivity && !TextUtils.isEmpty(panel.getPlaysource())) {
                intent.putExtra("playsource", panel.getPlaysource());
            }
            // Limiting the intent to the app's own package keeps the link from resolving to other
            // apps. If nothing in this package handles it, the method returns false and the page
            // loads in the WebView instead.
            intent.setPackage(panel.activity.getPackageName());
            if (intent.resolveActivity(panel.activity.getPackageManager()) != null) {
                panel.activity.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * @param url
     * @return
     */
    public boolean isPlayableUrl(String url) {
        // Uses the host's isAllowedHost; returns false without a host, so filterUrl then never
        // turns JS off for this reason.
        return webDependent != null ? webDependent.isAllowedHost(url) : false;
    }

    /**
     * 过滤url后加载，必要时同步cookie
     */
    public void loadUrl(WebviewCorePanel panel, NativeWebView webView, String url) {
        // Sent before the null checks, so even URLs that are then ignored reach the debug
        // settings.
        DebugSettings.sendValue(url);
        if (panel != null && webView != null) {
            // A URL taken by the host or the native player finishes the whole container activity
            // instead of loading.
            if (tryOpenInPlayer(panel, url)) {
                panel.activity.finish();
                return;
            }
            // Only this load path runs filterUrl; loadUrlWithHeaders, loadUrlDirect and postUrl
            // load the URL as given.
            url = filterUrl(panel, url);
            DebugSettings.sendSetting("after Filter", url);

            // Cookie sync uses the filtered URL, so an empty input syncs against about:blank.
            if (shouldSyncCookie(panel)) {
                syncCookie(panel, url);
                CoreLogs.Log2.log("QYWebDependent", "syncCookie");
            } else {
                CoreLogs.Log2.log("QYWebDependent", "intercept url");
            }
            CoreLogs.Log2.d("QYWebDependent", "loadUrlOk = ", url);
            DebugSettings.sendSetting("last load url ", url);

            webView.loadUrl(url);
            // The QoS URL is set after loadUrl is issued, recording this as the last requested
            // page.
            QosReporter.getInstance().setUrl(url);
            QosReporter.getInstance().appendInvokeSequence("25");
        }

    }

    public void loadUrlWithHeaders(WebviewCorePanel panel, String url, Map<String, String> headerMap) {
        // Unlike loadUrl, an empty URL is dropped here rather than turned into about:blank.
        if (StringUtils.isEmpty(url) || panel == null) {
            return;
        }
        if (tryOpenInPlayer(panel, url)) {
            panel.activity.finish();
            return;
        }

        NativeWebView webView = panel.getWebview();

        if (webView != null) {
            if (shouldSyncCookie(panel)) {
                syncCookie(panel, url);
                CoreLogs.Log2.log("QYWebDependent", "syncCookie");
            } else {
                CoreLogs.Log2.log("QYWebDependent", "intercept url");
            }
            CoreLogs.Log2.d("QYWebDependent", "loadUrl = ", url);
            // The header map is sent along with this load request.
            webView.loadUrl(url, headerMap);
            QosReporter.getInstance().setUrl(url);
            QosReporter.getInstance().appendInvokeSequence("25");
        } else {
            CoreLogs.Log2.v("QYWebDependent", "webView is null");
        }

    }

    protected boolean shouldSyncCookie(WebviewCorePanel panel) {
        // Reads the application context through panel.activity, so the panel and its activity must
        // be non-null here.
        final String userID = getUserId(panel.activity.getApplicationContext());
        // For example, "" or "0" gives false and "1.2.3" gives true.
        return !TextUtils.isEmpty(userID) && !"0".equals(userID);
    }

    protected void syncCookie(WebviewCorePanel panel, String url) {
        // Before API 21, CookieSyncManager has to be created before cookies are written and
        // synced; from API 21, CookieManager.flush persists them instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(panel.activity.getApplicationContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Stores the host's current-URL string as the cookie for this URL.
        cookieManager.setCookie(url, getCookieValue());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    public void postUrl(WebviewCorePanel panel, String url, byte[] postData) {
        // The body is posted only when neither the host nor the native player takes the URL; its
        // QoS marker differs from the one used for plain loads.
        if (tryOpenInPlayer(panel, url)) {
            panel.activity.finish();
            return;
        }
        CoreLogs.Log2.d("QYWebDependent", "loadUrl = ", url);
        panel.getWebview().postUrl(url, postData);
        QosReporter.getInstance().setUrl(url);
        QosReporter.getInstance().appendInvokeSequence("26");
    }

    public boolean isWebViewEnabled() {
        // Returns the host's isDebug result. Without a host it is false, which also turns off
        // native-player redirection in isPlayerRedirectable.
        return webDependent != null ? webDependent.isDebug() : false;
    }

    /**
     * 构造下载用的Game对象
     */
    private Game buildGame(WebviewCorePanel panel, String url) {
        Game game = new Game();
        game.appDownloadUrl = url;
        // A null panel gives empty tunnel data and an empty app name, never null.
        game.tunnelData = panel != null ? panel.getADMonitorExtra() : "";
        game.appName = panel != null ? panel.getADAppName() : "";
        return game;
    }

    /**
     * 点击回退条目
     */
    public void handleRedirect(WebviewCorePanel panel) {

        // A URL with a fragment first steps the WebView back. The container's back handling below
        // still runs afterwards, so both happen for such pages.
        if (panel.getCurrentPagerUrl() != null && panel.getCurrentPagerUrl().contains("#")) {
            CoreLogs.Log2.v("QYWebDependent", "handleRedirect has #");
            panel.goBack();

        }
        // Passes the activity's own long-press-to-end state into its back handling.
        if (panel.activity instanceof WebContainerActivity) {
            ((WebContainerActivity) panel.activity).onBackClicked(((WebContainerActivity) panel.activity).isLongPressToEnd());
        }
        CoreLogs.Log2.v("QYWebDependent", "handleRedirect go back");
    }

    /**
     * Show dialog to let the user download
     */
    public void showDownloadDialog(WebviewCorePanel panel, String url) {
        // Does nothing unless the URL contains ".apk" and the activity exists and is not
        // finishing, so no dialog is attached to a closing screen.
        if (url == null || !isApkUrl(url) || panel.activity == null || panel.activity.isFinishing()) {
            return;
        }
        try {
            // The message is the text after the last slash. Confirming builds a Game from the
            // panel's ad extras and starts the host download with the panel's server id.
            new AlertDialogBuilder.Builder(panel.activity).setTitle(R.string.file_download)
                    .setMessage(getFileName(url))
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs at click time, so it reads the panel's ad values as
                                    // they are then, not when the dialog was built.
                                    startAppDownload(buildGame(panel, url), panel.getServerId());
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }catch(Exception e){
            // Any failure while building or showing the dialog is only logged.
            CoreLogs.Log2.v("QYWebDependent", "dialog show failed");
        }

    }

    /**
     * 判断当前URL是否是APK，即可下载的
     */
    private boolean isApkUrl(String url) {
        // A substring test anywhere in the URL, so both "x.apk?a=1" and "/a.apkg" count.
        return url != null && url.contains(".apk");
    }

    /**
     * 取url最后一个"/"之后的部分作为文件名
     */
    public String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 加载url，必要时同步cookie
     *
     * @param panel
     * @param url
     */
    public void loadUrlDirect(WebviewCorePanel panel, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // tryOpenInPlayer reads panel.activity, so the panel must be non-null here.
        if (tryOpenInPlayer(panel, url)) {
            panel.activity.finish();
            return;
        }

        NativeWebView webView = panel.getWebview();
        if (webView != null) {
            if (shouldSyncCookie(panel)) {
                syncCookie(panel, url);
                CoreLogs.Log2.log("QYWebDependent", "syncCookie");
            } else {
                CoreLogs.Log2.log("QYWebDependent", "intercept url");
            }
            CoreLogs.Log2.d("QYWebDependent", "loadUrl = ", url);
            webView.loadUrl(url);
            QosReporter.getInstance().setUrl(url);
            QosReporter.getInstance().appendInvokeSequence("25");
        } else {
            CoreLogs.Log2.d("QYWebDependent", "webView is null");
        }

    }

    /**
     * pause webview
     *
     * @param panel
     */
    public void pauseWebView(WebviewCorePanel panel) {
        if (panel == null || panel.getWebview() == null) {
            return;
        }

        // pauseTimers stops timers for all WebViews in the process, so it is skipped when the
        // configuration wants pages to keep loading in the background; onPause below runs in
        // either case.
        if (!panel.getWebViewConfiguration().shouldLoadPageInBg) {
            panel.getWebview().pauseTimers();
            QosReporter.getInstance().appendInvokeSequence("48");

            CoreLogs.Log2.d("QYWebDependent", "pauseTimers");
        }

        panel.getWebview().onPause();
        QosReporter.getInstance().appendInvokeSequence("49");

        CoreLogs.Log2.d("QYWebDependent", "onPause");
    }

    /**
     * resume webview
     *
     * @param panel
     */
    public void resumeWebView(WebviewCorePanel panel) {
        if (panel == null || panel.getWebview() == null) {
            return;
        }

        // Timers are resumed unconditionally, whether or not pauseWebView stopped them.
        panel.getWebview().resumeTimers();
        QosReporter.getInstance().appendInvokeSequence("46");

        CoreLogs.Log2.d("QYWebDependent", "resumeTimers");

        panel.getWebview().onResume();
        QosReporter.getInstance().appendInvokeSequence("47");
        CoreLogs.Log2.d("QYWebDependent", "onResume");

    }

    public WebViewCallbacks.ShareResultCallback getShareCallback(WebviewCorePanel panel) {
        // Returns the host's share callback, or null without a host.
        return webDependent != null ? webDependent.getShareCallback(panel) : null;
    }


    public boolean isSafeBrowsingEnabled() {
        // Returns the host's isLoggedIn result; false without a host.
        return webDependent != null ? webDependent.isLoggedIn() : false;
    }

    public boolean isSameAsLastUrl(WebviewCorePanel panel, String url) {
        if (panel != null && panel.getWebview() != null) {
            // True only while the WebView is still loading and the URL equals the panel's last
            // page URL; once that load has finished, the same URL gives false.
            return url.equals(panel.getLastPagerUrl()) && panel.getWebview().isLoading();
        }

        return false;
    }

    public WebResourceResponse interceptRequest(WebviewCorePanel panel, String url) {
        WebResourceResponse response = null;
        // Interception needs a non-null URL, the cloud-config switch for the "interceptJSSDK" key,
        // and one of two fixed bridge-script paths in the URL.
        if (url != null && WebViewCloudConfig.getInstance(panel.activity.getApplicationContext()).shouldInterceptUrl("interceptJSSDK") && (url.contains("statics-web.iqiyi.com/common/jssdk/iqiyiJsBridge") || url.contains("static.iqiyi.com/js/common/iqiyiJsBridge"))) {

            try {
                CoreLogs.Log2.e("QYWebDependent", "intercept success");
                // Reads the bundled webview.js asset, replaces the APP_VER placeholder with the
                // app version name, and serves the result as JavaScript in UTF-8 in place of the
                // network copy.
                response = new WebResourceResponse("application/x-javascript", "utf-8", this.toInputStream(readStream(panel.activity.getAssets().open("webview.js")).replace("{{{APP_VER}}}", String.valueOf(AppUtils.getVersionName(panel.activity.getApplicationContext())))));
            } catch (IOException e) {
                // If the asset cannot be read, null is returned, which tells the WebView to load
                // the original request itself.
                CoreLogs.Log2.e("QYWebDependent", "intercept fail");
                e.printStackTrace();
            }
        }
        return response;
    }

    /*
     * 长按保存图片和分享图片的弹出菜单
     */
    public void showImageMenu(final WebviewCorePanel panel, final String url) {
        if (panel.activity == null || panel.activity.isFinishing()) {
            return;
        }
        try {
            View contentView = LayoutInflater.from(panel.activity).inflate(R.layout.webview_popwindow, null);
            // A full-screen, focusable popup dimmed with ARGB 0x7f000000, which is black at about
            // half opacity.
            final PopupWindow popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0x7f000000);

            popupWindow.setBackgroundDrawable(dw);
            View relativeLayout = contentView.findViewById(R.id.popwindow_rl);
            // Tapping the dimmed root layout closes the menu.
            relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                }
            });

            popupWindow.setAnimationStyle(R.style.top_menu_anim);
            // Shown at the bottom of the progress bar's window, using the menu's animation style.
            popupWindow.showAtLocation(panel.getProgressBar(), Gravity.BOTTOM, 0, 0);

            // The save item is made visible only when the long-press arguments exist and
            // isHideSave is not 1. A missing key reads as 1 and leaves the item as the layout
            // defines it.
            if (panel.getLongPressedEventArguments() != null && panel.getLongPressedEventArguments().optInt("isHideSave", 1) != 1) {
                TextView saveTextView = (TextView) contentView.findViewById(R.id.save_img);
                contentView.findViewById(R.id.save_img_baseline).setVisibility(View.VISIBLE);
                saveTextView.setVisibility(View.VISIBLE);
                saveTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the image URL to setCookieDomain, which forwards it to the host's
                        // setTitle, then shows the saved-to-album toast.
                        setCookieDomain(url);
                        ToastUtils.showToast(ContextHolder.appContext, R.string.save_img_2_album);
                        popupWindow.dismiss();
                    }
                });

            }


            // Same rule as save: share is shown only when isHideShare is present and not 1.
            if (panel.getLongPressedEventArguments() != null && panel.getLongPressedEventArguments().optInt("isHideShare", 1) != 1) {
                contentView.findViewById(R.id.share_img_baseline).setVisibility(View.VISIBLE);
                TextView shareTextView = (TextView) contentView.findViewById(R.id.share_img);
                shareTextView.setVisibility(View.VISIBLE);
                shareTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stores a share item on the panel and hands the panel a marker title; see
                        // prepareShareItem.
                        prepareShareItem(panel, url);
                        popupWindow.dismiss();
                    }
                });
            }

            contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }catch (Exception e){
            // Inflation or display failures are only logged and no menu appears.
            CoreLogs.Log2.v("QYWebDependent", "dialog show failed");
        }

    }

    /**
     * 准备分享图片
     *
     * @param panel
     * @param url
     */
    public void prepareShareItem(WebviewCorePanel panel, String url) {
        WebViewShareItem webViewShareItem = new WebViewShareItem();
        webViewShareItem.setTitle(ContextHolder.appContext.getString(R.string.share_img));
        webViewShareItem.setDesc(ContextHolder.appContext.getString(R.string.share_img));
        webViewShareItem.setImgUrl(url);
        // Sets share type 3; the title and description use the same string resource.
        webViewShareItem.setShareType(3);
        panel.setWebViewShareItem(webViewShareItem);
        // The marker title is passed after the share item is stored, so the panel already holds
        // the item when it handles the title.
        panel.onTitleReceived("undefinition_block");
    }

    public String getPageTitle(WebviewCorePanel panel) {
        if (panel != null && panel.activity != null) {
            // In a container activity whose title view exists, that text is used before the
            // WebView's document title; null when there is no panel or activity.
            if (panel.activity instanceof WebContainerActivity && ((WebContainerActivity) panel.activity).getNavigationBar().titleView != null) {
                return ((WebContainerActivity) panel.activity).getNavigationBar().titleView.getText().toString();
            } else if (panel.getWebview() != null) {
                return panel.getWebview().getTitle();
            }

        }

        return null;
    }

    /*
     * 通过JS解析网页结构获取网页图标或者通过SDK加载favicon
     */
    public void prepareSharePopWindow(final WebviewCorePanel panel, final String url) {

        if (panel != null) {
            // A preset share item is passed on as it is. Only when there is none, and a callback
            // exists, is a new item built from the page title and current URL.
            if (panel.getWebViewShareItem() == null && panel.getShareCallback() != null) {
                final WebViewShareItem shareItem = new WebViewShareItem();
                shareItem.setTitle(getPageTitle(panel));
                shareItem.setLink(panel.getCurrentUrl());
                if (panel.getWebview() != null) {
                    // Injects the script from FaviconUtils before getImagesStyle() is evaluated
                    // below.
                    panel.getWebview().loadUrl(FaviconUtils.getJsUrl());
                    QosReporter.getInstance().appendInvokeSequence("25");
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    try {
                        // evaluateJavascript exists from API 19 and returns its result as a
                        // JSON-encoded string, which is why quotes are stripped below.
                        panel.getWebview().evaluateJavascript("getImagesStyle()", new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                                handleImagesStyle((String) value);
                            }

                            public void handleImagesStyle(String value) {
                                String iconUrl = value;
                                if (panel.getShareCallback() != null && shareItem != null) {

                                    if (!StringUtils.isEmpty(iconUrl)) {
                                        iconUrl = iconUrl.replace("\"", "");
                                        iconUrl = iconUrl.replace("\'", "");
                                        if (!StringUtils.isEmpty(iconUrl)) {
                                            shareItem.setImgUrl(iconUrl);
                                        }
                                    }

                                    CoreLogs.Log2.v("QYWebDependent", "value = ", iconUrl);
                                    panel.getShareCallback().onShareResult(shareItem, url);
                                } else {
                                    CoreLogs.Log2.v("QYWebDependent", "getImagesStyle onReceiveValue  mSharePopWindow is null");
                                }


                            }
                        });
                    } catch (Throwable e) {
                        // If evaluation throws, the method falls back to the favicon loader.
                        loadIconAndShowShare(panel, shareItem, url);
                    }

                } else {
                    loadIconAndShowShare(panel, shareItem, url);
                }


            } else if (panel.getShareCallback() != null) {
                // Reuses the panel's existing share item for the callback.
                panel.getShareCallback().onShareResult(panel.getWebViewShareItem(), url);
            } else {
                CoreLogs.Log2.v("QYWebDependent", "mSharePopWindow is null");
            }


        }

    }

    private void loadIconAndShowShare(final WebviewCorePanel panel, final WebViewShareItem shareItem, final String url) {
        // Only container activities get a result from this fallback; for other activities nothing
        // is reported.
        if (panel.activity instanceof WebContainerActivity) {
            // The activity flag drops new favicon requests until the current one calls back and
            // clears it.
            if (((WebContainerActivity) panel.activity).isGettingShareData()) {
                CoreLogs.Log2.v("QYWebDependent", "IsGettingShareData, ignore the request");
                return;
            }
            ((WebContainerActivity) panel.activity).setGettingShareData(true);
            FaviconUtils.getInstance().loadFaviconByUrl(panel.getCurrentUrl(), new FaviconUtils.FaviconCallback() {

                @Override
                public void onIconLoaded(@Nullable String iconUrl) {
                    ((WebContainerActivity) panel.activity).setGettingShareData(false);
                    if (shareItem != null && panel.getShareCallback() != null) {
                        if (!StringUtils.isEmpty(iconUrl)) {
                            shareItem.setImgUrl(iconUrl);
                        }

                        CoreLogs.Log2.v("QYWebDependent", "iconUrl = ", iconUrl);
                        // runOnUiThread makes the share callback run on the UI thread, whichever
                        // thread delivers the icon.
                        panel.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                panel.getShareCallback().onShareResult(shareItem, url);
                            }
                        });


                    } else {
                        CoreLogs.Log2.d("QYWebDependent", "getFaviconByUrl response activity is null");
                    }

                }
            });
        }

    }

    public void setCookieDomain(String value) {
        if (webDependent != null) {
            // Forwards the value to the host's setTitle; nothing happens without a host.
            webDependent.setTitle(value);
        }
    }

    /**
     * 系统版本为5.x的vivo、oppo机型
     */
    public boolean isProblematicDevice() {
        // Reads only the first character of the OS version: "5.1" gives 5 and qualifies when the
        // model contains either brand substring, while "10" gives 1 and does not. onDestroy skips
        // WebView.destroy on devices that qualify.
        if(OsUtils.getOsVersion() != null && OsUtils.getModel() != null)
        return Integer.parseInt(OsUtils.getOsVersion().substring(0, 1)) > 4 && Integer.parseInt(OsUtils.getOsVersion().substring(0, 1)) < 6 && (OsUtils.getModel().contains("vivo") || OsUtils.getModel().contains("oppo"));
        else
            return false;
    }


}
