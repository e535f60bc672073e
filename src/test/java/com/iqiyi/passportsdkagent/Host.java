package com.iqiyi.passportsdkagent;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;
import com.iqiyi.passportsdkagent.plugin.IPassportSDKApi;
import com.iqiyi.passportsdkplugin.bridge.PassportService;
import com.tencent.mm.opensdk.constants.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: binds PassportService as a host does and records the callbacks it gets.
 */
public class Host extends IClientPassportCallback.Stub {
    public final List<String> events = new ArrayList<>();
    public PassportService service;
    public IPassportSDKApi api;

    public static Host bind() throws Exception {
        // The main video app, whose interflow service a silent login binds, is not on this device.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("iqiyi.intent.action.passport.InterflowService");
        Standins.start();
        Host host = new Host();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), PassportService.class);
        host.service = Robolectric.buildService(PassportService.class, bind).create().get();
        host.api = IPassportSDKApi.Stub.asInterface(host.service.onBind(bind));
        host.api.registCallback(host);
        settle();
        return host;
    }

    /** Runs what was posted to the main thread and lets loopback answers arrive. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the loopback answers have made cond true (at most 6 s). */
    public static void until(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Puts an app with this package name on the device. */
    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A WeChat app on the device, signed as the WeChat SDK checks it. */
    public static void installWechat() throws Exception {
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) sign.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Settles until the host has had at least n callbacks, or 5 s have passed. */
    public void awaitEvents(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (events.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        settle();
    }

    @Override
    public void onLogin(int loginType) {
        events.add("onLogin " + loginType);
    }

    @Override
    public void onLoginFailed(int loginType) {
        events.add("onLoginFailed " + loginType);
    }

    @Override
    public void onLogout() {
        events.add("onLogout");
    }

    @Override
    public void onUserChange() {
        events.add("onUserChange");
    }

    @Override
    public void onActionResult(int code, Bundle data) {
        events.add("onActionResult " + code + (data == null ? "" : " " + data.getString("code")));
    }

    @Override
    public void onShareComplete(String platform) {
        events.add("onShareComplete " + platform);
    }

    @Override
    public void onShareError(String platform, String msg) {
        events.add("onShareError " + msg);
    }

    @Override
    public void onShareCancel(String platform) {
        events.add("onShareCancel");
    }
}
