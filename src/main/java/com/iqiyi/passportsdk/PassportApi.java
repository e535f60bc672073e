/*
 * Provides static calls to the account server for strange-login checks, contacts, bind info,
 * QR-code login, profile edits, the verify center, up-SMS, mail and OAuth tokens. Most methods
 * build a request, usually carrying the user's encrypted cookie, attach a parser or an adapting
 * callback, and pass it to the SDK's HTTP proxy through send. Profile and QR-code calls get a
 * prepared request from PassportSdk.getPassportApi(). The verify-center, up-SMS, mail and token
 * calls instead build one by hand through post, starting from the shared deviceParams map. Answers
 * are judged by their "code" field, where "A00000" marks success, and resultOf, tokenOf and
 * JsonCallback turn that onto the caller's callback type.
 */
package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.account.ResultCallback;
import com.iqiyi.passportsdk.account.SmsCallback;
import com.iqiyi.passportsdk.bean.AccountInfo;
import com.iqiyi.passportsdk.bean.AccountInfo2;
import com.iqiyi.passportsdk.callback.VerifyCenterSmsCallback;
import com.iqiyi.passportsdk.api.JsonCallback;
import com.iqiyi.passportsdk.http.JsonParser;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.login.LoginResponseParser;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.network.request.ApiRequest;
import com.iqiyi.passportsdk.parser.BindInfoParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static shortcuts over the passport API (PassportSdk.getPassportApi()) for the module's
 * actions, the QR-code authorization and the profile pages: each builds the request with the
 * current authcookie, attaches the parser and callback and sends it through the HTTP proxy.
 */
public class PassportApi {

    /**
     * Every request built in this class leaves through this one method, so how requests are
     * dispatched can be changed here alone.
     */
    private static void send(ApiRequest request) {
        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Reports success only when the server marks the last login as strange (ablogin 1 or 2).
     */
    public static void verifyStrangeLogin(final ResultCallback2 callback) {
        // Asks only for the "ablogin" field of the user info, sending the cookie together with the
        // device's IMEI and MAC address.
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().getUserInfoWithFields("ablogin",
                PassportUserHelper.getQencryCookie(), "1", PassportSdk.getPassportContext().getIMEI(),
                PassportSdk.getPassportContext().getMacAddress());
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // The answer may be null, so both reads are guarded before optJSONObject or
                // optString would be called on it.
                JSONObject data = json == null ? null : json.optJSONObject("data");
                // All three checks must pass; has() tells a missing key apart from one whose value
                // happens to be 0.
                if ("A00000".equals(json == null ? null : json.optString("code")) && data != null && data.has("ablogin")) {
                    // The default -1 never equals 1 or 2, so a missing or odd value leaves the
                    // callback uncalled. For example, ablogin 0 calls nothing, while ablogin 2
                    // calls onSuccess.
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
    public static void importContacts(String contacts, final ApiCallback<String> callback) {
        // The contacts string goes to the server exactly as the caller passed it.
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().importContacts(PassportUserHelper.getQencryCookie(), contacts);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // A null answer is turned into onFailure(null), so the caller still hears an
                // outcome when the body could not be read.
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
        ApiRequest<UserBindInfo> request = PassportSdk.getPassportApi().getBindType(PassportUserHelper.getQencryCookie());
        // BindInfoParser turns the JSON answer into a UserBindInfo before the caller's callback,
        // which is attached unchanged, receives it.
        request.parser(new BindInfoParser()).callback(callback);
        send(request);
    }

    /**
     * Drops the logout request still waiting to be resent.
     */
    public static void clearLogoutInfo() {
        // The key and preferences name here must match the ones used when the logout info is
        // stored, or the entry stays in place.
        PassportSdk.getLocalStore().removeKeyValue("LOGIN_OUT_INFO", "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Forgets the state of a login in progress.
     */
    public static void resetLoginState() {
        LoginState.getInstance().reset();
    }

    /**
     * Asks the server who is waiting behind a scanned QR token (the device to be logged in).
     */
    public static void loginByQrToken(String qrCode, ApiCallback callback) {
        // Sends the scanned code with the cookie, a fixed "1.0" and the device's environment info.
        ApiRequest<LoginResponseParser.AgentResult> request = PassportSdk.getPassportApi().loginByQrToken(qrCode,
                PassportUserHelper.getQencryCookie(), "1.0", PassportSdk.getPassportContext().getEnvinfo());
        // The parser yields a LoginResponseParser.AgentResult. The callback is a raw ApiCallback,
        // so the compiler does not check that it expects that type.
        request.parser(new LoginResponseParser()).callback(callback);
        send(request);
    }

    /**
     * Confirms the login of the scanned QR token on the given device with the current account.
     */
    public static void confirmQrTokenLogin(String token, String deviceId, ApiCallback<Void> callback) {
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().confirmQrTokenLogin(token,
                PassportUserHelper.getQencryCookie(), deviceId);
        // JsonCallback wraps the caller's Void callback so that it receives the outcome of the
        // JSON answer.
        request.callback(new JsonCallback(callback));
        send(request);
    }

    /**
     * Confirms a scanned QR token of a TV with the current account and the device's environment.
     */
    public static void bindOttToken(String token, ApiCallback<Void> callback) {
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().bindOttToken(token,
                PassportUserHelper.getQencryCookie(), "1.0", PassportSdk.getPassportContext().getEnvinfo());
        request.callback(new JsonCallback(callback));
        send(request);
    }

    /**
     * Cancels the login waiting behind a scanned QR token.
     */
    public static void cancelAuthorization(String token) {
        // No callback is attached, so the caller learns nothing of the result. This request is
        // keyed by the agent type instead of the cookie.
        send(PassportSdk.getPassportApi().cancelQrTokenLogin(PassportSdk.getPassportContext().getAgentType(), token));
    }

    /**
     * Updates the profile fields; an empty value leaves a field as it is. The callback gets
     * "success", "P00181#msg" (a message to show) or the server's code.
     */
    public static void updateUserInfo(String nickname, String realName, String gender, String birthday, String province,
                                         String city, String work, String edu, String industry, String selfIntro,
                                         String email, ApiCallback callback) {
        // The eleven fields are all Strings and pass by position, so their order must match the
        // API method's parameters; a swap would still compile.
        ApiRequest<String> request = PassportSdk.getPassportApi().updateUserInfo(PassportUserHelper.getQencryCookie(),
                nickname, realName, gender, birthday, province, city, work, edu, industry, selfIntro, email);
        request.parser(new JsonParser<String>() {
            @Override
            public String parse(JSONObject json) {
                // optString yields "" for a missing code, which falls through to the last return.
                // For example, {"code":"P00181","msg":"name taken"} gives "P00181#name taken", and
                // {"code":"P00100"} gives "P00100".
                String code = json.optString("code");
                if ("A00000".equals(code)) {
                    return "success";
                }
                return "P00181".equals(code) ? code + "#" + json.optString("msg") : code;
            }
        }).callback(callback);
        send(request);
    }

    /**
     * Forwards every argument, in the same order, to updateUserInfo; nothing besides that call
     * happens here.
     */
    public static void requestWithParamsTracked(String nickname, String realName, String gender, String birthday, String province,
                                                String city, String work, String edu, String industry, String selfIntro,
                                                String email, ApiCallback callback) {
        updateUserInfo(nickname, realName, gender, birthday, province, city, work, edu, industry, selfIntro, email, callback);
    }

    /**
     * Sets the uploaded picture as the user's icon.
     */
    public static void modifyIcon(String picUrl, ApiCallback<Void> callback) {
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().modifyIcon(PassportUserHelper.getQencryCookie(), picUrl);
        request.callback(new JsonCallback(callback));
        send(request);
    }

    /**
     * Tells whether an account (phone) of the area is registered.
     */
    public static void checkAccount(String areaCode, String phone, final ApiCallback<Boolean> callback) {
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().checkAccount(areaCode, phone);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // Only the code and the presence of data decide the branch. A missing isRegistered
                // reads as false, so an absent field reports "not registered".
                JSONObject data = json.optJSONObject("data");
                if ("A00000".equals(json.optString("code")) && data != null) {
                    callback.onSuccess(data.optBoolean("isRegistered"));
                } else {
                    // A server refusal passes the msg text, while a transport failure below passes
                    // the proxy's own error object, so onFailure's argument can be either kind.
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

    // ---- verify center (security checks), up-SMS and mail pages: the account screens' requests ----

    private static final String VERIFY_CENTER = "https://qcaptcha.iqiyi.com/api/outer/verifycenter/";

    /**
     * Builds a fresh map on every call, so each caller can add or override keys without affecting
     * the others. "t" is the current time in milliseconds; each verify-center, up-SMS, mail and
     * token call starts from this map.
     */
    private static Map<String, String> deviceParams() {
        Map<String, String> params = new HashMap<>();
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("deviceId", PassportSdk.getPassportContext().getDeviceId());
        params.put("agentType", PassportSdk.getPassportContext().getAgentType());
        params.put("platform", "android");
        params.put("authcookie", PassportUserHelper.getQencryCookie());
        return params;
    }

    private static void post(String url, Map<String, String> params, ApiCallback<JSONObject> callback) {
        // Builds the request straight from a URL and a parameter map with method(1), instead of a
        // prepared API method; the caller fills the map before this call.
        ApiRequest<JSONObject> request = ApiRequest.create(JSONObject.class).url(url).params(params).method(1).build();
        request.callback(callback);
        send(request);
    }

    /** A JSON answer as ResultCallback2: A00000 is a success, any other code a refusal. */
    private static ApiCallback<JSONObject> resultOf(final ResultCallback2 callback) {
        // Adapts a JSON answer to ResultCallback2. A missing code becomes "" and goes to
        // onFailure("", msg), while a transport failure drops its error and calls onNetworkError.
        return new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if ("A00000".equals(json.optString("code"))) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(json.optString("code"), json.optString("msg"));
                }
            }

            @Override
            public void onFailure(Object error) {
                callback.onNetworkError();
            }
        };
    }

    /**
     * Opens a verify-center session for the phone: the answer carries the tokens of the next
     * steps and, for the up-SMS page, the service number and the text to send.
     */
    public static void verifyCenterInit(String phone, String areaCode, final ApiCallback<AccountInfo2> callback) {
        Map<String, String> params = deviceParams();
        params.put("cellphoneNumber", phone);
        params.put("areaCode", areaCode);
        // The endpoint name is appended to the verify-center base, giving the base followed by
        // "initpage".
        post(VERIFY_CENTER + "initpage", params, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // The callback receives an AccountInfo2 whatever the code is, so callers must
                // check info.code. Without data, the token fields keep their defaults.
                JSONObject data = json.optJSONObject("data");
                AccountInfo2 info = new AccountInfo2();
                info.code = json.optString("code");
                info.msg = json.optString("msg");
                if (data != null) {
                    info.uid = data.optString("uid");
                    info.userId = data.optString("userId");
                    info.token = data.optString("token");
                    info.upToken = data.optString("upToken");
                    info.verifyToken = data.optString("verifyToken");
                    info.serviceNum = data.optString("serviceNum");
                    info.smsContent = data.optString("smsContent");
                }
                callback.onSuccess(info);
            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }
        });
    }

    /** Sends the verify-center SMS code to the phone (security checks, device verification). */
    public static void sendVerifyCenterSms(String phone, String deviceId, String slideToken, String areaCode, final SmsCallback callback) {
        Map<String, String> params = deviceParams();
        params.put("cellphoneNumber", phone);
        params.put("areaCode", areaCode);
        // These puts replace the deviceId that deviceParams set with the caller's value and add
        // the slide token.
        params.put("deviceId", deviceId);
        params.put("token", slideToken);
        post(VERIFY_CENTER + "sendSmsV2", params, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = json.optString("code");
                // Three outcomes are told apart. For example, "A00000" calls onSuccess, "P00174"
                // calls onOverLimit, and "P00100" calls onFailure("P00100", msg).
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else if ("P00174".equals(code)) {
                    callback.onOverLimit();
                } else {
                    callback.onFailure(code, json.optString("msg"));
                }
            }

            @Override
            public void onFailure(Object error) {
                callback.onNetworkError();
            }
        });
    }

    /**
     * Overload for callers holding a VerifyCenterSmsCallback; each SmsCallback event maps
     * one-to-one onto its differently named method.
     */
    public static void sendVerifyCenterSms(String phone, String deviceId, String slideToken, String areaCode, final VerifyCenterSmsCallback callback) {
        // The argument is an SmsCallback, so this call resolves to the other overload instead of
        // recursing into itself.
        sendVerifyCenterSms(phone, deviceId, slideToken, areaCode, new SmsCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onOverLimit() {
                callback.onSmsOverLimit();
            }

            @Override
            public void onFailure(String code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        });
    }

    /** Sends the verify-center code to the account's e-mail. */
    public static void sendVerifyCenterEmail(String deviceId, String slideToken, ResultCallback2 callback) {
        Map<String, String> params = deviceParams();
        params.put("deviceId", deviceId);
        params.put("token", slideToken);
        // Unlike the SMS call, no phone number or area code is sent, only the device fields, the
        // cookie and the slide token.
        post(VERIFY_CENTER + "sendMail", params, resultOf(callback));
    }

    /** Checks the code the user typed (SMS or e-mail) with the verify center. */
    public static void checkVerifyCenterCode(String code, ResultCallback2 callback) {
        Map<String, String> params = deviceParams();
        params.put("staticVerifyValue", code);
        // The token is not a parameter here: PassportManager's current slide token is sent, so
        // whatever step stores it must run before this call.
        params.put("token", PassportManager.getInstance().getSlideToken());
        post(VERIFY_CENTER + "verify", params, resultOf(callback));
    }

    /** Environment check of the security inspection: the account's protection state. */
    public static void checkEnvironment(String phone, String areaCode, int requestType, final ApiCallback<AccountInfo> callback) {
        Map<String, String> params = deviceParams();
        params.put("cellphoneNumber", phone);
        params.put("areaCode", areaCode);
        params.put("requestType", String.valueOf(requestType));
        // The full AccountInfo reaches the callback for any code. optInt yields 0 for a missing
        // field, so an absent level or status reads the same as a 0.
        post("https://verify.iqiyi.com/apis/eye/env_check.action", params, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                AccountInfo info = new AccountInfo();
                info.code = json.optString("code");
                info.msg = json.optString("msg");
                if (data != null) {
                    info.token = data.optString("token");
                    info.level = data.optInt("level");
                    info.authType = data.optInt("auth_type");
                    info.action = data.optInt("action");
                    info.status = data.optInt("status");
                    info.subType = data.optInt("sub_type");
                    info.loginType = data.optInt("login_type");
                    info.phone = data.optString("phone");
                    info.deviceId = data.optString("deviceId");
                }
                callback.onSuccess(info);
            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }
        });
    }

    /** Sends the password-reset mail to the address. */
    public static void sendVerifyEmail(String email, ApiCallback<Void> callback) {
        Map<String, String> params = deviceParams();
        params.put("email", email);
        // Sends the address with the type fixed at "1" and with the usual device fields.
        params.put("type", "1");
        post("https://passport.iqiyi.com/apis/secure/send_verify_email.action", params, new JsonCallback(callback));
    }

    /** Up-SMS: asks for the number and the text the user sends; the answer's data carries them. */
    public static void requestUpBizInfo(int requestType, String phone, String areaCode, ApiCallback<JSONObject> callback) {
        Map<String, String> params = deviceParams();
        params.put("requestType", String.valueOf(requestType));
        params.put("cellphoneNumber", phone);
        // This endpoint takes "area_code", while the verify-center calls send "areaCode".
        params.put("area_code", areaCode);
        params.put("serviceId", "1");
        // The raw JSON goes straight to the caller, with no code check here, so the caller reads
        // the number and text from its data.
        post("https://passport.iqiyi.com/apis/phone/up_biz_info.action", params, callback);
    }

    /** Up-SMS: asks whether the user's SMS arrived; on success the callback gets the auth code. */
    public static void getAuthCode(String requestType, String phone, String areaCode, String serviceId, String token,
                                   final ApiCallback<String> callback) {
        Map<String, String> params = deviceParams();
        params.put("requestType", requestType);
        params.put("cellphoneNumber", phone);
        params.put("area_code", areaCode);
        params.put("serviceId", serviceId);
        params.put("token", token);
        post("https://passport.iqiyi.com/apis/phone/up_biz_status.action", params, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // Success needs both the code and the data object; otherwise the callback receives
                // the server's code, such as "" when the field is missing.
                if ("A00000".equals(json.optString("code")) && data != null) {
                    callback.onSuccess(data.optString("authCode"));
                } else {
                    callback.onFailure(json.optString("code"));
                }
            }

            @Override
            public void onFailure(Object error) {
                // A transport failure is reported as onFailure(null), so a null argument tells it
                // apart from a server refusal, which carries the code.
                callback.onFailure(null);
            }
        });
    }

    /** OAuth access token for the interflow authorization page. */
    public static void fetchAccessToken(ResultCallback<String> callback) {
        Map<String, String> params = deviceParams();
        params.put("grant_type", "authorization_code");
        // Sends grant_type authorization_code with the device fields and the cookie to the OAuth
        // token endpoint.
        post("https://openapi.iqiyi.com/api/oauth2/token", params, tokenOf(callback));
    }

    /**
     * Uses the same endpoint and the same tokenOf adapter as fetchAccessToken; it differs only in
     * the grant type and the added refresh token.
     */
    public static void refreshAccessToken(String refreshToken, ResultCallback<String> callback) {
        Map<String, String> params = deviceParams();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        post("https://openapi.iqiyi.com/api/oauth2/token", params, tokenOf(callback));
    }

    /**
     * Only access_token is read from data. A refusal reports the code and msg, and a transport
     * failure calls onRequestFailed without details.
     */
    private static ApiCallback<JSONObject> tokenOf(final ResultCallback<String> callback) {
        return new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if ("A00000".equals(json.optString("code")) && data != null) {
                    callback.onTokenReceived(data.optString("access_token"));
                } else {
                    callback.onRequestError(json.optString("code"), json.optString("msg"));
                }
            }

            @Override
            public void onFailure(Object error) {
                callback.onRequestFailed();
            }
        };
    }
}
