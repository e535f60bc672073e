package org.velreren.android.video.ui.account.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

import standin.PassportStandin;

/** Device management — the account-protection page (actionid 14) lists the online devices and turns protection on. */
@RunWith(RobolectricTestRunner.class)
public class AccountProtectFragmentTest {

    @Test
    public void listsOnlineDevicesAndSwitchesProtectionOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        PassportStandin.User user = TestHost.STANDIN.addUser("13800000007", RequestSigner.encryptField("secret"));
        PassportSdk.login("86", "13800000007", "secret", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));
        assertTrue(PassportSdk.isLoggedIn());
        // The TV logs in after this phone, so it is listed after this device's row.
        user.addDevice("tv1", "Living room TV");

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 14);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        Host.until(() -> activity.findViewById(R.id.rv_devices) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_devices)).getAdapter().getItemCount() >= 2);

        RecyclerView devices = (RecyclerView) activity.findViewById(R.id.rv_devices);
        int rows = devices.getAdapter().getItemCount();
        // the devices of the account (at least the TV) plus the footer row
        assertTrue(rows >= 2);

        // Kick the TV: its row's "offline" text, then the dialog's confirming button.
        // The row the list shows for each device, as the adapter binds it.
        RecyclerView.Adapter adapter = devices.getAdapter();
        View tvRow = null;
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(devices, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = (TextView) holder.itemView.findViewById(R.id.tv_device_name);
            if (name != null && "Living room TV".contentEquals(name.getText())) {
                tvRow = holder.itemView;
            }
        }
        assertNotNull(tvRow);
        tvRow.findViewById(R.id.tv_offline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View kick = lastWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.psdk_offline_device));
        assertNotNull(kick);
        kick.performClick();
        Host.until(() -> !user.hasDevice("tv1"));
        assertTrue(TestHost.STANDIN.calls().toString(), !user.hasDevice("tv1"));

        CheckBox protect = (CheckBox) activity.findViewById(R.id.cb_account_protect);
        assertTrue(!protect.isChecked());
        protect.performClick();
        Host.until(() -> user.protect && protect.isChecked());
        assertTrue(user.protect);
        assertTrue(protect.isChecked());
    }

    /** The last view under v whose text is text (dialogs put their buttons last). */
    static View lastWithText(View v, String text) {
        View found = null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            found = v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View inner = lastWithText(((ViewGroup) v).getChildAt(i), text);
                if (inner != null) {
                    found = inner;
                }
            }
        }
        return found;
    }
}
