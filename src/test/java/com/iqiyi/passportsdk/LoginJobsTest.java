package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.account.SmsCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdkagent.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login by password, by SMS code and by authcookie; logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    final List<String> results = new ArrayList<>();
    final List<UserInfo> changed = new ArrayList<>();

    void start() {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changed.add((UserInfo) intent.getParcelableExtra("com.iqiyi.passportsdk.EXTRA_NEW_USER"));
            }
        }, new IntentFilter("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED"));
    }

    LoginCallback loginCallback() {
        return new LoginCallback() {
            @Override
            public void onSuccess(UserInfo.LoginResponse response) {
                results.add("ok:" + response.getUserId());
            }

            @Override
            public void onSuccess(String authcookie, boolean isNewUser) {
                results.add("cookie:" + authcookie);
            }

            @Override
            public void onFailed(UserInfo.LoginResponse response) {
                results.add("failed:" + response.code + ":" + response.msg);
            }

            @Override
            public void onFailed(String msg) {
                results.add("failed:" + msg);
            }
        };
    }

    @Test
    public void passwordLoginThenLogout() throws Exception {
        start();
        String uid = TestHost.STANDIN.addUser("13800000001", RequestSigner.encryptField("secret")).uid;

        PassportSdk.login("86", "13800000001", "wrong", loginCallback());
        Host.until(() -> results.size() > 0);
        assertEquals("failed:P00117:账号或密码错误", results.get(0));
        assertFalse(PassportSdk.isLoggedIn());

        PassportSdk.login("86", "13800000001", "secret", loginCallback());
        Host.until(() -> results.size() > 1);
        assertEquals("ok:" + uid, results.get(1));
        assertTrue(PassportSdk.isLoggedIn());
        String cookie = PassportUserHelper.getQencryCookie();
        assertEquals(uid, TestHost.STANDIN.userOfCookie(cookie).uid);
        Host.until(() -> TestHost.events.contains("login"));
        assertEquals(uid, changed.get(changed.size() - 1).getLoginResponse().getUserId());

        PassportSdk.logout();
        Host.until(() -> TestHost.STANDIN.userOfCookie(cookie) == null);
        assertFalse(PassportSdk.isLoggedIn());
        assertEquals("13800000001", PassportSdk.getUserInfo().getUserAccount());
        assertTrue(TestHost.events.contains("logout"));
        assertEquals(null, TestHost.STANDIN.userOfCookie(cookie));
    }

    @Test
    public void smsCodeLoginThenAuthcookieLogin() throws Exception {
        start();
        PassportManager.getInstance().sendSmsCode(1, "13900000002", "86", new SmsCallback() {
            @Override
            public void onSuccess() {
                results.add("sent");
            }
        });
        Host.until(() -> results.size() > 0);
        assertEquals("sent", results.get(0));
        String sms = TestHost.STANDIN.lastSmsCode();

        PassportSdk.loginWithType(1, "86", "13900000002", "000000".equals(sms) ? "111111" : "000000", loginCallback());
        Host.until(() -> results.size() > 1);
        assertEquals("failed:验证码错误", results.get(1));

        PassportSdk.loginWithType(1, "86", "13900000002", sms, loginCallback());
        Host.until(() -> results.size() > 2);
        String authcookie = results.get(2).substring("cookie:".length());
        assertNotNull(TestHost.STANDIN.userOfCookie(authcookie));

        PassportSdk.refreshAccountInfo(authcookie, new ResultCallback2() {
            @Override
            public void onSuccess() {
                results.add("logged in");
            }
        });
        Host.until(() -> results.size() > 3);
        Host.until(() -> TestHost.events.contains("login"));
        assertEquals("logged in", results.get(3));
        assertTrue(PassportSdk.isLoggedIn());
        assertEquals("13900000002", PassportSdk.getUserInfo().getLoginResponse().phone);
        assertEquals(authcookie, PassportUserHelper.getQencryCookie());
    }
}
