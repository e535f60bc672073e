package org.velreren.basecore.widget.commonwebview.webviewsupport;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The web views' cloud switches (e.g. "interceptJSSDK"), kept as "1"/"0" in the preferences
 * "webview_cloud_config"; a switch that was never delivered is off.
 */
public class WebViewCloudConfig {
    private static WebViewCloudConfig instance;
    private final SharedPreferences prefs;

    private WebViewCloudConfig(Context context) {
        prefs = context.getSharedPreferences("webview_cloud_config", Context.MODE_PRIVATE);
    }

    public static synchronized WebViewCloudConfig getInstance(Context context) {
        if (instance == null) {
            instance = new WebViewCloudConfig(context.getApplicationContext());
        }
        return instance;
    }

    public boolean shouldInterceptUrl(String key) {
        return "1".equals(prefs.getString(key, "0"));
    }
}
