package com.iqiyi.passportsdk.bean;

import android.content.Context;
import android.content.pm.PackageManager;

import com.iqiyi.passportsdk.PassportSdk;

/**
 * The login page's state of the user kept by LoginState, and which third-party login ways this
 * build and device can offer: a way's SDK is supported when its classes are in the build, its
 * web login always is; the check* methods tell the user (toast) why a way can't be used now.
 */
public class LoginUserInfo {

    private static boolean hasClass(String name) {
        try {
            Class.forName(name, false, LoginUserInfo.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean check(Context context, boolean ok, String msg) {
        if (!ok) {
            PassportSdk.getLocalStore().toast(context, msg);
        }
        return ok;
    }

    public static boolean isWechatSupported() {
        return hasClass("com.tencent.mm.opensdk.openapi.WXAPIFactory");
    }

    public static boolean isQqSdkSupported() {
        return hasClass("com.tencent.tauth.Tencent");
    }

    public static boolean isQqWebSupported() {
        return true;
    }

    public static boolean isWeiboSdkSupported() {
        return hasClass("com.sina.weibo.sdk.auth.sso.SsoHandler");
    }

    public static boolean isWeiboWebSupported() {
        return true;
    }

    public static boolean checkWechatAvailable(Context context, String cantLogin) {
        return check(context, isInstalled(context, "com.tencent.mm"), cantLogin);
    }

    public static boolean checkQqSdkAvailable(Context context, String cantLogin) {
        return check(context, isInstalled(context, "com.tencent.mobileqq"), cantLogin);
    }

    public static boolean checkWeiboAvailable(Context context, String cantLogin) {
        return check(context, isInstalled(context, "com.sina.weibo"), cantLogin);
    }

    /**
     * Web login runs in the share-login plug-in; it works without the app, and then the user gets
     * the app-not-installed tip.
     */
    public static boolean checkQqWebAvailable(Context context, String cantLogin, String pluginNotInstalled, String appNotInstalled) {
        if (!check(context, PassportSdk.getAccountManager().sdkLogin().isShareLoginPluginInstalled(context), pluginNotInstalled)) {
            return false;
        }
        check(context, isInstalled(context, "com.tencent.mobileqq"), appNotInstalled);
        return true;
    }

    public static boolean checkWbShareAvailable(Context context, String cantLogin, String pluginNotInstalled, String appNotInstalled) {
        if (!check(context, PassportSdk.getAccountManager().sdkLogin().isShareLoginPluginInstalled(context), pluginNotInstalled)) {
            return false;
        }
        check(context, isInstalled(context, "com.sina.weibo"), appNotInstalled);
        return true;
    }
}
