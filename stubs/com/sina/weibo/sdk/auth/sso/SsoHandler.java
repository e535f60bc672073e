/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, once on bintray; the newer releases have another API).
 * SSO authorization: starts the Weibo app for result 32973 with the app key, redirect URL and scope;
 * authorizeCallBack reads its answer (extras uid, access_token, expires_in; or error_code and error;
 * a cancelled result means the user cancelled).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    final Activity activity;
    WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorizeClientSso(WbAuthListener listener) {
        this.listener = listener;
        AuthInfo info = WbSdk.getAuthInfo();
        Intent intent = new Intent("com.sina.weibo.action.SSO_AUTHORIZE");
        intent.setPackage(WeiboAppManager.WEIBO_PACKAGE);
        if (info != null) {
            intent.putExtra("appKey", info.getAppKey());
            intent.putExtra("redirectUri", info.getRedirectUrl());
            intent.putExtra("scope", info.getScope());
        }
        activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.cancel();
            return;
        }
        String error = data.getStringExtra("error");
        if (!TextUtils.isEmpty(error)) {
            listener.onFailure(new WbConnectErrorMessage(data.getStringExtra("error_code"), error));
            return;
        }
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(data.getExtras());
        if (token != null && token.isSessionValid()) {
            listener.onSuccess(token);
        } else {
            listener.onFailure(new WbConnectErrorMessage("21327", "token invalid"));
        }
    }
}
