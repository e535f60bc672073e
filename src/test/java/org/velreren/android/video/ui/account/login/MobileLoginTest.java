package org.velreren.android.video.ui.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.iqiyi.passportsdkagent.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.prefs.LoginUtils;

import carrier.OneTapAuth;

/** One-tap login (actionid 33) with the carrier's token for this SIM's number. */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest {

    static PhoneAccountActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class).putExtra("actionid", 33);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof MobileLoginFragment);
        assertFalse("the page stays open until the tap", activity.isFinishing());
        return activity;
    }

    @Test
    public void oneTapLogsInWithTheSimNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host host = Host.bind();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("15700000001");
        PhoneAccountActivity activity = open();

        activity.getCurrentFragment().getView().findViewById(R.id.tv_submit).performClick();
        host.awaitEvents(1);
        assertTrue(OneTapAuth.asked().contains("authorize"));
        assertTrue(host.api.isLogin());
        assertEquals("15700000001", host.api.getUserInfo().getLoginResponse().phone);
        assertTrue("logged in with a phone", LoginUtils.isPhoneLoggedIn());
        assertEquals("[onLogin 0]", host.events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutASimNumberTheUserStaysOut() throws Exception {
        Host host = Host.bind();
        PhoneAccountActivity activity = open();

        activity.getCurrentFragment().getView().findViewById(R.id.tv_submit).performClick();
        Host.settle();
        assertFalse(host.api.isLogin());
        assertFalse(activity.isFinishing());
    }
}
