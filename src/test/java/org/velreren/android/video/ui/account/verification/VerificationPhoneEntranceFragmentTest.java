package org.velreren.android.video.ui.account.verification;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdk.internal.RequestSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

/** Job 6: the phone verification entrance (actionid 16): phone -> SMS code -> logged in. */
@RunWith(RobolectricTestRunner.class)
public class VerificationPhoneEntranceFragmentTest {
    private static final int[] BOXES = {R.id.enter_pwd_block1, R.id.enter_pwd_block2, R.id.enter_pwd_block3,
            R.id.enter_pwd_block4, R.id.enter_pwd_block5, R.id.enter_pwd_block6};

    @Test
    public void verifiesThePhoneBySmsCode() {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        Fresco.initialize(app, null, null, false);
        TestHost.STANDIN.addUser("13812220051", RequestSigner.encryptField("secret"));

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 16);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(String.valueOf(page), page instanceof VerificationPhoneEntranceFragment);

        ((EditText) page.getView().findViewById(R.id.et_phone)).setText("13812220051");
        page.getView().findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String sms = TestHost.STANDIN.lastSmsCode();
        assertNotNull(TestHost.STANDIN.calls().toString(), sms);
        page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        for (int i = 0; i < 6; i++) {
            ((EditText) page.getView().findViewById(BOXES[i])).setText(sms.substring(i, i + 1));
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestHost.STANDIN.calls() + " " + activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer),
                PassportSdk.isLoggedIn());
    }
}
