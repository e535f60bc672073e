package org.velreren.android.video.ui.account.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

import standin.PassportStandin;

/** Job 7: device management — the account-protection page (actionid 14) lists the online devices and turns protection on. */
@RunWith(RobolectricTestRunner.class)
public class AccountProtectFragmentTest {

    @Test
    public void listsOnlineDevicesAndSwitchesProtectionOn() {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        PassportStandin.User user = TestHost.STANDIN.addUser("13800000007", RequestSigner.encryptField("secret"));
        user.addDevice("tv1", "Living room TV");
        PassportSdk.login("86", "13800000007", "secret", new LoginCallback() {
            @Override
            public void onSuccess(UserInfo.LoginResponse response) {
            }

            @Override
            public void onSuccess(String authcookie, boolean isNewUser) {
            }

            @Override
            public void onFailed(UserInfo.LoginResponse response) {
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PassportSdk.isLoggedIn());

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 14);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView devices = (RecyclerView) activity.findViewById(R.id.rv_devices);
        int rows = devices.getAdapter().getItemCount();
        // the devices of the account (at least the TV) plus the footer row
        assertTrue(rows >= 2);

        CheckBox protect = (CheckBox) activity.findViewById(R.id.cb_account_protect);
        assertTrue(!protect.isChecked());
        protect.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(user.protect);
        assertTrue(protect.isChecked());
    }
}
