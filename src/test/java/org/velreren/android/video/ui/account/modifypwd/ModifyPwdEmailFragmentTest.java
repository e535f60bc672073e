package org.velreren.android.video.ui.account.modifypwd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdkagent.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

/** The reset entrance (actionid 15) by e-mail sends the reset mail through the server and shows the sent page. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPwdEmailFragmentTest {

    @Test
    public void resetByEmailShowsTheSentPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        TestHost.STANDIN.addUser("13800000055", null).email = "bob@example.com";

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 15);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof ModifyPwdEntranceFragment);

        activity.findViewById(R.id.tv_submit2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(current(activity)), current(activity) instanceof ModifyPwdEmailFragment);
        android.view.View page = ((android.support.v4.app.Fragment) current(activity)).getView();
        ((EditText) page.findViewById(R.id.et_email)).setText("bob@example.com");
        page.findViewById(R.id.tv_submit).performClick();
        Host.until(() -> current(activity) instanceof ModifyPwdSentFragment);

        assertTrue(TestHost.STANDIN.calls().toString(), TestHost.STANDIN.calls().contains("/apis/secure/send_verify_email.action"));
        assertTrue(String.valueOf(current(activity)), current(activity) instanceof ModifyPwdSentFragment);
    }

    private static Object current(PhoneAccountActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }
}
