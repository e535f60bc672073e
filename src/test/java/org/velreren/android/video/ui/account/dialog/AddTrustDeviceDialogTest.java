package org.velreren.android.video.ui.account.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.mdevice.MdeviceRequests;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

import java.util.ArrayList;
import java.util.List;

import standin.PassportStandin;

/** From the trusted-device page, the add dialog lists the account's other device; adding makes it trusted. */
@RunWith(RobolectricTestRunner.class)
public class AddTrustDeviceDialogTest {

    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void addAnotherDeviceAsTrusted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        PassportStandin.User user = TestHost.STANDIN.addUser("13800000091", RequestSigner.encryptField("pw"));
        PassportSdk.login("86", "13800000091", "pw", null);
        Host.until(() -> TestHost.events.contains("login"));
        user.addDevice("phone90", "Old phone").put("isSafe", "1");
        user.addDevice("pad91", "My pad");

        ActivityController<PhoneAccountActivity> controller = Robolectric.buildActivity(PhoneAccountActivity.class,
                new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 31)).setup();
        PhoneAccountActivity activity = controller.get();
        Host.until(() -> find(activity.getCurrentFragment().getView(), "Old phone") != null);
        // The add row is the list's last row.
        RecyclerView rv = (RecyclerView) activity.getCurrentFragment().getView().findViewById(R.id.rv_devices);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View add = find(activity.getCurrentFragment().getView(), app.getString(R.string.psdk_add_trust_device));
        assertNotNull(add);
        add.performClick();
        Host.until(() -> activity.getSupportFragmentManager().findFragmentByTag("addTrustDevice") != null
                && find(activity.getSupportFragmentManager().findFragmentByTag("addTrustDevice").getView(), "My pad") != null);

        AddTrustDeviceDialog dialog = (AddTrustDeviceDialog) activity.getSupportFragmentManager().findFragmentByTag("addTrustDevice");
        View name = find(dialog.getView(), "My pad");
        assertNotNull(name);
        assertFalse(dialog.getView().findViewById(R.id.btn_add_device).isEnabled());
        ((View) name.getParent()).findViewById(R.id.rl_item_root).performClick();
        assertTrue(dialog.getView().findViewById(R.id.btn_add_device).isEnabled());
        // Back from the background the list is rebuilt with nothing checked, and so is the selection.
        controller.pause().stop().start().resume();
        assertFalse(dialog.getView().findViewById(R.id.btn_add_device).isEnabled());
        Host.until(() -> find(dialog.getView(), "My pad") != null);
        ((View) find(dialog.getView(), "My pad").getParent()).findViewById(R.id.rl_item_root).performClick();
        assertTrue(dialog.getView().findViewById(R.id.btn_add_device).isEnabled());
        int calls = TestHost.STANDIN.calls().size();
        dialog.getView().findViewById(R.id.btn_add_device).performClick();
        Host.until(() -> TestHost.STANDIN.calls().size() > calls);
        Host.settle();
        // The server now lists the pad among the trusted devices.
        final List<String> trusted = new ArrayList<>();
        MdeviceRequests.listTrustDevices(new ApiCallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo info) {
                for (OnlineDeviceInfo.Device d : info.devices) {
                    trusted.add(d.deviceId);
                }
            }
        });
        Host.until(() -> !trusted.isEmpty());
        assertEquals("[phone90, pad91]", trusted.toString());
    }
}
