package org.velreren.android.video.ui.account.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.iqiyi.passportsdk.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

/** VerificationPhoneActivity (started by class name): "which" 2 asks to verify the phone, OK opens the verification page. */
@RunWith(RobolectricTestRunner.class)
public class VerificationPhoneActivityTest {

    @Test
    public void verifyPromptOpensVerification() {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        Intent intent = new Intent(app, VerificationPhoneActivity.class).putExtra("which", 2);
        VerificationPhoneActivity activity = Robolectric.buildActivity(VerificationPhoneActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(16, next.getIntExtra("actionid", -1));
        assertTrue(activity.isFinishing());
    }
}
