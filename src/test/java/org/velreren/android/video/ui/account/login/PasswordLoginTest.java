package org.velreren.android.video.ui.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

/** Job 2: password login on PhoneLoginFragment (actionid 23). */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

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
}
