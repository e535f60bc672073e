package com.iqiyi.passportsdk.authorization;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.network.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Login of this device into an account found by the phone check (verification login, device
 * state 4): the SMS code buys a one-time device token, the token logs the device in.
 */
public class AuthorizationRequests {

    /** The callback gets the device token, or the server's message on a refusal. */
    public void requestToken(String uid, String verifyCode, String areaCode, String phone, final ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("authCode", verifyCode);
        params.put("area_code", areaCode);
        params.put("cellphoneNumber", phone);
        params.put("device_id", PassportSdk.getPassportContext().getDeviceId());
        params.put("agenttype", PassportSdk.getPassportContext().getAgentType());
        post("https://passport.iqiyi.com/apis/user/device_token.action", params, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if ("A00000".equals(json.optString("code")) && data != null) {
                    callback.onSuccess(data.optString("opt_key"));
                } else {
                    callback.onFailure(json.optString("msg"));
                }
            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(null);
            }
        });
    }

    /** Logs in with the device token; the session then follows the account's authcookie. */
    public void loginWithToken(String token, final ResultCallback2 callback) {
        Map<String, String> params = new HashMap<>();
        params.put("opt_key", token);
        params.put("device_id", PassportSdk.getPassportContext().getDeviceId());
        params.put("agenttype", PassportSdk.getPassportContext().getAgentType());
        post("https://passport.iqiyi.com/apis/user/opt_login.action", params, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if ("A00000".equals(json.optString("code")) && data != null) {
                    PassportSdk.refreshAccountInfo(data.optString("authcookie"), callback);
                } else {
                    callback.onFailure(json.optString("code"), json.optString("msg"));
                }
            }

            @Override
            public void onFailure(Object error) {
                callback.onNetworkError();
            }
        });
    }

    private static void post(String url, Map<String, String> params, ApiCallback<JSONObject> callback) {
        ApiRequest<JSONObject> request = ApiRequest.create(JSONObject.class).url(url).params(params).method(1).build();
        request.callback(callback);
        PassportSdk.getHttpProxy().request(request);
    }
}
