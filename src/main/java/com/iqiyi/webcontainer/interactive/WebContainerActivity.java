/*
 * An Activity that hosts a WebviewCorePanel below an optional navigation bar. onCreate reads the
 * configuration from the intent, or uses a default one. It then builds the views and chooses an
 * InteractiveHandler, builds and loads the start url, and attaches an optional business delegate.
 * As the panel's listener, it passes page, title and progress events to the navigation bar, a
 * custom bar view and the handler. Back presses and back-arrow clicks go through onBackClicked,
 * which an outside FlagCallback can take over before history navigation or finish.
 */
package com.iqiyi.webcontainer.interactive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.conf.DebugSettings;
import com.iqiyi.webcontainer.conf.QYWebContainerBusinessLogicDelegateConf;
import com.iqiyi.webcontainer.dependent.WebActionRegistry;
import com.iqiyi.webcontainer.dependent.WebDependent;
import com.iqiyi.webcontainer.dependent.WebLifecycleListener;
import com.iqiyi.webcontainer.utils.CrashHandler;
import com.iqiyi.webcontainer.bridge.BridgerBundle;
import com.iqiyi.webcontainer.bridge.NativeWebView;
import com.iqiyi.webcontainer.bridge.WebviewCorePanel;
import com.xcrash.crashreporter.CrashReporter;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.widget.commonwebview.CommonJsCollector;
import org.velreren.basecore.widget.commonwebview.WebViewCallbacks.FlagCallback;

public class WebContainerActivity extends Activity implements WebviewCorePanel.PanelListener {

    private String url;
    /**
     * Set in onCreate before any view is built and never null after that, because a default
     * QYWebContainerConf replaces a missing intent extra.
     */
    private QYWebContainerConf conf = null;
    private WebLifecycleListener businessDelegate;
    /**
     * Stays null when no handler class is found or it cannot be instantiated, so every forward to
     * it checks for null.
     */
    public InteractiveHandler interactiveHandler = null;

    private NavigationBar navigationBar = null;
    private View customNavigationBarView = null;
    private CustomNavigationBarCallback customNavigationBarCallback = null;
    public FrameLayout rootLayout = null;
    public LinearLayout contentLayout = null;

    private WebviewCorePanel webContainer = null;
    /**
     * When true, page titles from the panel never replace the title text.
     */
    private boolean titleLocked = false;
    /**
     * Set in onResume and cleared in onPause, so getCurrentActivity returns only an instance that
     * is in the foreground. The weak reference does not keep a destroyed activity alive.
     */
    private static WeakReference<WebContainerActivity> currentActivity;
    public boolean backPressedHandled = false;

    public boolean gettingShareData = false;
    /**
     * True when the back request came from the system back key and false when it came from the
     * on-screen arrow.
     */
    private boolean longPressToEnd = false;

    private FlagCallback backClickHandler;

    @SuppressLint("WrongConstant")
    public InputMethodManager getInputMethodManager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
    }

    /**
     * Returns null when no instance is resumed or the resumed one has been garbage collected.
     */
    public static WebContainerActivity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /**
     * Only stores the view; it is not added to any layout and customNavigationBarCallback is not
     * updated.
     */
    public void setCustomNavigationBar(View customNavigationBarView) {
        this.customNavigationBarView = customNavigationBarView;
    }

    /**
     * The order matters. contentLayout must exist before initNavigationBar adds the bar to it. The
     * handler must exist before the bar is built, because bar types 3 to 5 call into it. The bar
     * is added before the panel so it sits on top in the vertical layout.
     */
    private void initContentViews() {
        rootLayout = new FrameLayout(WebContainerActivity.this);
        {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.setLayoutParams(layoutParams);
        }
        setContentView(rootLayout);

        contentLayout = new LinearLayout(WebContainerActivity.this);
        {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.setLayoutParams(layoutParams);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundColor(Color.WHITE);
        }
        rootLayout.addView(contentLayout);

        // A registered class wins; otherwise the fallback name is loaded with Class.forName. Any
        // exception, such as a missing class or no public no-argument constructor, is swallowed
        // and leaves interactiveHandler null.
        Class<? extends InteractiveHandler> handlerClass = InteractiveHandlerRegistry.getInstance().findClass(conf.handlerClassName);
        if (handlerClass != null) {
            try {
                Object handlerInstance = handlerClass.newInstance();
                if (handlerInstance != null && handlerInstance instanceof InteractiveHandler) {
                    interactiveHandler = (InteractiveHandler) handlerInstance;
                    interactiveHandler.context = this;
                    interactiveHandler.activity = this;
                }
            } catch (Exception e) {
            }
        } else {
            try {
                Object handlerInstance = Class.forName(conf.fallbackHandlerClassName).newInstance();
                if (handlerInstance != null && handlerInstance instanceof InteractiveHandler) {
                    interactiveHandler = (InteractiveHandler) handlerInstance;
                    interactiveHandler.context = this;
                    interactiveHandler.activity = this;
                }
            } catch (Exception e) {
            }
        }

        initNavigationBar();

        // If the panel cannot be built, the error is reported and the activity finishes. The early
        // return skips the rest of the setup, and onCreate still continues, which is why later
        // code checks getWebContainer for null.
        try {
            webContainer = new WebviewCorePanel(WebContainerActivity.this);
        } catch (Throwable ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().reportBizError(ex, "NewWebView", "QYWebDependent", "0", null);
            finish();
            return;
        }
        // A height of MATCH_PARENT with weight 1 makes the panel take all space left under the
        // navigation bar.
        LinearLayout.LayoutParams wvLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        webContainer.setLayoutParams(wvLayout);
        // Registering this activity as the listener is what routes page commits, titles and
        // progress back into the methods below.
        webContainer.listener = WebContainerActivity.this;
        contentLayout.addView(webContainer);


        // The handler sees the finished layout before the configuration is applied to the bar and
        // panel.
        onContentViewsCreated(rootLayout, contentLayout);

        if (navigationBar != null) {
            navigationBar.applyConf(conf);
        }

        if (webContainer != null) {
            webContainer.setConfig(conf);
            onWebContainerReady(WebContainerActivity.this, conf, webContainer.bridgerBundle);
        }

    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    /**
     * Builds the start url in steps: conf.loadUrl, then normalizeUrl, then resolveUrl. resolveUrl runs
     * only for a CommonWebViewConfiguration that has disableAutoAddParams off. The DebugSettings
     * calls record the url after each step.
     */
    @SuppressLint("AddJavascriptInterface")
    private void initWebViewConfig() {
        applyWebViewConfiguration();

        // The CommonJsCollector bridge, exposed to pages as qyJsCollector, is added only on API 17
        // and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getWebContainer() != null) {
                getWebContainer().addJsBridge(new CommonJsCollector(this), "qyJsCollector");
            }
        }

        url = conf.loadUrl;
        DebugSettings.sendSetting("from Conf", url);
        url = normalizeUrl(url);

        DebugSettings.sendSetting("after Extend", url);
        if (conf != null && conf instanceof CommonWebViewConfiguration && ((CommonWebViewConfiguration) conf).disableAutoAddParams == false) {
            url = resolveUrl(url);
        }

        DebugSettings.sendSetting("after addParams", url);

        // Only a CommonWebViewConfiguration triggers a load; with a plain QYWebContainerConf the
        // url is built but not loaded here.
        if (conf != null && conf instanceof CommonWebViewConfiguration) {
            if (getWebContainer() != null) {
                getWebContainer().loadUrl(url);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler gets the result before WebDependent does.
        if (interactiveHandler != null) {
            interactiveHandler.onActivityResult(requestCode, resultCode, data);
        }
        WebDependent.getInstance().onActivityResult(getWebContainer(), requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The system back key passes true, while the back arrow in initNavigationBar passes false.
        onBackClicked(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTransparentStatusBar();

        CrashHandler.getInstance();
        super.onCreate(savedInstanceState);


        getInputMethodManager(WebContainerActivity.this);


        // requestWindowFeature must come before setContentView, which initContentViews calls, or
        // the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (conf == null) {
            // The configuration arrives as a Parcelable extra under this key; when it is absent, a
            // default instance keeps conf non-null for the setup below.
            conf = (QYWebContainerConf) getIntent().getParcelableExtra("_$$_navigation");
            if (conf == null) {
                conf = new QYWebContainerConf();
            }
        }

        titleLocked = conf.lockTitleText;
        // Views come first, then the url load, then the business delegate, so the delegate is
        // attached after loading has started.
        initContentViews();
        initWebViewConfig();
        initBusinessDelegate(getIntent().getParcelableExtra("QYWEBCONTAINER_BUSINESS_CONF_K"));
    }

    /**
     * Creates the business delegate from a registered class, or else by its class name.
     */
    public void initBusinessDelegate(Parcelable conf) {
        // A null extra or one of another type leaves businessDelegate null, so the later onShow,
        // onHide and onDetach calls are skipped.
        if (conf != null && conf instanceof QYWebContainerBusinessLogicDelegateConf) {
            // The class registered under delegateName is used first; otherwise delegatePackageName
            // is loaded as a full class name. Failures are printed and leave the delegate null.
            Class<? extends WebLifecycleListener> delegateClass = WebActionRegistry.getInstance().getActionClass(((QYWebContainerBusinessLogicDelegateConf) conf).delegateName);
            if (delegateClass != null) {
                try {
                    Object delegateInstance = delegateClass.newInstance();
                    if (delegateInstance != null && delegateInstance instanceof WebLifecycleListener) {
                        businessDelegate = (WebLifecycleListener) delegateInstance;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    Object delegateInstance = Class.forName(((QYWebContainerBusinessLogicDelegateConf) conf).delegatePackageName).newInstance();
                    if (delegateInstance != null && delegateInstance instanceof WebLifecycleListener) {
                        businessDelegate = (WebLifecycleListener) delegateInstance;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (businessDelegate != null) {
                // onAttach runs only when an instance was created.
                businessDelegate.onAttach(WebContainerActivity.this);
            }
        }
    }

    /**
     * Hide the keyboard
     */
    public void hideKeyboard(WebView webview) {
        // Does nothing when the input service or the web view is missing, as it is after a failed
        // panel construction.
        if (null != getInputMethodManager(this) && null != webview) {
            getInputMethodManager(this).hideSoftInputFromWindow(webview.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden while the web view still exists, and the delegate is detached
        // before the panel is released.
        hideKeyboard(getWebView());

        if (businessDelegate != null) {
            businessDelegate.onDetach(WebContainerActivity.this);
        }

        if (webContainer != null) {
            webContainer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (interactiveHandler != null) {
            interactiveHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        WebDependent.getInstance().onRequestPermissionsResult(getWebContainer(), requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        // The static reference is cleared first, so getCurrentActivity returns null while this
        // activity is paused.
        currentActivity = null;
        if (businessDelegate != null) {
            businessDelegate.onHide(this);
        }
        if (webContainer != null) {
            webContainer.pauseWebView();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The reference is set before the delegate's onShow, so code run from onShow already sees
        // this instance as current.
        currentActivity = new WeakReference<>(this);
        if (businessDelegate != null) {
            businessDelegate.onShow(this);
        }
        if (webContainer != null) {
            webContainer.resumeWebView();
        }

        super.onResume();

    }

    public WebviewCorePanel getWebContainer() {
        return webContainer;
    }

    public NativeWebView getWebView() {
        if (webContainer != null) {
            return webContainer.getWebview();
        }
        return null;
    }

    /**
     * Returns an empty string when there is no NavigationBar, for example with type 5 or an
     * unknown type; onTitleReceived compares against this value.
     */
    public String getTitleText() {
        if (navigationBar != null) {
            return navigationBar.titleView.getText() == null ? "" : navigationBar.titleView.getText().toString();
        }
        return "";
    }

    public void applyWebViewConfiguration() {
        // Only a CommonWebViewConfiguration carries web view settings; other configuration types
        // are ignored.
        if (getWebContainer() != null && conf != null && conf instanceof CommonWebViewConfiguration) {
            getWebContainer().setWebViewConfiguration((CommonWebViewConfiguration) conf);
        }
    }

    public boolean isGettingShareData() {
        return gettingShareData;
    }

    public void setGettingShareData(boolean gettingShareData) {
        this.gettingShareData = gettingShareData;
    }

    /**
     * Types 1 to 4 build a NavigationBar and wire its arrow to onBackClicked(false). Types 2 and 4
     * turn the arrow to point down, and types 3 and 4 also call onNavigationBarReady. Type 5 asks
     * the handler for a custom view, and only when a handler exists. Any other value, or type 5
     * without a handler, builds no bar at all.
     */
    protected void initNavigationBar() {
        if (conf.navigationBarType == 1) {
            NavigationBar bar = new NavigationBar(WebContainerActivity.this);
            this.navigationBar = bar;


            if (bar.backButton != null) {
                bar.backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackClicked(false);
                    }
                });
            }
            contentLayout.addView(this.navigationBar);
        } else if (conf.navigationBarType == 2) {
            NavigationBar bar = new NavigationBar(WebContainerActivity.this);
            this.navigationBar = bar;

            if (bar.backButton != null) {
                bar.backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackClicked(false);
                    }
                });
                bar.backButton.direction = 1;
            }
            contentLayout.addView(this.navigationBar);
        } else if (conf.navigationBarType == 3) {
            NavigationBar bar = new NavigationBar(WebContainerActivity.this);
            this.navigationBar = bar;


            if (bar.backButton != null) {
                bar.backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackClicked(false);
                    }
                });
            }
            contentLayout.addView(this.navigationBar);

            if (interactiveHandler != null) {
                interactiveHandler.onNavigationBarReady(this.navigationBar);
            }
        } else if (conf.navigationBarType == 4) {
            NavigationBar bar = new NavigationBar(WebContainerActivity.this);
            this.navigationBar = bar;


            if (bar.backButton != null) {
                bar.backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackClicked(false);
                    }
                });
                bar.backButton.direction = 1;
            }
            contentLayout.addView(this.navigationBar);

            if (interactiveHandler != null) {
                interactiveHandler.onNavigationBarReady(this.navigationBar);
            }
        } else if (interactiveHandler != null) {
            if (conf.navigationBarType == 5) { /* custom navigation bar from the handler */
                // This method does not add the returned view to the layout; contentLayout is
                // passed so the handler can place it.
                View customView = interactiveHandler.createCustomNavigationBar(contentLayout);

                if (customView != null) {
                    // A non-null custom view always gets this dark gray background, replacing
                    // whatever the handler set.
                    customView.setBackgroundColor(Color.rgb(25, 25, 25));
                }

                this.customNavigationBarView = customView;
                // Progress and title events reach the custom view only if it implements
                // CustomNavigationBarCallback.
                if (customView instanceof CustomNavigationBarCallback) {
                    this.customNavigationBarCallback = (CustomNavigationBarCallback) customView;
                }
            }
        }

        // The close button of every NavigationBar type closes the activity at once, without going
        // back through web history.
        if (navigationBar != null) {
            if (navigationBar.closeButton != null) {
                navigationBar.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeWithBusinessCallback();
                    }
                });
            }

        }
    }

    /**
     * Lets the web dependent decorate the url.
     *
     * @param url
     * @return url result
     */
    protected String resolveUrl(String url) {
        // Runs only when auto-added params are not disabled; the result replaces the url that gets
        // loaded.
        return WebDependent.getInstance().decorateUrl(url);
    }


    public void setBackPressedHandled(boolean backPressedHandled) {
        this.backPressedHandled = backPressedHandled;
    }


    protected String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
        }

        return url;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {
        // Returning null lets the request go ahead without a substituted response.
        return null;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebviewCorePanel panel, WebView view, String url) {
        // Returning false does not claim the url, so loading goes on in the panel.
        return false;
    }

    /**
     * A protected hook that subclasses can override; by default it only forwards to the handler.
     */
    protected void onContentViewsCreated(FrameLayout root, LinearLayout content) {
        if (interactiveHandler != null) {
            interactiveHandler.onContentViewsCreated(root, content);
        }
    }

    protected void closeWithBusinessCallback() {
        // The keyboard is hidden before finishing; this path skips the web history check that
        // handleBack makes.
        hideKeyboard(getWebView());
        finish();
    }

    /**
     * Primitive Back Handling
     * Go Back in History, or finish this Activity.
     */
    protected void handleBack() {

        if (webContainer != null) {
            if (webContainer.canGoBackInPanel()) {
                webContainer.goBack();
            } else {

                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Records the flag in longPressToEnd. If backClickHandler accepts the click,
     * handleBack is skipped entirely.
     */
    public void onBackClicked(Boolean longPressToEnd) {
        // The flag is stored before the handler runs, so the handler can read it through
        // isLongPressToEnd. The Boolean is unboxed here, so a null argument throws
        // NullPointerException.
        setLongPressToEnd(longPressToEnd);
        boolean handled = false;
        if (backClickHandler != null) {
            if (backClickHandler.accept(longPressToEnd)) {
                handled = true;
                CoreLogs.v("QYWebDependent", "have deal with the back click");
            }
        }

        if (handled == false) {
            handleBack();
        }
    }

    @Override
    public void onPageLoading(WebView view, String url) {

    }


    @Override
    public void onPanelPageCommit(WebviewCorePanel panel, WebView view, String url) {
        // The close button shows only when the panel can go back. On the first page it stays
        // hidden; after one navigation it appears, next to the back arrow, which by then goes back
        // in history.
        if (webContainer != null) {
            if (navigationBar != null) {
                if (webContainer.canGoBackInPanel()) {
                    navigationBar.setCloseVisible(true);
                } else {
                    navigationBar.setCloseVisible(false);
                }
            }
        }

        if (interactiveHandler != null) {
            interactiveHandler.onPanelPageCommit(panel, view, url);
        }
    }


    @Override
    public void onPageStarted(WebviewCorePanel panel, WebView view, String url, Bitmap favicon) {
        if (interactiveHandler != null) {
            interactiveHandler.onPageStarted(panel, view, url, favicon);
        }
    }

    @Override
    public void onPanelProgress(WebviewCorePanel panel, int progress) {
        // The custom bar is told before the handler. The instanceof check is made on the view
        // itself, not on customNavigationBarCallback.
        if (customNavigationBarView != null && customNavigationBarView instanceof CustomNavigationBarCallback) {
            ((CustomNavigationBarCallback) customNavigationBarView).onProgressChanged(WebContainerActivity.this, progress);
        }
        if (interactiveHandler != null) {
            interactiveHandler.onProgressChanged(WebContainerActivity.this, progress);
        }
    }

    @Override
    public void onTitleReceived(WebviewCorePanel panel, String title) {
        if (navigationBar != null) {
            // The title is left alone when it is locked by the configuration or when it already
            // matches the text shown, which avoids a needless setText.
            if (!titleLocked) {
                if (!getTitleText().equals(title)) {
                    this.navigationBar.titleView.setText(title);
                }
            }
        }

        if (customNavigationBarView != null && customNavigationBarView instanceof CustomNavigationBarCallback) {
            ((CustomNavigationBarCallback) customNavigationBarView).onTitleReceived(this, title);
        }
        if (interactiveHandler != null) {
            interactiveHandler.onTitleReceived(WebContainerActivity.this, title);
        }
    }

    protected void onWebContainerReady(WebContainerActivity activity,
                                       QYWebContainerConf conf, BridgerBundle bundle) {
        if (interactiveHandler != null) {
            // A null bundle is swapped for an empty one, so the handler never receives null.
            BridgerBundle tempBundle = bundle == null ? new BridgerBundle() : bundle;
            interactiveHandler.onWebContainerReady(activity, conf, tempBundle);
        }
    }

    /**
     * A later call replaces the earlier handler; null stops all interception, so every back
     * request goes to handleBack.
     */
    public void setBackClickHandler(FlagCallback backClickHandler) {
        this.backClickHandler = backClickHandler;
    }

    public void setLongPressToEnd(boolean longPressToEnd) {
        this.longPressToEnd = longPressToEnd;
    }

    public boolean isLongPressToEnd() {
        return longPressToEnd;
    }

    protected void setTransparentStatusBar() {
        // The flag is added only on API 24 and above; the window then draws the system bar
        // backgrounds itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    @Override
    public boolean onPanelPageFinished(WebviewCorePanel panel, WebView view, String url) {
        return false;
    }

    @Override
    public void onPanelUrlChanged(WebviewCorePanel panel, String url) {
    }
}
