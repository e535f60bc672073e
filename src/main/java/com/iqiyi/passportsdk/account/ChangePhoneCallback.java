/*
 * Handles the checkPhoneBinding reply. Code A00000 writes the held phone field into the user's
 * login response, saves it and reports success; any other code reports failure.
 */
package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

class ChangePhoneCallback implements ResponseCallback<JSONObject> {

    final AccountApi accountApi;
    final String phone;
    final ActionCallback callback;

    ChangePhoneCallback(AccountApi api, String phone, ActionCallback callback) {
        this.accountApi = api;
        this.phone = phone;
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
        // opt returns the raw value, so a non-string code never equals A00000 and goes to
        // onFailure, where optString renders it as text.
        Object code = data.opt("code");
        if ("A00000".equals(code)) {
            UserInfo user = PassportSdk.getUserInfoCopy();
            user.getLoginResponse().phone = phone;
            PassportSdk.saveUserInfo(user);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFailure(data.optString("code"), data.optString("msg"));
            }
        }
    }
}
