/*
 * Stand-in for the QQ open SDK (com.tencent.tauth.Tencent, only on JCenter). Members keep the names the
 * project calls (the SDK's obfuscated ones). The QQ app counts as installed when its package
 * (com.tencent.mobileqq) is; login and share start the QQ app for a result (11101 login, 10103 QQ,
 * 10104 Qzone) with what was asked in the extras, and the answer comes back through
 * onActivityResultData / O00000o0.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    final Context context;
    final QQToken token;

    Tencent(String appId, Context context) {
        this.context = context;
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && (requestCode < 10100 || requestCode > 10107)) {
            return false;
        }
        return O00000o0.ʻ(resultCode == Activity.RESULT_CANCELED ? null : data, listener);
    }

    /** Whether the QQ app is installed. */
    public boolean ʻ(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Login: asks the QQ app to authorize this app for the scope. */
    public int ʻ(Activity activity, String scope, IUiListener listener) {
        Intent intent = qqIntent("com.tencent.open.LOGIN");
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    /** Share to QQ. */
    public void ʻ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = qqIntent("com.tencent.open.SHARE_TO_QQ");
        intent.putExtras(params);
        activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
    }

    /** Share to Qzone. */
    public void ʼ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = qqIntent("com.tencent.open.SHARE_TO_QZONE");
        intent.putExtras(params);
        activity.startActivityForResult(intent, REQUEST_QZONE_SHARE);
    }

    /** Sets the access token and its lifetime. */
    public void ʻ(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    /** Sets the open id. */
    public void ʻ(String openId) {
        token.setOpenId(openId);
    }

    /** The access token. */
    public String ʼ() {
        return token.getAccessToken();
    }

    /** The open id. */
    public String ʽ() {
        return token.getOpenId();
    }

    /** The session token, for the open API classes. */
    public QQToken ʾ() {
        return token;
    }

    private Intent qqIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("appid", token.getAppId());
        return intent;
    }
}
