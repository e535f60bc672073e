package org.velreren.basecore.widget.commonwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.passportsdkplugin.webview.CommonWebViewNewActivity;
import com.iqiyi.passportsdkplugin.webview.EmptyJsBridge;
import com.iqiyi.webcontainer.bridge.WebViewConfigManager;
import com.iqiyi.webcontainer.bridge.WebViewDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.basecore.utils.ErrorReporter;
import org.velreren.basecore.utils.SharedPrefsUtils;
import org.velreren.net.LoopbackSetting;
import org.velreren.webview.R;

import standin.QosCollectorStandin;

/**
 * CommonWebView as CommonWebViewNewActivity builds it, with the program's JS bridge (EmptyJsBridge) for a
 * logged-in user. Robolectric's WebView runs no page, so the test plays the page: it calls the JS interfaces
 * and the clients' callbacks the way WebView would and reads what the app loads back into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewTest {
    private static final String TRUSTED_PAGE = "http://m.videosite.example/account/help.html";
    private static final String OTHER_PAGE = "http://www.elsewhere.example/page.html";

    /** The program's bridge (EmptyJsBridge); share() records what the page asked to share. */
    public static class PageBridge extends EmptyJsBridge {
        JSONObject sharedRequest;

        @Override
        protected void share(JSONObject request) {
            sharedRequest = request;
        }
    }

    /** The same bridge for a user whose login cookie the host has. */
    public static class LoggedInBridge extends PageBridge {
        @Override
        public String getUserId(Context context) {
            return "1234567";
        }

        @Override
        public String getLoginCookie() {
            return "P00001=cookie-of-1234567";
        }
    }

    private CommonWebViewNewActivity activity;
    private CommonWebView page;
    private WebView webView;
    private ShadowWebView shadow;

    private void open(String url) {
        open(url, new PageBridge());
    }

    private void open(String url, final PageBridge bridge) {
        WebViewConfigManager.setDelegate(new WebViewDelegate() {
            @Override
            public CommonWebViewClient.WebViewEventListener getDefaultWebViewClient() {
                return null;
            }

            @Override
            public CommonJsBridge getJsBridge() {
                return bridge;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewNewActivity.class)
                .putExtra(CommonWebViewNewActivity.CONFIGURATION,
                        new WebViewConfiguration.Builder().setLoadUrl(url).setDisableAutoAddParams(true).build());
        activity = Robolectric.buildActivity(CommonWebViewNewActivity.class, intent).setup().get();
        page = ReflectionHelpers.getField(activity, "mCommonWebViewNew");
        webView = page.getWebView();
        shadow = shadowOf(webView);
    }

    /** FileProvider keeps the folders of its authority for the process, and each test has its own data folder. */
    @Before
    public void forgetFileProviderFolders() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @After
    public void tearDown() {
        WebViewConfigManager.setDelegate(null);
    }

    private void pageInvokes(String json) {
        ((CommonJsBridge) shadow.getJavascriptInterface("IqiyiJsBridge")).invoke(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer the app last handed the page, read back out of its JS string literal. */
    private JSONObject lastAnswer() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadow.getLastLoadedUrl();
        String prefix = "javascript:window.iqiyi.invoke('";
        assertTrue(url, url.startsWith(prefix));
        String literal = url.substring(prefix.length(), url.length() - 2);
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            json.append(c == '\\' ? literal.charAt(++i) : c);
        }
        return new JSONObject(json.toString());
    }

    @Test
    public void loadsWithLoginCookieShowsTitleAndProgressGoesBackAndCloses() {
        open(TRUSTED_PAGE, new LoggedInBridge());
        assertEquals(LoopbackSetting.rewrite(TRUSTED_PAGE), shadow.getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(TRUSTED_PAGE).contains("P00001=cookie-of-1234567"));

        shadow.getWebChromeClient().onReceivedTitle(webView, "Help center");
        assertEquals("Help center", ((TextView) activity.findViewById(R.id.wb_title)).getText().toString());
        shadow.getWebChromeClient().onProgressChanged(webView, 30);
        ProgressBar bar = (ProgressBar) ((ViewGroup) activity.findViewById(R.id.webview_progressbar_container)).getChildAt(0);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());

        shadow.setCanGoBack(true);
        activity.findViewById(R.id.wb_backward).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.wb_close_tv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorViewReloadsThePageOnATap() {
        open(TRUSTED_PAGE);
        shadow.getWebViewClient().onReceivedError(webView, -2, "host unreachable", TRUSTED_PAGE);
        View error = activity.findViewById(R.id.empty_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals(1, shadow.getReloadInvocations());
    }

    @Test
    public void fileChooserCameraWritesThroughAContentUri() throws Exception {
        open(TRUSTED_PAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        page.getWebChromeClient().onShowFileChooser(webView, null, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        assertNotNull(activity.getContentResolver().openFileDescriptor(out, "w"));
    }

    @Test
    public void trustedPageSelectsAnImageAndSetsGoBack() throws Exception {
        open(TRUSTED_PAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity shadowActivity = shadowOf(activity);

        pageInvokes("{\"type\":\"JSBRIDGE_SELECT_IMAGE\",\"request\":{\"mode\":0}}");
        ShadowActivity.IntentForResult pick = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowActivity.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowActivity.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri cropped = crop.intent.getParcelableExtra("output");
        out = new FileOutputStream(activity.getContentResolver().openFileDescriptor(cropped, "w").getFileDescriptor());
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowActivity.receiveResult(crop.intent, Activity.RESULT_OK, null);
        for (int i = 0; i < 100 && !shadow.getLastLoadedUrl().contains("JSBRIDGE_SELECT_IMAGE"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject answer = lastAnswer();
        assertEquals("JSBRIDGE_SELECT_IMAGE", answer.getString("type"));
        assertEquals(1, answer.getJSONObject("response").getInt("result"));
        byte[] jpeg = Base64.decode(answer.getJSONObject("response").getJSONObject("data").getString("image"), Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        pageInvokes("{\"type\":\"JSBRIDGE_SET_GOBACK\",\"request\":{\"mode\":1}}");
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals("JSBRIDGE_SET_GOBACK", lastAnswer().getString("type"));
        assertEquals(0, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void untrustedPageIsRefusedAllButShareTypes() throws Exception {
        open(OTHER_PAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pageInvokes("{\"type\":\"JSBRIDGE_SELECT_IMAGE\",\"request\":{\"mode\":0}}");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        pageInvokes("{\"type\":\"JSBRIDGE_SET_GOBACK\",\"request\":{\"mode\":1}}");
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());

        pageInvokes("{\"type\":\"JSBRIDGE_SHARE\",\"request\":{\"title\":\"t\"}}");
        PageBridge bridge = (PageBridge) page.getCommonJsBridge();
        assertEquals("t", bridge.sharedRequest.getString("title"));
        // the share SDK's result (CommonWebView.ShareResultListener) reaches the page
        bridge.notifyShareStatus(1, "wechat", "");
        JSONObject answer = lastAnswer();
        assertEquals("JSBRIDGE_SHARE", answer.getString("type"));
        assertEquals(1, answer.getJSONObject("response").getInt("result"));
    }

    @Test
    public void otherSchemesLeaveAsViewIntentsAndTheAppSchemeStaysInTheApp() {
        SharedPrefsUtils.putString(RuntimeEnvironment.getApplication(), CommonWebViewClient.APP_WHITE_LIST, "partnerapp");
        open(TRUSTED_PAGE);
        CommonWebViewClient client = page.getWebViewClient();
        Intent tel = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086")).addCategory(Intent.CATEGORY_BROWSABLE);
        addHandler(tel, "com.android.dialer");
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Uri.parse("tel:10086"), started.getData());
        assertNull(started.getPackage());

        Intent own = new Intent(Intent.ACTION_VIEW, Uri.parse("iqiyi://mobile/player?aid=1"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(activity.getPackageName());
        addHandler(own, activity.getPackageName());
        assertTrue(client.shouldOverrideUrlLoading(webView, "iqiyi://mobile/player?aid=1"));
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity.getPackageName(), started.getPackage());

        assertTrue(client.shouldOverrideUrlLoading(webView, "evil://steal"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://m.videosite.example/next.html"));

        // a scheme the host whitelists, here the only one, leaves as well
        Intent partner = new Intent(Intent.ACTION_VIEW, Uri.parse("partnerapp://open")).addCategory(Intent.CATEGORY_BROWSABLE);
        addHandler(partner, "com.partner.app");
        assertTrue(client.shouldOverrideUrlLoading(webView, "partnerapp://open"));
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Uri.parse("partnerapp://open"), started.getData());
    }

    private void addHandler(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void collectorReportsPageErrorsAndPostsTimingOfTrustedPages() throws Exception {
        QosCollectorStandin collector = QosCollectorStandin.install();
        CommonJsCollector.sampleRate = 1.0;
        open(TRUSTED_PAGE);
        shadow.getWebViewClient().onPageStarted(webView, TRUSTED_PAGE, null);
        shadow.getWebViewClient().onPageFinished(webView, TRUSTED_PAGE);
        assertTrue(shadow.getLastLoadedUrl().contains("window.qyJsCollector.jserror("));

        CommonJsCollector js = (CommonJsCollector) shadow.getJavascriptInterface("qyJsCollector");
        js.jserror("ReferenceError: x is not defined", TRUSTED_PAGE, "12", "7", "at f (help.js:12:7)");
        String report = ErrorReporter.getLastReport();
        assertTrue(report, report.startsWith("ReferenceError: x is not defined"));
        assertTrue(report, report.contains("line12, col7"));
        assertTrue(report, report.contains("url=" + TRUSTED_PAGE));

        String timing = "{\"navigationStart\":1000,\"domainLookupStart\":1010,\"domainLookupEnd\":1030,"
                + "\"connectStart\":1030,\"connectEnd\":1080,\"requestStart\":1080,\"responseStart\":1300,"
                + "\"responseEnd\":1400,\"domLoading\":1410,\"domInteractive\":2000,"
                + "\"domContentLoadedEventStart\":2000,\"domContentLoadedEventEnd\":2050,\"domComplete\":3400,"
                + "\"loadEventStart\":3400,\"loadEventEnd\":3500}";
        js.jstiming(OTHER_PAGE, timing);
        js.jstiming(TRUSTED_PAGE, timing);
        for (int i = 0; i < 250 && collector.received().isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        assertEquals(1, collector.received().size());
        Map<String, String> record = collector.received().get(0);
        assertEquals("2500", record.get("total_tm"));
        assertEquals("220", record.get("req_tm"));
        assertEquals("m.videosite.example", record.get("host"));
    }

    @Test
    public void fileInputGetsThePickedFile() throws Exception {
        open(TRUSTED_PAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        final Uri[][] chosen = new Uri[1][];
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"application/pdf"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        assertTrue(shadow.getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, params));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(chooser);
        File form = new File(activity.getCacheDir(), "form.pdf");
        FileOutputStream out = new FileOutputStream(form);
        out.write("%PDF-1.4 form".getBytes("UTF-8"));
        out.close();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(form)));
        assertNotNull(chosen[0]);
        assertEquals(1, chosen[0].length);
    }
}
