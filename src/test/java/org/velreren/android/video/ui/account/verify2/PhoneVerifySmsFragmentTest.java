package org.velreren.android.video.ui.account.verify2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdkagent.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

/** Up-SMS verification (actionid 26) shows what to text, polls the server and logs in once the text arrived. */
@RunWith(RobolectricTestRunner.class)
public class PhoneVerifySmsFragmentTest {

    @Test
    public void pollsUntilTheServerSawTheSmsThenLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        TestHost.STANDIN.addUser("13800000044", null);

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 26)
                .putExtra("phoneNumber", "13800000044").putExtra("areaCode", "86");
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        Host.until(() -> TestHost.STANDIN.lastUpSmsContent() != null && ((TextView) activity.findViewById(R.id.sms_bind_phone_number2))
                .getText().toString().contains(TestHost.STANDIN.lastUpSmsContent()));

        String content = TestHost.STANDIN.lastUpSmsContent();
        assertNotNull(TestHost.STANDIN.calls().toString(), content);
        TextView what = (TextView) activity.findViewById(R.id.sms_bind_phone_number2);
        assertTrue(what.getText().toString(), what.getText().toString().contains(content));

        // The person texts the content to the service number, then taps "I have sent it" and confirms.
        TestHost.STANDIN.receiveUpSms(content);
        activity.findViewById(R.id.sms_bind_phone_check).performClick();
        Host.until(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.psdk_btn_OK)) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        View ok = find(confirm.getWindow().getDecorView(), app.getString(R.string.psdk_btn_OK));
        assertNotNull(ok);
        ok.performClick();

        long end = System.currentTimeMillis() + 10000;
        while (!PassportSdk.isLoggedIn() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        String calls = TestHost.STANDIN.calls().toString();
        assertTrue(calls, calls.contains("/apis/phone/up_biz_status.action"));
        assertTrue(calls, PassportSdk.isLoggedIn());
        Host.until(() -> TestHost.events.contains("login"));
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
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
