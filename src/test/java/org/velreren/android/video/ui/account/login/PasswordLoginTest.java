package org.velreren.android.video.ui.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdkplugin.webview.CommonWebViewNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.PhoneAccountActivity.PageId;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.safetyinspection.JsSdkWebActivity;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import standin.StandinServer;

/** Password login on PhoneLoginFragment (actionid 23). */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    /** The test's answer to mobile_login.action ("": none, null: the passport stand-in's), and the last form it got. */
    private static volatile String loginAnswer;
    private static volatile String loginForm;

    @Test
    public void typeAndLogIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        TestHost.STANDIN.addUser("13800000021", RequestSigner.encryptField("secret"));
        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 23);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getCurrentFragment().getView();
        EditText phone = (EditText) root.findViewById(R.id.et_phone);
        EditText pwd = (EditText) root.findViewById(R.id.et_pwd);
        TextView login = (TextView) root.findViewById(R.id.tv_login);

        phone.setText("13800000021");
        assertFalse("no password: refused", login.isEnabled());
        pwd.setText("wrong");
        assertTrue(login.isEnabled());
        int calls = TestHost.STANDIN.calls().size();
        login.performClick();
        Host.until(() -> TestHost.STANDIN.calls().size() > calls);
        Host.settle();
        assertFalse(PassportSdk.isLoggedIn());
        assertFalse(activity.isFinishing());

        pwd.setText("secret");
        login.performClick();
        Host.until(activity::isFinishing);
        assertTrue(PassportSdk.isLoggedIn());
        assertEquals("13800000021", PassportSdk.getUserInfo().getUserAccount());
        Host.until(() -> TestHost.events.contains("login"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 23);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView agreement = (TextView) activity.getCurrentFragment().getView().findViewById(R.id.psdk_tv_protocol);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("user agreement", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        links[0].onClick(agreement);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewNewActivity.class.getName(), page.getComponent().getClassName());
        WebViewConfiguration conf = page.getParcelableExtra(CommonWebViewNewActivity.CONFIGURATION);
        assertEquals("http://www.videosite.example/common/loginProtocol.html?isHideNav=1", conf.mLoadUrl);
    }

    @Test
    public void imageCodeCompletesTheLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        TestHost.STANDIN.addUser("13800000023", RequestSigner.encryptField("secret"));
        loginAnswer = "{\"code\":\"P00107\",\"msg\":\"\"}";
        PhoneAccountActivity activity = logIn(app, "13800000023");
        Dialog vcode = ShadowDialog.getLatestDialog();
        assertTrue(vcode.isShowing());
        String image = String.valueOf(((DraweeView) vcode.findViewById(R.id.iv_vcode)).getController());
        assertTrue(image, image.contains("passport.example/apis/register/vcode.action"));
        loginAnswer = null;
        int[] boxes = {R.id.enter_pwd_block1, R.id.enter_pwd_block2, R.id.enter_pwd_block3, R.id.enter_pwd_block4};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) vcode.findViewById(boxes[i])).setText("4729".substring(i, i + 1));
        }
        Host.until(activity::isFinishing);
        assertTrue(loginForm.contains("vcode=4729"));
        assertTrue(PassportSdk.isLoggedIn());
    }

    @Test
    public void eachOtherAnswerEndsTheLoadingAtItsOwnView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        loginAnswer = "";
        logIn(app, "13800000024");
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(org.velreren.widget.R.id.message);
        assertEquals(app.getString(R.string.psdk_tips_network_fail_and_try), toast.getText().toString());

        loginAnswer = "{\"code\":\"P00107\",\"msg\":\"\",\"data\":{\"imgtype\":4}}";
        logIn(app, "13800000024");
        assertEquals(JsSdkWebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Object[][] pages = {{"P00801", PageId.VERIFY_DEVICE}, {"P00803", PageId.VERIFY_DEVICE_H5},
                {"P00807", PageId.VERIFICATION_PHONE_ENTRANCE}};
        for (Object[] page : pages) {
            loginAnswer = "{\"code\":\"" + page[0] + "\",\"msg\":\"\"}";
            assertEquals(page[0].toString(), ((PageId) page[1]).ordinal(), logIn(app, "13800000024").getCurrentPageId());
        }

        loginAnswer = "{\"code\":\"P00182\",\"msg\":\"\"}";
        logIn(app, "13800000024");
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(org.velreren.widget.R.id.title);
        assertEquals(app.getString(R.string.psdk_verification_phone_entrance_title), title.getText().toString());

        loginAnswer = "{\"code\":\"P00908\",\"msg\":\"protected account\"}";
        logIn(app, "13800000024");
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(org.velreren.widget.R.id.message);
        assertEquals("protected account", message.getText().toString());
    }

    /**
     * Opens the password page with the test's handler in front of the passport stand-in, types the phone and password
     * and taps Log in; returns once the loading dialog is gone.
     */
    private static PhoneAccountActivity logIn(Application app, String phone) throws Exception {
        StandinServer.start().route("passport.iqiyi.com", exchange -> {
            boolean login = exchange.getRequestURI().getPath().endsWith("/mobile_login.action");
            String answer = loginAnswer;
            if (login && answer != null) {
                if (!answer.isEmpty()) {
                    exchange.sendResponseHeaders(200, answer.length());
                    exchange.getResponseBody().write(answer.getBytes(StandardCharsets.UTF_8));
                }
                exchange.close();
                return;
            }
            byte[] form = exchange.getRequestBody().readAllBytes();
            if (login) {
                loginForm = new String(form, StandardCharsets.UTF_8);
            }
            exchange.setStreams(new ByteArrayInputStream(form), null);
            TestHost.STANDIN.handle(exchange);
        });
        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 23);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getCurrentFragment().getView();
        ((EditText) root.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) root.findViewById(R.id.et_pwd)).setText("secret");
        root.findViewById(R.id.tv_login).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        Host.until(() -> !loading.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
