package org.velreren.android.video.ui.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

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

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import standin.StandinServer;

/** SMS login (actionid 10): phone -> code sent -> the 6-digit code page -> logged in. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    static final int[] BOXES = {R.id.enter_pwd_block1, R.id.enter_pwd_block2, R.id.enter_pwd_block3,
            R.id.enter_pwd_block4, R.id.enter_pwd_block5, R.id.enter_pwd_block6};

    @Test
    public void phoneThenCodeLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        TestHost.STANDIN.addUser("13900000031", "");
        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 10);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getCurrentFragment().getView();
        ((EditText) root.findViewById(R.id.et_phone)).setText("13900000031");
        root.findViewById(R.id.tv_submit).performClick();
        Host.until(() -> activity.getCurrentFragment().getView().findViewById(BOXES[0]) != null);

        String code = TestHost.STANDIN.lastSmsCode();
        assertEquals(6, code.length());
        View codePage = activity.getCurrentFragment().getView();
        TestHost.typeCode(codePage::findViewById, code);
        Host.until(activity::isFinishing);
        Host.until(() -> TestHost.events.contains("login"));
        assertTrue(PassportSdk.isLoggedIn());
        assertEquals("13900000031", PassportSdk.getUserInfo().getLoginResponse().phone);
        assertTrue(activity.isFinishing());
    }

    /** The SMS page's image code (the server asks for one with P00107) goes with the next code request. */
    @Test
    public void imageCodeSendsTheSms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        TestHost.STANDIN.addUser("13900000032", "");
        StringBuffer forms = new StringBuffer();
        StandinServer.start().route("passport.iqiyi.com", exchange -> {
            byte[] form = exchange.getRequestBody().readAllBytes();
            if (exchange.getRequestURI().getPath().endsWith("/secure_send_cellphone_authcode.action")
                    && forms.append(new String(form, StandardCharsets.UTF_8)).indexOf("vcode=4729") < 0) {
                byte[] answer = "{\"code\":\"P00107\",\"msg\":\"\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
                return;
            }
            exchange.setStreams(new ByteArrayInputStream(form), null);
            TestHost.STANDIN.handle(exchange);
        });
        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 10);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getCurrentFragment().getView();
        ((EditText) root.findViewById(R.id.et_phone)).setText("13900000032");
        root.findViewById(R.id.tv_submit).performClick();
        Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_vcode) != null);
        Dialog vcode = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 4; i++) {
            ((EditText) vcode.findViewById(BOXES[i])).setText("4729".substring(i, i + 1));
        }
        Host.until(() -> activity.getCurrentFragment().getView().findViewById(BOXES[5]) != null);
        assertTrue(forms.toString(), forms.indexOf("vcode=4729") >= 0);
    }
}
