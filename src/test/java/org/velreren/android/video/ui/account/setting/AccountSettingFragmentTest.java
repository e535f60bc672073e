package org.velreren.android.video.ui.account.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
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
import org.velreren.android.video.ui.account.edit.PhoneEditPersonalInfoFragment;

import standin.PassportStandin;

/** Job 1: the settings home (any other actionid when logged in) shows the account and its rows open their pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingFragmentTest {

    @Test
    public void showsAccountAndOpensEditInfo() {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        Fresco.initialize(app, null, null, false);
        PassportStandin.User user = TestHost.STANDIN.addUser("13800000008", RequestSigner.encryptField("secret"));
        user.nickname = "alice";
        PassportSdk.login("86", "13800000008", "secret", new LoginCallback() {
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

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 0);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) activity.findViewById(R.id.tv_username)).getText().toString().contains("alice"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_bind_phone)).getText().toString().endsWith("0008"));

        activity.findViewById(R.id.edit_info_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof PhoneEditPersonalInfoFragment);
    }
}
