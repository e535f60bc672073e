package org.velreren.android.video.ui.account.login.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdkagent.Standins;
import com.iqiyi.passportsdk.internal.RequestSigner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.net.LoopbackSetting;

import standin.PassportStandin;

/**
 * From the host's nav 6 the user applies to close the account (frozen from the day of the application, with an
 * application id), queries its progress (the same period) and unfreezes it with that id.
 */
@RunWith(RobolectricTestRunner.class)
public class CloseAccountTest {

    @Test
    public void closeThenUnfreeze() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host host = Host.bind();
        PassportStandin.User user = Standins.PASSPORT.addUser("13800000061", RequestSigner.encryptField("pw"));
        PassportSdk.login("86", "13800000061", "pw", null);
        Host.until(() -> PassportSdk.isLoggedIn());

        host.api.nav(6);
        Host.settle();
        ActivityController<PhoneAccountActivity> controller = Robolectric.buildActivity(PhoneAccountActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        Host.until(() -> controller.get().getCurrentFragment().getView().findViewById(R.id.tv_confirm_logout) != null);
        View page = controller.get().getCurrentFragment().getView();
        page.findViewById(R.id.tv_confirm_logout).performClick();
        // The agreement dialog's web view loads a page that the stand-in serves.
        String agreement = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.psdk_protocl_webview)).getLastLoadedUrl();
        assertEquals(200, ((HttpURLConnection) new URL(LoopbackSetting.rewrite(agreement)).openConnection()).getResponseCode());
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
        // The second record is the freeze period, which starts on the day of the application.
        RecyclerView records = (RecyclerView) page.findViewById(R.id.psdk_logout_rc);
        Host.until(() -> records.getChildCount() > 1);
        String period = ((TextView) records.getChildAt(1).findViewById(R.id.psdk_logout_record_title)).getText().toString();
        assertTrue(period, period.contains(new SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault()).format(new Date())));

        // The progress query on the host's nav 7 page shows the same period.
        host.api.nav(7);
        Host.settle();
        PhoneAccountActivity progress = Robolectric.buildActivity(PhoneAccountActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Host.until(() -> progress.getCurrentFragment().getView().findViewById(R.id.psdk_query_process_tv) != null);
        View form = progress.getCurrentFragment().getView();
        ((EditText) form.findViewById(R.id.psdk_et_appid)).setText(applyId);
        ((EditText) form.findViewById(R.id.psdk_et_username)).setText("13800000061");
        form.findViewById(R.id.psdk_query_process_tv).performClick();
        Host.until(() -> form.findViewById(R.id.psdk_logout_rc) != null
                && ((RecyclerView) form.findViewById(R.id.psdk_logout_rc)).getChildCount() > 1);
        RecyclerView events = (RecyclerView) form.findViewById(R.id.psdk_logout_rc);
        assertEquals(period, app.getString(R.string.psdk_logout_freeze_time,
                ((TextView) events.getChildAt(0).findViewById(R.id.psdk_logout_record_title)).getText(),
                ((TextView) events.getChildAt(1).findViewById(R.id.psdk_logout_record_title)).getText()));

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
