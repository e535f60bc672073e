package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.network.request.ApiRequest;
import com.iqiyi.passportsdkagent.Host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ModuleCommunication;

import standin.PassportStandin;

/** QR-code login authorization: scan (237), confirm (216), the QR device's login, cancel (317). */
@RunWith(RobolectricTestRunner.class)
public class ScanAuthorizeJobsTest {

    final List<Object> results = new ArrayList<>();

    ModuleCallback<Object> module() {
        return new ModuleCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                results.add("ok");
            }

            @Override
            public void onFailure(Object o) {
                results.add("failed");
            }
        };
    }

    PassportExBean bean(int action, String token) {
        PassportExBean bean = PassportExBean.obtain(action);
        bean.bundle = new android.os.Bundle();
        bean.bundle.putString("token", token);
        return bean;
    }

    String qrToken() throws Exception {
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().getLoginToken("", "");
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                results.add(json.optJSONObject("data").optString("token"));
            }
        });
        PassportSdk.getHttpProxy().request(request);
        int n = results.size();
        Host.until(() -> results.size() > n);
        return (String) results.remove(results.size() - 1);
    }

    JSONObject poll(String token) throws Exception {
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().setQrcodeInvalidVerify(token);
        final JSONObject[] answer = new JSONObject[1];
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                answer[0] = json;
            }
        });
        PassportSdk.getHttpProxy().request(request);
        Host.until(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void scanConfirmAndCancel() throws Exception {
        TestHost.init(RuntimeEnvironment.getApplication());
        PassportStandin.User user = TestHost.STANDIN.addUser("13300000009", RequestSigner.encryptField("pw"));
        PassportSdk.login("86", "13300000009", "pw", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));

        ModuleCommunication passport = PassportModule.getInstance();
        String token = qrToken();
        passport.sendDataToModule(bean(237, token), module());
        Host.until(() -> results.size() > 0);
        assertEquals("ok", results.get(0));
        assertEquals("Living room TV", LoginState.getInstance().getAgentResult().deviceName);
        assertEquals("A00001", poll(token).optString("code"));

        passport.sendDataToModule(bean(216, token), module());
        Host.until(() -> results.size() > 1);
        assertEquals("ok", results.get(1));
        JSONObject tvLogin = poll(token);
        assertEquals("A00000", tvLogin.optString("code"));
        String tvCookie = tvLogin.optJSONObject("data").optString("authcookie");
        assertEquals(user.uid, TestHost.STANDIN.userOfCookie(tvCookie).uid);

        String other = qrToken();
        PassportExBean cancel = PassportExBean.obtain(317);
        cancel.authcookie = other;
        int calls = TestHost.STANDIN.calls().size();
        passport.sendDataToModule(cancel);
        Host.until(() -> TestHost.STANDIN.calls().lastIndexOf("/apis/qrcode/token_login_cancel.action") >= calls);
        passport.sendDataToModule(bean(237, other), module());
        Host.until(() -> results.size() > 2);
        passport.sendDataToModule(bean(216, other), module());
        Host.until(() -> results.size() > 3);
        assertEquals("ok", results.get(2));
        assertEquals("failed", results.get(3));
        assertTrue(TestHost.STANDIN.calls().contains("/apis/qrcode/token_login_cancel.action"));
    }
}
