package org.velreren.android.video.ui.account.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdk.config.AccountManager;
import com.iqiyi.passportsdk.internal.InternalManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

import java.lang.reflect.Proxy;

import standin.StandinServer;
import standin.XiaomiAccountStandin;

/** Job 10: Xiaomi sign-in: the SSO's code -> open id from the Xiaomi account API -> login through the passport server. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiLoginHandlerTest {

    @Test
    public void xiaomiCodeLogsIn() {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        StandinServer.start().route("open.account.xiaomi.com", new XiaomiAccountStandin());
        // The host's Xiaomi SSO (its SDK stand-in): the user approves and the code goes to the handler as message 123.
        final AccountManager host = PassportSdk.getAccountManager();
        final com.iqiyi.passportsdk.iface.AccountManager.LoginActions hostActions = host.sdkLogin();
        final com.iqiyi.passportsdk.iface.AccountManager.LoginActions sso = (com.iqiyi.passportsdk.iface.AccountManager.LoginActions) Proxy.newProxyInstance(AccountManager.class.getClassLoader(),
                new Class[]{com.iqiyi.passportsdk.iface.AccountManager.LoginActions.class}, (proxy, method, args) -> {
                    if (method.getName().equals("xiaomiSSO")) {
                        Handler handler = (Handler) args[3];
                        handler.sendMessage(Message.obtain(handler, 123, "xmcode1"));
                        return null;
                    }
                    return method.invoke(hostActions, args);
                });
        InternalManager.getInstance().registerHandler(Proxy.newProxyInstance(AccountManager.class.getClassLoader(),
                new Class[]{AccountManager.class}, (proxy, method, args) ->
                        method.getName().equals("sdkLogin") ? sso : method.invoke(host, args)));

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 1);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!PassportSdk.isLoggedIn());

        // As the login page's Xiaomi entry (OtherWayView) does.
        new XiaomiLoginHandler(activity).loginWithXiaomi(activity);
        shadowOf(Looper.getMainLooper()).idle();

        String calls = TestHost.STANDIN.calls().toString();
        assertTrue(calls + " " + TestHost.events, calls.contains("/apis/thirdparty/xm_sso.action"));
        assertTrue(calls + " " + TestHost.events, PassportSdk.isLoggedIn());
    }
}
