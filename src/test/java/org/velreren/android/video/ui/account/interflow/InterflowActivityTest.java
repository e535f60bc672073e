package org.velreren.android.video.ui.account.interflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.interflow.InterflowConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.R;

import standin.MainAppInterflowStandin;

/** SSO with the main app: its signed-in user is shown, one tap logs this app in with the main app's token. */
@RunWith(RobolectricTestRunner.class)
public class InterflowActivityTest {

    @Test
    public void logInWithTheMainAppsUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        String uid = TestHost.STANDIN.addUser("13800000071", RequestSigner.encryptField("pw")).uid;
        MainAppInterflowStandin mainApp = new MainAppInterflowStandin();
        mainApp.signIn("13800000071", RequestSigner.encryptField("pw"));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(InterflowConstants.PACKAGE_NAME,
                "com.iqiyi.passportsdk.interflow.core.InterflowService"), mainApp);
        // As on a device: unbinding does not report a disconnect.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);

        InterflowActivity activity = Robolectric.buildActivity(InterflowActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = (TextView) activity.findViewById(R.id.tv_interflow_name);
        assertFalse(app.getString(R.string.psdk_interflow_iqiyilogin).equals(name.getText().toString()));
        assertFalse(PassportSdk.isLoggedIn());

        activity.findViewById(R.id.tv_btn1).performClick();
        Host.until(activity::isFinishing);
        Host.until(() -> TestHost.events.contains("login"));
        assertEquals("[version, info, token]", mainApp.asked().toString());
        assertTrue(PassportSdk.isLoggedIn());
        assertEquals(uid, PassportSdk.getUserInfo().getLoginResponse().getUserId());
        assertTrue(activity.isFinishing());
    }
}
