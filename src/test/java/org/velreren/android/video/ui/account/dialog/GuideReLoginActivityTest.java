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

/** "log in again" (GuideReLoginActivity): the message is shown; "log in again" opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideReLoginActivityTest {

    @Test
    public void reloginOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        GuideReLoginActivity.launch(app, "Your login has expired", "A00001");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideReLoginActivity.class.getName(), started.getComponent().getClassName());

        GuideReLoginActivity activity = Robolectric.buildActivity(GuideReLoginActivity.class, started).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneAccountActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("actionid", -1));
        assertTrue(activity.isFinishing());
    }
}
