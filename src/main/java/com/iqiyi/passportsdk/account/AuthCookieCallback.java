/*
 * Handles the auth-cookie refresh reply. Only code A00000 together with a data object counts as
 * success; in that case data.authcookie is handed to LoginManager.updateAuthCookie before
 * callback.onSuccess.
 */
package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginManager;

import org.json.JSONObject;

class AuthCookieCallback implements ResponseCallback<JSONObject> {

    final AccountApi accountApi;
    final ActionCallback callback;

    AuthCookieCallback(AccountApi api, ActionCallback callback) {
        this.accountApi = api;
        this.callback = callback;
    }

    @Override
    public void onError(Object error) {
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    public void onSuccess(JSONObject data) {
        String code = data.optString("code");
        // A00000 without a data object falls through to onFailure with the reply's code and msg,
        // the same as any other code.
        if ("A00000".equals(code)) {
            JSONObject jsonData = data.optJSONObject("data");
            if (jsonData != null) {
                // optString yields "" when authcookie is absent, and that empty value is still
                // passed to updateAuthCookie.
                String cookie = jsonData.optString("authcookie");
                LoginManager.getInstance().updateAuthCookie(cookie);
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
        }
        if (callback != null) {
            callback.onFailure(data.optString("code"), data.optString("msg"));
        }
    }
}
