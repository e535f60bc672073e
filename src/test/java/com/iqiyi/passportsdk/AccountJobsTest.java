package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.RegionCallback;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.account.SmsCallback;
import com.iqiyi.passportsdk.account.VerifyCallback;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdkagent.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SMS send and verify, phone replace, regions. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    final List<String> results = new ArrayList<>();

    VerifyCallback verify() {
        return new VerifyCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailed(String code, String msg) {
                results.add(code);
            }

            @Override
            public void onNeedVerify() {
                results.add("verify");
            }
        };
    }

    @Test
    public void smsVerifyPhoneReplaceRegions() throws Exception {
        TestHost.init(RuntimeEnvironment.getApplication());
        TestHost.STANDIN.addUser("13400000007", RequestSigner.encryptField("pw"));
        PassportSdk.login("86", "13400000007", "pw", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));

        // Replacing the phone without verifying the new one first is refused.
        PassportManager.getInstance().requestPhoneReplace(false, "", "", "13400000008", verify());
        Host.until(() -> results.size() > 0);
        assertEquals("verify", results.get(0));

        PassportManager.getInstance().sendSmsCode(5, "13400000008", "86", new SmsCallback() {
            @Override
            public void onSuccess() {
                results.add("sent");
            }
        });
        Host.until(() -> results.size() > 1);
        ResultCallback2 verified = new ResultCallback2() {
            @Override
            public void onSuccess() {
                results.add("verified");
            }

            @Override
            public void onFailure(String code, String msg) {
                results.add(code);
            }
        };
        PassportManager.getInstance().verifyPhoneLogin("13400000008", "x", "", 5, verified);
        Host.until(() -> results.size() > 2);
        assertEquals("P00159", results.get(2));
        PassportManager.getInstance().verifyPhoneLogin("13400000008", TestHost.STANDIN.lastSmsCode(), "", 5, verified);
        Host.until(() -> results.size() > 3);
        assertEquals("verified", results.get(3));

        PassportManager.getInstance().requestPhoneReplace(false, "", "", "13400000008", verify());
        Host.until(() -> results.size() > 4);
        assertEquals("ok", results.get(4));
        assertEquals("13400000008", PassportSdk.getUserInfo().getLoginResponse().phone);
        assertEquals("13400000008", TestHost.STANDIN.userOfCookie(PassportUserHelper.getQencryCookie()).phone);

        final List<Region> regions = new ArrayList<>();
        PassportManager.getInstance().fetchRegions(new RegionCallback() {
            @Override
            public void onSuccess(List<Region> list) {
                regions.addAll(list);
            }

            @Override
            public void onFailure() {
            }
        });
        Host.until(() -> !regions.isEmpty());
        assertEquals(5, regions.size());
        boolean found = false;
        for (Region r : regions) {
            found |= "86".equals(r.areaCode) && "中国大陆".equals(r.name);
        }
        assertTrue(found);
    }
    /** Setting a password (the set-password request of the password pages) reports success, and the new one logs in. */
    @Test
    public void passwordChangeRefusesOldPassword() throws Exception {
        TestHost.init(RuntimeEnvironment.getApplication());
        TestHost.STANDIN.addUser("13400000009", RequestSigner.encryptField("old1"));
        LoginCallback login = new LoginCallback() {
            @Override
            public void onSuccess(com.iqiyi.passportsdk.model.UserInfo.LoginResponse response) {
                results.add("ok");
            }

            @Override
            public void onFailed(com.iqiyi.passportsdk.model.UserInfo.LoginResponse response) {
                results.add(response.code);
            }
        };
        PassportSdk.login("86", "13400000009", "old1", login);
        Host.until(() -> results.size() > 0);

        final List<String> set = new ArrayList<>();
        PassportManager.getInstance().setPassword("new2", false, new ResultCallback2() {
            @Override
            public void onSuccess() {
                set.add("ok");
            }

            @Override
            public void onFailure(String code, String msg) {
                set.add(code);
            }
        });
        Host.until(() -> !set.isEmpty());
        assertEquals("[ok]", set.toString());
        PassportSdk.logout();
        Host.settle();

        PassportSdk.login("86", "13400000009", "old1", login);
        Host.until(() -> results.size() > 1);
        PassportSdk.login("86", "13400000009", "new2", login);
        Host.until(() -> results.size() > 2);
        assertEquals("[ok, P00117, ok]", results.toString());
        assertTrue(PassportSdk.isLoggedIn());
    }
}
