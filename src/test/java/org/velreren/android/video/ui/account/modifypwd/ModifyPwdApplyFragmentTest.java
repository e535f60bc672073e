package org.velreren.android.video.ui.account.modifypwd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

/**
 * The new-password page (actionid 22) shows the strength bars' verdict; the server takes the new password once
 * the phone is verified (the refusal leads back to the entrance, its SMS code to this page again), and it logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPwdApplyFragmentTest {

    @Test
    public void strengthFollowsTheTypedPasswordAndTheVerifiedNewOneLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        TestHost.STANDIN.addUser("13800000009", RequestSigner.encryptField("oldsecret1"));
        PassportSdk.login("86", "13800000009", "oldsecret1", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 22);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText pwd = (EditText) activity.findViewById(R.id.et_passwd);
        TextView tips = (TextView) activity.findViewById(R.id.tv_strength_tips);
        pwd.setText("abcdefgh");
        assertEquals(app.getString(R.string.psdk_phone_my_account_strenth1), tips.getText().toString());
        pwd.setText("abcd1234");
        assertEquals(app.getString(R.string.psdk_phone_my_account_strenth2), tips.getText().toString());
        pwd.setText("abcd12!#");
        assertEquals(app.getString(R.string.psdk_phone_my_account_strenth3), tips.getText().toString());

        ((EditText) activity.findViewById(R.id.et_passwd2)).setText("abcd12!#");
        activity.findViewById(R.id.tv_submit).performClick();
        int ok = org.velreren.widget.R.id.confirm_btn;
        Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ok) != null);
        ShadowDialog.getLatestDialog().findViewById(ok).performClick();
        Host.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ModifyPwdEntranceFragment);

        String sent = TestHost.STANDIN.lastSmsCode();
        activity.findViewById(R.id.tv_submit).performClick();
        Host.until(() -> TestHost.STANDIN.lastSmsCode() != sent && activity.findViewById(R.id.enter_pwd_block1) != null);
        TestHost.typeCode(activity::findViewById, TestHost.STANDIN.lastSmsCode());
        Host.until(() -> activity.findViewById(R.id.et_passwd2) != null);
        ((EditText) activity.findViewById(R.id.et_passwd)).setText("abcd12!#");
        ((EditText) activity.findViewById(R.id.et_passwd2)).setText("abcd12!#");
        activity.findViewById(R.id.tv_submit).performClick();
        Host.until(activity::isFinishing);

        PassportSdk.logout();
        Host.settle();
        List<String> results = new ArrayList<>();
        LoginCallback login = new LoginCallback() {
            @Override
            public void onSuccess(UserInfo.LoginResponse response) {
                results.add("ok");
            }

            @Override
            public void onFailed(UserInfo.LoginResponse response) {
                results.add(response.code);
            }
        };
        PassportSdk.login("86", "13800000009", "oldsecret1", login);
        Host.until(() -> results.size() > 0);
        PassportSdk.login("86", "13800000009", "abcd12!#", login);
        Host.until(() -> results.size() > 1);
        assertEquals("[P00117, ok]", results.toString());
    }
}
