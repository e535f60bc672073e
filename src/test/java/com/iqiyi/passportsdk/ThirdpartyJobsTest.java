package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginHelper;
import com.iqiyi.passportsdkagent.Host;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandinServer;

/**
 * Third-party token login (SNS open id + access token, WeChat code, Xiaomi open id + token) through the
 * passport server.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdpartyJobsTest {

    final List<String> results = new ArrayList<>();

    ThirdpartyLoginCallback callback() {
        return new ThirdpartyLoginCallback() {
            public void onLoginStart() {
            }

            public void onLoginSuccess() {
                results.add("ok");
            }

            public void onLoginFailed() {
                results.add("failed");
            }

            public void onTokenExpired() {
            }

            public void onAccountLocked() {
            }

            public void onSecurityCheckRequired() {
            }

            public void onPhoneVerifyRequired(String content) {
            }

            public void onServerError(String code, String msg) {
            }

            public void onAccountBlocked(String code, String msg) {
            }
        };
    }

    @Test
    public void snsTokenAndWeixinCodeLogin() throws Exception {
        TestHost.init(RuntimeEnvironment.getApplication());
        ThirdpartyLoginHelper.loginWithAccount(4, "qq-openid-1", "qqnick", "", "", "", callback());
        Host.until(() -> results.size() > 0);
        assertEquals("failed", results.get(0));

        ThirdpartyLoginHelper.loginWithAccount(4, "qq-openid-1", "qqnick", "qq-token", "", "", callback());
        Host.until(() -> results.size() > 1);
        assertEquals("ok", results.get(1));
        assertTrue(PassportSdk.isLoggedIn());
        assertEquals("qqnick", PassportSdk.getUserInfo().getLoginResponse().uname);
        String qqUid = PassportSdk.getUserInfo().getLoginResponse().getUserId();
        Host.until(() -> TestHost.events.contains("login"));

        PassportSdk.logout();
        ThirdpartyApi.loginByCode("wx-code-9", callback());
        Host.until(() -> results.size() > 2);
        Host.until(() -> TestHost.events.lastIndexOf("login") > TestHost.events.lastIndexOf("logout"));
        assertEquals("ok", results.get(2));
        assertTrue(PassportSdk.isLoggedIn());
        assertTrue(!qqUid.equals(PassportSdk.getUserInfo().getLoginResponse().getUserId()));
    }

    @Test
    public void weixinCodeLoginEndsWhenTheServerKeepsAskingToRetry() throws Exception {
        TestHost.init(RuntimeEnvironment.getApplication());
        StandinServer.start().route("passport.example", exchange -> {
            byte[] answer = "{\"code\":\"P01119\",\"msg\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        ThirdpartyApi.loginByCode("wx-code-7", callback());
        Host.until(() -> results.size() > 0);
        assertEquals("failed", results.get(0));
    }

    @Test
    public void xiaomiOpenIdAndTokenLogInWithTheTokenKeptOutOfTheUrl() throws Exception {
        TestHost.init(RuntimeEnvironment.getApplication());
        List<String> urls = new CopyOnWriteArrayList<>();
        StandinServer.start().route("passport.example", exchange -> {
            urls.add(exchange.getRequestURI().toString());
            TestHost.STANDIN.handle(exchange);
        });
        String url = ThirdpartyApi.loginWithCredentials("xm-open-1", "xm-token-1", callback());
        Host.until(() -> results.size() > 0);
        assertEquals("ok", results.get(0));
        assertTrue(PassportSdk.isLoggedIn());
        Host.until(() -> TestHost.events.contains("login"));
        assertTrue(urls.get(0), urls.get(0).contains("/thirdparty/xm_sso.action"));
        assertFalse(urls.get(0), urls.get(0).contains("xm-token-1"));
        assertFalse(url, url.contains("xm-token-1"));
    }
}
