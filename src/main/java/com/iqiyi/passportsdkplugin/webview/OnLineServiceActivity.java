/*
 * Shows a service web page in a web view. onCreateSuccess picks the url from the intent, falling
 * back to a fixed page when the intent carries data or no url is found, then attaches the view.
 * init then optionally appends common parameters, adds a locale parameter, configures the view and
 * loads the page.
 */
package com.iqiyi.passportsdkplugin.webview;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.IntentUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.commonwebview.resource.LocalResourceHandler;
import org.velreren.context.language.LanguageUtil;
import org.velreren.context.deviceid.QueryParams;

public class OnLineServiceActivity extends CommonWebViewBaseActivity {
    public static final String ONLINE_SERVICE_URL = "ONLINE_SERVICE_URL";
    public static final String APPEND_EXTRA_PARAM = "APPEND_EXTRA_PARAM";
    private String mUrl;

    public OnLineServiceActivity() {
    }

    private void init(boolean appendExtraParam) {
        if (appendExtraParam) {
            this.mUrl = CommonWebViewUtils.getUrlWithCommonParams(this, this.mUrl);
        }

        // The locale is zh-tw in Taiwan mode and zh-cn otherwise, and it is added after any common
        // parameters.
        String locale = LanguageUtil.isTaiwanMode() ? "zh-tw" : "zh-cn";
        this.mUrl = QueryParams.appendQueryParam(this.mUrl, "locale", locale);
        this.mCommonWebViewNew.addWebSocketInterface();
        this.mCommonWebViewNew.getWebChromeClient().setCacheEnabled(true);
        this.mCommonWebViewNew.setRightToolbarVisible(false);
        this.mCommonWebViewNew.setDisableHardwareAcceleration(true);
        this.mCommonWebViewNew.setScrollEnabled(false);
        this.mCommonWebViewNew.loadUrlWithCookie(this.mUrl);
        // Local resources are served from the app's web storage subdirectory; below API 21 no such
        // listener is installed.
        if (Build.VERSION.SDK_INT >= 21) {
            this.mCommonWebViewNew.getWebViewClient().setListener(new LocalResourceHandler(this, StorageUtils.getSubDir(this, "web").getAbsolutePath()));
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        // Only defers to the base class; the real setup happens in onCreateSuccess once the view
        // exists.
        super.onCreate(savedInstanceState);
    }

    protected void onCreateSuccess(Bundle savedInstanceState) {
        boolean appendExtraParam = true;
        Intent intent = this.getIntent();
        if (intent != null) {
            this.mUrl = IntentUtils.getStringExtra(intent, "ONLINE_SERVICE_URL");
            // Appending defaults to true when the extra is missing, and also when the intent is
            // null.
            appendExtraParam = IntentUtils.getBooleanExtra(intent, "APPEND_EXTRA_PARAM", true);
            // Intent data replaces any url extra with a fixed page.
            if (IntentUtils.getData(intent) != null) {
                this.mUrl = "http://cserver.video.example/mobile/app.html";
            }
        }

        if (StringUtils.isEmpty(this.mUrl)) {
            this.mUrl = "http://cserver.video.example/mobile/app.html?entry=apphelp";
        }

        this.setContentView(this.mCommonWebViewNew.getRootView());
        this.init(appendExtraParam);
    }
}
