package org.velreren.android.video.ui.account.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.auth.VerifyDeviceFragment;

import standin.PassportStandin;

/** The trusted-devices page (actionid 31) removes a trusted device; the primary-device page leads to verifying this device. */
@RunWith(RobolectricTestRunner.class)
public class TrustDeviceFragmentTest {

    @Test
    public void removesATrustedDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        PassportStandin.User user = TestHost.STANDIN.addUser("13812220041", RequestSigner.encryptField("secret"));
        PassportSdk.login("86", "13812220041", "secret", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));
        user.addDevice("pad1", "Study pad").put("isSafe", "1");
        user.addDevice("tv1", "Living room TV").put("isSafe", "1");

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 31);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        Host.until(() -> activity.findViewById(R.id.rv_devices) != null
                && row((RecyclerView) activity.findViewById(R.id.rv_devices), "Living room TV") != null);

        RecyclerView devices = (RecyclerView) activity.findViewById(R.id.rv_devices);
        // A row scrolled back from a trusted device to the first place (this device) takes no delete tap.
        RecyclerView.ViewHolder recycled = devices.getAdapter().createViewHolder(devices, 0);
        devices.getAdapter().bindViewHolder(recycled, 1);
        devices.getAdapter().bindViewHolder(recycled, 0);
        Dialog shown = ShadowDialog.getLatestDialog();
        recycled.itemView.findViewById(R.id.tv_offline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, ShadowDialog.getLatestDialog());
        View tvRow = row(devices, "Living room TV");
        assertNotNull(TestHost.STANDIN.calls().toString(), tvRow);
        tvRow.findViewById(R.id.tv_offline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View delete = AccountProtectFragmentTest.lastWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.psdk_delete_device));
        assertNotNull(delete);
        delete.performClick();
        Host.until(() -> row(devices, "Living room TV") == null);
        // The page reloads the trusted list: the TV is gone, the pad stays.
        assertNull(TestHost.STANDIN.calls().toString(), row(devices, "Living room TV"));
        assertNotNull(row(devices, "Study pad"));
    }

    @Test
    public void primaryDevicePageLeadsToDeviceVerification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        PassportStandin.User user = TestHost.STANDIN.addUser("13812220042", RequestSigner.encryptField("secret"));
        PassportSdk.login("86", "13812220042", "secret", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));

        // The host opens the primary-device page with biz_sub_id 132.
        Intent intent = new Intent(app, PhoneAccountActivity.class)
                .putExtra("reg_key", "{\"biz_params\":{\"biz_sub_id\":\"132\"}}");
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        Host.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof DeviceManageLauncher);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(String.valueOf(page), page instanceof DeviceManageLauncher);
        TextView submit = (TextView) page.getView().findViewById(R.id.tv_submit);
        assertEquals(app.getString(R.string.psdk_phone_my_account_primarydevice_set), submit.getText().toString());
        submit.performClick();
        Host.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof VerifyDeviceFragment);
        page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(TestHost.STANDIN.calls() + " " + page, page instanceof VerifyDeviceFragment);
        TextView msg = (TextView) page.getView().findViewById(R.id.tv_newdevice_msg);
        assertEquals(app.getString(R.string.psdk_phone_my_account_primarydevice_mustverify), msg.getText().toString());
        String before = TestHost.STANDIN.lastSmsCode();
        page.getView().findViewById(R.id.tv_submit).performClick();
        Host.until(() -> TestHost.STANDIN.lastSmsCode() != before && activity.findViewById(R.id.enter_pwd_block1) != null);
        String sms = TestHost.STANDIN.lastSmsCode();
        assertNotNull(TestHost.STANDIN.calls().toString(), sms);
        // The code sets this device as the primary one.
        TestHost.typeCode(activity::findViewById, sms);
        Host.until(() -> "current".equals(user.masterDevice));
        assertEquals(TestHost.STANDIN.calls().toString(), "current", user.masterDevice);
    }

    private static View row(RecyclerView devices, String deviceName) {
        RecyclerView.Adapter adapter = devices.getAdapter();
        View found = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(devices, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = (TextView) holder.itemView.findViewById(R.id.tv_device_name);
            if (name != null && deviceName.contentEquals(name.getText())) {
                found = holder.itemView;
            }
        }
        return found;
    }
}
