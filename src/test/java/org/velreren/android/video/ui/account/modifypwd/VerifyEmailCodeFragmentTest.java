package org.velreren.android.video.ui.account.modifypwd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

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

import java.time.Duration;

/** An account with an e-mail is checked by an e-mail code (VerifyEmailCodeFragment) before the new password. */
@RunWith(RobolectricTestRunner.class)
public class VerifyEmailCodeFragmentTest {
    @Test
    public void emailCodeLeadsToThePasswordPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        TestHost.STANDIN.addUser("13812220061", RequestSigner.encryptField("secret61")).email = "carol@example.com";
        PassportSdk.login("86", "13812220061", "secret61", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 0);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ll_user_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Host.until(() -> activity.findViewById(R.id.rl_inspect) != null && activity.findViewById(R.id.rl_inspect).getVisibility() == android.view.View.VISIBLE);
        // The inspection offers the e-mail check; its button mails a code.
        String before = TestHost.STANDIN.lastSmsCode();
        activity.findViewById(R.id.tv_inspect_btn1).performClick();
        Host.until(() -> TestHost.STANDIN.lastSmsCode() != before
                && activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof VerifyEmailCodeFragment);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(TestHost.STANDIN.calls() + " " + page, page instanceof VerifyEmailCodeFragment);
        String code = TestHost.STANDIN.lastSmsCode();
        assertNotNull(code);
        TestHost.typeCode(page.getView()::findViewById, code);
        Host.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ModifyPwdApplyFragment);
        page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(TestHost.STANDIN.calls() + " " + page, page instanceof ModifyPwdApplyFragment);
    }
}
