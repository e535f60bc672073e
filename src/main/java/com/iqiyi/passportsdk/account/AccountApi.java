/*
 * Builds account requests (phone binding, SMS codes, phone verification, third-party user info,
 * auth-cookie refresh, region lists) and passes each one to a response callback class in this
 * package that reads the reply. Each request method first gathers extra parameters from global
 * state: the login check in PassportSdk, the cookie from UserHelper, and the user name or account
 * from LoginSession. Any value that is missing becomes an empty string before the content module's
 * request is executed. The singleton also holds four string fields that callbacks write after one
 * request and later methods read. For example, checkPhoneBinding sends the sessionToken that
 * BindPhoneCallback stored after an earlier bind reply.
 */
package com.iqiyi.passportsdk.account;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.UserHelper;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.parser.LoginResponseParser;
import com.iqiyi.passportsdk.parser.RegionParser;
import com.iqiyi.passportsdk.thirdparty.signin.MobileThirdPartyLogin;
import com.iqiyi.passportsdk.util.PassportUtils;

import java.util.List;

import org.json.JSONObject;

public final class AccountApi {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed object.
     */
    static volatile AccountApi instance;

    /**
     * Read by refreshAuthCookie when isLogin is false, and written only through setToken.
     */
    String token;
    /**
     * Written by VerifyPhoneCallback for type 4 and read by bindPhoneNumber; held apart from the
     * value UserHelper.getAuthCookie() returns.
     */
    String authCookie;
    /**
     * Written by VerifyPhoneCallback when the verify type is 2.
     */
    String deviceToken;
    /**
     * Set by BindPhoneCallback from the reply's data.token when a bind returns P00913, then sent
     * by checkPhoneBinding.
     */
    String sessionToken;

    /**
     * Package-private, so code outside the package reaches the instance only through getInstance.
     */
    AccountApi() {
    }

    public static AccountApi getInstance() {
        // The outer check skips locking once the instance exists; the inner check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AccountApi.class) {
                if (instance == null) {
                    instance = new AccountApi();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定手机号
     */
    public String bindPhoneNumber(boolean replace, String phone, String areaCode, final String code, final PhoneCallback callback) {
        // The stored authCookie is sent only when replace is false and it is non-empty. With
        // replace true, or with no stored value, replaceFlag becomes "1" and the cookie is
        // blanked. For example, replace=false with stored "abc" sends "abc" and an empty flag.
        String storedCookie = AccountApi.getInstance().getAuthCookie();
        String replaceFlag = "";
        if (replace || TextUtils.isEmpty(storedCookie)) {
            replaceFlag = "1";
            storedCookie = "";
        }
        HttpRequest<JSONObject> request =  PassportSdk.getContentModule().requestBindPhone(UserHelper.getAuthCookie(), phone, areaCode, code,
                "1", storedCookie,
                replaceFlag, PassportSdk.getAccountApi().getDeviceId());
        // BindPhoneCallback reads the reply and may store a session token and call
        // onReplaceRequired; this method itself returns only the request URL, and the result
        // reaches the caller through callback.
        request.execute( new BindPhoneCallback(this, code, callback));
        return request.getUrl();
    }

    /**
     * 发送短信验证码
     */
    public void sendSmsCode(int type, String phone, String areaCode, final SimpleCallback callback) {
        // No captcha: null is passed, so show_captcha stays empty in the full overload.
        sendSmsCode(type, phone, areaCode, "", null, callback);
    }

    /**
     * 发送短信验证码
     *
     * @param captcha  载入的验证数字
     */
    public void sendSmsCode(int type, String phone, String areaCode, String captcha,
                            final SimpleCallback callback) {
        // Sends an empty token; any non-null captcha, even "", sets show_captcha to "1".
        sendSmsCode(type, phone, areaCode, "", captcha, callback);
    }

    /**
     * 发送短信验证码
     *
     * @param captcha  载入的验证数字
     */
    public void sendSmsCode(int type, String phone, String areaCode, String token, String captcha,
                            final SimpleCallback callback) {
        // The auth cookie and the session account are each sent only when available, with "" in
        // their place otherwise.
        String cookie_qencry = "";
        if (PassportSdk.isLoggedIn()) {
            cookie_qencry = UserHelper.getAuthCookie();
        }

        String userId = "";
        if (LoginSession.getInstance().hasAccount()) {
            userId = LoginSession.getInstance().getAccount();
        }

        String show_captcha = "";
        // A null captcha leaves the flag empty and is replaced by "", so no null reaches the
        // request.
        if (captcha != null) {
            show_captcha = "1";
        } else {
            captcha = "";
        }
        // The phone goes through RequestSigner.encryptField and the type is sent as its decimal
        // string; SendCodeCallback maps the reply codes onto the SimpleCallback methods.
        PassportSdk.getContentModule().requestSendSms(type+"", RequestSigner.encryptField(phone),
                areaCode, token, LoginManager.getInstance().getSessionId(),
                PassportSdk.getAccountApi().getClientKey(),
                "1",
                cookie_qencry, show_captcha, captcha, userId).execute(new SendCodeCallback(this, callback));
    }

    /**
     * Shared tail of the four SMS-based methods below: it sets LoginResponseParser(2) on the
     * request, and LoginResponseCallback records the login when the reply succeeds.
     */
    void handleLoginResponse(HttpRequest<UserInfo.LoginResponse> req, final ActionCallback callback) {
        req.setParser(new LoginResponseParser(2)).execute(new LoginResponseCallback(this, callback));
    }

    /**
     * RegionParser turns the reply into a list, and RegionsCallback reports a null list as an
     * error.
     */
    public void fetchRegions(final RegionListener listener) {
        HttpRequest<List<Region>> req = PassportSdk.getContentModule().requestRegions();
        req.setParser(new RegionParser());
        req.execute(new RegionsCallback(this, listener));
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Continues third-party login. On result A00000, the cookie in LoginSession's login response
     * is used to fetch account details, and LoginInfoCallback copies fields back afterwards. Any
     * other result goes to onFailure with a null message.
     */
    void checkAuthResult(String result, final ActionCallback callback) {
        if ("A00000".equals(result)) {
            PassportSdk.fetchWithToken(LoginSession.getInstance().getLoginResponse().cookie_qencry, new LoginInfoCallback(this, callback));
        } else if (callback != null) {
            callback.onFailure(result, null);
        }
    }

    public void verifyPhone(String phone, String areaCode, String verifyCode, final int type, final ActionCallback callback) {
        // The auth cookie is attached only for type 26 while logged in; type 26 while logged out
        // sends an empty token.
        String token = "";
        if (type == 26 && PassportSdk.isLoggedIn()) {
            token = UserHelper.getAuthCookie();
        }
        // The session user name is preferred over the account. Either one is URL-encoded, and the
        // field stays empty when neither exists.
        String name = "";
        if (!TextUtils.isEmpty(LoginSession.getInstance().getUserName())) {
            name = PassportUtils.urlEncode(LoginSession.getInstance().getUserName());
        } else if (LoginSession.getInstance().hasAccount()) {
            name = PassportUtils.urlEncode(LoginSession.getInstance().getAccount());
        }

        // VerifyPhoneCallback keeps type so it can store the returned token as authCookie (type 4)
        // or deviceToken (type 2).
        PassportSdk.getContentModule().requestVerifyPhone(phone, PassportUtils.urlEncode(areaCode), verifyCode, String.valueOf(type), token, "1", name)
                .execute(new VerifyPhoneCallback(this, type, callback));
    }

    /**
     * 第三方登录后获取用户信息
     */
    public void fetchUserInfo(final String token, final String loginBy, final String loginFrom, final ActionCallback callback) {
        // Auto-login goes through MobileThirdPartyLogin, which builds the URL and parses the reply
        // into a string for ThirdPartyCallback. Otherwise a user-info request is sent and
        // UserInfoCallback records the login.
        if (LoginSession.getInstance().isAutoLogin()) {
            MobileThirdPartyLogin parser = new MobileThirdPartyLogin();
            String url = parser.buildUrl(token, loginBy, loginFrom);
            HttpRequest<String> request = HttpRequest.of(String.class)
                    .setUrl(url).setParser(parser).enableCache();
            request.execute(new ThirdPartyCallback(this, callback));
        } else {
            String secure_v = "";
            if (LoginSession.getInstance().hasAccount()) {
                secure_v = PassportUtils.urlEncode(LoginSession.getInstance().getAccount());
            }

            // encodeDeviceInfo may return null, which is replaced by "" before the request is
            // built.
            String secure_p = PassportUtils.encodeDeviceInfo(PassportSdk.getContext());
            if (null == secure_p) {
                secure_p = "";
            }
            PassportSdk.getContentModule().requestUserInfo("18", token, loginBy, loginFrom, "1", "1", secure_v,
                    "userinfo,qiyi_vip,qiyi_tennis_vip", secure_p, "1").execute(new UserInfoCallback(this, token, loginBy, callback));
        }
    }

    public void refreshAuthCookie(String failCode, boolean isLogin, final ActionCallback callback) {
        String token;
        // With isLogin true the session user name is sent; otherwise the value stored through
        // setToken is sent, which is null if setToken was never called.
        if (isLogin) {
            token = LoginSession.getInstance().getUserName();
        } else {
            token = AccountApi.getInstance().getToken();
        }
        // failCode is encrypted before sending; AuthCookieCallback stores the new cookie from
        // data.authcookie through LoginManager.
        PassportSdk.getContentModule().requestRefreshCookie(UserHelper.getAuthCookie(), RequestSigner.encryptField(failCode),
                token, PassportUtils.urlEncode(PassportSdk.getAccountApi().getPlatformId()),
                PassportSdk.getAccountApi().getUserAgent(), PassportSdk.getAccountApi().getDeviceId()).execute(new AuthCookieCallback(this, callback));
    }

    public void loginByVerifyCode(boolean isVip, String phone, String areaCode, String code,
                                  String checkToken, final ActionCallback callback) {
        String cookie_qencry = "";
        String acceptNotice = "";
        String userName = "";
        // Logged in: the current cookie and the saved accept_notice are sent, and userName stays
        // empty, so name falls back to the account. Logged out: the session user name is used for
        // name.
        if (PassportSdk.isLoggedIn()) {
            cookie_qencry = UserHelper.getAuthCookie();
            acceptNotice = PassportSdk.getUserInfo().getLoginResponse().accept_notice;
        } else {
            userName = LoginSession.getInstance().getUserName();
        }
        // isVip true gives bind type 26; false gives 3.
        int bindType = isVip ? 26 : 3;
        String name = "";
        if (!TextUtils.isEmpty(userName)) {
            name = PassportUtils.urlEncode(userName);
        } else if (LoginSession.getInstance().hasAccount()) {
            name = PassportUtils.urlEncode(LoginSession.getInstance().getAccount());
        }
        // The code, the encrypted checkToken and the device id are URL-encoded, while phone and
        // areaCode are sent as given.
        PassportSdk.getContentModule().requestVerifyCodeLogin(phone, areaCode,
                cookie_qencry, PassportUtils.urlEncode(code), "1", PassportUtils.urlEncode(RequestSigner.encryptField(checkToken)),
                PassportUtils.urlEncode(PassportSdk.getAccountApi().getDeviceId()), acceptNotice, String.valueOf(bindType), name)
                .execute(new VerifyCodeCallback(this, areaCode, callback, phone));
    }

    public String getToken() {
        return token;
    }

    public void setAuthCookie(String authCookie) {
        this.authCookie = authCookie;
    }

    public void checkPhoneBinding(String phone, String areaCode, String code, final ActionCallback callback) {
        String authCookie = "";
        if (PassportSdk.isLoggedIn()) {
            authCookie = UserHelper.getAuthCookie();
        }
        // Null unless an earlier bind reply with P00913 stored a token through setSessionToken.
        String sessionToken = AccountApi.getInstance().getSessionToken();
        PassportSdk.getContentModule().requestPhoneBinding(authCookie, phone, areaCode, code, sessionToken).execute(new ChangePhoneCallback(this, areaCode, callback));
    }

    public String getAuthCookie() {
        return authCookie;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void sendBindSms(String phone, String areaCode, String code, final ActionCallback callback) {
        String authCookie = "";
        if (PassportSdk.isLoggedIn()) {
            authCookie = UserHelper.getAuthCookie();
        }
        // The request is typed raw here; handleLoginResponse sets the parser, so the reply arrives
        // as a LoginResponse.
        HttpRequest request = PassportSdk.getContentModule().requestBindSms(LoginSession.getInstance().getUserName(), 1, phone, areaCode, code, LoginManager.getInstance().getSessionId(), 26, authCookie);
        handleLoginResponse(request, callback);
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void sendPhoneCodeForLogin(String phone, String areaCode, String code, final ActionCallback callback) {
        String authCookie = "";
        if (PassportSdk.isLoggedIn()) {
            authCookie = UserHelper.getAuthCookie();
        }
        // Same parameters as sendBindSms; only the content-module request differs, and the same
        // holds for the unbind and rebind methods below.
        HttpRequest request = PassportSdk.getContentModule().requestPhoneCode(LoginSession.getInstance().getUserName(), 1, phone, areaCode, code, LoginManager.getInstance().getSessionId(), 26, authCookie);
        handleLoginResponse(request, callback);
    }

    /**
     * Takes no callback; AuthCookieFetchCallback replaces the cookie only when the reply carries a
     * non-empty one.
     */
    public void fetchAuthCookie(String type) {
        PassportSdk.getContentModule().requestAuthCookie(UserHelper.getAuthCookie(), type).execute(new AuthCookieFetchCallback(this));
    }

    public void sendUnbindCode(String phone, String areaCode, String code, final ActionCallback callback) {
        String authCookie = "";
        if (PassportSdk.isLoggedIn()) {
            authCookie = UserHelper.getAuthCookie();
        }
        HttpRequest request = PassportSdk.getContentModule().requestUnbindCode(LoginSession.getInstance().getUserName(), 1, phone, areaCode, code, LoginManager.getInstance().getSessionId(), 26, authCookie);
        handleLoginResponse(request, callback);
    }

    public void sendRebindCode(String phone, String areaCode, String code, final ActionCallback callback) {
        String authCookie = "";
        if (PassportSdk.isLoggedIn()) {
            authCookie = UserHelper.getAuthCookie();
        }
        HttpRequest request = PassportSdk.getContentModule().requestRebindCode(LoginSession.getInstance().getUserName(), 1, phone, areaCode, code, LoginManager.getInstance().getSessionId(), 26, authCookie);
        handleLoginResponse(request, callback);
    }

}
