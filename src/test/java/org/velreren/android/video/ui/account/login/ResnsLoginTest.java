package org.velreren.android.video.ui.account.login;

import static com.iqiyi.passportsdkagent.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdkplugin.sdklogin.SDKLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.LoginPreferences;


/** The host opens the account screen; the last way was QQ, so the re-login page offers it and logs in. */
@RunWith(RobolectricTestRunner.class)
public class ResnsLoginTest {


    @Test
    public void lastQqWayLogsInAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Host host = Host.bind();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        LoginPreferences.saveLastLoginWay("4");

        host.api.nav(0);
        shadowOf(Looper.getMainLooper()).idle();
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof ResnsLoginFragment);
        View page = activity.getCurrentFragment().getView();
        assertEquals(app.getString(R.string.psdk_resns_qq), ((TextView) page.findViewById(R.id.tv_submit)).getText().toString());
        page.findViewById(R.id.rl_submit).performClick();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);

        // The host's QQ login screen asks the QQ app, which answers with the user's openid.
        Activity screen = Robolectric.buildActivity(SDKLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"access_token\":\"qq-token\",\"expires_in\":\"7776000\",\"openid\":\"OPENID000051\"}"));
        until(() -> host.events.toString().contains("onLogin"));
        assertTrue(host.api.isLogin());
    }
}
