/*
 * Applies the reply of fetchAuthCookie. When the code is A00000 and data is a non-empty string,
 * LoginManager receives it as the new auth cookie; no caller is notified either way.
 */
package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.util.PassportUtils;

import org.json.JSONObject;

class AuthCookieFetchCallback implements ResponseCallback<JSONObject> {

    final AccountApi accountApi;

    AuthCookieFetchCallback(AccountApi accountApi) {
        this.accountApi = accountApi;
    }

    /**
     * Transport errors are dropped, since this callback has no caller to report to.
     */
    @Override
    public void onError(Object error) {

    }

    @Override
    public void onSuccess(JSONObject data) {
        if ("A00000".equals(data.optString("code"))) {
            String authCookie = data.optString("data");
            if (!PassportUtils.isEmpty(authCookie)) {
                LoginManager.getInstance().updateAuthCookie(authCookie);
            }
        }
    }
}
