package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdkagent.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PassportStandin;

/** User info and VIP refresh (VIP service too), authcookie renewal (a revoked cookie ends the session). */
@RunWith(RobolectricTestRunner.class)
public class UserRefreshJobsTest {

    final List<String> results = new ArrayList<>();

    ResultCallback2 callback() {
        return new ResultCallback2() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailure(String code, String msg) {
                results.add(code);
            }
        };
    }

    @Test
    public void refreshAndRenew() throws Exception {
        TestHost.init(RuntimeEnvironment.getApplication());
        PassportStandin.User user = TestHost.STANDIN.addUser("13700000003", RequestSigner.encryptField("pw"));
        PassportSdk.login("86", "13700000003", "pw", new com.iqiyi.passportsdk.account.LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));
        assertEquals("0", PassportSdk.getUserInfo().getLoginResponse().vip.status);

        // A refresh that finds the same user (no tennis, fun or sport VIP) tells the host of no change.
        PassportSdk.refreshUserInfo(callback());
        Host.until(() -> results.size() > 0);
        assertFalse(TestHost.events.contains("changed"));
        results.clear();

        user.nickname = "renamed";
        user.vipStatus = "1";
        PassportSdk.refreshUserInfo(callback());
        Host.until(() -> results.size() > 0);
        assertEquals("ok", results.get(0));
        assertEquals("renamed", PassportSdk.getUserInfo().getLoginResponse().uname);
        assertEquals("1", PassportSdk.getUserInfo().getLoginResponse().vip.status);
        assertTrue(TestHost.events.contains("changed"));

        // The VIP service's answer (action 210) updates the saved VIP level.
        user.vipLevel = "5";
        com.iqiyi.passportsdk.support.PassportRequests.queryVipInfo();
        Host.until(() -> "5".equals(PassportSdk.getUserInfo().getLoginResponse().vip.level));
        assertEquals("5", PassportSdk.getUserInfo().getLoginResponse().vip.level);

        // The renewal needs the device fingerprint, which the account screen fetches when it opens.
        PassportSdk.getAccountManager().getFingerPrint();
        Host.until(() -> !TextUtils.isEmpty(PassportSdk.getPassportContext().getDfp()));
        String old = PassportUserHelper.getQencryCookie();
        PassportSdk.renewAuthCookie(old, callback());
        Host.until(() -> results.size() > 1);
        assertEquals("ok", results.get(1));
        String renewed = PassportUserHelper.getQencryCookie();
        assertNotEquals(old, renewed);
        assertEquals(user.uid, TestHost.STANDIN.userOfCookie(renewed).uid);

        // A day later the server no longer knows the cookie: the session ends with its code.
        PassportSdk.getLocalStore().saveKeyValue("Last_RenewAuthcookie_Time_" + user.uid, System.currentTimeMillis() - 86400000L,
                "com.iqiyi.passportsdk.SharedPreferences");
        TestHost.STANDIN.revoke(renewed);
        PassportSdk.renewAuthCookie(renewed, callback());
        Host.until(() -> results.size() > 2);
        assertEquals("A00001", results.get(2));
        assertFalse(PassportSdk.isLoggedIn());
    }
}
