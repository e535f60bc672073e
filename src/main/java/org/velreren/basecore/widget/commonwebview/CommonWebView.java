/*
 * Wraps a WebView in a page with a toolbar and a progress bar for a host Activity. The constructor
 * inflates the layout, creates the WebView with its chrome and view clients, and wires up the JS
 * bridge and the trusted host list; the host is expected to forward lifecycle, back, permission
 * and activity-result events into it. Each load path first offers the URL to the native player and
 * finishes the Activity if that launch succeeds; otherwise it may sync the login cookie and then
 * loads the URL. Trust is kept in trustedPage and blockFlags, which decide both which JavaScript
 * interfaces stay attached and whether playable pages may leave for the native player. onDestroy
 * tears the WebView down, and methods that use it must not be called after that.
 */
package org.velreren.basecore.widget.commonwebview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.utils.SharedPrefsUtils;
import org.velreren.basecore.uiutils.ViewUtils;
import org.velreren.basecore.widget.commonwebview.factory.WebViewFactory;
import org.velreren.basecore.widget.commonwebview.websocket.WebSocketInterface;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.utils.NetworkUtils;
import org.velreren.basecore.utils.OsUtils;
import org.velreren.basecore.utils.PermissionUtils;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.basecore.utils.ShareUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.WebLogUtils;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.webview.R;

import com.iqiyi.webcontainer.bridge.WebViewConfigManager;

/**
 * Serves as the OnClickListener for the title, back, close-text and empty views, which initViews
 * registers, so onClick dispatches on the view id.
 */
@SuppressWarnings("deprecation")
public class CommonWebView implements OnClickListener
{
    
    private final static String TAG = "CommonWebViewNew";
    
    /**
     * Host suffixes with a leading dot. matchesHost treats such an entry as a pure suffix, so it
     * matches any subdomain but not the bare domain.
     */
    private static final String ppsHost = ".videoshare.example";
    
    private final static String qibaiHost = ".videowiki.example";
    
    /**
     * Shared-preferences key holding a comma-separated list of extra trusted hosts, read once by
     * initConfig.
     */
    public final static String JSBRIDGE_LIST = "JSBRIDGE_LIST";
    
    private final static String qiyiHost = ".videosite.example";
    
    /**
     * Preference key; the native player is enabled only when the stored value is 1, read once in
     * initWebView.
     */
    private static final String APP_H5_NATIVE_PLAYER = "APP_H5_NATIVE_PLAYER";
    
    /**
     * Milliseconds after a progress of 0 before ProgressHandler forces the bar to 100 and hides
     * it.
     */
    private final static int PROGRESS_TIMEOUT_VALUE = 5000;
    
    /**
     * Static, so once unlocked by five title taps it stays on for every instance in the process;
     * it gates the open-in-browser item and the debug progress text.
     */
    private static boolean debugEnabled = false;
    
    private WebViewShareItem shareItem;
    
    private Activity activity;
    
    private FrameLayout webContainer;
    
    private View rootView;
    
    private ProgressBar progressBar;
    
    private TextView backButton;
    
    private TextView closeButtonText;
    
    private View closeSeparator;
    
    private TextView titleView;
    
    private ImageView closeButton;
    
    private ImageView immersionView;
    
    private TextView headText;
    
    private RelativeLayout toolbar;
    
    private RelativeLayout toolbarRightView;
    
    private ImageView moreOperationButton;
    
    private View menuItemView;
    
    private LinearLayout menuParent;
    
    private PopupWindow menuPopup;
    
    private ImageView shareButton;
    
    private ScrollWebView webView;
    
    private UploadWebChromeClient webChromeClient;
    
    private CommonWebViewClient webViewClient;
    
    private WebViewCallbacks.FlagCallback backInterceptor;
    
    private Dialog downloadDialog;
    
    private View downloadDialogView;
    
    private String downloadUrl;
    
    private TextView processDebugText;
    
    private View separatorLine;
    
    private TextView emptyText;
    
    private RelativeLayout emptyLayout;
    
    private InputMethodManager inputMethodManager;
    
    private Animation progressExitAnimation;
    
    /**
     * True from a progress of 0 until 100 is reached; updates in between are drawn only while it
     * is set, so late callbacks after 100 do not show the bar again.
     */
    private boolean progressVisible = true;
    
    /**
     * Guards setErrorViewVisible so that repeated calls with the same value do not touch the views
     * again.
     */
    private boolean errorShown;
    
    private String tunnelData;
    
    private String serverId;
    
    private String appName;
    
    /**
     * Title set explicitly through setTitle; while non-empty it wins over pendingTitle and
     * shareTitle.
     */
    private String titleText = null;
    
    private String shareTitle = null;
    
    /**
     * Title from updateTitle; cleared for pages on the first two built-in hosts so that a title
     * from setShareTitle can show.
     */
    private String pendingTitle = null;
    
    /**
     * URL last passed to setHeadUrl; goBack copies it to lastUrl and handleRedirect checks it for
     * a fragment.
     */
    private String currentUrl = null;
    
    private CommonJsBridge commonJsBridge = null;
    
    /**
     * Set while fetchShareIcon waits for ShareUtils, so a second request during that time is
     * dropped.
     */
    private boolean fetchingShareData = false;
    
    /**
     * Read by addShareButtonIfNeeded; set by setShareCallback, cleared by addRightMenuItem and
     * recomputed by clearRightViews.
     */
    private boolean showShareButton = false;
    
    private WebViewCallbacks.ShareResultCallback shareCallback;
    
    public WebViewConfiguration configuration;
    
    /**
     * Records whether the last handleBack came from the back key; handleRedirect passes it on
     * again.
     */
    public boolean backClicked = false;
    
    /**
     * The URL that was showing when goBack last ran.
     */
    public String lastUrl = null;
    
    /**
     * The init order matters: initWebView adds the WebView into webContainer and uses headText,
     * both found by initViews, and initConfig needs the WebView and progressExitAnimation from
     * initWebView.
     */
    public CommonWebView(Activity activity)
    {
        CoreLogs.d(TAG, "init");
        this.activity = activity;
        initViews();
        initWebView();
        initConfig();
        inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
    /**
     * One view goes straight into the right toolbar; two or more go into the popup menu behind the
     * more button. A null or empty array changes no views but still turns showShareButton off.
     */
    public void addRightMenuItem(View[] views)
    {
        showShareButton = false;
        if(views != null && views.length > 0)
        {
            if(views.length == 1)
            {
                toolbarRightView.removeAllViews();
                toolbarRightView.addView(views[0]);
            }
            else
            {
                // several items are collected in the "more" popup menu
                toolbarRightView.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewUtils.dp2px(35.0F), RelativeLayout.LayoutParams.MATCH_PARENT);
                params.rightMargin = ViewUtils.dp2px(3.0F);
                toolbarRightView.addView(moreOperationButton, params);
                menuParent.removeAllViews();
                for(View view : views)
                {
                    menuParent.addView(view);
                }
            }
        }
    }
    
    public void dismissLoadingView()
    {
    
    }
    
    public boolean canGoBackOrForward(int steps)
    {
        return webView.canGoBackOrForward(steps);
    }
    
    public void clearHistory()
    {
        if(webView != null)
        {
            webView.clearHistory();
        }
    }
    
    public String getCurrentUrl()
    {
        return webView != null ? webView.getUrl() : null;
    }
    
    public WebViewShareItem getWebViewShareItem()
    {
        return shareItem;
    }
    
    /**
     * Becomes true once checkTrustedHost matches any trusted host, and nothing in this class sets
     * it back.
     */
    public boolean isQYHost()
    {
        return qyHost;
    }
    
    public boolean isRightMenuHaveBeenUsed()
    {
        return rightMenuUsed;
    }
    
    /**
     * Like loadUrlNow, this path skips prepareUrl, so the trust check, bridge attachment and the
     * untrusted block flag are not applied; extra headers go along with the request.
     */
    public void loadUrl(String url, Map<String, String> extraHeaders)
    {
        if(!StringUtils.isEmpty(url))
        {
            if(openNativePlayer(url))
            {
                activity.finish();
            }
            else
            {
                if(webView != null)
                {
                    // The cookie is written only when the bridge reports a logged-in user id, one
                    // that is non-empty and not "0".
                    if (hasLoginCookie()) {
                        syncCookie(url);
                        CoreLogs.log(TAG, "syncCookie");
                    }else{
                        CoreLogs.log(TAG, "intercept url");
                    }
                    CoreLogs.d(TAG, "loadUrl = ", url);
                    webView.loadUrl(url, extraHeaders);
                }else{
                    CoreLogs.v(TAG, "webView is null");
                }
                
            }
        }
    }
    
    /**
     * Same as loadUrlWithCookie but without the URL interceptor. Because prepareUrl maps an empty
     * URL to about:blank, this method still loads something on empty input, unlike loadUrl.
     */
    public void loadUrlFromCommonWebViewNewActivity(String url)
    {
        if(openNativePlayer(url))
        {
            activity.finish();
        }
        else
        {
            if(webView != null)
            {
                // prepareUrl runs before the load so the bridge is attached, or stripped for an
                // untrusted page, before the new page starts.
                url = prepareUrl(url);
                if (hasLoginCookie()) {
                    syncCookie(url);
                    CoreLogs.log(TAG, "syncCookie");
                }else{
                    CoreLogs.log(TAG, "intercept url");
                }
                
                CoreLogs.d(TAG, "loadUrlOk = ", url);
                webView.loadUrl(url);
            }
        }
    }
    
    /**
     * Stores the values that buildGame later copies into a download request, then loads through
     * loadUrlNow.
     */
    public void loadUrlWithExtra(String url, String serverId,
            String tunnelData, String appName)
    {
        setServerId(serverId);
        setTunnelData(tunnelData);
        setAppName(appName);
        loadUrlNow(url);
    }
    
    public void onBackKeyClick()
    {
        handleBack(false);
    }
    
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if(id == R.id.wb_backward)
        {
            handleBack(false);
        }
        else if(id == R.id.wb_close_tv)
        {
            // A close listener whose check returns true takes over the close; otherwise the
            // keyboard is hidden and the Activity finishes.
            if(closeClickListener != null && closeClickListener.check())
            {
                CoreLogs.v(TAG, "have deal with the close click");
            }
            else if(activity != null)
            {
                inputMethodManager.hideSoftInputFromWindow(
                        webView.getWindowToken(), 2);
                activity.finish();
            }
            
        }
        else if(id == R.id.empty_layout)
        {
            // click empty view to reload when can not load data:
            if(NetworkUtils.getCurrentNetworkInfo(view.getContext()) != null && webView != null)
            {
                reload();
            }
        }
        else if(id == R.id.wb_title)
        {
            // tapping the title five times unlocks debug mode on debug builds
            titleClickCount++;
            // The count is never reset, so every tap after the fifth checks debug mode again.
            if(titleClickCount >= 5)
            {
                if(WebLogUtils.isDebugMode(activity))
                {
                    debugEnabled = true;
                }
                
            }
        }
    }
    
    public void setBackgroundTransparent()
    {
        if(webView != null)
        {
            webView.setBackgroundColor(0);
        }
        if(webChromeClient != null)
        {
            webContainer.setBackgroundColor(0);
        }
    }
    
    private WebViewCallbacks.ConditionCheck closeClickListener;
    
    public void setCloseClickListener(
            WebViewCallbacks.ConditionCheck closeClickListener)
    {
        this.closeClickListener = closeClickListener;
    }
    
    @Deprecated
    public void setCloseTVDrawableLeft(Drawable drawable)
    {
    
    }
    
    public void setCloseTVText(String text)
    {
        closeButtonText.setText(text);
    }
    
    public void setCommonJsBridge(CommonJsBridge commonJsBridge)
    {
        this.commonJsBridge = commonJsBridge;
    }
    
    /**
     * Only hides; passing false leaves the right toolbar as it is.
     */
    public void setMoreOperationViewGone(boolean right)
    {
        if (right) {
            hideRightToolbar();
        }
    }
    
    /**
     * Registering a callback also turns the share button on; addShareButtonIfNeeded adds it later.
     */
    public void setShareCallback(
            WebViewCallbacks.ShareResultCallback shareCallback)
    {
        this.shareCallback = shareCallback;
        showShareButton = true;
    }
    
    public void setShowShareButton(boolean showShareButton)
    {
        this.showShareButton = showShareButton;
    }
    
    public void setTitleTextStyle(Typeface typeface)
    {
        titleView.setTypeface(typeface);
    }
    
    public void setUnderlineColor(@ColorInt int color)
    {
        setBottomLineColor(color);
    }
    
    public void setWebViewShareItem(WebViewShareItem item)
    {
        shareItem = item;
    }
    
    public void setWebViewTransparent()
    {
        if(webView != null && webContainer != null)
        {
            int transparent = Color.parseColor("#00000000");
            webView.setBackgroundColor(transparent);
            webContainer.setBackgroundColor(transparent);
        }
    }
    
    public void showLoadingView()
    {
    
    }
    private boolean rightMenuUsed = false;
    
    /**
     * Set by checkTrustedHost, by the asset-path check in prepareUrl and by setTrustedPage; only
     * setTrustedPage can set it back to false.
     */
    private boolean trustedPage;
    
    /**
     * Built by initConfig from the three built-in host suffixes plus any entries from the
     * JSBRIDGE_LIST preference.
     */
    private List<String> trustedHosts = new ArrayList<>();
    
    private boolean qyHost = false;
    
    public void showOpenInBrowserMenu()
    {
        if(!debugEnabled)
        { // need debug mode
            return;
        }
        
        // The item is inflated once and kept, so later calls only attach it again.
        if(menuItemView == null)
        {
            menuItemView = LayoutInflater.from(activity).inflate(
                    R.layout.webview_menu_item, null);
            RelativeLayout menuItem = (RelativeLayout) menuItemView.findViewById(R.id.menu_item);
            ImageView image = (ImageView) menuItemView.findViewById(R.id.menu_item_icon);
            TextView text = (TextView) menuItemView.findViewById(R.id.menu_item_text);
            text.setText("用浏览器打开");
            image.setVisibility(View.GONE);
            menuItem.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                    // Opens the current page in an external browser if any Activity can handle the
                    // view intent; the popup closes either way.
                    Uri uri = Uri.parse(getCurrentUrl());
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra("com.android.browser.application_id",
                            activity.getPackageName());
                    if(intent.resolveActivity(activity.getPackageManager()) != null)
                    {
                        activity.startActivity(intent);
                    }
                    hideMenuPopup();
                }
            });
        }
        // A view that already has a parent is already in the menu. clearRightViews in debug mode
        // detaches it, which lets this block add it again.
        if(menuItemView.getParent() == null) // not attach to menu
        {
            if(toolbarRightView.getChildCount() > 0)
            { // have other menu item
                View view = toolbarRightView.getChildAt(0);
                if(view == moreOperationButton)
                { // look if moreOperation have item
                    menuParent.addView(menuItemView);
                }
                else
                {
                    // A single direct item is moved into the menu and replaced by the more button.
                    // It must leave its old parent first, because a view can have only one parent;
                    // only child 0 is moved.
                    toolbarRightView.removeAllViews();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(30, 10, 10, 10);
                    menuParent.addView(view, params);
                    menuParent.addView(menuItemView);
                    toolbarRightView.addView(moreOperationButton);
                }
            }
            else
            {
                toolbarRightView.addView(moreOperationButton);
                menuParent.addView(menuItemView);
            }
            toolbarRightView.setVisibility(View.VISIBLE);
            try
            {
                // Remote debugging of WebView contents is turned on process-wide along with the
                // menu item; failures are ignored.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
            catch(Exception e)
            {
            }
        }
    }
    
    /**
     * Works only in debug mode; the text view is looked up lazily and then kept.
     */
    public void showDebugProgress(int progress)
    {
        if(!debugEnabled)
            return;
        if(processDebugText == null)
        {
            processDebugText = (TextView) rootView.findViewById(R.id.process_debug);
        }
        processDebugText.setVisibility(View.VISIBLE);
        processDebugText.setText(progress + "%");
    }
    
    /**
     * Passes each result to the chrome client and, if one is set, to the bridge.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        webChromeClient.onActivityResult(requestCode, resultCode, data);
        if (commonJsBridge != null) {
            commonJsBridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults)
    {
        webChromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (commonJsBridge != null) {
            commonJsBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // 3 is the storage permission request sent from the download listener
        if (requestCode == 3) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The URL comes from downloadUrl, which the download listener saved before asking
                // for the permission; the dialog is built and bound just as on the direct path.
                showDownloadDialog(createDownloadDialogView(getLastPathSegment(getDownloadUrl())));
                bindDownloadDialog(getDownloadUrl());
            } else {
                // A denied or cancelled request, where grantResults is empty, only shows a toast.
                ToastUtils.showToast(activity.getApplicationContext(),
                        activity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
            }
        }
    }
    
    public void setBackIcon(Drawable drawable)
    {
        backButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
    
    public void handleBack(Boolean fromBackKey)
    {
        // While a page has asked to handle back itself, the press goes to its JS handler instead
        // of navigating. The flag is cleared only when the bridge exists; with no bridge it stays
        // set and the press does nothing else.
        if(goBackPending)
        {
            if(commonJsBridge != null)
            {
                commonJsBridge.callJsMethod(
                        "JSBRIDGE_SET_GOBACK", 1, null, null);
                goBackPending = false;
            }
        }
        else
        {
            backClicked = fromBackKey;
            // The order is interceptor first, then web history, then finishing the Activity.
            // Example: with one entry behind the current page and no interceptor, the first press
            // goes back in the page and the second finishes.
            if(backInterceptor != null && backInterceptor.accept(fromBackKey))
            {
                CoreLogs.v(TAG, "have deal with the back click");
            }
            else if(canGoBackInWeb())
            {
                goBack();
            }
            else if(activity != null)
            {
                activity.finish();
            }
        }
    }
    
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name)
    {
        webView.addJavascriptInterface(object, name);
    }
    
    /**
     * Bit field in which any set bit stops canUseNativePlayer. Bit 0x01 comes from
     * setInterceptEnabled(false) and bit 0x10 from prepareUrl on an untrusted page.
     */
    private int blockFlags = 0;
    
    /**
     * Marks the page trusted on the first matching host and records that host in
     * CommonJsCollector.allowedHosts, a static set. A miss leaves trustedPage unchanged, so trust
     * gained earlier stays.
     */
    public void checkTrustedHost(String url)
    {
        // about:blank, which prepareUrl uses for empty input, has no host and so never matches.
        String urlHost = Uri.parse(url).getHost();
        if(!StringUtils.isEmpty(urlHost))
        {
            for(String host : trustedHosts)
            {
                if(matchesHost(urlHost, host))
                {
                    trustedPage = true;
                    qyHost = true;
                    CommonJsCollector.allowedHosts.add(urlHost);
                    break;
                }
            }
        }
    }
    
    /**
     * An entry with a leading dot matches only as a suffix: .b.c matches a.b.c but not b.c.
     * Without the dot it matches the host itself or any subdomain: b.c matches b.c and a.b.c but
     * not ab.c. Empty entries never match.
     */
    private static boolean matchesHost(String urlHost, String host)
    {
        if(StringUtils.isEmpty(host))
        {
            return false;
        }
        if(host.startsWith("."))
        {
            return urlHost.endsWith(host);
        }
        return urlHost.equals(host) || urlHost.endsWith("." + host);
    }
    
    /**
     * Nothing is added for an empty title. Going through getRightToolbarView marks the right menu
     * as used, so clearRightViews keeps this item.
     */
    public void addTextMenuItem(String title, int color, final String linkUrl)
    {
        if(!StringUtils.isEmpty(title))
        {
            TextView textView = new TextView(activity);
            textView.setText(title);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(color);
            textView.setTextSize(14);
            textView.setPadding(0, 0, 20, 0);
            getRightToolbarView().addView(textView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View view)
                {
                    handleLinkClick(linkUrl);
                }
            });
        }
    }
    
    public void updateTitle(String title, String url)
    {
        if(!StringUtils.isEmpty(url))
        {
            Uri uri = Uri.parse(url);
            // Pages under the first two built-in host suffixes keep the title the page supplies,
            // so pendingTitle is cleared; the third built-in suffix is not part of this test.
            if(uri != null && uri.getHost() != null
                    && (uri.getHost().endsWith(qiyiHost) || uri.getHost().endsWith(
                            ppsHost)))
            { // qiyi host will use web title
                pendingTitle = null;
                return;
            }
        }
        pendingTitle = title;
        // An explicit title from setTitle still wins; pendingTitle shows only while titleText is
        // empty.
        if(!StringUtils.isEmpty(pendingTitle) && StringUtils.isEmpty(titleText))
        {
            titleView.setText(pendingTitle);
        }
    }
    
    /**
     * Posts the body without prepareUrl or cookie sync; webView must still exist.
     */
    public void postUrl(String url, byte[] postData)
    {
        if(openNativePlayer(url))
        {
            activity.finish();
        }
        else
        {
            CoreLogs.d(TAG, "loadUrl = ", url);
            webView.postUrl(url, postData);
        }
    }
    
    public void setBackInterceptor(WebViewCallbacks.FlagCallback backInterceptor)
    {
        this.backInterceptor = backInterceptor;
    }
    
    public void share(WebViewShareItem item, final String from)
    {
        // With no item but a callback set, an item is built from shareTitle and the current URL,
        // and an image is looked up before the callback runs. Otherwise a given item goes straight
        // to the callback, or is only logged when there is no callback.
        if(item == null && shareCallback != null)
        {
            shareItem = new WebViewShareItem();
            shareItem.setTitle(shareTitle);
            shareItem.setLink(getCurrentUrl());
            shareItem.setIonShareResultListener(new ShareResultListener(getCommonJsBridge()));
            // Injects the script from ShareUtils before getImagesStyle is evaluated below.
            webView.loadUrl(ShareUtils.getImagesScriptUrl());
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                try
                {
                    webView.evaluateJavascript("getImagesStyle()",
                            new ValueCallback() {
                                @Override
                                public void onReceiveValue(Object obj)
                                {
                                    // evaluateJavascript returns a JSON value, so a string result
                                    // arrives wrapped in double quotes, which are stripped below.
                                    // Example: the raw text "x.png" with its quotes becomes x.png.
                                    onImagesStyleReceived((String) obj);
                                }
                                
                                public void onImagesStyleReceived(String imgUrl) {
                                    if(shareCallback != null
                                            && shareItem != null)
                                    {
                                        if(!StringUtils.isEmpty(imgUrl))
                                        {
                                            if(imgUrl.indexOf("\"") != -1)
                                            {
                                                imgUrl = imgUrl.replace("\"",
                                                        "");
                                            }
                                            if(imgUrl.indexOf("'") != -1)
                                            {
                                                imgUrl = imgUrl.replace("'",
                                                        "");
                                            }
                                            // If stripping leaves nothing, the item keeps the
                                            // image URL it already had.
                                            if(!StringUtils.isEmpty(imgUrl)){
                                                shareItem.setImgUrl(imgUrl);
                                            }
                                        }
                                        CoreLogs.v(TAG, "value = ", imgUrl);
                                        shareCallback.onShareResult(shareItem,
                                                from);
                                    }
                                    else
                                    {
                                        CoreLogs.v(TAG,
                                                "getImagesStyle onReceiveValue  mSharePopWindow is null");
                                    }
                                }
                            });
                }
                catch(Throwable e)
                {
                    // On any failure, and below KitKat, the image comes from fetchShareIcon
                    // instead.
                    fetchShareIcon(from);
                }
                
            }
            else
            {
                fetchShareIcon(from);
            }
            
        }
        else
        {
            if(shareCallback != null)
            {
                // The listener passes the share status back to the page through the bridge.
                item.setIonShareResultListener(new ShareResultListener(getCommonJsBridge()));
                shareCallback.onShareResult(item, from);
            }
            else
            {
                CoreLogs.v(TAG, "mSharePopWindow is null");
            }
        }
    }
    
    /**
     * A null configuration changes nothing. addTextMenuItem reuses the back-text colour for the
     * right text item, and setTrustedPage near the end overwrites any trust that earlier pages
     * earned.
     */
    public void applyConfiguration(WebViewConfiguration configuration)
    {
        if(configuration != null)
        {
            this.configuration = configuration;
            setRightToolbarVisible(configuration.mHaveMoreOperationView);
            setKeepTimers(configuration.mShouldLoadPageInBg);
            setZoomEnabled(configuration.mSupportZoom);
            setDisableHardwareAcceleration(configuration.mDisableHardwareAcceleration);
            setAllowFileAccess(configuration.mAllowFileAccess);
            // An empty title leaves the current one in place.
            if(!StringUtils.isEmpty(configuration.mTitle))
            {
                setTitle(configuration.mTitle);
            }
            setToolbarColor(configuration.mTitleBarColor);
            setToolbarVisibility(configuration.mTitleBarVisibility);
            setBackTextColor(configuration.mBackTVTextColor);
            setTitleColor(configuration.mTitleTextColor);
            setCloseTVTextColor(configuration.mCloseTVTextColor);
            setBackIconFromRes(configuration.mBackTVDrawableLeft);
            setToolbarBackgroundRes(configuration.mTitleBarBackgroundDrawable);
            setBackIconRes(configuration.mCloseTVDrawableLeft);
            setShareIcon(configuration.mShareButtonDrawable);
            setInterceptEnabled(configuration.mFilterToNativePlayer);
            setScrollEnabled(configuration.mShowOrigin);
            setBackText(configuration.mBackTVText);
            updateTitle(configuration.mTipsTitle, configuration.mLoadUrl);
            setLongClickEnabled(configuration.mTextSelectable);
            setPlaySource(configuration.mPlaySource);
            setTunnelData(configuration.mADMonitorExtra);
            setServerId(configuration.mServerId);
            setAppName(configuration.mADAppName);
            addTextMenuItem(configuration.mTitleBarRightText,
                    configuration.mBackTVTextColor,
                    configuration.mTitleBarRightAction);
            setTrustedPage(configuration.mIsShouldAddJs);
            CoreLogs.d(TAG, "WebViewConfiguration = ", configuration.toString());
        }
    }
    
    /**
     * While set, handleBack sends the next press to the page's JS instead of navigating.
     */
    public void setGoBackPending(boolean goBackPending)
    {
        this.goBackPending = goBackPending;
    }
    
    public WebView getWebView()
    {
        return webView;
    }
    
    public UploadWebChromeClient getWebChromeClient()
    {
        return webChromeClient;
    }
    
    private ProgressHandler progressHandler;
    
    /**
     * Trace: 0 arms a timeout and marks the bar visible; 40 draws 40%; 100 plays the exit
     * animation, disarms the timeout and clears progressVisible, so a later 60 is not drawn until
     * the next 0. Values above 100 are clamped, so 120 becomes 100.
     */
    public void setProgress(int newProgress)
    {
        // After hideProgress the bar stays gone whatever the value.
        if(progressHidden)
        {
            if(progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
        else
        {
            if(newProgress == 0)
            {
                // hide the bar if loading does not finish in time
                progressHandler.removeMessages(1);
                // ProgressHandler handles message 1 and calls setProgress(100) if it fires before
                // a real 100 arrives.
                progressHandler.sendEmptyMessageDelayed(1, PROGRESS_TIMEOUT_VALUE);
                progressVisible = true;
            }
            if(newProgress > 100)
            {
                newProgress = 100;
            }
            if(progressVisible)
            {
                CoreLogs.v(TAG, "progress", " = ", newProgress);
                progressBar.setProgress(newProgress);
                if(newProgress == 100)
                {
                    progressBar.startAnimation(progressExitAnimation);
                }
                else
                {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            if(newProgress == 100)
            {
                progressHandler.removeMessages(1);
                progressVisible = false;
            }
        }
    }
    
    public void setToolbarBackground(Drawable drawable)
    {
        // setBackground exists only from API 16; older levels use the deprecated call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            toolbar.setBackground(drawable);
        }
        else
        {
            toolbar.setBackgroundDrawable(drawable);
        }
    }
    
    /**
     * The URL passes through the interceptor from UrlInterceptorHolder before prepareUrl. The
     * native-player check sees the URL before interception and the load sees it after.
     */
    public void loadUrlWithCookie(String url)
    {
        if(openNativePlayer(url))
        {
            activity.finish();
        }
        else
        {
            if(webView != null)
            {
                url = prepareUrl(UrlInterceptorHolder.getInstance().getUrlInterceptor().intercept(url));
                if (hasLoginCookie()) {
                    syncCookie(url);
                    CoreLogs.log(TAG, "syncCookie");
                }else{
                    CoreLogs.log(TAG, "intercept url");
                }
                
                CoreLogs.d(TAG, "loadUrlOk = ", url);
                webView.loadUrl(url);
            }
        }
    }
    
    /**
     * The on-screen zoom buttons stay hidden in both cases; only pinch zoom follows the flag.
     */
    public void setZoomEnabled(boolean enable)
    {
        webView.getSettings().setSupportZoom(enable);
        webView.getSettings().setBuiltInZoomControls(enable);
        webView.getSettings().setDisplayZoomControls(false);
    }
    
    public String getDownloadUrl()
    {
        return downloadUrl;
    }
    
    public CommonWebViewClient getWebViewClient()
    {
        return webViewClient;
    }
    
    @Deprecated
    public void setBackIconRes(@DrawableRes int resId)
    {
    
    }
    
    /**
     * The string is kept so that reload can apply it again; nothing is stored when webView is
     * gone.
     */
    public void setUserAgent(String userAgent)
    {
        if(webView != null)
        {
            webView.getSettings().setUserAgentString(userAgent);
            this.userAgent = userAgent;
        }
    }
    
    public void setRightToolbarVisible(boolean visible)
    {
        if (visible) {
            showRightToolbar();
        }else{
            hideRightToolbar();
        }
    }
    
    public String getTunnelData()
    {
        return tunnelData;
    }
    
    public View getRootView()
    {
        return rootView;
    }
    
    /**
     * The separator next to the close text takes the same colour.
     */
    public void setCloseTVTextColor(@ColorInt int color)
    {
        closeButtonText.setTextColor(color);
        setSeparatorColor(color);
    }
    
    /**
     * Empty URLs are ignored. Like loadUrl, this path skips prepareUrl.
     */
    public void loadUrlNow(String url)
    {
        if(!StringUtils.isEmpty(url))
        {
            if(openNativePlayer(url))
            {
                activity.finish();
            }
            else
            {
                if(webView != null)
                {
                    if (hasLoginCookie()) {
                        syncCookie(url);
                        CoreLogs.log(TAG, "syncCookie");
                    }else{
                        CoreLogs.log(TAG, "intercept url");
                    }
                    
                    CoreLogs.d(TAG, "loadUrl = ", url);
                    webView.loadUrl(url);
                }else{
                    CoreLogs.d(TAG, "webView is null");
                }
            }
        }
    }
    
    public void setSeparatorVisible(boolean visible)
    {
        separatorLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    public String getAppName()
    {
        return appName;
    }
    
    /**
     * Any caller that asks for the view marks the right menu as used, which stops clearRightViews
     * from emptying it.
     */
    public RelativeLayout getRightToolbarView()
    {
        rightMenuUsed = true;
        return toolbarRightView;
    }
    
    public void setSeparatorColor(@ColorInt int color)
    {
        closeSeparator.setBackgroundColor(color);
    }
    
    /**
     * Defers the load to the WebView's message queue; loadUrlNow repeats the native-player check
     * when the posted runnable runs.
     */
    public void loadUrlDelayed(final String url)
    {
        if(!StringUtils.isEmpty(url))
        {
            if(openNativePlayer(url))
            {
                activity.finish();
            }
            else
            {
                if(webView != null)
                {
                    webView.post(new Runnable() {
                        
                        @Override
                        public void run()
                        {
                            loadUrlNow(url);
                        }
                    });
                }else{
                    CoreLogs.d(TAG, "webView is null");
                }
            }
        }
    }
    
    private void disableHardwareAccelerationInSamsung()
    {
        // Forces software rendering for one manufacturer, matched by name, on API 18 only.
        if(Build.MANUFACTURER.toLowerCase().contains("samsung") && Build.VERSION.SDK_INT == 18)
        {
            setDisableHardwareAcceleration(true);
        }
    }
    
    /**
     * Only switches to software layers; false leaves the layer type as it is, so this method
     * cannot turn hardware acceleration back on.
     */
    public void setDisableHardwareAcceleration(boolean disable)
    {
        if(disable)
        {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
    
    public String getServerId()
    {
        return serverId;
    }
    
    public void setBackIconFromRes(@DrawableRes int resId)
    {
        // Resource id 0 counts as unset; a missing resource is caught and printed.
        if(resId > 0)
        {
            try
            {
                Drawable drawable = activity.getResources().getDrawable(resId);
                if(drawable != null){
                    backButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Extra passed to the native-player intent when non-empty.
     */
    private String playSource = "";
    
    /**
     * The title is always stored for sharing but shown only when neither setTitle nor updateTitle
     * has supplied one. Example: after updateTitle("A", url) a share title "B" is stored while "A"
     * stays on screen.
     */
    public void setShareTitle(String title)
    {
        if(titleView != null && StringUtils.isEmpty(titleText)
                && StringUtils.isEmpty(pendingTitle))
        {
            titleView.setText(title);
        }
        shareTitle = title;
    }
    
    public void setAllowFileAccess(boolean allowFileAccess)
    {
        WebViewFactory.setFileAccess(allowFileAccess, webView);
    }
    
    /**
     * Switches to the immersive layout: fullscreen, progress off, scrolling off and toolbar gone,
     * with a top overlay and a floating close button in its place. restoreToolbar undoes it.
     */
    public void setupDefaultUi(){
        setFullscreen(true);
        hideProgress();
        setScrollEnabled(false);
        setToolbarVisibility(View.GONE);
        addImmersionView();
        addCloseButton();
    }
    
    @SuppressWarnings("inlinedApi")
    private void addImmersionView()
    {
        if (immersionView == null)
        {
            immersionView = new ImageView(activity.getApplicationContext());
            immersionView.setBackgroundResource(R.drawable.webview_immersion);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(50.0F));
        params.gravity = Gravity.TOP;
        // Removing before adding lets the method run again without the view getting a second
        // parent.
        webContainer.removeView(immersionView);
        webContainer.addView(immersionView, params);
    }
    
    
    /**
     * The floating close button follows the same close-listener rule as the toolbar close text,
     * but it does not hide the keyboard.
     */
    private void addCloseButton()
    {
        if (closeButton == null)
        {
            closeButton = new ImageView(activity.getApplicationContext());
            closeButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.webview_close));
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        params.setMargins(0, ViewUtils.dp2px(10.0F), ViewUtils.dp2px(10.0F), 0);
        webContainer.removeView(closeButton);
        webContainer.addView(closeButton, params);
        
        closeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(closeClickListener != null && closeClickListener.check())
                {
                    CoreLogs.v(TAG, "have deal with the close click");
                }
                else if(activity != null)
                {
                    activity.finish();
                }
            }
        });
    }
    
    public String getTitleText()
    {
        // A null text is returned as an empty string.
        return titleView.getText() == null ? "" : titleView.getText().toString();
    }
    
    public void setBackTextColor(@ColorInt int color)
    {
        backButton.setTextColor(color);
    }
    
    public void setTitle(String title)
    {
        // titleText is recorded only when the title view exists.
        if(titleView != null)
        {
            titleText = title;
            titleView.setText(title);
        }
    }
    
    /**
     * The message is chosen once, when the view appears: a load-failure text if there is an active
     * network, otherwise a no-network text.
     */
    public void setErrorViewVisible(boolean visible){
        if (visible) {
            if(!errorShown)
            {
                errorShown = true;
                emptyLayout.setVisibility(View.VISIBLE);
                if(NetworkUtils.getActiveNetworkInfo(activity) != null)
                {
                    emptyText.setText(R.string.phone_loading_data_fail);
                }
                else
                {
                    emptyText.setText(R.string.phone_loading_data_not_network);
                }
            }
        } else {
            if(errorShown)
            {
                errorShown = false;
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }
    
    public void setToolbarVisibility(int visibility){
        toolbar.setVisibility(visibility);
    }
    
    public void setHeadUrl(String url)
    {
        // a new page starts: the sockets the last page opened go with it
        if(webSocketInterface != null)
        {
            webSocketInterface.closeAll();
        }
        currentUrl = url;
        headText.setVisibility(View.GONE);
        String host = null;
        Uri uri = Uri.parse(url);
        if(uri != null)
        {
            host = uri.getHost();
        }
        // Example: a URL whose host is a.b.c fills the head_text format with a.b.c; a URL without
        // a host, such as about:blank, gets empty text.
        String text = StringUtils.isEmpty(host) ? "" : String.format(activity.getString(R.string.head_text), host);
        headText.setText(text);
    }
    
    /**
     * When true, onPause and onDestroy leave WebView timers alone so the page keeps running in the
     * background; set from mShouldLoadPageInBg.
     */
    private boolean keepTimers = false;
    
    public void setKeepTimers(boolean keepTimers)
    {
        this.keepTimers = keepTimers;
    }
    
    public void restoreToolbar(){
        // Acts only in immersion mode while the web history can go back; it leaves fullscreen and
        // brings back the toolbar and progress.
        if (configuration != null && configuration.mIsImmersion && canGoBackInWeb()) {
            if (immersionView != null && closeButton != null)
            {
                webContainer.removeView(immersionView);
                webContainer.removeView(closeButton);
            }
            setToolbarVisibility(View.VISIBLE);
            setFullscreen(false);
            showProgress();
        }
    }
    
    public boolean isErrorShown()
    {
        return errorShown;
    }
    
    public void onProgressNearlyDone()
    {
        // Forces the finishing path of setProgress, including the exit animation and disarming the
        // timeout.
        setProgress(100);
    }
    
    public void removeJavascriptInterface(String name)
    {
        webView.removeJavascriptInterface(name);
    }
    
    /**
     * true keeps bits 4 to 7 and clears bits 0 to 3, so the untrusted flag survives: 0x11 & 240
     * gives 0x10. false sets bit 0. On a trusted page, calling false and then true brings the
     * flags back to 0.
     */
    public void setInterceptEnabled(boolean filterToNativePlayer)
    {
        if(filterToNativePlayer)
        {
            blockFlags = blockFlags & 240;
        }
        else
        {
            blockFlags = blockFlags | 1;
        }
    }
    
    public void setToolbarBackgroundRes(@DrawableRes int resId)
    {
        if(resId > 0)
        {
            try
            {
                Drawable drawable = activity.getResources().getDrawable(resId);
                if(drawable != null){
                    setToolbarBackground(drawable);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * A null bridge drops the share results.
     */
    private static class ShareResultListener implements ShareBean.IonShareResultListener
    {
        CommonJsBridge bridge;
        
        public ShareResultListener(CommonJsBridge bridge)
        {
            this.bridge = bridge;
        }
        
        @Override
        public void onShareResult(int code, String platform, String shareId)
        {
            if(bridge != null)
            {
                bridge.notifyShareStatus(code, platform, shareId);
            }
        }
        
    }
    
    public boolean isTrustedPage()
    {
        return trustedPage;
    }
    
    public void setToolbarColor(@ColorInt int color)
    {
        toolbar.setBackgroundColor(color);
    }
    
    public void setBackText(@Nullable String backText)
    {
        // Null or empty clears the text; the literal string undefined is ignored, and the old text
        // stays.
        if (StringUtils.isEmpty(backText)) {
            backText = "";
        }
        if (!"undefined".equals(backText)) {
            backButton.setText(backText);
        }
        
    }
    
    public void setScrollEnabled(boolean scrollable)
    {
        webView.setScrollEnable(scrollable);
    }
    
    public boolean isDebugEnabled()
    {
        return debugEnabled;
    }
    
    /**
     * Only clears the hidden flag; the bar is drawn again on later progress updates.
     */
    public void showProgress()
    {
        progressHidden = false;
    }
    
    /**
     * Maps a toolbar action name to the configuration of a new page, or returns null for unknown
     * actions. The first action copies colours and the back icon from this.configuration, which
     * must already be set.
     */
    public WebViewConfiguration getActionConfiguration(String action){
        WebViewConfiguration actionItem = null;
        String url = null;
        if("open_integral_rule".equals(action))
        {
            url = "http://h5.m.videosite.example/integral/rule";
            actionItem = new WebViewConfiguration.Builder().setLoadUrl(url)
                    .setBackTVDrawableLeft(configuration.mBackTVDrawableLeft)
                    .setTitleBarColor(configuration.mTitleBarColor)
                    .setBackTVTextColor(configuration.mBackTVTextColor)
                    .setHaveMoreOperationView(false)
                    .setDisableAutoAddParams(true)
                    .build();
        }
        else if("open_integral_mall_feedback".equals(action))
        {
            if(this.configuration.mActionParaMeters != null)
            {
                // The second action reads its URL from the action parameter bundle, keyed by the
                // action name itself.
                url = this.configuration.mActionParaMeters.getString(action);
            }
            if(url != null)
            {
                actionItem = new WebViewConfiguration.Builder().setLoadUrl(url)
                        .setDisableAutoAddParams(true).build();
            }
            else
            {
                CoreLogs.e(TAG, "url is null");
            }
        }
        
        return actionItem;
    }
    
    public void setTitleColor(@ColorInt int color)
    {
        titleView.setTextColor(color);
    }
    
    /**
     * Returning true consumes long presses, so the WebView starts no text selection or context
     * menu; a null listener restores the default handling.
     */
    public void setLongClickEnabled(boolean supportLongClick)
    {
        if(!supportLongClick)
        {
            webView.setOnLongClickListener(new OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v)
                {
                    return true;
                }
            });
        }
        else
        {
            webView.setOnLongClickListener(null);
        }
    }
    
    /**
     * nativePlayerEnabled comes from the preference read once at construction.
     */
    public boolean canUseNativePlayer()
    {
        // any block flag set disables handing playable pages to the native player
        return blockFlags == 0 && nativePlayerEnabled;
    }
    
    public void setShareIcon(@DrawableRes int resId)
    {
        try
        {
            // Resource id 0 counts as unset; the drawable is loaded once only to check that it
            // exists.
            if(resId > 0 && activity.getResources().getDrawable(resId) != null){
                shareButton.setImageResource(resId);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * With history disabled canGoBackInWeb is always false, so back finishes the Activity and the
     * close text stays hidden.
     */
    public void setHistoryEnabled(boolean historyEnabled)
    {
        this.historyEnabled = historyEnabled;
    }
    
    public boolean canGoBackInWeb()
    {
        return webView.canGoBack() && historyEnabled;
    }
    
    /**
     * Needs all of these: a host containing the site name; not all three of uid, shareId and
     * shareType present; a path starting with /v_, /w_, /V_ or /W_; and an access parameter other
     * than "0". Example: path /v_1 with no access is playable, adding access=0 makes it not
     * playable, and so does adding all three share parameters.
     */
    public boolean isPlayableUrl(String url)
    {
        boolean playable = false;
        if(!StringUtils.isEmpty(url))
        {
            Uri uri = Uri.parse(url);
            if(uri != null && uri.getHost() != null
                    && uri.getHost().lastIndexOf("videosite.example") != -1)
            {
                if(uri.getQueryParameterNames() == null
                        || !(uri.getQueryParameterNames().contains("uid")
                                && uri.getQueryParameterNames().contains("shareId") && uri.getQueryParameterNames().contains(
                                        "shareType")))
                {
                    if(uri.getPath() != null
                            && (uri.getPath().startsWith("/v_")
                                    || uri.getPath().startsWith("/w_")
                                    || uri.getPath().startsWith("/V_") || uri.getPath().startsWith(
                                            "/W_")))
                    {
                        if(!"0".equals(uri.getQueryParameter("access")))
                        {
                            playable = true;
                        }
                    }
                }
            }
        }
        return playable;
    }
    
    private void initViews()
    {
        this.rootView = View.inflate(this.activity,
                R.layout.phone_common_webview_new, null);
        
        webContainer = (FrameLayout) rootView.findViewById(R.id.phone_common_webview_container);
        
        
        backButton = (TextView) rootView.findViewById(R.id.wb_backward);
        closeButtonText = (TextView) rootView.findViewById(R.id.wb_close_tv);
        closeSeparator = rootView.findViewById(R.id.wb_close_separator);
        titleView = (TextView) rootView.findViewById(R.id.wb_title);
        
        toolbar = (RelativeLayout) rootView.findViewById(R.id.webview_toolbar);
        toolbarRightView = (RelativeLayout) rootView.findViewById(R.id.webview_toolbar_right_view_RL);
        
        FrameLayout progressHolder = (FrameLayout) rootView.findViewById(R.id.webview_progressbar_container);
        // If the custom bar layout fails to inflate, a plain ProgressBar of zero height takes its
        // place, so later progress calls still have a bar.
        try
        {
            progressBar = (ProgressBar) View.inflate(activity,
                    R.layout.layout_webview_progressbar, null);
            progressHolder.addView(progressBar,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp2pxWithContext(
                                    activity, 3.0F)));
        }
        catch(Exception e)
        {
            progressBar = new ProgressBar(activity);
            progressHolder.addView(progressBar,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, 0));
            
        }
        separatorLine = rootView.findViewById(R.id.separator_line);
        headText = (TextView) rootView.findViewById(R.id.phone_common_webview_origin);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.empty_layout);
        emptyText = (TextView) rootView.findViewById(R.id.phoneEmptyText);
        
        initMoreOperation();
        initShareButton();
        
        titleView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButtonText.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
    }
    
    private void initWebView()
    {
        webView = WebViewFactory.createWebView(activity);
        progressExitAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.webview_progress_exit);
        // Read once; later preference changes do not affect this instance.
        nativePlayerEnabled = PreferenceUtils.getInt(activity,
                APP_H5_NATIVE_PLAYER, 0) == 1;
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setDownloadListener(new DownloadListener() {
            
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength)
            {
                // Only URLs containing .apk anywhere, such as a/x.apk?y=1, are offered for
                // download; all others are only logged.
                if (isApkUrl(url)) {
                    if (PermissionUtils.hasPermission(
                            activity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showDownloadDialog(createDownloadDialogView(getLastPathSegment(url)));
                        bindDownloadDialog(url);
                    } else {
                        // remember the url until the permission result arrives
                        setDownloadUrl(url);
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                3);
                    }
                }
                CoreLogs.v(TAG, "us:", userAgent, "content:", contentDisposition,
                        "mime:", mimetype, "length:", contentLength);
            }
            
        });
        // Both clients receive this instance and call back into it.
        webChromeClient = new UploadWebChromeClient(activity, this);
        webView.setWebChromeClient(webChromeClient);
        webViewClient = new CommonWebViewClient(activity, this);
        webView.setWebViewClient(webViewClient);
        webView.setHeadView(headText);
        webContainer.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
    
    private void initConfig()
    {
        trustedHosts.add(qiyiHost);
        trustedHosts.add(ppsHost);
        trustedHosts.add(qibaiHost);
        // Example: a stored value a.b,.c.d adds two entries, which matchesHost then treats
        // differently because of the leading dot. The entries are not trimmed.
        String[] extraTrustedHosts = getExtraJsBridgeList();
        if(extraTrustedHosts != null)
        {
            trustedHosts.addAll(Arrays.asList(extraTrustedHosts));
        }
        // The bridge comes from the shared config manager and points back at this instance and the
        // Activity; onDestroy clears those links.
        commonJsBridge = WebViewConfigManager.getInstance().createJsBridge();
        commonJsBridge.setWebView(this);
        commonJsBridge.setContext(activity);
        // The collector interface is attached only on API 17 and above.
        if (Build.VERSION.SDK_INT >= 17) {
            addJavascriptInterface(new CommonJsCollector(activity), "qyJsCollector");
        }
        updateBackVisibility();
        // Hides the bar once the exit animation started by setProgress(100) ends; onDestroy
        // removes this listener.
        progressExitAnimation.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation)
            {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                if(progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }
        });
        progressHandler = new ProgressHandler(this);
    }
    
    private void setTitleMargin(int margin)
    {
        // Applies only when the title's layout params carry margins; otherwise nothing changes.
        if(titleView.getLayoutParams() instanceof MarginLayoutParams)
        {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) titleView.getLayoutParams();
            marginLayoutParams.leftMargin = margin;
            marginLayoutParams.rightMargin = margin;
            titleView.setLayoutParams(marginLayoutParams);
        }
    }
    
    /**
     * The button is created here but is added to the toolbar only by addRightMenuItem or
     * showOpenInBrowserMenu.
     */
    private void initMoreOperation()
    {
        moreOperationButton = new ImageView(activity);
        moreOperationButton.setImageResource(R.drawable.webview_more_operation);
        moreOperationButton.setPadding(0, 0, ViewUtils.dp2px(3.0F), 0);
        initMenuPopup();
    }
    
    private boolean historyEnabled = true;
    
    /**
     * Parses only the first character of the OS version: 5.1 gives 5, which passes the test 4 < v
     * < 6, while 10 gives 1. A non-digit first character makes parseInt throw; onDestroy calls
     * this inside its try block. The manufacturer must contain one of the two lowercase names.
     */
    private boolean isOldVivoOrOppo()
    {
        if(OsUtils.getOsVersion() != null
                && OsUtils.getManufacturer() != null
                && Integer.parseInt(OsUtils.getOsVersion().substring(0, 1)) > 4
                && Integer.parseInt(OsUtils.getOsVersion().substring(0, 1)) < 6
                && (OsUtils.getManufacturer().contains("vivo") || OsUtils.getManufacturer().contains(
                        "oppo")))
        {
            return true;
        }
        return false;
    }
    
    private boolean isApkUrl(String url)
    {
        return url != null && url.contains(".apk");
    }
    
    /**
     * Both buttons are bound again on each call, so confirm always uses the URL of the latest
     * download; confirm builds a Game from it and sends it to the host process before dismissing.
     */
    private void bindDownloadDialog(final String downloadUrl)
    {
        downloadDialogView.findViewById(R.id.cancel_btn).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (downloadDialog.isShowing() && isActivityAlive()) {
                            downloadDialog.dismiss();
                        }
                    }
                });
        downloadDialogView.findViewById(R.id.confirm_btn).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Game game = buildGame(downloadUrl);
                        sendGameToHost(game, getServerId());
                        if (downloadDialog.isShowing() && isActivityAlive()) {
                            downloadDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Copies tunnelData and appName as set by loadUrlWithExtra or applyConfiguration.
     */
    private Game buildGame(String appDownloadUrl)
    {
        Game game = new Game();
        game.appDownloadUrl = appDownloadUrl;
        game.tunnelData = getTunnelData();
        game.appName = getAppName();
        return game;
    }

    // hands the download over to the host process
    private void sendGameToHost(Game game, String serverId)
    {
        // The bundle carries the server id and the parcelable Game under fixed keys for the
        // receiving module.
        PluginExBean bean = new PluginExBean(40961);
        Bundle bundle = bean.getBundle();
        bean.setPackageName("android.app.fw");
        bundle.putString("WebView_serverId", serverId);
        bundle.putParcelable("WebView_Game", game);
        ModuleManager.getInstance().getPluginModule().sendDataToHostProcessModule(bean);
        CoreLogs.v(TAG, "us:", "success");
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }
    
    /**
     * Inflated once; only the message text changes per call, which is how a reused dialog shows
     * the new file name.
     */
    private View createDownloadDialogView(String appName)
    {
        if (downloadDialogView == null) {
            downloadDialogView = LayoutInflater.from(activity).inflate(R.layout.webview_dialog, null);
            ((TextView) downloadDialogView.findViewById(R.id.title)).setText(R.string.file_download);
            ((TextView) downloadDialogView.findViewById(R.id.confirm_btn)).setText(R.string.confirm);
            ((TextView) downloadDialogView.findViewById(R.id.cancel_btn)).setText(R.string.cancel_dialog);
        }
        ((TextView) downloadDialogView.findViewById(R.id.message)).setText(appName);
        return downloadDialogView;
    }
    
    /**
     * The first call creates the dialog with the given view. Later calls show the same dialog
     * again and ignore the argument, which is the same shared view anyway. Nothing is shown while
     * the Activity is finishing.
     */
    private void showDownloadDialog(View view)
    {
        if (isActivityAlive()) {
            if (downloadDialog != null) {
                downloadDialog.show();
            } else {
                downloadDialog = new Dialog(activity, R.style.customdialog);
                downloadDialog.setContentView(view);
                downloadDialog.show();
                downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean handled = true;
                        // Only the key-up of back dismisses; returning true for it keeps the press
                        // from reaching the Activity, while other keys pass through.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            dialog.dismiss();
                        } else {
                            handled = false;
                        }
                        return handled;
                    }
                });
            }
        }
    }
    
    public CommonJsBridge getCommonJsBridge()
    {
        return commonJsBridge;
    }
    
    private void initShareButton()
    {
        shareButton = new ImageView(activity);
        shareButton.setImageResource(R.drawable.webview_share_drawable);
        shareButton.setScaleType(ScaleType.CENTER_INSIDE);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Shares the current shareItem; when it is null, share builds one from the page.
                share(shareItem, "titlebar");
            }
        });
    }
    
    private String prepareUrl(String url)
    {
        if(StringUtils.isEmpty(url))
        {
            // about:blank has no host, so checkTrustedHost below never trusts it.
            url = "about:blank";
        }
        checkTrustedHost(url);
        // Pages from the bundled asset folder are trusted as well.
        if (!TextUtils.isEmpty(url) && url.startsWith("file:///android_asset/rn_web/")) {
            trustedPage = true;
        }
        if(commonJsBridge != null)
        {
            // The bridge is attached before the trust test, so an untrusted page on newer API
            // levels keeps it.
            addJavascriptInterface(commonJsBridge, "IqiyiJsBridge");
        }
        if(!trustedPage)
        {
            // Bit 0x10 is never cleared later, because setInterceptEnabled keeps bits 4 to 7. One
            // untrusted load therefore disables the native player for the rest of this instance's
            // life.
            blockFlags = blockFlags | 0x10;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                // untrusted pages on old API levels get no injected JS interfaces
                commonJsBridge = null;
                removeJavascriptInterface("IqiyiJsBridge");
                removeJavascriptInterface("searchBoxJavaBridge_");
                removeJavascriptInterface("accessibility");
                removeJavascriptInterface("accessibilityTraversal");
            }
        }
        return url;
    }
    
    private String userAgent = null;
    
    /**
     * Appends the app name and version to the WebView's current agent. The result is stored, so
     * later reloads call setUserAgent with it instead of appending the suffix a second time.
     */
    private void appendUserAgent()
    {
        // Underscores become dots before the comparison, so a package named com.velreren.video
        // gets videosite and any other package gets videoshare.
        String productName = "com_velreren_video".replaceAll("_", ".").equals(activity.getPackageName()) ? "videosite" : "videoshare";
        try
        {
            String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            String userAgent = webView.getSettings().getUserAgentString();
            StringBuffer sb = new StringBuffer();
            sb.append(userAgent).append(" ").append("VideoSiteApp/").append(productName).append(" ").append("VideoSiteVersion/").append(versionName);
            webView.getSettings().setUserAgentString(sb.toString());
            this.userAgent = sb.toString();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
    
    /**
     * Needs both an Activity and a bridge. It writes the bridge's login cookie for the URL and
     * persists it, through CookieSyncManager below API 21 and through flush from 21 on.
     */
    private void syncCookie(String url)
    {
        if(activity == null || commonJsBridge == null) return;
        
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(activity.getApplicationContext());
        }
        
        CookieManager cookieManager = CookieManager.getInstance();
        
        cookieManager.setCookie(url, commonJsBridge.getLoginCookie());
        
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
        
        
    }

    /**
     * The popup is focusable and outside-touchable with a transparent background, so a touch
     * outside it or back closes it; the more button toggles it.
     */
    private void initMenuPopup()
    {
        View menu = LayoutInflater.from(activity).inflate(R.layout.phone_common_webview_menu, null);
        menuParent = (LinearLayout) menu.findViewById(R.id.common_webview_menu_parent);
        menuPopup = new PopupWindow(menu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        menuPopup.setAnimationStyle(R.style.top_menu_anim);
        moreOperationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(menuPopup != null)
                {
                    if(menuPopup.isShowing())
                    {
                        menuPopup.dismiss();
                    }
                    else
                    {
                        menuPopup.showAsDropDown(moreOperationButton);
                    }
                }
            }
        });
    }

    /**
     * The special token sends the click to the page's JS through the bridge. Any other value is an
     * action name that opens a new page of this kind, limited to this app's package; unknown
     * actions do nothing.
     */
    private void handleLinkClick(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if ("intercepte_click_for_H5".equals(url)) {
            if (commonJsBridge != null) {
                commonJsBridge.callJsMethod("JSBRIDGE_INTERCEPTE_CLICK", 1, null, null);
            }
        } else {
            WebViewConfiguration configuration = getActionConfiguration(url);
            if (configuration != null) {
                Intent intent = new Intent("org.velreren.video.CommonWebViewNew");
                intent.setPackage(activity.getPackageName());
                intent.putExtra("CONFIGURATION", configuration);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Logged in means the bridge gives a non-empty id other than "0"; without an Activity or a
     * bridge the answer is false.
     */
    private boolean hasLoginCookie() {
        boolean hasLoginCookie = false;
        if (activity != null && commonJsBridge != null) {
            String userId = commonJsBridge.getUserId(activity.getApplicationContext());
            if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
                hasLoginCookie = true;
            }
        }
        return hasLoginCookie;
    }

    private void fetchShareIcon(final String from){
        if (fetchingShareData){
            CoreLogs.v(TAG, "IsGettingShareData, ignore the request");
            return;
        }
        fetchingShareData = true;
        ShareUtils.getInstance().fetchIcon(getCurrentUrl(), new ShareUtils.Callback()
        {
            
            @Override
            public void onIconFetched(@Nullable String iconUrl)
            {
                // The flag is cleared before the checks, so a failed lookup does not block later
                // requests.
                fetchingShareData = false;
                if(activity != null && shareItem != null && shareCallback != null){
                    if (!StringUtils.isEmpty(iconUrl)) {
                        shareItem.setImgUrl(iconUrl);
                    }
                    CoreLogs.v(TAG, "iconUrl = ", iconUrl);
                    // The share callback is posted to the UI thread whichever thread ShareUtils
                    // answers on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            shareCallback.onShareResult(shareItem,
                                    from);
                        }
                    });
                    
                }else{
                    CoreLogs.d(TAG, "getFaviconByUrl response activity is null");
                }
            }

        });
    }
    
    /**
     * An empty preference gives null; otherwise the list is split on commas, and each piece
     * becomes one host entry.
     */
    private String[] getExtraJsBridgeList()
    {
        String[] items = null;
        String list = SharedPrefsUtils.getString(activity.getApplicationContext(),JSBRIDGE_LIST,"");
        if(!StringUtils.isEmpty(list))
        {
            try
            {
                items = list.split(",");
            }
            catch(Exception e)
            {
            }
        }
        return items;
    }
    
    private boolean nativePlayerEnabled = false;
    
    private int titleClickCount = 0;
    
    public void clearShareItem()
    {
        shareItem = null;
    }
    
    /**
     * Shows the close text and separator only when web history can go back, and widens the title's
     * side margins from 70dp to 125dp to match.
     */
    public void updateBackVisibility(){
        if(webView != null && closeButtonText != null){
            if (canGoBackInWeb()) {
                closeButtonText.setVisibility(View.VISIBLE);
                closeSeparator.setVisibility(View.VISIBLE);
                setTitleMargin(ViewUtils.dp2px(125.0F));
            }else{
                closeButtonText.setVisibility(View.GONE);
                closeSeparator.setVisibility(View.GONE);
                setTitleMargin(ViewUtils.dp2px(70.0F));
            }
        }
    }
    
    
    /**
     * Reports touchConsumed, which goBack sets; returns false once the WebView is gone.
     */
    public boolean isWebViewRedirecting()
    {
        return webView != null ? webView.touchConsumed : false;
    }
    
    private WebSocketInterface webSocketInterface;
    
    /**
     * Exposes sockets to pages as WebSocketFactory; setHeadUrl and onDestroy close every socket
     * opened through it.
     */
    public void addWebSocketInterface(){
    	
    	webSocketInterface = new WebSocketInterface(webView, null);
    	addJavascriptInterface(webSocketInterface, 
    			"WebSocketFactory");
    	
    }
    
    /**
     * When the current URL has a fragment, it first steps back once and then handleBack runs with
     * the last back-key flag, so one call can move back two entries.
     */
    public void handleRedirect(){
        if(currentUrl != null && currentUrl.contains("#")){
            CoreLogs.v(TAG,"handleRedirect has #");
            goBack();
        }
        handleBack(backClicked);
        CoreLogs.v(TAG,"handleRedirect go back");
    }
    
    /**
     * WebView timers are process-wide, so they are paused and resumed here only when background
     * loading is off.
     */
    public void onResume(){
        if (!keepTimers) {
            webView.resumeTimers();
            CoreLogs.d(TAG, "resumeTimers");
        }
        webView.onResume();
        CoreLogs.d(TAG, "onResume");
    }
    
    public void onPause(){
        if (!keepTimers) {
            webView.pauseTimers();
            CoreLogs.d(TAG, "pauseTimers");
        }
        webView.onPause();
        
        CoreLogs.d(TAG, "onPause");
    }

    private boolean goBackPending;
    
    /**
     * touchConsumed is set before navigating so that isWebViewRedirecting reports the back step;
     * the close text is updated even when there was nothing to go back to.
     */
    public void goBack(){
        if(webView != null && webView.canGoBack())
        {
            webView.touchConsumed = true;
            lastUrl = currentUrl;
            try
            {
                webView.goBack();
            }
            catch(Exception e)
            {
                CoreLogs.v(TAG, "GoBack: ", e.getMessage());
            }
            
        }
        updateBackVisibility();
    }

    public void setPlaySource(String source)
    {
        playSource = source;
    }
    
    /**
     * true hides the status and navigation bars in immersive mode with a stable, full-screen
     * layout; false clears every system UI flag.
     */
    public void setFullscreen(boolean on){
        if (on) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
    
    /**
     * Example: a/b/app.apk gives app.apk; a URL without a slash comes back whole, since
     * lastIndexOf gives -1 and the substring starts at 0.
     */
    public String getLastPathSegment(String url)
    {
        return url != null ? url.substring(url.lastIndexOf("/") + 1) : null;
    }
    
    /**
     * Clears the right toolbar unless getRightToolbarView handed it out, and sets the share button
     * flag to whether a share callback exists. In debug mode it empties the popup menu, which
     * detaches the open-in-browser item so that it can be added again.
     */
    public void clearRightViews()
    {
        if(!rightMenuUsed)
        {
            toolbarRightView.removeAllViews();
        }
        showShareButton = shareCallback != null;
        if(debugEnabled)
        {
            menuParent.removeAllViews();
        }
    }
    
    public void setTrustedPage(boolean trustedPage)
    {
        this.trustedPage = trustedPage;
    }
    
    /**
     * In immersion mode, web history brings the toolbar back; without history the immersive UI is
     * set up again.
     */
    public void handleFullscreenBack() {
        if (configuration != null && configuration.mIsImmersion) {
            if (canGoBackInWeb()) {
                restoreToolbar();
            }else{
                setupDefaultUi();
            }
        }
    }
    
    public void showRightToolbar()
    {
        toolbarRightView.setVisibility(View.VISIBLE);
    }

    public void setTunnelData(String tunnelData) {
        this.tunnelData = tunnelData;
    }

    public void hideRightToolbar() {
        toolbarRightView.setVisibility(View.GONE);
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    
    public void onDestroy()
    {
        CoreLogs.d(TAG, "onDestroy begin");
        
        if(commonJsBridge != null){
            commonJsBridge.clearCache();
        }
        
        // Dropping the animation listener and any pending timeout keeps late callbacks from
        // touching the progress bar after teardown.
        progressExitAnimation.setAnimationListener(null);
        progressHandler.removeCallbacksAndMessages(null);
        
        if (commonJsBridge != null)
        {
            // The bridge no longer points at this instance or the Activity.
            commonJsBridge.setContext(null);
            commonJsBridge.setWebView(null);
        }
        
        if (webViewClient != null) {
            webViewClient.release();
        }
        
        if (webSocketInterface != null) {
            webSocketInterface.closeAll();
        }
        
        try
        {
            if(webView != null)
            {
                inputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                
                // pauseTimers in onPause stops timers for every WebView in the process, so they
                // are resumed here unless background loading kept them running.
                if(!keepTimers)
                {
                    webView.resumeTimers();
                }
                // The page is blanked, hidden and cleared, and the WebView is taken out of its
                // container before destroy.
                webView.loadUrl("about:blank");
                webView.setVisibility(View.GONE);
                webView.clearHistory();
                webView.clearCache(false);
                webView.removeAllViews();
                
                webContainer.removeAllViews();
                
                // destroy is skipped on devices matched by isOldVivoOrOppo.
                if(!isOldVivoOrOppo())
                {
                    webView.destroy();
                }
            }
        }
        catch (Throwable t)
        {
            CoreLogs.d(TAG, "onDestroy exception = ", t.toString());
        }
        
        // From here on webView is null; methods that use it without a check, such as
        // setZoomEnabled or canGoBackInWeb, must not be called afterwards.
        webView = null;
        webChromeClient.clearTempFiles();
        
        CoreLogs.d(TAG, "onDestroy end");
    }
    
    /**
     * The share button is added only to an empty right toolbar, so any other item takes priority.
     */
    public void addShareButtonIfNeeded()
    {
        if(toolbarRightView.getChildCount() == 0 && showShareButton)
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewUtils.dp2px(35.0F), RelativeLayout.LayoutParams.MATCH_PARENT);
            params.rightMargin = ViewUtils.dp2px(3.0F);
            toolbarRightView.addView(shareButton, params);
        }
    }
    
    public void setServerId(String serverId)
    {
        this.serverId = serverId;
    }
    
    public boolean isSyncEnabled()
    {
        return syncEnabled;
    }
    
    public void setSyncEnabled(boolean syncEnabled)
    {
        this.syncEnabled = syncEnabled;
    }
    
    private boolean syncEnabled = true;
    
    public void hideMenuPopup()
    {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }
    
    public void setAppName(String appName)
    {
        this.appName = appName;
    }
    
    /**
     * Set by hideProgress, and so by setupDefaultUi; while it is set, setProgress keeps the bar
     * gone.
     */
    private boolean progressHidden;
    
    public void setBottomLineColor(@ColorInt int resId)
    {
        separatorLine.setBackgroundColor(resId);
    }
    
    /**
     * The first reload appends the app suffix to the user agent; later reloads apply the stored
     * string again.
     */
    public void reload()
    {
        if(webView != null)
        {
            if(TextUtils.isEmpty(userAgent)) {
                appendUserAgent();
            } else {
                setUserAgent(userAgent);
            }
            webView.reload();
        }
    }
    
    public void hideProgress()
    {
        progressHidden = true;
    }
    
    
    /**
     * Returns true only when an Activity in this app's package resolved and was started, and
     * callers then finish their Activity. The page URL is encoded into the player link, with
     * playSource added as an extra when set.
     */
    public boolean openNativePlayer(String url)
    {
        boolean find = false;
        if(canUseNativePlayer() && isPlayableUrl(url))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("iqiyi://mobile/player?from_sub_type=25&to=3&h5_url="
                    + Uri.encode(url)));
            if(!TextUtils.isEmpty(playSource))
            {
                intent.putExtra("playsource", playSource);
            }
            intent.setPackage(activity.getPackageName());
            if(intent.resolveActivity(activity.getPackageManager()) != null)
            {
                activity.startActivity(intent);
                find = true;
            }
        }
        return find;
    }
    
    /**
     * Holds the view weakly, so a pending timeout does not keep a discarded instance alive; a
     * cleared reference drops the message.
     */
    private static class ProgressHandler extends Handler
    {
        private WeakReference<CommonWebView> webViewRef;
        
        ProgressHandler(CommonWebView webView)
        {
            webViewRef = new WeakReference<>(webView);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                // Timeout from setProgress(0): forces the finishing path as if 100 had arrived.
                case 1:
                    CoreLogs.v(TAG, "ProgressTimeout");
                    if(webViewRef != null && webViewRef.get() != null)
                    {
                        webViewRef.get().setProgress(100);
                    }
                    break;
            }
        }
    }
}
