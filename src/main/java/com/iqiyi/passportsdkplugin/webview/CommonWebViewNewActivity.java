/*
 * Loads a web page whose settings come from the launching intent. onCreateSuccess runs three steps
 * in order. getDataFromIntent builds mWebViewConfiguration from a parcelled configuration, a
 * link's query parameters or a plain url extra. setContentViewImp attaches the view.
 * initCommonWebView normalises the url, applies orientation and the configuration, may append
 * common parameters, and loads the page by GET or POST. When no configuration results, nothing is
 * loaded, and rotation to landscape hides the toolbar and goes fullscreen.
 */
package com.iqiyi.passportsdkplugin.webview;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.apache.http.util.EncodingUtils;
import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.utils.IntentUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallbacks;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

public class CommonWebViewNewActivity extends CommonWebViewBaseActivity {
    public static final String CONFIGURATION = "CONFIGURATION";
    private final String TAG = "CommonWebViewNewActivity";
    private WebViewConfiguration mWebViewConfiguration;
    public static final String LOAD_URL = "url";
    private String mLoadUrl;
    /**
     * Set when a link counts as third-party, meaning deeplink plus content, a package, or an sid;
     * it is read by the back interceptor.
     */
    private boolean mIsFromThirdParty = false;

    public CommonWebViewNewActivity() {
    }

    private void addParams() {
        // Urls on the host named here stay unchanged; all others get the shared device and network
        // parameters.
        if (!this.mLoadUrl.contains("www.streaming.example")) {
            this.mLoadUrl = CommonWebViewUtils.getUrlWithCommonParams(this, this.mLoadUrl);
        }


    }

    private void getDataFromIntent() {
        Intent intent = this.getIntent();
        // Sources are tried in priority order: a parcelled configuration, then intent data, then a
        // url string extra. The first one that fits wins.
        if (intent == null) {
            this.mWebViewConfiguration = null;
            Log2.log("CommonWebViewNewActivity", "intent is null");
        } else if (IntentUtils.getParcelableExtra(intent, "CONFIGURATION") instanceof WebViewConfiguration) {
            this.mWebViewConfiguration = (WebViewConfiguration) IntentUtils.getParcelableExtra(intent, "CONFIGURATION");
            Log2.log("CommonWebViewNewActivity", new Object[]{"webViewConfiguration: ", this.mWebViewConfiguration.toString()});
        } else if (IntentUtils.getData(intent) != null) {

            Uri uri = IntentUtils.getData(intent);
            String url = null;
            String fromType = null;
            String content = null;
            String deepLink = null;
            String pkg = null;
            String sid = null;

            // Parsing is wrapped so that a failure leaves the later fields null instead of
            // aborting the method.
            try {
                url = uri.getQueryParameter("url");
                fromType = uri.getQueryParameter("fromType");
                content = uri.getQueryParameter("content");
                deepLink = uri.getQueryParameter("deeplink");
                // The action parameter is the fallback when deeplink is absent or empty.
                if (TextUtils.isEmpty(deepLink)) {
                    deepLink = uri.getQueryParameter("action");
                }

                pkg = uri.getQueryParameter("package");
                sid = uri.getQueryParameter("sid");
                Log2.log("CommonWebViewNewActivity", new Object[]{"uri=", uri.toString(), "url=", url, "fromType=", fromType, "content=", content, "action=", deepLink});
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without a url parameter, an http or https link is loaded as it is. Any other scheme
            // returns with the configuration null, so no page loads; for example, a custom-scheme
            // link that has no url parameter ends here.
            if (StringUtils.isEmpty(url)) {
                if (!uri.getScheme().startsWith("http")) {
                    return;
                }

                url = uri.toString();
            }

            // A link counts as third-party when it has both deeplink and content, or a package, or
            // an sid. Every link-built configuration disables automatic parameters, and the
            // fromType and third-party paths also set finish-to-main-activity.
            if ((StringUtils.isEmpty(deepLink) || StringUtils.isEmpty(content)) && StringUtils.isEmpty(pkg) && StringUtils.isEmpty(sid)) {
                if (StringUtils.isEmpty(fromType)) {
                    this.mWebViewConfiguration = (new WebViewConfiguration.Builder()).setDisableAutoAddParams(true).setLoadUrl(url).build();
                } else {
                    this.mWebViewConfiguration = (new WebViewConfiguration.Builder()).setDisableAutoAddParams(true).setFinishToMainActivity(true).setLoadUrl(url).setUseOldJavaScriptOrScheme(false).build();
                }
            } else {
                this.mWebViewConfiguration = (new WebViewConfiguration.Builder()).setLoadUrl(url).setDisableAutoAddParams(true).setFinishToMainActivity(true).build();
                this.mIsFromThirdParty = true;
            }
        } else if (!StringUtils.isEmpty(IntentUtils.getStringExtra(intent, "url"))) {
            String loadUrl = IntentUtils.getStringExtra(intent, "url");
            // A bare url extra leaves every other option at the builder's defaults.
            this.mWebViewConfiguration = (new WebViewConfiguration.Builder()).setLoadUrl(loadUrl).build();
        } else {
            this.mWebViewConfiguration = null;
            Log2.log("CommonWebViewNewActivity", new Object[]{"webViewConfiguration is wrong"});
        }

    }

    protected String getExtendUrl(String initUrl) {
        if (StringUtils.isEmpty(initUrl)) {
            initUrl = "";
        } else if (!initUrl.startsWith("http://") && !initUrl.startsWith("https://")) {
            initUrl = "http://" + initUrl;
        }

        return initUrl;
    }

    private void initCommonWebView() {
        if (this.mWebViewConfiguration != null) {
            this.mLoadUrl = this.mWebViewConfiguration.mLoadUrl;
            this.mLoadUrl = this.getExtendUrl(this.mLoadUrl);
            // The requested orientation comes from the configuration's string value; see
            // setScreenOrientation.
            this.setScreenOrientation(this.mWebViewConfiguration.mScreenOrientation);
            this.mCommonWebViewNew.applyConfiguration(this.mWebViewConfiguration);
            if (this.mWebViewConfiguration.mFinishToMainActivity) {
                this.mCommonWebViewNew.setBackInterceptor(new WebViewCallbacks.FlagCallback() {
                    @Override
                    public boolean accept(boolean flag) {
                        if (flag) {
                            if (CommonWebViewNewActivity.this.mIsFromThirdParty) {
                            }

                            return false;
                        } else {
                            return false;
                        }
                    }
                });
            }

            // Parameters are added after normalising, so they are appended to the prefixed url.
            if (!this.mWebViewConfiguration.mDisableAutoAddParams) {
                this.addParams();
            }

            // When post data is present, the page is requested by POST with those bytes; otherwise
            // it is loaded with cookies.
            if (StringUtils.isEmpty(this.mWebViewConfiguration.mPostData)) {
                this.mCommonWebViewNew.loadUrlWithCookie(this.mLoadUrl);
            } else {
                this.mCommonWebViewNew.postUrl(this.mLoadUrl, EncodingUtils.getBytes(this.mWebViewConfiguration.mPostData, "BASE64"));
            }
        }

    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log2.log("CommonWebViewNewActivity", new Object[]{"=====<<<  onConfigurationChanged  >>>====="});
        // Orientation 2 is landscape: the toolbar becomes GONE (8) and the window gets the
        // fullscreen flag (1024). Portrait (1) makes the toolbar VISIBLE (0) and clears the flag;
        // other values change nothing.
        if (newConfig.orientation == 2) {
            Log2.log("CommonWebViewNewActivity", new Object[]{"现在是横屏1"});
            this.mCommonWebViewNew.setToolbarVisibility(8);
            this.getWindow().addFlags(1024);
        } else if (newConfig.orientation == 1) {
            Log2.log("CommonWebViewNewActivity", new Object[]{"现在是竖屏1"});
            this.mCommonWebViewNew.setToolbarVisibility(0);
            this.getWindow().clearFlags(1024);
        }

    }

    /**
     * Order matters: initCommonWebView reads the configuration that getDataFromIntent sets, and it
     * needs the view already attached.
     */
    protected void onCreateSuccess(Bundle savedInstanceState) {
        this.getDataFromIntent();
        this.setContentViewImp();
        this.initCommonWebView();
    }

    /**
     * Overridable, so subclasses can place the web view inside their own layout.
     */
    protected void setContentViewImp() {
        this.setContentView(this.mCommonWebViewNew.getRootView());
    }

    /**
     * Maps portrait, landscape and sensor to requested orientations 1, 0 and 4, calling the setter
     * only when the value differs. Null, empty or any other string leaves the orientation
     * unchanged.
     */
    private void setScreenOrientation(String screenOrientation) {
        if (!StringUtils.isEmpty(screenOrientation)) {
            if (screenOrientation.equals("portrait")) {
                if (this.getRequestedOrientation() != 1) {
                    this.setRequestedOrientation(1);
                }
            } else if (screenOrientation.equals("landscape")) {
                if (this.getRequestedOrientation() != 0) {
                    this.setRequestedOrientation(0);
                }
            } else if (screenOrientation.equals("sensor") && this.getRequestedOrientation() != 4) {
                this.setRequestedOrientation(4);
            }
        }

    }
}
