package com.iqiyi.passportsdkplugin.sdklogin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.iqiyi.passportsdk.interflow.InterflowConstants;
import com.iqiyi.passportsdk.interflow.security.CallerVerifier;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdkagent.Standins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

import standin.MainAppInterflowStandin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDKLoginActivityTest {
    Application app;
    Host host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = Host.bind();
    }

    /** login(type) from the host opens SDKLoginActivity, which asks the platform's app. */
    ShadowActivity.IntentForResult askPlatform(int type, Activity[] screen) throws Exception {
        host.api.login(type);
        Host.settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SDKLoginActivity.class.getName(), started.getComponent().getClassName());
        screen[0] = Robolectric.buildActivity(SDKLoginActivity.class, started).setup().get();
        return shadowOf(screen[0]).getNextStartedActivityForResult();
    }

    @Test
    public void qqAnswerLogsInThroughThePassportServer() throws Exception {
        Host.install("com.tencent.mobileqq");
        Activity[] screen = new Activity[1];
        ShadowActivity.IntentForResult asked = askPlatform(11, screen);
        assertEquals(11101, asked.requestCode);
        assertEquals("com.tencent.mobileqq", asked.intent.getPackage());

        shadowOf(screen[0]).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"access_token\":\"qq-token\",\"expires_in\":\"7776000\",\"openid\":\"OPENID000042\"}"));
        Host.settle();
        assertEquals("[onLogin 11]", host.events.toString());
        assertTrue(host.api.isLogin());
        assertEquals("qq_000042", host.api.getUserInfo().getLoginResponse().uname);
    }

    @Test
    public void weiboAnswerLogsInAndACancelLeavesTheUserOut() throws Exception {
        Host.install("com.sina.weibo");
        Activity[] screen = new Activity[1];
        ShadowActivity.IntentForResult asked = askPlatform(12, screen);
        assertEquals(32973, asked.requestCode);
        shadowOf(screen[0]).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        Host.settle();
        assertTrue(screen[0].isFinishing());
        assertFalse(host.api.isLogin());
        assertEquals("[onLoginFailed 12]", host.events.toString());

        asked = askPlatform(12, screen);
        shadowOf(screen[0]).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("uid", "2000042").putExtra("access_token", "wb-token").putExtra("expires_in", "3600"));
        Host.settle();
        assertEquals("[onLoginFailed 12, onLogin 12]", host.events.toString());
        assertEquals("weibo_000042", host.api.getUserInfo().getLoginResponse().uname);
    }

    @Test
    public void aWeiboErrorReachesTheHost() throws Exception {
        Host.install("com.sina.weibo");
        Activity[] screen = new Activity[1];
        ShadowActivity.IntentForResult asked = askPlatform(12, screen);
        shadowOf(screen[0]).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("error_code", "21330").putExtra("error", "access_denied"));
        Host.settle();
        assertTrue(screen[0].isFinishing());
        assertFalse(host.api.isLogin());
        assertEquals("[onLoginFailed 12]", host.events.toString());
    }

    @Test
    public void silentLoginWithoutTheMainAppFails() throws Exception {
        host.api.login(20);
        Host.settle();
        assertEquals("[onLoginFailed 20]", host.events.toString());
    }

    /** The main video app on the device; the stand-in answers its interflow service. */
    MainAppInterflowStandin installMainApp() {
        MainAppInterflowStandin mainApp = new MainAppInterflowStandin();
        ComponentName service = new ComponentName(InterflowConstants.PACKAGE_NAME,
                "com.iqiyi.passportsdk.interflow.core.InterflowService");
        Host.install(InterflowConstants.PACKAGE_NAME);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("iqiyi.intent.action.passport.InterflowService"));
        shadowOf(ShadowInstrumentation.getInstrumentation()).getUnbindableActions().clear();
        shadowOf(app).setComponentNameAndServiceForBindService(service, mainApp);
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        return mainApp;
    }

    void loginSilently() throws Exception {
        // The main app here carries no release signature: the code's own switch turns the signature check off.
        CallerVerifier.setEnabled(true);
        try {
            host.api.login(20);
            host.awaitEvents(1);
        } finally {
            CallerVerifier.setEnabled(false);
        }
    }

    @Test
    public void silentLoginTakesTheMainAppsUser() throws Exception {
        String uid = Standins.PASSPORT.addUser("18600000101", RequestSigner.encryptField("pw")).uid;
        MainAppInterflowStandin mainApp = installMainApp();
        mainApp.signIn("18600000101", RequestSigner.encryptField("pw"));
        loginSilently();
        assertEquals("[onLogin 20]", host.events.toString());
        assertEquals("[version, info, token]", mainApp.asked().toString());
        assertEquals(uid, host.api.getUserInfo().getLoginResponse().getUserId());
    }

    @Test
    public void silentLoginWithTheMainAppLoggedOutFails() throws Exception {
        MainAppInterflowStandin mainApp = installMainApp();
        loginSilently();
        assertEquals("[onLoginFailed 20]", host.events.toString());
        assertEquals("[version, info]", mainApp.asked().toString());
    }
}
