/*
 * Handles the parsed replies of the four SMS-based methods that go through handleLoginResponse. On
 * code A00000 it sets the verification state to 1, then passes the response to
 * LoginManager.onLoginSuccess with an empty account and token. Otherwise it reports code and msg,
 * or null and null when no response was parsed.
 */
package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;

class LoginResponseCallback implements ResponseCallback<UserInfo.LoginResponse> {

    final AccountApi accountApi;
    final ActionCallback callback;

    LoginResponseCallback(AccountApi api, ActionCallback callback) {
        this.accountApi = api;
        this.callback = callback;
    }

    @Override
    public void onSuccess(UserInfo.LoginResponse data) {
        if (data != null) {
            if (data.code.equals("A00000")) {
                LoginManager.getInstance().setVerificationState(1);
            LoginManager.getInstance().onLoginSuccess(data, "", "", false);
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onFailure(data.code, data.msg);
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(null, null);
            }
        }
    }

    @Override
    public void onError(Object error) {
        if (callback != null) {
            callback.onError();
        }
    }
}
