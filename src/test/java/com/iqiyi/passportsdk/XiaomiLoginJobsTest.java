package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdkagent.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandinServer;

/** Xiaomi login: the Xiaomi open id and access token exchanged for a passport login (xm_sso). */
@RunWith(RobolectricTestRunner.class)
public class XiaomiLoginJobsTest {

    @Test
    public void openIdAndTokenLogInWithTheTokenKeptOutOfTheUrl() throws Exception {
        TestHost.init(RuntimeEnvironment.getApplication());
        List<String> urls = new CopyOnWriteArrayList<>();
        StandinServer.start().route("passport.example", exchange -> {
            urls.add(exchange.getRequestURI().toString());
            TestHost.STANDIN.handle(exchange);
        });
        List<String> results = new ArrayList<>();
        String url = ThirdpartyApi.loginWithCredentials("xm-open-1", "xm-token-1", new ThirdpartyLoginCallback() {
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
        });
        Host.until(() -> results.size() > 0);
        assertEquals("ok", results.get(0));
        assertTrue(PassportSdk.isLoggedIn());
        assertTrue(urls.get(0), urls.get(0).contains("/thirdparty/xm_sso.action"));
        assertFalse(urls.get(0), urls.get(0).contains("xm-token-1"));
        assertFalse(url, url.contains("xm-token-1"));
    }
}
