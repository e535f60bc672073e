package org.velreren.android.video.ui.account.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdk.internal.RequestSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

/** The phone verification entrance (actionid 16): phone -> SMS code -> logged in, or the server's other answers. */
@RunWith(RobolectricTestRunner.class)
public class VerificationPhoneEntranceFragmentTest {
    private static final int[] BOXES = {R.id.enter_pwd_block1, R.id.enter_pwd_block2, R.id.enter_pwd_block3,
            R.id.enter_pwd_block4, R.id.enter_pwd_block5, R.id.enter_pwd_block6};

    @Test
    public void verifiesThePhoneBySmsCode() throws Exception {
        TestHost.STANDIN.addUser("13812220051", RequestSigner.encryptField("secret"));
        PhoneAccountActivity activity = verify("13812220051");
        Host.until(() -> TestHost.events.contains("login"));
        assertTrue(TestHost.STANDIN.calls() + " " + activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer),
                PassportSdk.isLoggedIn());
    }

    @Test
    public void aPhoneOfNoAccountGetsTheChoiceDialog() throws Exception {
        PhoneAccountActivity activity = verify("15900000003");
        Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn3) != null);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertNotNull(TestHost.STANDIN.calls().toString(), choice);
        assertEquals(activity.getString(R.string.psdk_verification_phone_choice_btn3),
                ((TextView) choice.findViewById(R.id.tv_btn3)).getText().toString());
        assertFalse(PassportSdk.isLoggedIn());
    }

    /** Opens the entrance as actionid 16 does, sends the code to the phone and types it in. */
    private static PhoneAccountActivity verify(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 16);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        Host.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof VerificationPhoneEntranceFragment);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(String.valueOf(page), page instanceof VerificationPhoneEntranceFragment);

        ((EditText) page.getView().findViewById(R.id.et_phone)).setText(phone);
        String before = TestHost.STANDIN.lastSmsCode();
        page.getView().findViewById(R.id.tv_submit).performClick();
        Host.until(() -> TestHost.STANDIN.lastSmsCode() != before
                && activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getView().findViewById(BOXES[0]) != null);
        String sms = TestHost.STANDIN.lastSmsCode();
        assertNotNull(TestHost.STANDIN.calls().toString(), sms);
        page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        TestHost.typeCode(page.getView()::findViewById, sms);
        return activity;
    }
}
