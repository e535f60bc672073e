/*
 * Maps the SMS-code reply onto SimpleCallback. A00000 is success and P00174 calls onRateLimited.
 * P00107 calls onCaptchaRequired when data.imgtype is 4 and otherwise shows the server msg. Any
 * other code is a failure with code and msg.
 */
package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginSession;

import org.json.JSONObject;

class SendCodeCallback implements ResponseCallback<JSONObject> {

    final AccountApi accountApi;
    final SimpleCallback callback;

    SendCodeCallback(AccountApi api, SimpleCallback callback) {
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
        if ("A00000".equals(code)) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else if ("P00107".equals(code)) {
            JSONObject jsonData = data.optJSONObject("data");
            // All three conditions must hold. For example, P00107 with imgtype 3, or with no data
            // object, goes to onMessage instead; with a null callback nothing is called.
            if (jsonData != null && 4 == jsonData.optInt("imgtype") && callback != null) {
                // The page name is recorded before onCaptchaRequired is called.
                LoginSession.getInstance().setPageName("/apis/phone/secure_send_cellphone_authcode.action");
                callback.onCaptchaRequired();
            } else {
                if (callback != null) {
                    callback.onMessage(data.optString("msg"));
                }
            }
        } else if ("P00174".equals(code)) {
            if (callback != null) {
                callback.onRateLimited();
            }
        } else {
            if (callback != null) {
                callback.onFailure(data.optString("code"), data.optString("msg"));
            }
        }
    }
}
