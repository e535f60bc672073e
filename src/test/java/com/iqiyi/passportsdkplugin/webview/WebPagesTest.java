package com.iqiyi.passportsdkplugin.webview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iqiyi.passportsdkagent.Standins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    String base;

    @Before
    public void setUp() {
        base = Standins.start().baseUrl();
    }

    static WebView webViewOf(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    String loaded(Class<? extends Activity> cls, Intent intent) {
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        WebView webView = webViewOf(activity.getWindow().getDecorView());
        assertNotNull(webView);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void genericPageLoadsTheConfiguredUrlOnTheStandIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewNewActivity.class)
                .putExtra(CommonWebViewNewActivity.CONFIGURATION, new WebViewConfiguration.Builder()
                        .setDisableAutoAddParams(true).setTitle("t")
                        .setLoadUrl("https://m.videosite.example/m5/security/home.html?isHideNav=1").build());
        // a logged-in user's tauthcookie may follow (the plug-in's URL interceptor adds it)
        assertTrue(loaded(CommonWebViewNewActivity.class, intent).startsWith(base + "/m.videosite.example/m5/security/home.html?isHideNav=1"));

        intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewNewActivity.class).putExtra("url", "www.videosite.example/help");
        assertTrue(loaded(CommonWebViewNewActivity.class, intent).startsWith(base + "/www.videosite.example/help"));
    }

    @Test
    public void slideCaptchaOpensInTheLowerHalf() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity4PassportLite.class)
                .putExtra(WebViewActivity4PassportLite.KEY_STYLE, 1)
                .putExtra(CommonWebViewNewActivity.CONFIGURATION, new WebViewConfiguration.Builder()
                        .setDisableAutoAddParams(true)
                        .setLoadUrl("https://security.videosite.example/static/captcha/page/android_page_new.html?uid=").build());
        Activity activity = Robolectric.buildActivity(WebViewActivity4PassportLite.class, intent).setup().get();
        View half = activity.findViewById(com.iqiyi.passportsdkplugin.R.id.fl_webview);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels - width * 9 / 16, half.getLayoutParams().height);
        assertTrue(shadowOf(webViewOf(half)).getLastLoadedUrl()
                .startsWith(base + "/security.videosite.example/static/captcha/page/android_page_new.html?uid="));
    }

    @Test
    public void onlineServiceOpensTheHelpPage() {
        String url = loaded(OnLineServiceActivity.class, new Intent(RuntimeEnvironment.getApplication(), OnLineServiceActivity.class));
        assertTrue(url, url.startsWith(base + "/cserver.video.example/mobile/app.html?entry=apphelp"));
        assertTrue(url, url.contains("locale=zh-cn"));
    }
}
