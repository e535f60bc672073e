package org.velreren.android.video.ui.account.interflow;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.LoginState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.R;

import java.util.ArrayList;
import java.util.List;

/** The logged-in user confirms a scanned QR login (AuthorizationActivity, call type 0). */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationActivityTest {

    @Test
    public void confirmScannedQrLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        TestHost.STANDIN.addUser("13200000071", RequestSigner.encryptField("pw"));
        PassportSdk.login("86", "13200000071", "pw", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));
        assertTrue(PassportSdk.isLoggedIn());

        // A TV shows a QR code; its token is what the scan hands to the account screen.
        final List<String> tokens = new ArrayList<>();
        com.iqiyi.passportsdk.network.request.ApiRequest<JSONObject> request =
                PassportSdk.getPassportApi().getLoginToken("", "");
        request.callback(new com.iqiyi.passportsdk.http.callback.ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                tokens.add(json.optJSONObject("data").optString("token"));
            }
        });
        PassportSdk.getHttpProxy().request(request);
        Host.until(() -> !tokens.isEmpty());

        AuthorizationCall call = new AuthorizationCall();
        call.type = 0;
        call.value = tokens.get(0);
        LoginState.getInstance().setAuthorizationCall(call);
        Intent intent = new Intent(app, AuthorizationActivity.class).putExtra("INTENT_LOGINCALL", call);
        AuthorizationActivity activity = Robolectric.buildActivity(AuthorizationActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_authorization_ok).performClick();
        Host.until(activity::isFinishing);

        assertTrue(TestHost.STANDIN.calls().contains("/apis/qrcode/token_login_confirm.action"));
        assertTrue(activity.isFinishing());
    }
}
