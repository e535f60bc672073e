/*
 * Handles the verifyPhone reply. On A00000 with a data object, data.token is saved in AccountApi
 * as the auth cookie for type 4 or the device token for type 2; other types keep nothing. An
 * optional verifyPhoneResult object is then copied into a VerifyPhoneResult on LoginSession.
 * Success is reported even when data is absent, and other codes report failure with code and msg.
 */
package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginSession;

import org.json.JSONObject;

class VerifyPhoneCallback implements ResponseCallback<JSONObject> {

    final AccountApi accountApi;
    final int type;
    final ActionCallback callback;

    VerifyPhoneCallback(AccountApi accountApi, int type, ActionCallback callback) {
        this.accountApi = accountApi;
        this.type = type;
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
            JSONObject jsonData = data.optJSONObject("data");
            if (jsonData != null) {
                String sensdkToken = jsonData.optString("token");
                if (type == 4) {
                    // bindPhoneNumber later sends this stored value unless it is asked to replace.
                    AccountApi.getInstance().setAuthCookie(sensdkToken);
                } else if (type == 2) {
                    AccountApi.getInstance().setDeviceToken(sensdkToken);
                }
                // has checks for the key first, and optJSONObject then returns null when the key
                // holds something that is not an object.
                if (jsonData.has("verifyPhoneResult")) {
                    JSONObject verifyPhoneResultJson = jsonData.optJSONObject("verifyPhoneResult");
                    if (verifyPhoneResultJson != null) {
                        VerifyPhoneResult phoneResult = new VerifyPhoneResult();
                        // Each read uses optInt or optString, so a missing key yields 0 or ""
                        // instead of throwing.
                        phoneResult.status = verifyPhoneResultJson.optInt("newUser");
                        phoneResult.retryTimes = verifyPhoneResultJson.optInt("toBind");
                        phoneResult.type = verifyPhoneResultJson.optInt("bind_type");
                        phoneResult.token = verifyPhoneResultJson.optString("accountType");
                        phoneResult.phone = verifyPhoneResultJson.optString("name");
                        LoginSession.getInstance().setVerifyPhoneResult(phoneResult);
                    }
                }
            }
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
