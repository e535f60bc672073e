package org.velreren.android.video.ui.account.login.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdk.internal.RequestSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

import standin.PassportStandin;

/** Job 6: the user applies to close the account (frozen, with an application id), then unfreezes it with that id. */
@RunWith(RobolectricTestRunner.class)
public class CloseAccountTest {

    @Test
    public void closeThenUnfreeze() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        PassportStandin.User user = TestHost.STANDIN.addUser("13800000061", RequestSigner.encryptField("pw"));
        PassportSdk.login("86", "13800000061", "pw", null);
        Host.until(() -> TestHost.events.contains("login"));
        assertTrue(PassportSdk.isLoggedIn());

        ActivityController<PhoneAccountActivity> controller = Robolectric.buildActivity(PhoneAccountActivity.class,
                new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 37)).setup();
        Host.until(() -> controller.get().getCurrentFragment().getView().findViewById(R.id.tv_confirm_logout) != null);
        View page = controller.get().getCurrentFragment().getView();
        page.findViewById(R.id.tv_confirm_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(org.velreren.widget.R.id.confirm_btn).performClick();
        Host.settle();
        assertNotNull(page.findViewById(R.id.psdk_logout_progress_bar));
        assertFalse(user.closing);

        // Back on the page after the check: the close is confirmed and the application id shown.
        controller.pause().resume();
        View closing = page;
        Host.until(() -> user.closing && closing.findViewById(R.id.psdk_logout_appid) != null);
        assertTrue(user.closing);
        String applyId = "apply" + user.uid;
        assertEquals(app.getString(R.string.psdk_logout_appid_num, applyId),
                ((TextView) page.findViewById(R.id.psdk_logout_appid)).getText().toString());

        // Unfreeze with the application id and the phone number.
        PhoneAccountActivity query = Robolectric.buildActivity(PhoneAccountActivity.class,
                new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 38)).setup().get();
        Host.until(() -> query.getCurrentFragment().getView().findViewById(R.id.psdk_unfreeze_logout_tv) != null);
        page = query.getCurrentFragment().getView();
        TextView unfreeze = (TextView) page.findViewById(R.id.psdk_unfreeze_logout_tv);
        ((EditText) page.findViewById(R.id.psdk_et_appid)).setText(applyId);
        assertFalse(unfreeze.isEnabled());
        ((EditText) page.findViewById(R.id.psdk_et_username)).setText("13800000061");
        unfreeze.performClick();
        View unfreezing = page;
        Host.until(() -> !user.closing && unfreezing.findViewById(R.id.psdk_logout_result_title_tv) != null);
        assertFalse(user.closing);
        assertEquals(app.getString(R.string.psdk_accout_unfreeze_success),
                ((TextView) page.findViewById(R.id.psdk_logout_result_title_tv)).getText().toString());
    }
}
