package org.velreren.android.video.ui.account.modifypwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

/** Job 5: setting a new password (actionid 22) shows the strength bars' verdict and saves it through the server. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPwdApplyFragmentTest {

    @Test
    public void strengthFollowsTheTypedPasswordAndTheNewOneIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        standin.PassportStandin.User user = TestHost.STANDIN.addUser("13800000009", RequestSigner.encryptField("oldsecret1"));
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
        Host.until(() -> RequestSigner.encryptField("abcd12!#").equals(user.credential));
        assertTrue(TestHost.STANDIN.calls().toString(), TestHost.STANDIN.calls().toString().contains("password"));
    }
}
