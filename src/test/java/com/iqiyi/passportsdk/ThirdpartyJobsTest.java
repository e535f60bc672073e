package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.icommunication.ModuleCallback;

import standin.PassportPaStandin;
import standin.StandinServer;

/** Job 7: third-party token login (SNS open id + access token, WeChat code) through the passport server. */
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
    public void snsTokenAndWeixinCodeLogin() {
        TestHost.init(RuntimeEnvironment.getApplication());
        ThirdpartyLoginHelper.loginWithAccount(4, "qq-openid-1", "qqnick", "", "", "", callback());
        assertEquals("failed", results.get(0));

        ThirdpartyLoginHelper.loginWithAccount(4, "qq-openid-1", "qqnick", "qq-token", "", "", callback());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok", results.get(1));
        assertTrue(PassportSdk.isLoggedIn());
        assertEquals("qqnick", PassportSdk.getUserInfo().getLoginResponse().uname);
        String qqUid = PassportSdk.getUserInfo().getLoginResponse().getUserId();
        assertTrue(TestHost.events.contains("login"));

        PassportSdk.logout();
        ThirdpartyApi.loginByCode("wx-code-9", callback());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok", results.get(2));
        assertTrue(PassportSdk.isLoggedIn());
        assertTrue(!qqUid.equals(PassportSdk.getUserInfo().getLoginResponse().getUserId()));
    }
    /** Job 7, actions 211/212: the pa token the server issues for the logged-in user goes to the host's Baidu hook. */
    @Test
    public void moduleTokenLoginHandsServerTokenToHost() {
        TestHost.init(RuntimeEnvironment.getApplication());
        StandinServer.start().route("passport.example", new PassportPaStandin(TestHost.STANDIN));
        ModuleManager.getInstance().registerModule("passport", PassportModule.getInstance());
        ModuleCallback<Object> module = new ModuleCallback<Object>() {
            @Override
            public void onFailure(Object o) {
                results.add("failed:" + o);
            }
        };
        PassportModule.getInstance().sendDataToModule(PassportExBean.obtain(211), module);
        assertEquals("failed:100", results.get(0));

        String uid = TestHost.STANDIN.addUser("13500000012", RequestSigner.encryptField("pw")).uid;
        PassportSdk.login("86", "13500000012", "pw", new LoginCallback() {
        });
        shadowOf(Looper.getMainLooper()).idle();
        String cookie = PassportUserHelper.getQencryCookie();
        PassportModule.getInstance().sendDataToModule(PassportExBean.obtain(212), module);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("baiduSSO:pa" + uid + "x" + Integer.toHexString(cookie.hashCode()) + ":" + uid + ":13500000012",
                TestHost.events.get(TestHost.events.size() - 1));
    }
}
