package com.iqiyi.passportsdkplugin.bridge;

import android.os.Bundle;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginHelper;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdkagent.Standins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SendActionTest {

    static String answer(Host host, int action) throws Exception {
        host.events.clear();
        host.api.sendAction(action, null);
        host.awaitEvents(1);
        // a renewal or refresh may also change the user (onUserChange): only the result counts here
        host.events.removeIf(e -> !e.startsWith("onActionResult"));
        return host.events.toString();
    }

    @Test
    public void actionsAnswerWithTheirResultCodes() throws Exception {
        Host host = Host.bind();
        assertEquals("[]", answer(host, 1001));
        assertEquals("[onActionResult 2005 P00001]", answer(host, 1006));
        assertEquals("[onActionResult 2008]", answer(host, 1007));

        ThirdpartyLoginHelper.loginWithAccount(4, "OPENID7", "seven", "qq-token", "", "", new ThirdpartyLoginCallback() {
            @Override public void onLoginStart() { }
            @Override public void onLoginSuccess() { }
            @Override public void onLoginFailed() { }
            @Override public void onSecurityCheckRequired() { }
            @Override public void onTokenExpired() { }
            @Override public void onAccountLocked() { }
            @Override public void onAccountBlocked(String code, String blockType) { }
            @Override public void onServerError(String code, String msg) { }
            @Override public void onPhoneVerifyRequired(String uid) { }
        });
        for (int i = 0; i < 50 && !host.api.isLogin(); i++) {
            Host.settle();
        }
        assertTrue(host.api.isLogin());
        // The account screen fetches the device fingerprint when it opens; a renewal needs it.
        PassportSdk.getAccountManager().getFingerPrint();
        for (int i = 0; i < 50 && PassportSdk.getPassportContext().getDfp().isEmpty(); i++) {
            Host.settle();
        }
        assertEquals("[onActionResult 2001]", answer(host, 1001));
        assertEquals("[onActionResult 2003]", answer(host, 1005));
        assertEquals("[onActionResult 2005 A00000]", answer(host, 1006));

        // The passport server does not answer: the refresh ends in 2004 with no code.
        StandinServer.start().route("passport.iqiyi.com", exchange -> exchange.close());
        try {
            assertEquals("[onActionResult 2004]", answer(host, 1005));
        } finally {
            Standins.start();
        }

        Standins.PASSPORT.revoke(host.api.getAuthcookie());
        assertEquals("[onActionResult 2004 P00001]", answer(host, 1005));

        Bundle height = new Bundle();
        height.putInt("status_bar_height", 66);
        host.api.sendAction(1008, height);
        host.api.sendAction(1008, new Bundle());
        Host.settle();
        assertEquals(66, host.service.getAgent().getStatusBarHeight());
    }
}
