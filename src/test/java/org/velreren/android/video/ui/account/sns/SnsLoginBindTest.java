package org.velreren.android.video.ui.account.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdk.model.SNSType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.net.LoopbackSetting;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.SnsAuthStandin;
import standin.StandinServer;

/** Weibo web login (the page's callback URL is caught), the bind list binds and unbinds Weibo; Baidu login. */
@RunWith(RobolectricTestRunner.class)
public class SnsLoginBindTest {

    /** What the WebView would show: the stand-in's page, and the link the user taps on it. */
    static String authorizeLink(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(LoopbackSetting.rewrite(url)).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStream in = c.getInputStream()) {
            Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            assertTrue(m.find());
            return m.group(1);
        }
    }

    static void tap(WebView web, String link) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    @Test
    public void webLoginThenBindAndUnbind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        SnsAuthStandin sns = new SnsAuthStandin(TestHost.STANDIN);
        StandinServer.start().route("auth.example", sns).route("passport.example", sns);

        SNSType weibo = new SNSType();
        weibo.login_type = 2;
        weibo.bind_type = SNSType.SNSBIND_TYPE.SINA.ordinal();
        Bundle transfer = new Bundle();
        transfer.putSerializable("BUNDLEKEY", weibo);
        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 25).putExtra("TRANSFERDATA", transfer);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof SnsLoginFragment);
        WebView web = (WebView) activity.getCurrentFragment().getView().findViewById(R.id.thirdpartyWebView);
        tap(web, authorizeLink("https://auth.example/apis/thirdparty/mobile_login.action", "isapp=1&type=2"));
        Host.until(() -> TestHost.events.contains("login"));
        assertTrue(PassportSdk.isLoggedIn());
        String uid = PassportSdk.getUserInfo().getLoginResponse().getUserId();

        // Logged in: account settings -> third-party accounts -> Weibo.
        activity = Robolectric.buildActivity(PhoneAccountActivity.class,
                new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getCurrentFragment().getView().findViewById(R.id.bind3rd_layout).performClick();
        PhoneAccountActivity settings = activity;
        Host.until(() -> settings.getCurrentFragment().getView().findViewById(R.id.btn_bind_weibo) != null);
        TextView weiboButton = (TextView) activity.getCurrentFragment().getView().findViewById(R.id.btn_bind_weibo);
        weiboButton.performClick();
        Host.until(() -> settings.getCurrentFragment() instanceof SnsAccountBindFragment);
        assertTrue(activity.getCurrentFragment() instanceof SnsAccountBindFragment);
        web = (WebView) activity.getCurrentFragment().getView().findViewById(R.id.thirdpartyWebView);
        tap(web, authorizeLink(shadowOf(web).getLastLoadedUrl(), null));
        Host.until(() -> sns.isBound(uid, 1) && settings.getCurrentFragment() instanceof SnsBindFragment);
        assertTrue(sns.isBound(uid, 1));
        assertTrue(activity.getCurrentFragment() instanceof SnsBindFragment);

        // Bound: tapping Weibo again asks to unbind; confirming unbinds on the server.
        weiboButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(org.velreren.widget.R.id.cancel_btn).performClick();
        Host.until(() -> !sns.isBound(uid, 1) && app.getString(R.string.psdk_snslist_bind).contentEquals(weiboButton.getText()));
        assertFalse(sns.isBound(uid, 1));
        assertEquals(app.getString(R.string.psdk_snslist_bind), weiboButton.getText().toString());
    }

    @Test
    public void baiduLoginThroughOAuth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class,
                new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 6)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The Baidu login page hands back the signed-in Baidu account.
        activity.getCurrentFragment().onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra("uid", "bd77").putExtra("username", "baidu_user").putExtra("bduss", "bduss77"));
        Host.until(() -> TestHost.events.contains("login"));
        assertTrue(PassportSdk.isLoggedIn());
        assertEquals("baidu_user", TestHost.STANDIN.userOfCookie(PassportSdk.getUserInfo().getLoginResponse().cookie_qencry).nickname);
    }
}
