/*
 * Handles the verify-code login reply. On A00000 it reads data.authcookie. If the user is logged
 * in, the held phone, bind_type "3" and any non-empty new cookie are saved into the user info. If
 * not, the area code, phone and cookie go on to PassportSdk.fetchWithParams. Other codes report
 * failure.
 */
package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.util.PassportUtils;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

class VerifyCodeCallback implements ResponseCallback<JSONObject> {

    final AccountApi accountApi;
    final String phone;
    final ActionCallback callback;
    final String areaCode;

    VerifyCodeCallback(AccountApi api, String phone, ActionCallback callback, String areaCode) {
        this.accountApi = api;
        this.phone = phone;
        this.callback = callback;
        this.areaCode = areaCode;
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
        if ("A00000".equals(code)) {
            JSONObject jsonData = data.optJSONObject("data");
            // Stays null when the reply has no data object; in the logged-out branch that null is
            // passed on to fetchWithParams.
            String cookie_qencry = null;
            if (jsonData != null) {
                cookie_qencry = jsonData.optString("authcookie");
            }
            // The login state when the reply arrives picks the branch, not the state when the
            // request was sent.
            if (PassportSdk.isLoggedIn()) {
                UserInfo user = PassportSdk.getUserInfoCopy();
                user.getLoginResponse().phone = phone;
                user.getLoginResponse().bind_type = "3";
                if (!PassportUtils.isEmpty(cookie_qencry)) {
                    user.getLoginResponse().cookie_qencry = cookie_qencry;
                }
                PassportSdk.saveUserInfo(user);
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                PassportSdk.fetchWithParams(areaCode, phone, cookie_qencry, callback);
            }
        } else {
            if (callback != null) {
                callback.onFailure(data.optString("code"), data.optString("msg"));
            }
        }
    }
}
