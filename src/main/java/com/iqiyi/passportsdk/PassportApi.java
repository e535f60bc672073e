package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.api.JsonCallback;
import com.iqiyi.passportsdk.http.JsonParser;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.login.LoginResponseParser;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.network.request.ApiRequest;
import com.iqiyi.passportsdk.parser.BindInfoParser;

import org.json.JSONObject;

/**
 * Static shortcuts over the passport API (PassportSdk.getMDeviceService()) for the module's
 * actions, the QR-code authorization and the profile pages: each builds the request with the
 * current authcookie, attaches the parser and callback and sends it through the session status.
 */
public class PassportApi {

    private static void send(ApiRequest request) {
        PassportSdk.getSessionStatus().request(request);
    }

    /**
     * Reports success only when the server marks the last login as strange (ablogin 1 or 2).
     */
    public static void verifyStrangeLogin(final ResultCallback2 callback) {
        ApiRequest<JSONObject> request = PassportSdk.getMDeviceService().getUserInfoWithFields("ablogin",
                PassportUserHelper.getQencryCookie(), "1", PassportSdk.getAccountInfo().getIMEI(),
                PassportSdk.getAccountInfo().getMacAddress());
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                if ("A00000".equals(json == null ? null : json.optString("code")) && data != null && data.has("ablogin")) {
                    int result = data.optInt("ablogin", -1);
                    if (result == 1 || result == 2) {
                        callback.onSuccess();
                    }
                }
            }
        });
        send(request);
    }

    /**
     * Imports the user's contacts; the server's answer goes to the callback as JSON text.
     */
    public static void fetchPayload(String contacts, final ApiCallback<String> callback) {
        ApiRequest<JSONObject> request = PassportSdk.getMDeviceService().importContacts(PassportUserHelper.getQencryCookie(), contacts);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json != null) {
                    callback.onSuccess(json.toString());
                } else {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }
        });
        send(request);
    }

    public static void getUserBindInfo(ApiCallback<UserBindInfo> callback) {
        ApiRequest<UserBindInfo> request = PassportSdk.getMDeviceService().getBindType(PassportUserHelper.getQencryCookie());
        request.parser(new BindInfoParser()).callback(callback);
        send(request);
    }

    /**
     * Drops the logout request still waiting to be resent.
     */
    public static void clearPending() {
        PassportSdk.getLocalStore().removeKeyValue("LOGIN_OUT_INFO", "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Forgets the state of a login in progress.
     */
    public static void clearCache() {
        LoginState.getInstance().reset();
    }

    /**
     * Asks the server who is waiting behind a scanned QR token (the device to be logged in).
     */
    public static void requestLoginInfo(String qrCode, ApiCallback callback) {
        ApiRequest<LoginResponseParser.AgentResult> request = PassportSdk.getMDeviceService().loginByQrToken(qrCode,
                PassportUserHelper.getQencryCookie(), "1.0", PassportSdk.getAccountInfo().getEnvinfo());
        request.parser(new LoginResponseParser()).callback(callback);
        send(request);
    }

    /**
     * Confirms the login of the scanned QR token on the given device with the current account.
     */
    public static void submitCode(String token, String deviceId, ApiCallback<Void> callback) {
        ApiRequest<JSONObject> request = PassportSdk.getMDeviceService().confirmQrTokenLogin(token,
                PassportUserHelper.getQencryCookie(), deviceId);
        request.callback(new JsonCallback(callback));
        send(request);
    }

    /**
     * Confirms a scanned QR token of a TV with the current account and the device's environment.
     */
    public static void requestWithEnvInfo(String token, ApiCallback<Void> callback) {
        ApiRequest<JSONObject> request = PassportSdk.getMDeviceService().bindOttToken(token,
                PassportUserHelper.getQencryCookie(), "1.0", PassportSdk.getAccountInfo().getEnvinfo());
        request.callback(new JsonCallback(callback));
        send(request);
    }

    /**
     * Cancels the login waiting behind a scanned QR token.
     */
    public static void cancelAuthorization(String token) {
        send(PassportSdk.getMDeviceService().cancelQrTokenLogin(PassportSdk.getAccountInfo().getAgentType(), token));
    }

    /**
     * Updates the profile fields; an empty value leaves a field as it is. The callback gets
     * "success", "P00181#msg" (a message to show) or the server's code.
     */
    public static void requestWithParams(String nickname, String realName, String gender, String birthday, String province,
                                         String city, String work, String edu, String industry, String selfIntro,
                                         String email, ApiCallback callback) {
        ApiRequest<String> request = PassportSdk.getMDeviceService().updateUserInfo(PassportUserHelper.getQencryCookie(),
                nickname, realName, gender, birthday, province, city, work, edu, industry, selfIntro, email);
        request.parser(new JsonParser<String>() {
            @Override
            public String parse(JSONObject json) {
                String code = json.optString("code");
                if ("A00000".equals(code)) {
                    return "success";
                }
                return "P00181".equals(code) ? code + "#" + json.optString("msg") : code;
            }
        }).callback(callback);
        send(request);
    }

    public static void requestWithParamsTracked(String nickname, String realName, String gender, String birthday, String province,
                                                String city, String work, String edu, String industry, String selfIntro,
                                                String email, ApiCallback callback) {
        requestWithParams(nickname, realName, gender, birthday, province, city, work, edu, industry, selfIntro, email, callback);
    }

    /**
     * Sets the uploaded picture as the user's icon.
     */
    public static void fetchSmsCode(String picUrl, ApiCallback<Void> callback) {
        ApiRequest<JSONObject> request = PassportSdk.getMDeviceService().modifyIcon(PassportUserHelper.getQencryCookie(), picUrl);
        request.callback(new JsonCallback(callback));
        send(request);
    }

    /**
     * Tells whether an account (phone) of the area is registered.
     */
    public static void verifyBooleanResult(String areaCode, String phone, final ApiCallback<Boolean> callback) {
        ApiRequest<JSONObject> request = PassportSdk.getMDeviceService().checkAccount(areaCode, phone);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if ("A00000".equals(json.optString("code")) && data != null) {
                    callback.onSuccess(data.optBoolean("isRegistered"));
                } else {
                    callback.onFailure(json.optString("msg"));
                }
            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }
        });
        send(request);
    }
}
