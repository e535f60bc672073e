package com.iqiyi.passportsdkplugin.bridge;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdkagent.model.UserInfo;
import com.iqiyi.passportsdkplugin.PassportPlugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import standin.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class PassportServiceTest {

    static UserInfo user(String name) {
        UserInfo info = new UserInfo();
        info.setUserStatus("LOGIN");
        info.setUserAccount("13800000001");
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1001");
        response.uname = name;
        response.cookie_qencry = "cookie-1001";
        info.setLoginResponse(response);
        return info;
    }

    @Test
    public void bindingStartsThePluginAndTheBinderAnswersForTheUser() throws Exception {
        Host host = Host.bind();
        assertTrue(PassportPlugin.isReady());
        assertSame(host.service.getAgent(), host.api);
        assertFalse(host.api.isLogin());
        assertNull(host.api.getAuthcookie());

        host.api.setCurrentUser(user("first"));
        assertTrue(host.api.isLogin());
        assertEquals("cookie-1001", host.api.getAuthcookie());
        assertEquals("first", host.api.getUserInfo().getLoginResponse().uname);
        assertEquals("1001", host.api.getUserInfo().getLoginResponse().getUserId());

        host.api.setCurrentUser(user("renamed"));
        Host.settle();
        assertEquals("[onUserChange]", host.events.toString());

        host.api.logout();
        Host.settle();
        assertFalse(host.api.isLogin());
        assertEquals("[onUserChange, onLogout]", host.events.toString());
    }

    /** A refused login is reported to the error collector; that report, failing, is not reported in its turn. */
    @Test
    public void aFailedErrorReportIsSentOnceAndNotReportedAgain() throws Exception {
        Host.bind();
        List<String> reports = new CopyOnWriteArrayList<>();
        StandinServer.start().route("pingback.example", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/v5/yhy/stderr")) {
                reports.add(exchange.getRequestURI().getRawQuery());
            }
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });

        PassportSdk.login("86", "13800000009", "wrong", new LoginCallback() {
        });
        Host.until(() -> !reports.isEmpty());
        Host.settle();
        assertEquals(1, reports.size());
    }
}
