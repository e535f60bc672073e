package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.interflow.callback.FinishListener;
import com.iqiyi.passportsdk.interflow.core.InterflowCallback;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.interflow.core.InterflowService;
import com.iqiyi.passportsdk.interflow.security.CryptoUtil;
import com.iqiyi.passportsdk.interflow.security.SignChecker;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.internal.ipc.IUserTracker;
import com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb;
import com.iqiyi.passportsdk.internal.ipc.PsdkContentProvider;
import com.iqiyi.passportsdk.internal.ipc.UserTrackerService;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdkagent.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The content provider's user row, the user tracker service, the interflow service. */
@RunWith(RobolectricTestRunner.class)
public class IpcJobsTest {

    final List<UserInfo[]> pushed = new ArrayList<>();

    String login() throws Exception {
        String uid = TestHost.STANDIN.addUser("13600000004", RequestSigner.encryptField("pw")).uid;
        PassportSdk.login("86", "13600000004", "pw", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));
        return uid;
    }

    @Test
    public void providerAndTracker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        // The module, as the plug-in registers it, hands user-change observers their dispatcher.
        PassportModule.getInstance();
        UserTrackerService service = Robolectric.setupService(UserTrackerService.class);
        IUserTracker tracker = IUserTracker.Stub.asInterface(service.onBind(new Intent()));
        tracker.registerCallback(new IUserTrackerCb.Stub() {
            @Override
            public void onUserChanged(UserInfo oldUser, UserInfo newUser) {
                pushed.add(new UserInfo[]{oldUser, newUser});
            }
        });

        String uid = login();
        Host.until(() -> !pushed.isEmpty());
        Host.settle();
        UserInfo[] change = pushed.get(pushed.size() - 1);
        assertEquals(UserInfo.USER_STATUS.LOGOUT, change[0].getUserStatus());
        assertEquals(uid, change[1].getLoginResponse().getUserId());

        UserInfo row = PsdkContentProvider.fetchUserInfo();
        assertEquals(UserInfo.USER_STATUS.LOGIN, row.getUserStatus());
        assertEquals(uid, row.getLoginResponse().getUserId());
        assertEquals(PassportUserHelper.getQencryCookie(), row.getLoginResponse().cookie_qencry);
        assertEquals("13600000004", row.getLoginResponse().phone);
    }

    @Test
    public void interflowAnswersAuthorizedCallerOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        login();
        PackageInfo caller = new PackageInfo();
        caller.packageName = "com.example.caller";
        caller.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(app.getPackageManager()).installPackage(caller);
        shadowOf(app.getPackageManager()).setPackagesForUid(Binder.getCallingUid(), "com.example.caller");
        SignChecker.addCaller("com.example.caller", SignChecker.getPackageSign(app, "com.example.caller"));
        IBinder binder = Robolectric.setupService(InterflowService.class).onBind(new Intent());

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        assertTrue(binder.transact(22, data, reply, 0));
        reply.setDataPosition(0);
        Bundle info = reply.readBundle(getClass().getClassLoader());
        assertTrue(info.getBoolean("KEY_INFO_ISLOGIN"));
        assertEquals(PassportSdk.getUserInfo().getLoginResponse().uname, info.getString("KEY_INFO_UNAME"));

        final List<String> keys = new ArrayList<>();
        final long requestId = CryptoUtil.randomSeed();
        Bundle request = new Bundle();
        request.putLong("KEY_INTERFLOW_REQUEST_ID", requestId);
        Parcel ask = Parcel.obtain();
        ask.writeBundle(request);
        ask.writeStrongBinder(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel in, Parcel out, int flags) {
                Bundle answer = in.readBundle(InterflowObj.class.getClassLoader());
                InterflowObj obj = answer.getParcelable("KEY_INTERFLOW_OBJ");
                keys.add(CryptoUtil.decrypt(obj.payload, requestId));
                return true;
            }
        });
        ask.setDataPosition(0);
        assertTrue(binder.transact(19, ask, null, 0));
        Host.until(() -> !keys.isEmpty());
        assertEquals(TestHost.STANDIN.lastOptKey(), keys.get(0));

        // The caller's sign check: the service's finish answer reaches the caller's listener.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        app.bindService(new Intent(app, InterflowService.class), connection, Context.BIND_AUTO_CREATE);
        InterflowCallback signCheck = new InterflowCallback(connection, binder, requestId);
        signCheck.setFinishListener(new FinishListener() {
            @Override
            public void onError(String msg) {
                keys.add("error:" + msg);
            }

            @Override
            public void onFinish() {
                keys.add("finish");
            }
        });
        Parcel sign = Parcel.obtain();
        sign.writeStrongBinder(signCheck);
        sign.setDataPosition(0);
        assertTrue(binder.transact(23, sign, null, 0));
        Host.until(() -> keys.size() > 1);
        assertEquals("finish", keys.get(1));

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.signatures = new Signature[]{new Signature(new byte[]{9, 9})};
        shadowOf(app.getPackageManager()).installPackage(other);
        shadowOf(app.getPackageManager()).setPackagesForUid(Binder.getCallingUid(), "com.example.other");
        assertFalse(binder.transact(22, Parcel.obtain(), Parcel.obtain(), 0));
    }
}
