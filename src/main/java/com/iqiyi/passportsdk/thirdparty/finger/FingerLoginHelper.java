/*
 * Checks whether fingerprint login can be used on this device and routes fingerprint login,
 * registration and challenge requests to PassportManager. checkFingerAvailable gates the flow: it
 * requires the SDK switch and working hardware, then copies the stored FIDO flag into
 * PassportManager's fingerprint flag. Every login method turns that flag into a type, 1 when
 * enabled and 2 otherwise. Failed checks call disableFingerLogin, which clears the stored FIDO and
 * keystore flags and the last check time. refreshFingerLogin reuses those stored values to decide
 * whether to ask the server again.
 */
package com.iqiyi.passportsdk.thirdparty.finger;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LoginPrefs;
import com.iqiyi.passportsdk.support.LogBuffer;

/**
 * 指纹登录入口
 */
public class FingerLoginHelper {

    /**
     * 使用指纹登录时调用此方法，指纹不可用时回调 finger_enable_false
     */
    public static void loginWithFinger(ResultCallback2 callback) {
        // This must run before the flag is read on the next line, because checkFingerAvailable
        // updates PassportManager's fingerprint flag from LoginPrefs.
        boolean fingerAvailable = checkFingerAvailable();
        boolean fingerprintEnabled = PassportManager.getInstance().getFingerprintEnabled();
        if (fingerAvailable) {
            int fingerType;
            // The same mapping is used by every login method here: an enabled fingerprint flag
            // sends type 1, and anything else sends type 2.
            if (fingerprintEnabled) {
                fingerType = 1;
            } else {
                fingerType = 2;
            }

            PassportManager.getInstance().registerFido(fingerType, callback);
        } else {
            // The callback may be null, and then the failure is silently dropped; otherwise it
            // gets a null first argument and the fixed reason string.
            if (callback != null) {
                callback.onFailed(null, "finger_enable_false");
            }
        }
    }

    /**
     * 根据uid登录
     */
    public static void loginByUid(String uid, ResultCallback2 callback) {
        boolean fingerprintEnabled = PassportManager.getInstance().getFingerprintEnabled();
        int fingerType;
        if (fingerprintEnabled) {
            fingerType = 1;
        } else {
            fingerType = 2;
        }
        // Unlike loginWithFinger, this does not re-check availability, so the type comes from
        // whatever value the last sync left in PassportManager.
        PassportManager.getInstance().requestFidoChallenge(uid, fingerType, callback);
    }

    /**
     * 根据账号登录
     */
    public static void loginByAccount(String userinfo, String pwd, ResultCallback2 callback) {
        boolean fingerprintEnabled = PassportManager.getInstance().getFingerprintEnabled();
        int fingerType;
        if (fingerprintEnabled) {
            fingerType = 1;
        } else {
            fingerType = 2;
        }
        PassportManager.getInstance().requestFidoVerify(userinfo, pwd, fingerType, callback);
    }

    /**
     * 设置指纹免密是否注册过
     */
    public static void setFingerRegistered(boolean isFingerRegistered) {
        // The key and preference file match isFingerAlreadyRegistered, which reads this value back
        // with false as its default.
        PassportSdk.getLocalStore().saveKeyValue("KEY_FINGER_ALREADY_REGISTER", isFingerRegistered, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 指纹登录前的可用性检测
     */
    public static boolean checkFingerAvailable() {
        // The method returns false at the first failed gate. The hardware gate also clears the
        // stored flags as a side effect, so even a plain availability query can disable
        // fingerprint login.
        boolean result = false;

        // 判断是否允许指纹登录
        if (!PassportSdk.getAccountManager().sdkLogin().isFingerLoginEnable()){
            LogBuffer.log("FingerSDKLoginHelper-->", "figner login enable is false");
            return result;
        }

        // 判断手机是否支持指纹
        if (!isFingerHardwareAvailable()) {
            LogBuffer.log("FingerSDKLoginHelper-->", "phone not support finger");
            return result;
        }

        // The result is true if either stored flag is set, but only the FIDO flag drives
        // PassportManager. For example, FIDO false with keystore true returns true yet sets the
        // fingerprint flag false, so the login methods then use type 2.
        boolean isFingerEnabled = LoginPrefs.isFidoLogin();
        result = LoginPrefs.isKeystoreLogin();

        // 同步指纹开启状态
        if (isFingerEnabled) {
            PassportManager.getInstance().setFingerprintEnabled(true);
            result = true;
        } else {
            PassportManager.getInstance().setFingerprintEnabled(false);
        }
        return result;
    }

    /**
     * 判断是否具备指纹免密的条件
     */
    public static boolean isFingerLoginReady() {
        boolean userReady = true;
        boolean fingerAvailable = checkFingerAvailable();
        // A null or empty phone for the current user makes this false even when fingerprint is
        // available; checkFingerAvailable has already run with its side effects.
        String value = PassportUserHelper.getPhone();
        if (TextUtils.isEmpty(value)) {
            userReady = false;
        }
        return fingerAvailable && userReady;
    }

    /**
     * 使用uid登录
     */
    public static void loginBySavedUid(String uid, ResultCallback2 callback) {
        boolean fingerprintEnabled = PassportManager.getInstance().getFingerprintEnabled();
        int fingerType;
        if (fingerprintEnabled) {
            fingerType = 1;
        } else {
            fingerType = 2;
        }
        PassportManager.getInstance().submitAuthCode(fingerType, uid, callback);
    }

    /**
     * 使用token及当前指纹用户uid登录
     */
    public static void loginByAccountWithUid(String token, String clientUid, ResultCallback2 callback) {
        boolean fingerprintEnabled = PassportManager.getInstance().getFingerprintEnabled();
        int fingerType;
        if (fingerprintEnabled) {
            fingerType = 1;
        } else {
            fingerType = 2;
        }
        String fingerPrintUserId = PassportUserHelper.getFingerprintUserId();
        // The stored fingerprint user id is sent along with the caller's clientUid, so both
        // identities reach the token request.
        PassportManager.getInstance().requestCookieByToken(token, fingerPrintUserId, fingerType, clientUid, callback);
    }

    /**
     * 设置是否自动弹出指纹确认框
     */
    public static void setAutoShowDialog(boolean isAutoShowDialog) {
        // isAutoShowDialog reads this key with a default of true, so the dialog shows until false
        // is stored.
        PassportSdk.getLocalStore().saveKeyValue("FINGER_AUTO_SHOW_DIALOG", isAutoShowDialog, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 检测指纹登录条件，距上次检测超过7天则重新查询
     */
    public static void refreshFingerLogin() {

        // 判断手机是否支持指纹
        if (!isFingerHardwareAvailable()) {
            // The check time is not updated here because isFingerHardwareAvailable has already
            // called disableFingerLogin on failure.
            LogBuffer.log("FingerSDKLoginHelper-->", "phone not support finger");
            return;
        }

        // 判断插件是否安装
        if (!PassportSdk.getAccountManager().sdkLogin().isPassportPluginEnable()) {
            // The plugin, root and user-switch gates each call disableFingerLogin, which also
            // resets the stored check time to 0.
            disableFingerLogin();
            LogBuffer.log("FingerSDKLoginHelper-->", "finger_login_disable bacause of Passport plugin not installed");
            return;
        }

        // 不支持root设备
        if (ConfigProvider.isRooted()) {
            disableFingerLogin();
            LogBuffer.log("FingerSDKLoginHelper-->", "root device cant open finger login");
            return;
        }

        // 判断用户指纹免密开关状态
        boolean fingerLoginEnabled = PassportSdk.getLocalStore().getValue("FINGER_LOGIN_ENABLE", false, "com.iqiyi.passportsdk.SharedPreferences");
        if (!fingerLoginEnabled) {
            disableFingerLogin();
            LogBuffer.log("FingerSDKLoginHelper-->", "finger_login_enable switch off");
            return;
        }

        /**
         * 检测时间
         */
        long time = System.currentTimeMillis() - LoginPrefs.getCheckFingerTime();
        // 7*24*3600*1000 is 604,800,000 ms, which fits in an int. After disableFingerLogin stores
        // 0, the elapsed time equals the full current epoch millis, so the next call that passes
        // the gates queries again.
        if (time < 7 * 24 * 3600 * 1000) {
            LogBuffer.log("FingerSDKLoginHelper-->", "check time is in 7 * 24 hours, so not check again");
            return;
        }


        // 查询
        PassportManager.getInstance().queryFidoSupport();
    }

    /**
     * 查询是否存在上次用户的uid和手机号
     */
    public static boolean hasLastUser() {

        // Both the stored fingerprint uid and phone must be non-empty, and TextUtils.isEmpty
        // counts null as empty.
        String uid = PassportUserHelper.getFingerprintUserId();
        if (TextUtils.isEmpty(uid)) {
            LogBuffer.log("FingerSDKLoginHelper-->", "uid is null , so return");
            return false;
        }

        String lastUserPhoneNum = PassportUserHelper.getFingerprintPhoneNum();
        if (TextUtils.isEmpty(lastUserPhoneNum)) {
            LogBuffer.log("FingerSDKLoginHelper-->", "lastUserPhoneNum is null , so return");
            return false;
        }

        LogBuffer.log("FingerSDKLoginHelper-->", "lastUser uid and phoneNum is valiable");
        return true;
    }

    /**
     * 指纹免密是否注册过
     */
    public static boolean isFingerAlreadyRegistered() {
        // False is returned until setFingerRegistered stores a value under this key.
        return PassportSdk.getLocalStore().getValue("KEY_FINGER_ALREADY_REGISTER", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 是否自动弹出指纹确认框
     */
    public static boolean isAutoShowDialog() {
        return PassportSdk.getLocalStore().getValue("FINGER_AUTO_SHOW_DIALOG", true, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 手机是否支持指纹
     */
    private static boolean isFingerHardwareAvailable() {
        // SDK 23 is Android 6.0, the first level with FingerprintManager and USE_FINGERPRINT.
        // Every failing check disables fingerprint login before returning false.
        boolean result = false;

        // 版本 >= 6.0
        if (Build.VERSION.SDK_INT < 23) {
            disableFingerLogin();
            LogBuffer.log("FingerSDKLoginHelper-->", "finger_login_disable because of version < 6.0");
            return result;
        }

        Context context = PassportSdk.getContext();
        // 判断是否有权限
        int permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            disableFingerLogin();
            LogBuffer.log("FingerSDKLoginHelper-->", "finger_login_disable because of no permission");
            return result;
        }
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        // 判断是否有指纹硬件及已录入指纹
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) {
            disableFingerLogin();
            LogBuffer.log("FingerSDKLoginHelper-->", "finger_login_disable because of phone dont has finger hardware or not has a finger");
            return result;
        }
        return true;
    }

    /**
     * 关闭指纹登录开关
     */
    public static void disableFingerLogin() {
        // This clears both flags that checkFingerAvailable reads, and zeroes the check time so
        // refreshFingerLogin treats the seven-day window as expired.
        LoginPrefs.setFidoLogin(false);
        LoginPrefs.setKeystoreLogin(false);
        LoginPrefs.setCheckFingerTime(0);
    }
}
