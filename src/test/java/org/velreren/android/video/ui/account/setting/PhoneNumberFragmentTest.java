package org.velreren.android.video.ui.account.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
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

import standin.PassportStandin;

/** Change phone (actionid 19) and the phone-number page (actionid 18) that opens it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberFragmentTest {
    private static final int[] BOXES = {R.id.enter_pwd_block1, R.id.enter_pwd_block2, R.id.enter_pwd_block3,
            R.id.enter_pwd_block4, R.id.enter_pwd_block5, R.id.enter_pwd_block6};

    private static PassportStandin.User login(Application app, String phone) throws Exception {
        TestHost.init(app);
        PassportStandin.User user = TestHost.STANDIN.addUser(phone, RequestSigner.encryptField("secret"));
        PassportSdk.login("86", phone, "secret", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));
        assertTrue(PassportSdk.isLoggedIn());
        return user;
    }

    private static PhoneAccountActivity open(Application app, int actionId) {
        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", actionId);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The shown page's view (a page left behind stays in the hierarchy, hidden). */
    private static View shown(PhoneAccountActivity activity, int id) {
        View found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null && f.getView().findViewById(id) != null) {
                found = f.getView().findViewById(id);
            }
        }
        return found;
    }

    private static void changeTo(PhoneAccountActivity activity, String phone) throws Exception {
        Host.until(() -> shown(activity, R.id.et_phone) != null);
        ((EditText) shown(activity, R.id.et_phone)).setText(phone);
        String before = TestHost.STANDIN.lastSmsCode();
        shown(activity, R.id.tv_submit).performClick();
        Host.until(() -> TestHost.STANDIN.lastSmsCode() != before && shown(activity, BOXES[0]) != null);
        String sms = TestHost.STANDIN.lastSmsCode();
        assertNotNull(TestHost.STANDIN.calls().toString(), sms);
        TestHost.typeCode(id -> shown(activity, id), sms);
    }

    @Test
    public void changePhoneThroughSmsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PassportStandin.User user = login(app, "13812220031");
        PhoneAccountActivity activity = open(app, 19);
        changeTo(activity, "13812220032");
        Host.until(() -> "13812220032".equals(user.phone));
        assertEquals(TestHost.STANDIN.calls().toString(), "13812220032", user.phone);
    }

    @Test
    public void phoneNumberPageShowsNumberAndOpensChangePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PassportStandin.User user = login(app, "13812220033");
        PhoneAccountActivity activity = open(app, 18);
        TextView number = (TextView) activity.findViewById(R.id.tv_primarydevice_text2);
        String shown = number.getText().toString();
        assertTrue(shown, shown.contains("138") && shown.endsWith("0033") && !shown.contains("13812220033"));
        TextView submit = (TextView) activity.findViewById(R.id.tv_submit);
        assertTrue(submit.getText().toString(), submit.isEnabled());
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        changeTo(activity, "13812220034");
        Host.until(() -> "13812220034".equals(user.phone));
        assertEquals(TestHost.STANDIN.calls().toString(), "13812220034", user.phone);
    }
}
