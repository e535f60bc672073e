package org.velreren.android.video.ui.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdkagent.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

/** SMS login (actionid 10): phone -> code sent -> the 6-digit code page -> logged in. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    static final int[] BOXES = {R.id.enter_pwd_block1, R.id.enter_pwd_block2, R.id.enter_pwd_block3,
            R.id.enter_pwd_block4, R.id.enter_pwd_block5, R.id.enter_pwd_block6};

    @Test
    public void phoneThenCodeLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        TestHost.STANDIN.addUser("13900000031", "");
        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 10);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getCurrentFragment().getView();
        ((EditText) root.findViewById(R.id.et_phone)).setText("13900000031");
        root.findViewById(R.id.tv_submit).performClick();
        Host.until(() -> activity.getCurrentFragment().getView().findViewById(BOXES[0]) != null);

        String code = TestHost.STANDIN.lastSmsCode();
        assertEquals(6, code.length());
        View codePage = activity.getCurrentFragment().getView();
        TestHost.typeCode(codePage::findViewById, code);
        Host.until(activity::isFinishing);
        Host.until(() -> TestHost.events.contains("login"));
        assertTrue(PassportSdk.isLoggedIn());
        assertEquals("13900000031", PassportSdk.getUserInfo().getLoginResponse().phone);
        assertTrue(activity.isFinishing());
    }
}
