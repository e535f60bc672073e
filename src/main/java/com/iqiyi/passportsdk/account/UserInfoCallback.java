/*
 * Parses the user-info reply of the non-auto-login path with LoginResponseParser(1). When code is
 * A00000 and msg is not A00301, LoginManager.onLoginSuccess records the login and success is
 * reported. With msg A00301, LoginManager.checkLoginResponse is handed the callback instead. Other
 * codes and an unparsable reply become onFailure.
 */
package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.parser.LoginResponseParser;
import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

class UserInfoCallback implements ResponseCallback<JSONObject> {

    final AccountApi accountApi;
    final String account;
    final String token;
    final ActionCallback callback;

    UserInfoCallback(AccountApi accountApi, String account, String token, ActionCallback callback) {
        this.accountApi = accountApi;
        this.account = account;
        this.token = token;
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
        LoginResponseParser parser = new LoginResponseParser(1);
        UserInfo.LoginResponse response = parser.parse(data);
        if (response != null) {
            if (response.code.equals("A00000")) {
                // A00301 is compared against msg, not code, so this check runs only inside the
                // A00000 branch.
                if (!"A00301".equals(response.msg)) {
                    LoginManager.getInstance().onLoginSuccess(response, account, token, false);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    LoginManager.getInstance().checkLoginResponse(response, account, token, false, null, callback);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(response.code, response.msg);
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(null, null);
            }
        }
    }
}
