package org.velreren.android.video.ui.account.verify2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

/** Bind phone (actionid 3): number -> SMS code page; a wrong code shows the server's message; the right one binds. */
@RunWith(RobolectricTestRunner.class)
public class PhoneVerifyCodeFragmentTest {
    @Test
    public void bindPhoneThroughTheSmsCodePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        standin.PassportStandin.User user =
                TestHost.STANDIN.addUser("13812220011", RequestSigner.encryptField("secret11"));
        PassportSdk.login("86", "13812220011", "secret11", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 3);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        Host.until(() -> activity.findViewById(R.id.et_phone) != null);

        ((EditText) activity.findViewById(R.id.et_phone)).setText("13812220022");
        String sent = TestHost.STANDIN.lastSmsCode();
        activity.findViewById(R.id.tv_submit).performClick();
        Host.until(() -> TestHost.STANDIN.lastSmsCode() != sent && activity.findViewById(R.id.enter_pwd_block1) != null);
        String sms = TestHost.STANDIN.lastSmsCode();
        assertNotNull(TestHost.STANDIN.calls().toString(), sms);
        assertNotNull("code page shown", activity.findViewById(R.id.enter_pwd_block1));
        TextView resend = (TextView) activity.findViewById(R.id.tv_verify_code);
        String before = resend.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue("resend counts down: " + before + " / " + resend.getText(), !before.equals(resend.getText().toString()));

        String wrong = sms.equals("000000") ? "111111" : "000000";
        type(activity, wrong);
        Host.until(() -> ShadowDialog.getLatestDialog() != null && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "验证码错误"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(hasText(dialog.getWindow().getDecorView(), "验证码错误"));
        View ok = find(dialog.getWindow().getDecorView(), activity.getString(R.string.psdk_btn_OK));
        assertNotNull(ok);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("13812220011", user.phone);

        type(activity, sms);
        Host.until(() -> "13812220022".equals(user.phone));
        assertEquals(TestHost.STANDIN.calls().toString(), "13812220022", user.phone);
    }

    private static void type(PhoneAccountActivity activity, String code) {
        TestHost.typeCode(activity::findViewById, code);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean hasText(View v, String text) {
        return find(v, text) != null;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
