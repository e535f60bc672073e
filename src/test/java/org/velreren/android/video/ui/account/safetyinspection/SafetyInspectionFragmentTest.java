package org.velreren.android.video.ui.account.safetyinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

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
import org.velreren.android.video.ui.account.modifypwd.ModifyPwdApplyFragment;

import java.time.Duration;

/** Settings' password row runs the safety inspection; a level-1 verdict leads on to setting the new password. */
@RunWith(RobolectricTestRunner.class)
public class SafetyInspectionFragmentTest {

    @Test
    public void inspectionFromSettingsLeadsToThePasswordPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        TestHost.STANDIN.addUser("13800000066", RequestSigner.encryptField("secret66"));
        PassportSdk.login("86", "13800000066", "secret66", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 0);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        Host.until(() -> activity.findViewById(R.id.ll_user_pwd) != null);

        activity.findViewById(R.id.ll_user_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof SafetyInspectionFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Host.until(() -> activity.findViewById(R.id.rl_inspect) != null && activity.findViewById(R.id.rl_inspect).getVisibility() == View.VISIBLE);

        assertTrue(TestHost.STANDIN.calls().toString(), TestHost.STANDIN.calls().contains("/apis/eye/env_check.action"));
        View inspect = activity.findViewById(R.id.rl_inspect);
        assertNotNull(inspect);
        assertEquals(View.VISIBLE, inspect.getVisibility());
        activity.findViewById(R.id.tv_inspect_btn1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer)),
                activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ModifyPwdApplyFragment);
    }
}
