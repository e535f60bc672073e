/*
 * Reads the bind-phone reply in three ways. A00000 writes the held phone field into the user info
 * and reports success. P00913 stores data.token as AccountApi's session token and calls
 * onReplaceRequired. Any other code reports failure with the reply's code and msg.
 */
package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

class BindPhoneCallback implements ResponseCallback<JSONObject> {

    final AccountApi accountApi;
    final String phone;
    final PhoneCallback callback;

    BindPhoneCallback(AccountApi api, String phone, PhoneCallback callback) {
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
        String code = data.optString("code");
        if ("A00000".equals(code)) {
            // The user info from getUserInfoCopy is edited and then written back through
            // saveUserInfo.
            UserInfo user = PassportSdk.getUserInfoCopy();
            user.getLoginResponse().phone = phone;
            PassportSdk.saveUserInfo(user);
            if (callback != null) {
                callback.onSuccess();
            }
        } else if ("P00913".equals(data.opt("code"))) {
            JSONObject jsonData = data.optJSONObject("data");
            if (jsonData != null) {
                String sensdkToken = jsonData.optString("token");
                // The token is stored even when callback is null, so a later checkPhoneBinding can
                // still send it.
                accountApi.setSessionToken(sensdkToken);
            }
            if (callback != null) {
                // The page name is set only when a callback exists, just before onReplaceRequired.
                LoginSession.getInstance().setPageName("/apis/phone/replace_phone.action");
                callback.onReplaceRequired();
            }
        } else {
            if (callback != null) {
                callback.onFailure(data.optString("code"), data.optString("msg"));
            }
        }
    }
}
