package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.CloseAccountHelper;
import com.iqiyi.passportsdk.mdevice.MdeviceRequests;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdkagent.Host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PassportStandin;

/** Device management (online devices, kick, trust/untrust, protection, master device) and account closing. */
@RunWith(RobolectricTestRunner.class)
public class MdeviceJobsTest {

    final List<Object> results = new ArrayList<>();

    <T> ApiCallback<T> collect() {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T result) {
                results.add(result == null ? "ok" : result);
            }

            @Override
            public void onFailure(Object error) {
                results.add("failed:" + error);
            }
        };
    }

    ResultCallback2 steps() {
        return new ResultCallback2() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailure(String code, String msg) {
                results.add(code);
            }
        };
    }

    PassportStandin.User login(String phone) throws Exception {
        TestHost.init(RuntimeEnvironment.getApplication());
        PassportStandin.User user = TestHost.STANDIN.addUser(phone, RequestSigner.encryptField("pw"));
        PassportSdk.login("86", phone, "pw", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));
        return user;
    }

    @Test
    public void devices() throws Exception {
        PassportStandin.User user = login("13500000005");
        user.addDevice("tv1", "Living room TV");
        user.addDevice("pad1", "Pad");

        MdeviceRequests.getOnlineDevices(this.<OnlineDeviceInfo>collect());
        Host.until(() -> results.size() > 0);
        OnlineDeviceInfo online = (OnlineDeviceInfo) results.get(0);
        assertEquals(3, online.devices.size());
        OnlineDeviceInfo.Device tv = online.devices.get(1);
        assertEquals("tv1", tv.deviceId);
        Parcel parcel = Parcel.obtain();
        online.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("0", OnlineDeviceInfo.CREATOR.createFromParcel(parcel).devices.get(1).isPlaying);

        MdeviceRequests.kickDevice(steps(), tv, "13500000005", "", "1", "1");
        Host.until(() -> results.size() > 1);
        assertEquals("ok", results.get(1));
        assertFalse(user.hasDevice("tv1"));

        MdeviceRequests.addTrustDevice(this.<JSONArray>collect(), "pad1", "21");
        Host.until(() -> results.size() > 2);
        assertEquals("pad1", ((JSONArray) results.get(2)).optJSONObject(0).optString("deviceId"));
        MdeviceRequests.listTrustDevices(this.<OnlineDeviceInfo>collect());
        Host.until(() -> results.size() > 3);
        assertEquals(1, ((OnlineDeviceInfo) results.get(3)).devices.size());
        MdeviceRequests.deleteTrustDevice(steps(), ((OnlineDeviceInfo) results.get(3)).devices.get(0), "13500000005", "", "1", "1");
        Host.until(() -> results.size() > 4);
        assertEquals("ok", results.get(4));

        MdeviceRequests.openDeviceProtect(this.<Void>collect());
        Host.until(() -> results.size() > 5);
        MdeviceRequests.getDeviceProtectStatus(this.<String>collect());
        Host.until(() -> results.size() > 6);
        assertEquals("1", results.get(6));

        MdeviceRequests.queryMdeviceInfo(this.<MdeviceInfo>collect());
        Host.until(() -> results.size() > 7);
        MdeviceInfo info = (MdeviceInfo) results.get(7);
        assertEquals(0, info.deviceState);
        assertTrue(info.hasPhone);
    }

    @Test
    public void closeAccount() throws Exception {
        PassportStandin.User user = login("13500000006");
        CloseAccountHelper.detectCloseAccountResult(steps());
        Host.until(() -> results.size() > 0);
        assertEquals(1, LoginState.getInstance().getLoginData().optInt("result"));
        CloseAccountHelper.applyCloseAccount(1, "", steps());
        Host.until(() -> results.size() > 1);
        assertEquals("close" + user.uid, LoginState.getInstance().getAgentInfo().getToken());
        CloseAccountHelper.confirmCloseAccount(steps());
        Host.until(() -> results.size() > 2);
        assertEquals("ok", results.get(2));
        String applyId = LoginState.getInstance().getExtraData().optString("applyID");
        assertTrue(user.closing);

        CloseAccountHelper.cancelCloseAccount(applyId, user.nickname, 1, "", steps());
        Host.until(() -> results.size() > 3);
        assertEquals("ok", results.get(3));
        assertFalse(user.closing);
        CloseAccountHelper.queryCloseAccountProgress(applyId, user.nickname, 1, "", steps());
        Host.until(() -> results.size() > 4);
        assertEquals("P00404", results.get(4));
    }
}
