/*
 * Hosts a pooled NativeWebView in a FrameLayout, together with a grey origin header beneath it, an
 * EmptyView error page and a thin gradient progress bar above it, and relays WebView events to an
 * optional PanelListener. The constructor builds the views, applies a device workaround, then sets
 * up the user agent, web clients, share callback, download and long-press handlers, and each later
 * step needs the WebView that initViews obtains. Loading, pausing, resuming and teardown are
 * delegated to the WebDependent singleton, with this panel passed along. Page-start and progress
 * callbacks share timedOut and timeoutTask to drive the bar, and they force it to finish 5 seconds
 * after a page starts. release() clears the WebView reference, and most methods that touch it
 * check for null first.
 */
package com.iqiyi.webcontainer.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.utils.DelayedTask;
import org.velreren.basecore.uiutils.ViewUtils;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.dependent.WebDependent;
import com.iqiyi.webcontainer.interactive.CustomWebViewClient;
import com.iqiyi.webcontainer.interactive.InteractiveClassRegistry;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.UploadChromeClient;
import com.iqiyi.webcontainer.interactive.WebContainerActivity;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.uiutils.ViewUtils;
import org.velreren.basecore.utils.NetworkUtils;
import org.velreren.basecore.utils.PermissionUtils;
import org.velreren.basecore.widget.EmptyView;
import org.velreren.basecore.widget.commonwebview.WebViewCallbacks;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.commonwebview.factory.WebViewFactory;

public final class WebviewCorePanel extends FrameLayout {

    /**
     * Receives the panel's WebView events. Each panel method checks that listener is non-null
     * before calling it, so with no listener set the events are dropped. onProgressChanged passes
     * the raw WebView progress here before it scales the value for the bar.
     */
    public interface PanelListener {
        boolean onPanelPageFinished(WebviewCorePanel panel, WebView view, String url);
        void onPanelPageCommit(WebviewCorePanel panel, WebView view, String url);
        void onPanelUrlChanged(WebviewCorePanel panel, String url);
        void onPanelProgress(WebviewCorePanel panel, int progress);
        void onPageStarted(WebviewCorePanel panel, WebView view, String url, Bitmap favicon);
        void onTitleReceived(WebviewCorePanel panel, String title);
        boolean shouldOverrideUrlLoading(WebviewCorePanel panel, WebView view, String url);
        //网页进行跳转
        void onPageLoading(WebView view, String url);
        //页面出现错误处理
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);
    }

    private static final String TAG = "QYWebviewCorePanel";
    /**
     * Public and optional, assigned directly by callers since there is no setter; every use checks
     * it for null.
     */
    public PanelListener listener = null;
    private NativeWebView webview = null;
    public Activity activity = null;
    private GradientProgressView progressBar = null;
    /**
     * The pending 5-second fallback scheduled in onPageStarted; it is cancelled when the bar
     * starts its finish animation or a new page starts.
     */
    private DelayedTask timeoutTask = null;
    /**
     * Set when the scaled progress passes 100 or the fallback fires; while it is true,
     * onProgressChanged no longer moves the bar. onPageStarted clears it for each new page.
     */
    private boolean timedOut = false;
    public BridgerBundle bridgerBundle = null;
    public WebViewShareItem webViewShareItem = null;
    private JSONObject longPressedEventArguments = null;
    /**
     * Returned by both isShouldAddJsFlag and isNativeCallAllowed; it stays false until
     * setIsShouldAddJs is called.
     */
    private boolean isShouldAddJs = false;
    private RelativeLayout emptyPageLayout;
    private TextView emptyPageText;
    private LottieAnimationView lottieView;
    /**
     * Records whether the empty page is meant to be visible. setEmptyLayout reads it so it acts
     * only on a change, and setIsEmptyLayout alone changes the flag without touching the view.
     */
    private boolean isEmptyLayout = false;
    protected UploadChromeClient webChromeClient;
    protected CustomWebViewClient webViewClient;
    public WebViewCallbacks.ShareResultCallback shareCallback;
    /**
     * A caller-side veto on back navigation, combined with the WebView's own history in
     * canGoBackInPanel.
     */
    private boolean canGoBack = true;
    /**
     * Both URLs are public and also have setters; goBack copies currentPagerUrl into lastPagerUrl
     * before it navigates.
     */
    public String currentPagerUrl = null;
    public String lastPagerUrl = null;
    private TextView headView;
    protected CommonWebViewConfiguration webViewConfiguration;
    private boolean filterToNativePlayer = true;
    private boolean isCatchJSError = true;
    private String playsource = "";
    private String downLoadApkUrl;
    private String imgUrl;

    private String serverId;

    /**
     * The order matters: initViews obtains the WebView from the pool, and both the hardware
     * workaround and initWebListeners act on that WebView.
     */
    public WebviewCorePanel(final Activity activity) {
        super(activity);
        this.activity = activity;
        initViews(activity);
        applyManufacturerWorkaround();
        this.initWebListeners();
    }


    /**
     * Builds four children of this FrameLayout and adds them in this order: origin header,
     * WebView, empty page, progress bar. FrameLayout draws later children above earlier ones, so
     * the header lies beneath the WebView and the bar is on top.
     */
    private void initViews(Context context) {
        setBackgroundColor(Color.rgb(231, 231, 231));

        // The WebView is taken from WebViewPool rather than constructed here, and its pageListener
        // is set to this panel.
        webview = WebViewPool.getInstance().obtain(context);
        final FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(layoutparams);
        // Appends a marker to the QosReporter invoke sequence; the same call follows several setup
        // steps in this class.
        QosReporter.getInstance().appendInvokeSequence("17");
        webview.pageListener = this;

        webview.requestFocus();
        webview.requestFocusFromTouch();
        webview.setFocusable(true);
        webview.setFocusableInTouchMode(true);

        final float density = getResources().getDisplayMetrics().density;

        // The field has no initializer and no setter can run before the constructor, so a new
        // TextView is built here on construction.
        if (null == headView) {
            headView = new TextView(context);
            headView.setTextSize(14);
            headView.setTextColor(Color.rgb(153, 153, 153));
            headView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            headView.setMaxLines(1);
            headView.setBackgroundColor(Color.rgb(231, 231, 231));
            // Gravity value 1 is Gravity.CENTER_HORIZONTAL.
            headView.setGravity(1);

            FrameLayout.LayoutParams layoutparams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Converts dp to pixels with rounding: at density 3, 30dp gives (int)(90 + 0.5) = 90
            // px and 15dp gives 45 px. The bottom padding is zero.
            headView.setPadding((int) (density * 30 + 0.5f), (int) (density * 15 + 0.5f), (int) (density * 30 + 0.5f), 0);
            headView.setLayoutParams(layoutparams2);
        }
        addView(headView);
        webview.setHeadView(headView);
        addView(webview);

        // EmptyView is used through the RelativeLayout-typed field, so each use casts it back. It
        // starts hidden and white, sits 140dp below the top, and plays a looping Lottie animation
        // loaded from the assets.
        if (emptyPageLayout == null) {
            emptyPageLayout = new EmptyView(context);
            emptyPageLayout.setBackgroundColor(Color.rgb(255, 255, 255));
            emptyPageLayout.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutparams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutparams2.setMargins(0, ViewUtils.dp2px(140f), 0, 0);
            emptyPageLayout.setLayoutParams(layoutparams2);
            ((EmptyView) emptyPageLayout).setGravity(1);
            lottieView = ((EmptyView) emptyPageLayout).getLottieView();
            ((EmptyView) emptyPageLayout).getTextView().setTextColor(Color.rgb(102, 102, 102));
            ((EmptyView) emptyPageLayout).getTextView().setText(getResources().getString(R.string.phone_loading_data_fail));
            ((EmptyView) emptyPageLayout).getTextView().setTextSize(13);
            lottieView.setAnimation("empty_animation.json");
            lottieView.setImageAssetsFolder("images/");
            lottieView.loop(true);
            lottieView.playAnimation();
        }

        // The click listener is attached before the view is added; a tap on the empty page
        // triggers a reload.
        setEmptyClickListener();
        addView(emptyPageLayout);

        // The bar is full width and 2dp tall, and it is added last so it draws above the page.
        progressBar = new GradientProgressView(context);
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtils.dp2pxWithContext(context, 2));
        progressBar.setLayoutParams(params);
        addView(progressBar);
    }

    /**
     * On Samsung devices with API 18 (JELLY_BEAN_MR2), the WebView is switched to a software
     * layer. toLowerCase makes the manufacturer match case-insensitive.
     */
    private void applyManufacturerWorkaround() {
        final String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("samsung") && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.setHardwareAccelerationDisable(true);
        }
    }

    /**
     * A tap on the error page retries only when WebDependent returns a non-null user agent and the
     * WebView still exists. It reloads and stops the Lottie animation, but it does not hide the
     * empty page.
     */
    private void setEmptyClickListener() {
        if (emptyPageLayout != null) {
            emptyPageLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String user_agent = WebDependent.getInstance().getUserAgent(v.getContext());
                    if (user_agent == null || getWebview() == null) return;
                    reload();
                    if (lottieView != null) {
                        lottieView.cancelAnimation();
                    }
                }
            });
        }
    }

    public String getADAppName() {
        return adAppName;
    }

    public String getADMonitorExtra() {
        return adMonitorExtra;
    }

    public boolean getCanGoBack() {
        return canGoBack;
    }

    public String getCurrentPagerUrl() {
        return currentPagerUrl;
    }

    /**
     * Reads the live WebView URL, which can differ from currentPagerUrl because callers set that
     * value; returns null after release.
     */
    public String getCurrentUrl() {
        return getWebview() != null ? getWebview().getUrl() : null;
    }

    public String getDownLoadApkUrl() {
        return downLoadApkUrl;
    }

    public RelativeLayout getEmptyPageLayout() {
        return emptyPageLayout;
    }

    public TextView getEmptyPageText() {
        return emptyPageText;
    }

    public TextView getHeadView() {
        return headView;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLastPagerUrl() {
        return lastPagerUrl;
    }

    public JSONObject getLongPressedEventArguments() {
        return longPressedEventArguments;
    }

    public String getPlaysource() {
        return playsource;
    }

    public GradientProgressView getProgressBar() {
        return progressBar;
    }

    public String getServerId() {
        return serverId;
    }

    public WebViewCallbacks.ShareResultCallback getShareCallback() {
        return shareCallback;
    }

    public UploadChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public CustomWebViewClient getWebViewClient() {
        return webViewClient;
    }

    /**
     * When no configuration is stored, each call builds a fresh default and does not keep it, so
     * changes made to the returned object are lost.
     */
    public CommonWebViewConfiguration getWebViewConfiguration() {
        return this.webViewConfiguration != null ? this.webViewConfiguration : new CommonWebViewConfiguration.Builder().build();
    }

    public WebViewShareItem getWebViewShareItem() {
        return webViewShareItem;
    }

    /**
     * Logs the reference at verbose level on every call.
     */
    public NativeWebView getWebview() {
        CoreLogs.v(TAG, webview);
        return webview;
    }

    private String adAppName;
    private String adMonitorExtra;

    public void setADAppName(String aDAppName) {
        this.adAppName = aDAppName;
    }

    public void setADMonitorExtra(String aDMonitorExtra) {
        this.adMonitorExtra = aDMonitorExtra;
    }

    public void setAllowFileAccess(boolean allow) {
        if (this.getWebview() != null) {
            WebViewFactory.setFileAccess(allow, this.getWebview());
        }
    }

    /**
     * Hands the bundle to the WebView only. The public bridgerBundle field is not set here;
     * setConfig assigns it separately.
     */
    public void setBridgerBundle(BridgerBundle pIBridge) {
        if (webview != null) {
            this.webview.setBridgerBundle(pIBridge);
        }
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public void setCatchJSError(boolean isCatchJSError) {
        this.isCatchJSError = isCatchJSError;
    }

    public void setCurrentPagerUrl(String currentPagerUrl) {
        this.currentPagerUrl = currentPagerUrl;
    }

    public void setDownLoadApkUrl(String downLoadApkUrl) {
        this.downLoadApkUrl = downLoadApkUrl;
    }

    /**
     * 设置空页面布局显示状态
     */
    public void setEmptyLayout(boolean isEmptyLayout) {
        // Acts only when the isEmptyLayout flag changes. When showing, the message depends on
        // NetworkUtils.getNetworkInfo: a non-null result picks the load-failure text and null
        // picks the no-network text. The text is chosen only when the page is first shown, so it
        // stays as it is until the page is hidden and shown again.
        if (isEmptyLayout) { //显示
            if (!isEmptyLayoutShown()) {
                setIsEmptyLayout(true);
                getEmptyPageLayout().setVisibility(View.VISIBLE);
                if (NetworkUtils.getNetworkInfo(activity.getApplicationContext()) != null) {
                    ((EmptyView) this.getEmptyPageLayout()).getTextView().setText(org.velreren.webview.R.string.phone_loading_data_fail);
                } else {
                    ((EmptyView) this.getEmptyPageLayout()).getTextView().setText(org.velreren.webview.R.string.phone_loading_data_not_network);
                }
            }
        } else {
            if (isEmptyLayoutShown()) {//不显示
                setIsEmptyLayout(false);
                getEmptyPageLayout().setVisibility(View.GONE);
            }
        }
    }

    public void setEmptyPageLayout(RelativeLayout emptyPageLayout) {
        // The argument must be an EmptyView or the cast throws ClassCastException; setEmptyLayout
        // and the click handling rely on that type.
        this.emptyPageLayout = (EmptyView) emptyPageLayout;
    }

    public void setEmptyPageText(TextView emptyPageText) {
        this.emptyPageText = emptyPageText;
    }

    public void setFilterToNativePlayer(boolean filterToNativePlayer){
        this.filterToNativePlayer = filterToNativePlayer;
    }

    /**
     * Only true has an effect. False leaves the current layer type as it is, so hardware
     * acceleration is never turned back on here.
     */
    public void setHardwareAccelerationDisable(boolean isDisabled) {
        if (isDisabled && this.getWebview() != null) {
            this.getWebview().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            QosReporter.getInstance().appendInvokeSequence("18");
        }
    }

    public void setHeadView(TextView headView) {
        this.headView = headView;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsEmptyLayout(boolean isEmptyLayout) {
        this.isEmptyLayout = isEmptyLayout;
    }

    public void setIsShouldAddJs(boolean isShouldAddJs) {
        this.isShouldAddJs = isShouldAddJs;
    }

    public void setLastPagerUrl(String lastPagerUrl) {
        this.lastPagerUrl = lastPagerUrl;
    }

    public void setLongPressedEventArguments(JSONObject json) {
        this.longPressedEventArguments = json;
    }

    /**
     * Records the URL as currentPagerUrl and writes its host into the header: a host h becomes
     * 网页由h提供. A URL with no host leaves the header empty.
     */
    public void setOriginView(String oriUrl) {
        this.setCurrentPagerUrl(oriUrl);
        String host = null;
        Uri uri = Uri.parse(oriUrl);
        if (uri != null) {
            host = uri.getHost();
        }
        String originUrl = TextUtils.isEmpty(host) ? "" : String.format("网页由%1$s提供", host);
        this.getHeadView().setText(originUrl);
    }

    public void setPlaysource(String playsource) {
        this.playsource = playsource;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }


    /**
     * Besides storing the callback, marks back press as handled when the host is a
     * WebContainerActivity; clearShareCallback does not undo that flag.
     */
    public void setShareCallback(WebViewCallbacks.ShareResultCallback shareCallback) {
        this.shareCallback = shareCallback;
        if (this.activity instanceof WebContainerActivity) {
            ((WebContainerActivity) activity).setBackPressedHandled(true);
        }
    }

    public void setShowOrigin(boolean isShowHeadView) {
        if (this.getWebview() != null) {
            this.getWebview().setScrollEnable(isShowHeadView);
        }
    }


    /**
     * Null or empty input appends WebDependent's cookie name to the user agent string currently
     * set on the WebView, and failures on that path are caught and printed. Any other string
     * replaces the agent outright, outside the try block. Both paths require a non-null webview.
     */
    public void setUserAgent(String customUserAgent) {
        if (customUserAgent == null || "".equals(customUserAgent)) {
            try {
                String userAgent = webview.getSettings().getUserAgentString();
                QosReporter.getInstance().appendInvokeSequence("19");
                userAgent += WebDependent.getInstance().getCookieName();
                webview.getSettings().setUserAgentString(userAgent);
                QosReporter.getInstance().appendInvokeSequence("20");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            webview.getSettings().setUserAgentString(customUserAgent);
            QosReporter.getInstance().appendInvokeSequence("20");
        }
    }


    /**
     * Copies six values from the configuration into the panel's own fields. The argument must not
     * be null, because its fields are read without a check.
     */
    public void setWebViewConfiguration(CommonWebViewConfiguration webViewConfiguration) {
        this.webViewConfiguration = webViewConfiguration;
        setFilterToNativePlayer(this.webViewConfiguration.filterToNativePlayer);
        setADAppName(this.webViewConfiguration.adAppName);
        setADMonitorExtra(this.webViewConfiguration.adMonitorExtra);
        setServerId(this.webViewConfiguration.serverId);
        setPlaysource(this.webViewConfiguration.playSource);
        setCatchJSError(this.webViewConfiguration.isCatchJSError);
    }

    public void setWebViewShareItem(WebViewShareItem webViewShareItem) {
        this.webViewShareItem = webViewShareItem;
    }

    /**
     * Types 5 and 8 are WebView.HitTestResult.IMAGE_TYPE and SRC_IMAGE_ANCHOR_TYPE, whose extra
     * holds the image URL. Any other hit type, or a null result, gives null.
     */
    public String getHitImageUrl(WebView.HitTestResult result) {
        if (result != null && (result.getType() == 5 || result.getType() == 8)) {
            return result.getExtra();
        }
        return null;
    }

    public void resumeWebView() {
        WebDependent.getInstance().resumeWebView(this);
    }

    /**
     * The listener always gets the raw value first. For the bar, progress is scaled by 1.5 so it
     * fills early: 40 becomes 60 and animates to 0.6 over 1500 ms. From 67 up the scaled value is
     * 100.5 or more, so it is clamped to 100, which sets timedOut and runs the 300 ms finish
     * animation. Since 100 / 1.5 is not an integer, the finish branch is reached only through this
     * clamp.
     */
    protected void onProgressChanged(int newProgress) {
        if (null != listener) listener.onPanelProgress(this, newProgress);

        // Once timedOut is set, later progress still reaches the listener but no longer moves the
        // bar.
        if (timedOut || null == progressBar) return;
        float progress = (float) newProgress;
        progress = progress * 1.5f; // 网页进度条
        if (progress > 100) {
            timedOut = true;
            progress = 100;
        }
        // A GONE bar, hidden by setConfig or hideProgressBar, is never animated, though timedOut
        // may already have been set just above.
        if (progressBar.getVisibility() == GONE) return;
        if (100 == progress) {
            // Starting the finish cancels the pending 5-second fallback, so it does not fire again
            // for this page.
            if (null != timeoutTask) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            progressBar.startAnimation(1.0f, 300, new GradientProgressView.ProgressCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    // The finish animation hides and resets the bar when it ends; a cancelled one
                    // leaves it as it is.
                    progressBar.setVisibility(INVISIBLE);
                    progressBar.setProgress(0);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            progressBar.setVisibility(VISIBLE);
            progressBar.startAnimation(progress / 100f, 1500, null);
        }
    }

    /**
     * The listener's boolean result is not used by the panel.
     */
    protected void onPageFinished(WebView view, String url) {
        if (null != listener) listener.onPanelPageFinished(this, view, url);
    }

    /**
     * Each page start resets timedOut and cancels any earlier fallback. Then, if the bar is not
     * GONE, it zeroes the bar and schedules a 5000 ms task that calls onProgressChanged(100). That
     * value scales to 150, clamps to 100 and finishes the bar, and the listener also receives
     * progress 100.
     */
    protected void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        if (null != listener) listener.onPageStarted(this, view, url, favicon);
        timedOut = false;
        if (null != timeoutTask) timeoutTask.cancel();
        if (null != progressBar && GONE != progressBar.getVisibility()) {
            progressBar.setProgress(0);
            // 5秒后强制把进度条走完
            timeoutTask = DelayedTask.schedule(5000, new DelayedTask.Callback2() {
                @Override
                public void run() {
                    onProgressChanged(100);
                    timedOut = true;
                    timeoutTask = null;
                }
            });
        }
    }

    /**
     * A null conf is ignored. The colors are written straight into the bar's fields, and
     * showProgress false hides the bar with GONE, which also stops onPageStarted from scheduling
     * the fallback.
     */
    public void setConfig(QYWebContainerConf conf) {
        if (null != conf) {
            if (null != progressBar) {
                progressBar.startColor = conf.startColor;
                progressBar.endColor = conf.endColor;
                if (!conf.showProgress) progressBar.setVisibility(GONE);
            }

            //反射方式加入相应的bridger Object
            final Class<?> clazz = InteractiveClassRegistry.getInstance().findClass(conf.bridgerClassName);
            // The bridge class is first looked up in InteractiveClassRegistry by bridgerClassName.
            // Only when that returns null is bridgerClassPackageClassName loaded with
            // Class.forName. Either way the class needs a public no-argument constructor and must
            // be a BridgerBundle. Any exception is swallowed and the previous bridge stays; a
            // registry hit that fails to instantiate does not fall back to the second name.
            if (null != clazz) {
                try {
                    final Object bridgerInstance = clazz.newInstance();
                    if (null != bridgerInstance && bridgerInstance instanceof BridgerBundle) {
                        setBridgerBundle((BridgerBundle) bridgerInstance);
                        bridgerBundle = (BridgerBundle) bridgerInstance;
                    }
                } catch (Exception e) {
                }
            } else {
                //反射方式加入
                try {
                    final Class<?> namedClass = Class.forName(conf.bridgerClassPackageClassName);
                    final Object bridgerInstance = namedClass.newInstance();
                    if (null != bridgerInstance && bridgerInstance instanceof BridgerBundle) {
                        setBridgerBundle((BridgerBundle) bridgerInstance);
                        bridgerBundle = (BridgerBundle) bridgerInstance;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * add javascript
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsBridge(Object object, String name) {
        // Exposes the object to the page's JavaScript under the given name; does nothing after
        // release.
        if (this.getWebview() != null) {
            this.getWebview().addJavascriptInterface(object, name);
        }
    }

    public void onUrlChanged(String url) {
        if (null != listener) listener.onPanelUrlChanged(this, url);
    }

    /**
     * 加载网页
     */
    public void loadUrlWithHeaders(String url, Map<String, String> headers) {
        WebDependent.getInstance().loadUrlWithHeaders(this, url, headers);
    }

    /**
     * 加载网页
     */
    public void postUrl(String url, byte[] bytes) {
        WebDependent.getInstance().postUrl(this, url, bytes);
    }

    public void pauseWebView() {
        WebDependent.getInstance().pauseWebView(this);
    }

    protected void onPageCommitVisible(WebView view, String url) {
        if (null != listener) listener.onPanelPageCommit(this, view, url);
    }

    /**
     * Runs the script with no result callback, so the script's value is never seen; the method
     * returns false in every case.
     */
    public boolean evaluateJs(String script) {
        if (this.webview != null) {
            this.webview.evaluateJavascript(script, null);
        }
        return false;
    }

    /**
     * WebDependent tears down using the current WebView before the reference is cleared;
     * afterwards getWebview returns null.
     */
    public void release() {
        WebDependent.getInstance().onDestroy(this, getWebview());
        this.webview = null;
    }

    /**
     * 初始化分享信息
     */
    public void onTitleReceived(String url) {
        // The value is passed to the listener as the title and to WebDependent to prepare the
        // share popup.
        if (null != listener) listener.onTitleReceived(this, url);
        WebDependent.getInstance().prepareSharePopWindow(this, url);
    }

    /**
     * 设置链接
     */
    public void loadUrl(String url) {
        // Delegates with getWebview(), which is null after release.
        WebDependent.getInstance().loadUrl(this, getWebview(), url);
    }

    public void loadUrlDirect(String newDomain) {
        WebDependent.getInstance().loadUrlDirect(this, newDomain);
    }

    /**
     * return whether to goback in panel
     */
    public boolean canGoBackInPanel() {
        // True only when the WebView has history and canGoBack has not been set to false. For
        // example, a page with history after setCanGoBack(false) gives false. Always false after
        // release.
        boolean result = false;
        if (this.webview != null) {
            QosReporter.getInstance().appendInvokeSequence("24");
            //此处取了canGoBack和isCanGoBack的交集
            if (this.webview.canGoBack() && this.getCanGoBack()) {
                result = true;
            }
        }
        return result;
    }

    public void goBack() {
        if (this.webview != null) {
            // Flags a possible redirect on the WebView and records the current page as
            // lastPagerUrl before navigating, so both are set before the back navigation starts.
            // Exceptions from goBack are logged and dropped.
            this.getWebview().setMayBeRedirect(true);
            //把当前页面的URL设置给lastPagerUrl
            this.setLastPagerUrl(this.getCurrentPagerUrl());
            try {
                webview.goBack();
            } catch (Exception e) {
                CoreLogs.v(TAG, "GoBack: ", e.getMessage());
            }
        }
    }

    public boolean canGoForward() {
        if (this.webview != null) {
            return this.webview.canGoForward();
        }
        return false;
    }

    public void goForward() {
        if (this.webview != null) {
            webview.goForward();
        }
    }

    public void reload() {
        if (this.webview != null) {
            // Reapplies the user agent before reloading; empty input takes the cookie-name path of
            // setUserAgent.
            this.setUserAgent("");
            webview.reload();
        }
    }

    /**
     * Called from the constructor. Calling it again builds new clients, registers the listeners
     * again, and makes setUserAgent append the cookie name again.
     */
    public void initWebListeners() {
        this.setUserAgent("");
        this.initWebClients();
        // This also turns on back press handling in WebContainerActivity, through
        // setShareCallback.
        this.setShareCallback(WebDependent.getInstance().getShareCallback(this));

        if (this.getWebview() != null) {
            this.getWebview().setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // With write-storage permission, the download dialog is shown at once. Without
                    // it, the URL is kept in downLoadApkUrl and the permission is requested with
                    // request code 3.
                    Context context = activity.getApplicationContext();
                    if (PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        WebDependent.getInstance().showDownloadDialog(WebviewCorePanel.this, url);
                    } else {
                        setDownLoadApkUrl(url);
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 3);
                    }
                    CoreLogs.v(TAG, "us:", userAgent, "content:", contentDisposition, "mime:", mimetype, "length:", contentLength);
                }
            });
            QosReporter.getInstance().appendInvokeSequence("23");

            this.getWebview().setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    // The hit image URL is stored on every long press, null included. The press is
                    // consumed only when longPressedEventArguments has a non-zero
                    // INTERCEPT_LONG_PRESSED and the URL is non-empty. In that case the image menu
                    // is shown if write-storage permission is held; otherwise the permission is
                    // requested with code 275. Returning false leaves the press to the WebView's
                    // usual handling.
                    final String imgUrl = WebviewCorePanel.this.getHitImageUrl(((WebView) view).getHitTestResult());
                    WebviewCorePanel.this.setImgUrl(imgUrl);
                    if (WebviewCorePanel.this.getLongPressedEventArguments() != null && WebviewCorePanel.this.getLongPressedEventArguments().optInt("INTERCEPT_LONG_PRESSED") != 0 && !TextUtils.isEmpty(WebviewCorePanel.this.getImgUrl())) {
                        Context context = activity.getApplicationContext();
                        if (PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            WebDependent.getInstance().showImageMenu(WebviewCorePanel.this, WebviewCorePanel.this.getImgUrl());
                        } else {
                            ActivityCompat.requestPermissions(WebviewCorePanel.this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 275);
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            QosReporter.getInstance().appendInvokeSequence("56");
        }

    }

    public void clearShareCallback() {
        this.shareCallback = null;
    }

    public boolean isCatchJSError() {
        return isCatchJSError;
    }

    public void initWebClients() {
        // Each call creates new client instances bound to this panel and replaces those on the
        // WebView; the fields are updated even when the WebView is gone.
        webViewClient = new CustomWebViewClient(this);
        webChromeClient = new UploadChromeClient(this);
        if (this.getWebview() != null) {
            this.getWebview().setWebViewClient(webViewClient);
            QosReporter.getInstance().appendInvokeSequence("21");
            this.getWebview().setWebChromeClient(webChromeClient);
            QosReporter.getInstance().appendInvokeSequence("22");
        }
    }

    public boolean isShouldAddJsFlag() {
        return isShouldAddJs;
    }


    /**
     * 判断空页面是否可见
     */
    public boolean isEmptyLayoutShown() {
        return isEmptyLayout;
    }

    public boolean isFilterToNativePlayer() {
        return filterToNativePlayer;
    }

    public void hideProgressBar() {
        // Uses GONE rather than INVISIBLE: onProgressChanged and onPageStarted skip a GONE bar,
        // while the finish animation only makes the bar INVISIBLE so the next page can show it
        // again.
        if(getProgressBar() != null)
            getProgressBar().setVisibility(View.GONE);
    }

    /**
     * A page the container trusts (see WebDependent.filterUrl) may call every registered bridge
     * function; others only the native ones.
     */
    public boolean isNativeCallAllowed() {
        // Returns the same flag as isShouldAddJsFlag.
        return isShouldAddJs;
    }

    /**
     * A link the page opens in place: the listener may take it over.
     */
    public void onLoadUrl(WebView view, String url) {
        // Forwards to the listener's shouldOverrideUrlLoading; its boolean result is not used
        // here.
        if (null != listener) listener.shouldOverrideUrlLoading(this, view, url);
    }

    public boolean isWebviewReady() {
        // Dereferences webview without a null check, so it must be called before release.
        return webview.isReady();
    }

}
