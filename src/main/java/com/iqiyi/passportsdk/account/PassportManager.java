package com.iqiyi.passportsdk.account;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.bean.AccountInfo;
import com.iqiyi.passportsdk.bean.AccountInfo2;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.network.request.ApiRequest;
import com.iqiyi.passportsdk.parser.LoginResponseParser;
import com.iqiyi.passportsdk.parser.RegionParser;
import com.iqiyi.passportsdk.support.LoginPrefs;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.util.PassportUtils;
import com.iqiyi.passportsdk.thirdparty.signin.MobileThirdPartyLogin;
import com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper;
import com.iqiyi.passportsdk.thirdparty.finger.SdkLoginLauncher;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.ModuleCallback;

/**
 * Fields are unsynchronized and written from response callbacks. Each keeps its last value until
 * its setter runs again, and handleLoginCode is the only place that resets one (userId, to null).
 * So a later request reads whatever value the most recent reply stored.
 */
public final class PassportManager {
    /**
     * The verification code that setPassword sends when isMobileLogin is false; it is set only
     * through setAuthCode.
     */
    private String authCode;
    private AccountInfo2 accountInfo;

    /**
     * Token from a successful verifyPhoneLogin with flag 2; saveNewPassword sends it as its
     * uafToken argument.
     */
    private String sessionToken;
    /**
     * Token from the P00915 reply of saveNewPassword, sent later by saveNewPasswordByCaptcha.
     */
    private String uafToken;
    /**
     * The uafRequest string taken from the fido JSON of requestFidoChallenge or requestFidoVerify;
     * a missing or unparsable fido leaves the older value in place.
     */
    private String fidoChallenge;

    /**
     * Session id kept from a P00223 reply that AuthCallback handles.
     */
    private String uid;
    /**
     * Token from the nested data.data of a P00223 reply in AuthCallback; setMasterDevice sends it
     * as its first argument.
     */
    private String deviceId;
    /**
     * Agent token written by handleLoginCode on P00223: it is cleared to null first and set only
     * if the nested agent object is present.
     */
    private String userId;
    private String slideToken;
    /**
     * Token from the P00913 reply of requestPhoneReplace, sent as the agent token by
     * requestPhoneRebind.
     */
    private String smsToken;
    /**
     * Holds the token returned by verifyPhoneLogin for flag 4 or 5; requestPhoneReplace sends it
     * as uafToken when it is present.
     */
    private String phoneNumber;

    private String encryptedCookie;

    /**
     * True only when requestFidoVerify's data.needVerify is exactly 1; any other or missing value
     * stores false.
     */
    private boolean needVerify;
    /**
     * Passed to SdkLoginLauncher.sendFidoLoginWithFlag by registerFido.
     */
    private boolean fingerprintEnabled;

    /**
     * volatile lets the unlocked read in getInstance see a fully constructed object once another
     * thread has published it.
     */
    private static volatile PassportManager instance = null;

    /**
     * Private, so getInstance is the only way to obtain the shared object.
     */
    private PassportManager() {
    }

    /**
     * Creates the single instance lazily. The first check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from creating two
     * objects.
     */
    public static PassportManager getInstance() {
        if (instance == null) {
            synchronized (PassportManager.class) {
                if (instance == null) {
                    instance = new PassportManager();
                }
            }
        }

        return instance;
    }

    /**
     * Stores the auth cookie on success; on P00223 keeps the session id and the
     * secondary verification info before reporting the failure.
     */
    class AuthCallback implements ApiCallback<JSONObject> {
        /**
         * May be null; every use below is guarded, so a null callback only skips reporting.
         */
        private ResultCallback2 callback;

        public AuthCallback(ResultCallback2 callback) {
            this.callback = callback;
        }

        /**
         * A transport error reports onError and stores nothing.
         */
        @Override
        public void onError(Object error) {
            if (callback != null) {
                callback.onError();
            }
        }

        @Override
        public void onSuccess(JSONObject result) {
            // The code is read from the top-level JSON. optString gives an empty string when the
            // key is missing, and that case falls to the failure branch.
            String code = result.optString("code");
            // Success is reported even when data or authcookie is absent. Only the cookie update
            // is skipped, so an empty cookie never replaces the current one.
            if ("A00000".equals(code)) {
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    String authcookie = data.optString("authcookie");
                    if (!TextUtils.isEmpty(authcookie)) {
                        LoginManager.getInstance().updateAuthCookie(authcookie);
                    }
                }

                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                // On P00223 the session id is kept as uid, and the nested data.data token is kept
                // as the device id that setMasterDevice sends. Both are stored before
                // onFailure, so the callback can start the next step with them.
                if ("P00223".equals(code)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        String uid = data.optString("session_id");
                        PassportManager.getInstance().setUid(uid);
                        JSONObject agentData = data.optJSONObject("data");
                        if (agentData != null) {
                            // optInt gives 0 for a missing level or auth_type, and this same
                            // AccountInfo also becomes LoginState's agent info.
                            AccountInfo accountInfo = new AccountInfo();
                            accountInfo.setLevel(agentData.optInt("level"));
                            accountInfo.setToken(agentData.optString("token"));
                            accountInfo.setAuthType(agentData.optInt("auth_type"));

                            PassportManager.getInstance().setDeviceId(accountInfo.getToken());
                            LoginState.getInstance().setAgentInfo(accountInfo);
                        }
                    }
                }

                // Every code other than A00000, P00223 included, ends here with the server's msg.
                if (callback != null) {
                    callback.onFailure(code, result.optString("msg"));
                }
            }
        }
    }

    /**
     * Returns defValue when data is null or the key's string is empty, and the string otherwise.
     * Example: with {"token":""} and default "x" the result is "x"; with {"token":"t1"} it is
     * "t1".
     */
    private String optStringOrDefault(JSONObject data, String name, String defValue) {
        String result = defValue;
        if (data != null) {
            String value = data.optString(name);
            if (!TextUtils.isEmpty(value)) {
                result = value;
            }
        }

        return result;
    }

    /**
     * Shared by requestSmsLogin, requestSmsVerify, registerThirdParty and requestPhoneCodeLogin.
     * LoginResponseParser(2) turns the body into a LoginResponse before the callback runs. A00000
     * logs the user in through LoginManager, any other code is reported with its msg, and a null
     * parse result reports onFailure(null, null).
     */
    private void requestLogin(ApiRequest<UserInfo.LoginResponse> request, final ResultCallback2 callback) {
        request.parser(new LoginResponseParser(2));
        request.callback(new ApiCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse response) {
                if (response != null) {
                    if (response.code.equals("A00000")) {
                        // Verification state 1 is set before onLoginSuccess runs. Empty strings
                        // are passed for session and authcookie, unlike requestUserInfo, which
                        // passes its own.
                        LoginManager.getInstance().setVerificationState(1);
                        LoginManager.getInstance().onLoginSuccess(response, "", "", false);

                        if (callback != null) {
                            callback.onSuccess();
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

            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });

        // The parser and callback are attached first, so they are in place when the proxy runs the
        // request.
        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Takes the string that MobileThirdPartyLogin parsed in requestUserInfo and treats it as a
     * result code. On A00000 it refreshes account info from the cookie_qencry of LoginState's
     * login response. It then copies choose_content, privilege_content, accept_notice and
     * bind_type from that response onto the SDK's user info, so the refreshed info carries those
     * four values.
     */
    private void applyQencryCookie(String code, final ResultCallback2 callback) {
        if ("A00000".equals(code)) {
            PassportSdk.refreshAccountInfo(LoginState.getInstance().getLoginResponse().cookie_qencry, new ResultCallback2() {
                @Override
                public void onSuccess() {
                    UserInfo userInfo = PassportSdk.getUserInfo();
                    UserInfo.LoginResponse response = userInfo.getLoginResponse();
                    response.choose_content = LoginState.getInstance().getLoginResponse().choose_content;
                    response.privilege_content = LoginState.getInstance().getLoginResponse().privilege_content;
                    response.accept_notice = LoginState.getInstance().getLoginResponse().accept_notice;
                    response.bind_type = LoginState.getInstance().getLoginResponse().bind_type;

                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                // A refresh failure is reported as onError, so the refresh's code and message are
                // not passed on.
                @Override
                public void onFailure(String code, String message) {
                    if (callback != null) {
                        callback.onError();
                    }
                }

                @Override
                public void onError() {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
        } else {
            // Any other code is reported with a null message, since the parsed result carries only
            // the code.
            if (callback != null) {
                callback.onFailure(code, null);
            }
        }
    }

    /**
     * Stores follow-up data from a failed requestAuthCookieByCode reply into LoginState or this
     * object, keyed by the error code; P00908 and unknown codes change nothing.
     */
    private void handleLoginCode(String code, JSONObject data) {
        switch (code) {
            case "P00801":
                if (data != null) {
                    // The local authCode shadows the field, which stays untouched. The variable is
                    // reused for token, phone and area_code, which go to the login account (with
                    // flag true), setRegion and setDeviceModel respectively.
                    String authCode = optStringOrDefault(data, "token", "");
                    LoginState.getInstance().setLoginAccount(authCode, true);
                    authCode = optStringOrDefault(data, "phone", "");
                    LoginState.getInstance().setRegion(authCode);
                    authCode = optStringOrDefault(data, "area_code", "");
                    LoginState.getInstance().setDeviceModel(authCode);
                }
                break;

            case "P00807": {
                if (data != null) {
                    // The data key is read as a string and becomes LoginState's device id, which
                    // setPassword, verifyPhoneLogin and the SMS login requests read later.
                    String deviceId = optStringOrDefault(data, "data", "");
                    LoginState.getInstance().setDeviceId(deviceId);
                }
                break;
            }
            case "P00223":
                // Agent info and userId are cleared before the nested data.data object is read, so
                // a reply without it leaves both null rather than holding an older value.
                JSONObject subData = data.optJSONObject("data");
                LoginState.getInstance().setAgentInfo((AccountInfo) null);
                PassportManager.getInstance().setUserId(null);
                if (subData != null) {
                    JSONObject agentObj = subData.optJSONObject("data");
                    if (agentObj != null) {
                        AccountInfo accountInfo = new AccountInfo();
                        accountInfo.token = agentObj.optString("token");
                        accountInfo.setLevel(agentObj.optInt("level"));
                        accountInfo.setAuthType(agentObj.optInt("auth_type"));

                        LoginState.getInstance().setAgentInfo(accountInfo);
                        PassportManager.getInstance().setUserId(accountInfo.token);
                    }
                }
                break;

            case "P00908":
                break;
            default:
                break;
        }
    }

    /**
     * Records which fingerprint login the device supports, from the result string of
     * SdkLoginLauncher.sendFidoLogin. 1 turns on the FIDO flag and 2 the keystore flag, each
     * stamping the check time with the current clock; any other value turns both off. Example: "2"
     * sets keystore to true and the time to now, leaving the FIDO flag as it was.
     */
    private void setFingerprintType(String fingerType) {
        long timeStamp = 0;

        switch (ConfigProvider.toInt(fingerType, 0)) {
            case 1:
                timeStamp = System.currentTimeMillis();
                LoginPrefs.setFidoLogin(true);
                LogBuffer.log("RegisterManager--->", "support finger fido type finally");
                break;
            case 2:
                timeStamp = System.currentTimeMillis();
                LoginPrefs.setKeystoreLogin(true);
                LogBuffer.log("RegisterManager--->", "support finger keystore type finally");
                break;
            default:
                LoginPrefs.setFidoLogin(false);
                LoginPrefs.setKeystoreLogin(false);
                LogBuffer.log("RegisterManager--->", "support none type finally");
                break;
        }

        // Written on every path, so a result other than 1 or 2 also replaces an earlier check time
        // with 0.
        LoginPrefs.setCheckFingerTime(timeStamp);
    }

    /**
     * Sends the device id and session kept from an earlier P00223 reply, so it belongs after that
     * reply; it returns the tag of the request it sent.
     */
    public String setMasterDevice(ResultCallback2 callback) {
        // The type argument is 25 when MdeviceState's password modify type is "1" and 24
        // otherwise; for example "0" or null gives 24.
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().setMasterDevice(
                PassportManager.getInstance().getDeviceId(), LoginManager.getInstance().getSessionId(),
                PassportUserHelper.getQencryCookie(),
                "1".equals(MdeviceState.getInstance().getPwdModifyType()) ? 25 : 24, "1", "1.1");
        request.timeout(5000);
        // No retry, so a failed attempt is not repeated and AuthCallback's onError sees the first
        // failure.
        request.retryCount(0);
        request.callback(new AuthCallback(callback));

        PassportSdk.getHttpProxy().request(request);

        return request.getTag();
    }

    /**
     * Sends the new password, encrypted by RequestSigner, with the session token that
     * verifyPhoneLogin stored for flag 2; the login cookie goes along only when logged in. A00000
     * replaces the auth cookie, P00915 keeps a token and asks for extra verification, and any
     * other code is reported as a failure. Returns the request's tag.
     */
    public String saveNewPassword(String password, final VerifyCallback callback) {
        String qencryCookie;
        if (PassportSdk.isLoggedIn()) {
            qencryCookie = PassportUserHelper.getQencryCookie();
        } else {
            qencryCookie = "";
        }
        String uafToken = PassportManager.getInstance().getSessionToken();
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().saveNewPassword(
                qencryCookie, uafToken, RequestSigner.encryptField(password), PassportSdk.getPassportContext().getEnvinfo());
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {
                callback.onError();
            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        String authcookie = data.optString("authcookie");
                        // Unlike AuthCallback, this updates the cookie even when authcookie is
                        // empty.
                        LoginManager.getInstance().updateAuthCookie(authcookie);
                    }

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if ("P00915".equals(result.opt("code"))) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        String token = data.optString("token");
                        // Kept for saveNewPasswordByCaptcha, which sends it as its uafToken.
                        PassportManager.getInstance().setUafToken(token);
                    }

                    if (callback != null) {
                        // The verify path is recorded only when a callback is given, and before
                        // onNeedVerify runs.
                        LoginState.getInstance().setVerifyPath("/pages/secure/password/new_save_pwd.action");
                        callback.onNeedVerify();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.optString("code"), result.optString("msg"));
                    }
                }
            }
        });

        PassportSdk.getHttpProxy().request(request);

        return request.getTag();
    }

    /**
     * Logs in with a fingerprint. gentoken and LoginState's account name are encrypted, regtoken
     * goes as given, and the phone comes from PassportUserHelper. AuthCallback handles the reply,
     * so a P00223 reply stores the uid and device id that setMasterDevice needs next. Returns the
     * request's tag.
     */
    public String requestFingerprintLogin(String gentoken, String regtoken, int rotation, final ResultCallback2 callback) {
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().fingerprintLogin(PassportUserHelper.getQencryCookie(),
                "1.1", regtoken, RequestSigner.encryptField(gentoken), PassportUserHelper.getPhone(),
                RequestSigner.encryptField(LoginState.getInstance().getAccountName()), rotation, 1,
                LoginManager.getInstance().getSessionId(), PassportSdk.getPassportContext().getEnvinfo());
        request.callback(new AuthCallback(callback));

        PassportSdk.getHttpProxy().request(request);

        return request.getTag();
    }

    /**
     * Replaces the account's phone and returns the request's tag. On P00913 it keeps a token for
     * requestPhoneRebind and asks for verification.
     */
    public String requestPhoneReplace(boolean update, String token, String verifyCode, final String phone, final VerifyCallback callback) {
        String qencryCookie = PassportUserHelper.getQencryCookie();
        String uafToken;
        String sessionId;

        // With update set or no stored token, an empty uafToken and session flag "1" are sent.
        // Otherwise the token verifyPhoneLogin stored for flag 4 or 5 is sent and the flag is
        // empty. Example: update false with phoneNumber "tk" gives uafToken "tk" and sessionId "".
        if (update || TextUtils.isEmpty(PassportManager.getInstance().getPhoneNumber())) {
            uafToken = "";
            sessionId = "1";
        } else {
            uafToken = PassportManager.getInstance().getPhoneNumber();
            sessionId = "";
        }

        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().replacePhone(
                qencryCookie, token, verifyCode, phone, "1", uafToken, sessionId, PassportSdk.getPassportContext().getEnvinfo());
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {
                callback.onError();
            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                if ("A00000".equals(code)) {
                    // A copy of the user info is edited and saved back whole, so only the phone
                    // changes.
                    UserInfo userInfo = PassportSdk.getUserInfoCopy();
                    UserInfo.LoginResponse response = userInfo.getLoginResponse();
                    response.phone = phone;
                    PassportSdk.saveUserInfo(userInfo);

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if ("P00913".equals(result.opt("code"))) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        String token = data.optString("token");
                        PassportManager.getInstance().setSmsToken(token);
                    }

                    if (callback != null) {
                        LoginState.getInstance().setVerifyPath("/apis/phone/replace_phone.action");
                        callback.onNeedVerify();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.optString("code"), result.optString("msg"));
                    }
                }
            }
        });

        PassportSdk.getHttpProxy().request(request);

        return request.getTag();
    }

    /**
     * Registers fingerprint login; success depends on the data object and the launcher, not on the
     * reply's code. If data is present, its fido string goes to
     * SdkLoginLauncher.sendFidoLoginWithFlag with the fingerprintEnabled flag, and a "success"
     * result reports onSuccess. A missing data object, or any other launcher result, reports
     * onFailure with the server's code and msg.
     */
    public void registerFido(int rotation, final ResultCallback2 callback) {
        String qencryCookie = PassportUserHelper.getQencryCookie();
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().registerFido(qencryCookie, rotation);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                String msg = result.optString("msg");
                JSONObject data = result.optJSONObject("data");
                if (data == null) {
                    if (callback != null) {
                        callback.onFailure(code, msg);
                    }
                    return;
                }
                String fido = data.optString("fido");

                // code and msg are captured from the server reply and reused when the launcher
                // reports anything other than "success".
                SdkLoginLauncher.sendFidoLoginWithFlag(fido, PassportManager.getInstance().getFingerprintEnabled(), new ModuleCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        if ("success".equals(result)) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(code, msg);
                            }
                        }
                    }
                });
            }
        });

        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Submits an image verification code of the given imgtype with the login cookie; A00000 is
     * success, and any other code is a failure with its msg.
     */
    public void submitAuthCode(int imgtype, String verifyCode, final ResultCallback2 callback) {
        String qencryCookie = PassportUserHelper.getQencryCookie();
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().submitAuthCode(qencryCookie, imgtype, verifyCode);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                String msg = result.optString("msg");

                if ("A00000".equals(code)) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(code, msg);
                    }
                }
            }
        });

        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Sends an SMS code with no type and no ask code, so the ask flag goes out empty.
     */
    public void sendSmsCode(int scenes, String phone, String verifyCode, final SmsCallback callback) {
        sendSmsCodeFull(scenes, phone, verifyCode, "", null, callback);
    }

    /**
     * Same as sendSmsCode but with an ask code; any non-null askCode, even an empty one, sets the
     * ask flag to "1".
     */
    public void sendSmsCodeWithType(int scenes, String phone, String verifyCode, String askCode, final SmsCallback callback) {
        sendSmsCodeFull(scenes, phone, verifyCode, "", askCode, callback);
    }

    /**
     * Requests an SMS code for the encrypted phone. The cookie goes only when logged in, and
     * LoginState's login account only when one is stored; scenes is sent as its decimal string.
     * Replies branch four ways: A00000 is success, P00107 needs a secure or an image check, P00174
     * is rejected, and anything else is a failure.
     */
    public void sendSmsCodeFull(int scenes, String phone, String verifyCode, String type, String askCode, final SmsCallback callback) {
        String qencryCookie = "";
        String agentToken = "";

        if (PassportSdk.isLoggedIn()) {
            qencryCookie = PassportUserHelper.getQencryCookie();
        }

        if (LoginState.getInstance().hasLoginAccount()) {
            agentToken = LoginState.getInstance().getLoginAccount();
        }

        String encryptPhone = RequestSigner.encryptField(phone);

        // A null askCode sends "" for both the ask flag and the code; a non-null one sends "1" and
        // the code.
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().sendCellphoneAuthCode("" + scenes, encryptPhone, verifyCode,
                type, LoginManager.getInstance().getSessionId(), PassportSdk.getPassportContext().getLang(),
                "1", qencryCookie, askCode != null ? "1" : "", askCode != null ? askCode : "", agentToken);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                if ("A00000".equals(code)) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if ("P00107".equals(code)) {
                    JSONObject data = result.optJSONObject("data");
                    // imgtype 4 leads to secure verification. Any other imgtype, or a P00107 reply
                    // without data, asks for an image code with the server msg; for example,
                    // imgtype 2 gives onNeedImageVerify.
                    if (data != null && 4 == data.optInt("imgtype")) {
                        if (callback != null) {
                            LoginState.getInstance().setVerifyPath("/apis/phone/secure_send_cellphone_authcode.action");
                            callback.onNeedSecureVerify();
                        }
                    } else {
                        if (callback != null) {
                            callback.onNeedImageVerify(result.optString("msg"));
                        }
                    }
                } else if ("P00174".equals(code)) {
                    if (callback != null) {
                        callback.onRejected();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(code, result.optString("msg"));
                    }
                }
            }
        });

        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Loads area codes; RegionParser turns the reply into a list before the callback runs. A null
     * list is a failure, while an empty non-null list is still passed to onSuccess.
     */
    public void fetchRegions(final RegionCallback callback) {
        ApiRequest<List<Region>> request = PassportSdk.getPassportApi().fetchAreaCodes(1);
        request.parser(new RegionParser());
        request.callback(new ApiCallback<List<Region>>() {
            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(List<Region> result) {
                if (result != null) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });

        PassportSdk.getHttpProxy().request(request);
    }

    public void setAccountInfo(AccountInfo2 info) {
        accountInfo = info;
    }

    /**
     * The code that setPassword sends when isMobileLogin is false.
     */
    public void setAuthCode(String code) {
        authCode = code;
    }

    /**
     * Starts fingerprint registration and keeps the uafRequest from the reply's fido JSON as the
     * FIDO challenge. Any A00000 reply reports success: an empty fido leaves the older challenge,
     * and a fido that is not valid JSON is only logged.
     */
    public void requestFidoChallenge(String fptoken, int rotation, final ResultCallback2 callback) {
        String qencryCookie = PassportUserHelper.getQencryCookie();
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().initUafRegistration(qencryCookie, fptoken, rotation);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                String msg = result.optString("msg");
                if ("A00000".equals(code)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        String fido = data.optString("fido");
                        if (!TextUtils.isEmpty(fido)) {
                            try {
                                JSONObject fidoJson = new JSONObject(fido);
                                String uafRequest = fidoJson.optString("uafRequest");
                                PassportManager.getInstance().setFidoChallenge(uafRequest);
                            } catch (Exception e) {
                                LogBuffer.log("RegisterManager--->", e.getMessage());
                            }
                        }
                    }

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(code, msg);
                    }
                }
            }
        });

        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Exchanges a token for a login cookie. On A00000 with data, the authcookie goes to
     * PassportSdk.refreshAccountInfo together with the callback, which then reports the outcome,
     * and this method returns without calling the callback itself.
     */
    public void requestCookieByToken(String token, String uid, int scenes, String imgstr, final ResultCallback2 callback) {
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().cookieByToken(token, uid, scenes, imgstr);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                String msg = result.optString("msg");

                if ("A00000".equals(code)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        String authcookie = data.optString("authcookie");
                        PassportSdk.refreshAccountInfo(true, "", "", authcookie, callback);

                        return;
                    }
                }

                // Reached by any other code and by an A00000 reply without data, so onFailure can
                // receive A00000 as its code.
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });

        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Second step of a password reset after saveNewPassword asked for verification. It sends the
     * captcha token, the stored uafToken and the encrypted password, with the cookie only when
     * logged in.
     */
    public void saveNewPasswordByCaptcha(String newPassword, String captchaToken, final ResultCallback2 callback) {
        String qencryCookie;
        if (PassportSdk.isLoggedIn()) {
            qencryCookie = PassportUserHelper.getQencryCookie();
        } else {
            qencryCookie = "";
        }
        // The uafToken is the token saveNewPassword kept on P00915.
        String uafToken = PassportManager.getInstance().getUafToken();
        String encryptedPassword = RequestSigner.encryptField(newPassword);
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().saveNewPasswordByCaptcha(qencryCookie, captchaToken, uafToken, encryptedPassword);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        String authcookie = data.optString("authcookie");
                        // As in saveNewPassword, an empty authcookie is passed on; this reply has
                        // no P00915 branch.
                        LoginManager.getInstance().updateAuthCookie(authcookie);
                    }

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.optString("code"), result.optString("msg"));
                    }
                }
            }
        });

        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Verifies an SMS code. The cookie is sent only when logged in and flag is 26 or 5. The agent
     * token is LoginState's device id if set, else its login account, else empty, URL-encoded.
     * Example: logged in with flag 2 sends no cookie.
     */
    public void verifyPhoneLogin(String phone, String verifyCode, String token, final int flag, final ResultCallback2 callback) {
        String qencryCookie = "";
        if (PassportSdk.isLoggedIn() && (flag == 26 || flag == 5)) {
            qencryCookie = PassportUserHelper.getQencryCookie();
        }

        String agentToken = "";
        if (!TextUtils.isEmpty(LoginState.getInstance().getDeviceId())) {
            agentToken = PassportUtils.urlEncode(LoginState.getInstance().getDeviceId());
        } else if (LoginState.getInstance().hasLoginAccount()) {
            agentToken = PassportUtils.urlEncode(LoginState.getInstance().getLoginAccount());
        }

        // The verify code is URL-encoded here, while phone and token go as given.
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().verifyMobileAuthCode(
                phone, PassportUtils.urlEncode(verifyCode), token, String.valueOf(flag), qencryCookie, "1", agentToken);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        String returnedToken = data.optString("token");
                        // The returned token is kept according to flag. 4 or 5 store it as the
                        // phone number token that requestPhoneReplace reads, and 2 stores it as
                        // the session token that saveNewPassword sends. Any other flag drops
                        // it.
                        if (flag == 4 || flag == 5) {
                            PassportManager.getInstance().setPhoneNumber(returnedToken);
                        } else if (flag == 2) {
                            PassportManager.getInstance().setSessionToken(returnedToken);
                        }

                        // verifyPhoneResult is read only when it is present and an object; optInt
                        // and optString give 0 and an empty string for missing keys.
                        if (data.has("verifyPhoneResult")) {
                            JSONObject verifyResult = data.optJSONObject("verifyPhoneResult");
                            if (verifyResult != null) {
                                VerifyPhoneResult phoneResult = new VerifyPhoneResult();
                                phoneResult.newUser = verifyResult.optInt("newUser");
                                // verifyType is copied from newUser, not read from its own key.
                                phoneResult.verifyType = phoneResult.newUser;
                                phoneResult.toBind = verifyResult.optInt("toBind");
                                phoneResult.bindType = verifyResult.optInt("bind_type");
                                phoneResult.accountType = verifyResult.optString("accountType");
                                phoneResult.name = verifyResult.optString("name");

                                LoginState.getInstance().setVerifyPhoneResult(phoneResult);
                            }
                        }
                    }

                    // Success is reported even without data, in which case no token or phone
                    // result is stored.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(code, result.optString("msg"));
                    }
                }

            }
        });

        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Completes a login with a session and authcookie, choosing between two paths by
     * LoginState.isNeedVerify(). When verification is needed, a raw request built and parsed by
     * MobileThirdPartyLogin yields a result code for applyQencryCookie. Otherwise loginByToken
     * asks for user and VIP info, and the reply is parsed here with LoginResponseParser(1).
     */
    public void requestUserInfo(final String session, final String authcookie, final String agenttype, final ResultCallback2 callback) {
        if (LoginState.getInstance().isNeedVerify()) {
            MobileThirdPartyLogin api = new MobileThirdPartyLogin();
            // The same MobileThirdPartyLogin object builds the URL and parses the reply into a
            // String.
            ApiRequest request = ApiRequest.create(String.class).url(api.buildUrl(session, authcookie, agenttype)).parser(api).build();

            request.callback(new ApiCallback<String>() {
                @Override
                public void onSuccess(final String result) {
                    applyQencryCookie(result, callback);
                }

                @Override
                public void onError(Object error) {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });

            PassportSdk.getHttpProxy().request(request);
        } else {
            // The login account, when stored, goes URL-encoded as the agent token, and a null
            // system info becomes an empty string.
            String agentToken = "";
            if (LoginState.getInstance().hasLoginAccount()) {
                agentToken = PassportUtils.urlEncode(LoginState.getInstance().getLoginAccount());
            }
            String context = ConfigProvider.getSystemInfo();

            ApiRequest<JSONObject> request = PassportSdk.getPassportApi().loginByToken("18", session, authcookie,
                    agenttype, "1", "1", agentToken,
                    "userinfo,qiyi_vip,qiyi_tennis_vip,fun_vip,sport_vip",
                    null != context ? context : "", "1");
            request.callback(new ApiCallback<JSONObject>() {
                @Override
                public void onError(Object error) {
                    if (callback != null) {
                        callback.onError();
                    }
                }

                @Override
                public void onSuccess(JSONObject result) {
                    LoginResponseParser api = new LoginResponseParser(1);
                    UserInfo.LoginResponse response = api.parseLoginResponse(result);

                    if (response != null) {
                        if (response.code.equals("A00000")) {
                            // A00000 with msg A00301 goes to LoginManager.fetchVipThenLogin, which
                            // receives the callback and reports the result. Any other A00000 msg
                            // logs in here and reports onSuccess.
                            if (!"A00301".equals(response.msg)) {
                                LoginManager.getInstance().onLoginSuccess(response, session, authcookie, false);

                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else {
                                LoginManager.getInstance().fetchVipThenLogin(response, session, authcookie, false, null, callback);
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
            });

            PassportSdk.getHttpProxy().request(request);
        }
    }

    /**
     * Sends a login request with the region, the encrypted widevineId and the caller's phoneNumber
     * argument rather than the stored field. AuthCallback stores the cookie on success or keeps
     * P00223 data for setMasterDevice.
     */
    public void sendLoginRequest(String region, String widevineId, String sdctoken, String phoneNumber,
                                 int action, final ResultCallback2 callback) {
        String qencryCookie = PassportUserHelper.getQencryCookie();
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().loginRequest(
                region, qencryCookie, RequestSigner.encryptField(widevineId),
                sdctoken, phoneNumber, LoginManager.getInstance().getSessionId(), action, 1, "1.1");
        request.callback(new AuthCallback(callback));

        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Sets a password using the encrypted widevineId, the URL-encoded IMEI, the MAC address and a
     * verification code chosen by isMobileLogin.
     */
    public void setPassword(String widevineId, boolean isMobileLogin, final ResultCallback2 callback) {
        // true takes LoginState's device id, which handleLoginCode sets on P00807; false takes the
        // authCode field from setAuthCode.
        String verifyCode = isMobileLogin ? LoginState.getInstance().getDeviceId() : PassportManager.getInstance().getAuthCode();
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().setPassword(PassportUserHelper.getQencryCookie(),
                RequestSigner.encryptField(widevineId), verifyCode, PassportUtils.urlEncode(PassportSdk.getPassportContext().getIMEI()),
                PassportSdk.getPassportContext().getMacAddress(), PassportSdk.getPassportContext().getEnvinfo());
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                // Success needs both A00000 and a data object; A00000 without data falls to
                // onFailure with code A00000.
                if ("A00000".equals(code)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        String authcookie = data.optString("authcookie");
                        LoginManager.getInstance().updateAuthCookie(authcookie);

                        if (callback != null) {
                            callback.onSuccess();
                        }

                        return;
                    }
                }

                if (callback != null) {
                    callback.onFailure(result.optString("code"), result.optString("msg"));
                }
            }
        });

        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Read by registerFido when it hands the fido string to the launcher.
     */
    public void setFingerprintEnabled(boolean support) {
        fingerprintEnabled = support;
    }

    /**
     * Binds a phone to the account and obtains a cookie, with both the request and the reply
     * depending on login state. Logged in, it sends the cookie and the current accept_notice;
     * logged out, it sends LoginState's device id instead. On the reply, a logged-in user gets
     * phone, bind type and any new cookie saved into the stored user info, and a logged-out one
     * has them passed to PassportSdk.refreshAccountInfo.
     */
    public void requestPhoneBindCookie(boolean isMobileLogin, String token, String phone, String verifyCode, String agentToken, final ResultCallback2 callback) {
        String qencryCookie = "";
        String deviceId;
        String acceptNotice = "";

        if (PassportSdk.isLoggedIn()) {
            qencryCookie = PassportUserHelper.getQencryCookie();
            acceptNotice = PassportSdk.getUserInfo().getLoginResponse().accept_notice;
            deviceId = "";
        } else {
            deviceId = LoginState.getInstance().getDeviceId();
        }

        // 26 for mobile login and 3 otherwise, sent as a string.
        int imgType = isMobileLogin ? 26 : 3;
        String account = "";
        // A logged-in call always has an empty deviceId here, so it falls to the login account.
        // Example: logged out with device id "d" sends urlEncode("d").
        if (!TextUtils.isEmpty(deviceId)) {
            account = PassportUtils.urlEncode(deviceId);
        } else if (LoginState.getInstance().hasLoginAccount()) {
            account = PassportUtils.urlEncode(LoginState.getInstance().getLoginAccount());
        }

        // agentToken is encrypted and then URL-encoded, and envinfo and verifyCode are URL-encoded
        // too.
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().directBindPhone(token, phone, qencryCookie, PassportUtils.urlEncode(verifyCode),
                "1", PassportUtils.urlEncode(RequestSigner.encryptField(agentToken)),
                PassportUtils.urlEncode(PassportSdk.getPassportContext().getEnvinfo()), acceptNotice, String.valueOf(imgType), account);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject data = result.optJSONObject("data");
                    String qencryptCookie = null;
                    if (data != null) {
                        qencryptCookie = data.optString("authcookie");
                    }

                    // Login state is checked again when the reply arrives, so a logout in between
                    // sends the reply through refreshAccountInfo.
                    if (PassportSdk.isLoggedIn()) {
                        UserInfo userInfo = PassportSdk.getUserInfoCopy();
                        UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
                        loginResponse.phone = phone;
                        loginResponse.bind_type = "3";
                        // The stored cookie is replaced only by a non-empty value; a missing data
                        // object leaves qencryptCookie null and so keeps the old cookie.
                        if (!PassportUtils.isEmpty(qencryptCookie)) {
                            loginResponse.cookie_qencry = qencryptCookie;
                        }
                        PassportSdk.saveUserInfo(userInfo);

                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        // refreshAccountInfo receives the callback and reports the outcome itself.
                        PassportSdk.refreshAccountInfo(token, phone, qencryptCookie, callback);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.optString("code"), result.optString("msg"));
                    }
                }
            }
        });

        PassportSdk.getHttpProxy().request(request);
    }

    public String getAuthCode() {
        return authCode;
    }

    /**
     * FIDO login: phone and fpToken are encrypted and authcookie goes as given. AuthCallback
     * handles the reply, and the request's tag is returned.
     */
    public String requestFidoAuthenticate(String phone, String authcookie, String fpToken, int flag, final ResultCallback2 callback) {
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().fidoAuthenticate(RequestSigner.encryptField(phone),
                authcookie, RequestSigner.encryptField(fpToken), flag, 1, LoginManager.getInstance().getSessionId(), "1.1");
        request.callback(new AuthCallback(callback));

        PassportSdk.getHttpProxy().request(request);

        return request.getTag();
    }

    /**
     * Queries fingerprint status for the given rotation and records the answer through
     * FingerLoginHelper.setFingerRegistered before reporting: true only on A00000, false on any
     * other code.
     */
    public void queryFingerprintSupport(int rotation, final ResultCallback2 callback) {
        String qencryCookie = PassportUserHelper.getQencryCookie();
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().getUafStatus(qencryCookie, rotation);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {
                // A transport error also clears the registered flag, so the flag reflects the
                // latest query.
                FingerLoginHelper.setFingerRegistered(false);

                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                String msg = result.optString("msg");

                if ("A00000".equals(code)) {
                    FingerLoginHelper.setFingerRegistered(true);

                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                }

                // Reached on failure.
                FingerLoginHelper.setFingerRegistered(false);

                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });

        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Stores the token from verifyPhoneLogin for flags 4 and 5, which requestPhoneReplace sends.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Starts a FIDO verification. On A00000 with data, needVerify is stored first, then the fido
     * string is parsed and its uafRequest becomes the challenge before onSuccess.
     */
    public void requestFidoVerify(String weveId, String authcookie, int rotation, final ResultCallback2 callback) {
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().requestUafAuth(weveId, authcookie, rotation);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                String msg = result.optString("msg");

                if ("A00000".equals(code)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        String fido = data.optString("fido");
                        // Stored before parsing, so it is updated even when the fido string later
                        // fails to parse.
                        int needVerify = data.optInt("needVerify");
                        PassportManager.getInstance().setNeedVerify(needVerify == 1);

                        try {
                            JSONObject fidoJson = new JSONObject(fido);
                            String uafRequest = fidoJson.optString("uafRequest");
                            PassportManager.getInstance().setFidoChallenge(uafRequest);

                            if (callback != null) {
                                callback.onSuccess();
                            }

                            return;
                        } catch (JSONException e) {
                            // A missing fido gives an empty string, which new JSONObject rejects,
                            // so that case also ends in onFailure with code A00000.
                            LogBuffer.log("RegisterManager--->", e.getMessage());
                        }
                    }
                }

                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });

        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Trades an auth code and token for a cookie, which is kept as LoginState's password token on
     * A00000. Other codes go through handleLoginCode before onFailure.
     */
    public void requestAuthCookieByCode(String authCode, String token, final ResultCallback2 callback) {
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().authCookieByCode(1, "1.0", authCode, token);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                String msg = result.optString("msg");

                if ("A00000".equals(code)) {
                    JSONObject data = result.optJSONObject("data");
                    String authcookie = data.optString("authcookie");
                    LoginState.getInstance().setPasswordToken(authcookie);

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    // The whole reply is passed, so handleLoginCode reads token, phone and its
                    // other keys from the top level. Its LoginState writes are done before
                    // onFailure runs.
                    handleLoginCode(code, result);
                    callback.onFailure(code, msg);
                }
            }
        });

        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Replaces the phone after verification, sending the token that requestPhoneReplace kept on
     * P00913; the cookie goes only when logged in.
     */
    public void requestPhoneRebind(String phone, String newPhone, String verifyCode, final ResultCallback2 callback) {
        String qencryCookie = "";
        if (PassportSdk.isLoggedIn()) {
            qencryCookie = PassportUserHelper.getQencryCookie();
        }
        String agentToken = PassportManager.getInstance().getSmsToken();
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().replacePhoneByCaptcha(qencryCookie, phone, newPhone, verifyCode, agentToken);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                // On success, a copy of the user info gets newPhone and is saved whole.
                if ("A00000".equals(result.opt("code"))) {
                    UserInfo userInfo = PassportSdk.getUserInfoCopy();
                    UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
                    loginResponse.phone = newPhone;
                    PassportSdk.saveUserInfo(userInfo);

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.optString("code"), result.optString("msg"));
                    }
                }
            }
        });

        PassportSdk.getHttpProxy().request(request);
    }

    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Written by verifyPhoneLogin for flag 2 and read by saveNewPassword.
     */
    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void requestSmsLogin(String verifyCode, String phone, String token, final ResultCallback2 callback) {
        String qencryCookie = "";
        if (PassportSdk.isLoggedIn()) {
            qencryCookie = PassportUserHelper.getQencryCookie();
        }
        // Sends the LoginState device id, the constants 1 and 26, and the cookie only when logged
        // in. requestSmsVerify, registerThirdParty and requestPhoneCodeLogin send the same
        // arguments to their own endpoints.
        ApiRequest<UserInfo.LoginResponse> request = PassportSdk.getPassportApi().directAuthLogin(LoginState.getInstance().getDeviceId(), 1, verifyCode, phone, token, LoginManager.getInstance().getSessionId(),
                26, qencryCookie);
        // requestLogin attaches the parser and callback and sends the request.
        requestLogin(request, callback);
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }

    /**
     * Its reply logs the user in through requestLogin, just like requestSmsLogin.
     */
    public void requestSmsVerify(String verifyCode, String phone, String token, final ResultCallback2 callback) {
        String qencryCookie = "";
        if (PassportSdk.isLoggedIn()) {
            qencryCookie = PassportUserHelper.getQencryCookie();
        }

        ApiRequest<UserInfo.LoginResponse> request = PassportSdk.getPassportApi().verifyPhoneAccount(LoginState.getInstance().getDeviceId(), 1, verifyCode, phone, token, LoginManager.getInstance().getSessionId(),
                26, qencryCookie);
        requestLogin(request, callback);
    }

    public String getSmsToken() {
        return smsToken;
    }

    public void setUafToken(String uafToken) {
        this.uafToken = uafToken;
    }

    /**
     * The reply is handled by requestLogin, so success logs the user in.
     */
    public void registerThirdParty(String verifyCode, String phone, String token, final ResultCallback2 callback) {
        String qencryCookie = "";
        if (PassportSdk.isLoggedIn()) {
            qencryCookie = PassportUserHelper.getQencryCookie();
        }
        ApiRequest<UserInfo.LoginResponse> request = PassportSdk.getPassportApi().registerThirdParty(LoginState.getInstance().getDeviceId(), 1, verifyCode, phone, token, LoginManager.getInstance().getSessionId(),
                26, qencryCookie);
        requestLogin(request, callback);
    }

    public String getUafToken() {
        return uafToken;
    }

    /**
     * Upgrades the auth cookie with an agent token and takes no callback, so errors and non-A00000
     * replies are ignored. On success, data is read as a plain string rather than an object, and
     * it replaces the cookie only when non-empty.
     */
    public void upgradeAuthcookie(String agentToken) {
        String qencryCookie = PassportUserHelper.getQencryCookie();
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().upgradeAuthcookie(qencryCookie, agentToken);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {

            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                if ("A00000".equals(code)) {
                    String authcookie = result.optString("data");
                    if (!PassportUtils.isEmpty(authcookie)) {
                        LoginManager.getInstance().updateAuthCookie(authcookie);
                    }
                }
            }
        });

        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * The bindLogin reply logs in through requestLogin.
     */
    public void requestPhoneCodeLogin(String verifyCode, String phone, String token, final ResultCallback2 callback) {
        String qencryCookie = "";
        if (PassportSdk.isLoggedIn()) {
            qencryCookie = PassportUserHelper.getQencryCookie();
        }

        ApiRequest<UserInfo.LoginResponse> request = PassportSdk.getPassportApi().bindLogin(LoginState.getInstance().getDeviceId(), 1, verifyCode, phone, token, LoginManager.getInstance().getSessionId(),
                26, qencryCookie);
        requestLogin(request, callback);
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Written by AuthCallback on P00223 and read by setMasterDevice.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Written by handleLoginCode on P00223, and null when that reply carries no agent object.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSlideToken() {
        return slideToken;
    }

    public void setSlideToken(String slideToken) {
        this.slideToken = slideToken;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Written by AuthCallback with the P00223 session_id.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Asks the server for the FIDO policy, using the current time in milliseconds as a string, and
     * hands the uafRequest to SdkLoginLauncher.sendFidoLogin. The launcher's result string goes to
     * setFingerprintType. There is no callback: errors are only logged and non-A00000 replies are
     * ignored, leaving the stored flags as they were.
     */
    public void queryFidoSupport() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().getUafPolicy(timestamp);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object error) {
                LogBuffer.log("RegisterManager--->", "query server support fingerType failed");
            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        String fido = data.optString("fido");
                        if (!TextUtils.isEmpty(fido)) {
                            try {
                                JSONObject fidoJson = new JSONObject(fido);
                                String uafRequest = fidoJson.optString("uafRequest");
                                // setFingerprintType runs only if the launcher calls back.
                                SdkLoginLauncher.sendFidoLogin(uafRequest, new ModuleCallback<String>() {
                                    @Override
                                    public void onResult(String result) {
                                        PassportManager.getInstance().setFingerprintType(result);
                                    }
                                });
                            } catch (JSONException e) {
                                LogBuffer.log("RegisterManager--->", e.getMessage());
                            }
                        }
                    }
                }
            }
        });

        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Set by requestFidoChallenge and requestFidoVerify from the fido JSON's uafRequest.
     */
    public void setFidoChallenge(String fidoChallenge) {
        this.fidoChallenge = fidoChallenge;
    }

    public void setEncryptedCookie(String encryptedCookie) {
        this.encryptedCookie = encryptedCookie;
    }

    /**
     * Read by registerFido; false until setFingerprintEnabled is called.
     */
    public boolean getFingerprintEnabled() {
        return fingerprintEnabled;
    }

    public String getFidoChallenge() {
        return fidoChallenge;
    }

    /**
     * The value requestFidoVerify stored; false until a reply carries needVerify 1.
     */
    public boolean getNeedVerify() {
        return needVerify;
    }

    public String getEncryptedCookie() {
        return encryptedCookie;
    }


}
