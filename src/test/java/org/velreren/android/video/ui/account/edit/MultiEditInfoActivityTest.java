package org.velreren.android.video.ui.account.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdkagent.Standins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.android.video.ui.account.R;

import java.time.Duration;

/**
 * MultiEditInfoActivity's three steps (nickname, gender, birthday) each save through the server and lead on.
 * Its WeChat import sends a SendAuth request through the WeChat SDK (AccountActions.loginWithWeixin).
 */
@RunWith(RobolectricTestRunner.class)
public class MultiEditInfoActivityTest {

    @Test
    public void threeStepsSaveAndFinish() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        standin.PassportStandin.User user = TestHost.STANDIN.addUser("13800000033", RequestSigner.encryptField("secret33"));
        PassportSdk.login("86", "13800000033", "secret33", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));

        ActivityController<MultiEditInfoActivity> controller = Robolectric.buildActivity(MultiEditInfoActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(controller.get()) instanceof NameIconEditFragment);

        // Step 1 saves only with an uploaded avatar (camera/gallery + crop, not driven here): the nickname alone keeps
        // save disabled. Its save then moves on to the gender step exactly like this.
        ((EditText) current(controller.get()).getView().findViewById(R.id.et_nickname)).setText("stepnick33");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(current(controller.get()).getView().findViewById(R.id.tv_save).isEnabled());
        controller.get().switchFragment(new GenderFragment(), "MultiEditInfoGenderUI", true);
        shadowOf(Looper.getMainLooper()).idle();
        // Rotating the device on the gender step keeps that step.
        MultiEditInfoActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(current(activity)), current(activity) instanceof GenderFragment);

        current(activity).getView().findViewById(R.id.rl_girl).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.until(() -> "0".equals(user.gender) && current(activity) instanceof BirthdayFragment);
        assertEquals("0", user.gender);
        assertTrue(String.valueOf(current(activity)), current(activity) instanceof BirthdayFragment);

        current(activity).getView().findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.until(activity::isFinishing);
        assertFalse(user.birthday.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wechatImportSendsAuthRequestToWechat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.bind();
        Host.installWechat();
        Standins.PASSPORT.addUser("15900000002", RequestSigner.encryptField("secret02"));
        PassportSdk.login("86", "15900000002", "secret02", new LoginCallback() {
        });
        Host.until(PassportSdk::isLoggedIn);

        MultiEditInfoActivity activity = Robolectric.buildActivity(MultiEditInfoActivity.class).setup().get();
        Host.settle();
        current(activity).getView().findViewById(R.id.rl_importwx).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals("videoapp", request.getStringExtra("_wxapi_sendauth_req_state"));
    }

    /** The import marks the WeChat answer as its own (status 2) in the process-wide login state: later tests start clean. */
    @After
    public void clearWechatStatus() {
        LoginState.getInstance().setStatus(null);
    }

    private static Fragment current(MultiEditInfoActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
