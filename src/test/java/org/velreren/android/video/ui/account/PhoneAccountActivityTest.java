package org.velreren.android.video.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdk.internal.RequestSigner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.auth.VerifyDeviceFragment;
import org.velreren.android.video.ui.account.auth.VerifyDeviceH5Fragment;
import org.velreren.android.video.ui.account.login.MobileLoginFragment;
import org.velreren.android.video.ui.account.login.PhoneLoginFragment;
import org.velreren.android.video.ui.account.sns.BaiduLoginFragment;
import org.velreren.android.video.ui.account.login.QrLoginFragment;
import org.velreren.android.video.ui.account.login.SmsLoginFragment;
import org.velreren.android.video.ui.account.login.logout.LogoutFragment;
import org.velreren.android.video.ui.account.page.PageFragment;

/** The account screen opens the page its actionid names, logged out and logged in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountActivityTest {

    Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
    }

    PhoneAccountActivity open(int actionId) {
        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", actionId);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loggedOutActionIdsOpenTheirPages() {
        Object[][] cases = {{10, SmsLoginFragment.class}, {23, PhoneLoginFragment.class},
                {11, QrLoginFragment.class}, {38, LogoutFragment.class}, {33, MobileLoginFragment.class},
                {9, VerifyDeviceFragment.class}, {29, VerifyDeviceH5Fragment.class}, {6, BaiduLoginFragment.class}};
        for (Object[] c : cases) {
            PageFragment page = open((Integer) c[0]).getCurrentFragment();
            assertEquals("actionid " + c[0], c[1], page.getClass());
            assertTrue(page.isVisible());
        }
    }

    @Test
    public void loggedInActionId1ToastsAndFinishes() throws Exception {
        TestHost.STANDIN.addUser("13800000011", RequestSigner.encryptField("secret"));
        PassportSdk.login("86", "13800000011", "secret", null);
        Host.until(() -> TestHost.events.contains("login"));
        assertTrue(PassportSdk.isLoggedIn());

        PhoneAccountActivity activity = open(1);
        // The "already logged in" toast goes to the host (PassportSdk.getLocalStore()); no page opens.
        assertTrue(activity.isFinishing());
        assertNull(activity.getCurrentFragment());
    }
}
