package org.velreren.android.video.ui.account.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.LogoutDialogFragment;
import org.velreren.android.video.ui.account.edit.PhoneEditPersonalInfoFragment;

import standin.PassportStandin;

/** The settings home (any other actionid when logged in) shows the account and its rows open their pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingFragmentTest {

    @Test
    public void showsAccountAndOpensEditInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        PassportStandin.User user = TestHost.STANDIN.addUser("13800000008", RequestSigner.encryptField("secret"));
        user.nickname = "alice";
        PassportSdk.login("86", "13800000008", "secret", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 0);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        Host.until(() -> ((TextView) activity.findViewById(R.id.tv_username)).getText().toString().contains("alice"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_username)).getText().toString().contains("alice"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_bind_phone)).getText().toString().endsWith("0008"));

        activity.findViewById(R.id.edit_info_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof PhoneEditPersonalInfoFragment);
    }

    @Test
    public void logoutAsksAndLeavesTheSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        TestHost.STANDIN.addUser("13800000018", RequestSigner.encryptField("secret18"));
        PassportSdk.login("86", "13800000018", "secret18", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 0);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View exit = activity.findViewById(R.id.phone_my_setting_exit_login);
        assertEquals(View.VISIBLE, exit.getVisibility());
        assertTrue(PassportSdk.isLoggedIn());
        exit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LogoutDialogFragment dialog = (LogoutDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("logoutdialogfragment");
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.tv_right).performClick();
        Host.until(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertFalse(PassportSdk.isLoggedIn());
    }
}
