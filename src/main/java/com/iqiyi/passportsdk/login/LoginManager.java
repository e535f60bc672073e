package com.iqiyi.passportsdk.login;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.account.DataCallback;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.external.LoginListener;
import com.iqiyi.passportsdk.config.PassportRequester;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.network.request.ApiRequest;
import com.iqiyi.passportsdk.iface.http.HeaderApiCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;
import com.iqiyi.passportsdk.parser.LoginResponseParser;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LoginPrefs;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;
import com.iqiyi.passportsdk.support.PassportRequests;
import com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper;
import com.iqiyi.passportsdk.parser.VipParser;
import com.iqiyi.passportsdk.vip.callback.PassportQueryCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.utils.JsonUtil;
import org.velreren.video.module.event.userinfo.EventCode;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * passport2的动作命令
 */
public final class LoginManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a LoginManager whose constructor has not finished.
     */
    private volatile static LoginManager instance;
    /**
     * Cached copy of the persisted SNS_LOGIN_TYPE value; -1 is the value used when nothing is
     * stored, and setSnsLoginType keeps the field and the store in step.
     */
    private int snsLoginType = -1;
    /**
     * Cached VERIFICATION_STATE: checkLoginStatus writes 0 for P00807, 1 for A00000 and -1 for any
     * other code, and getVerificationState may raise it to 1.
     */
    private int verificationState = -1;
    /**
     * Built on first use by getSessionId and then reused for every later password login and
     * cookie-header request for the life of this instance.
     */
    private String sessionId;
    /**
     * Only one listener is kept; setLoginListener replaces any earlier one, and null turns the
     * notifications in notifyLogin, logout and notifyUserInfoChanged off.
     */
    private LoginListener loginListener;

    /**
     * Reads both stored values at construction, so PassportSdk's local store must be usable before
     * the first getInstance call.
     */
    private LoginManager() {
        this.snsLoginType = loadSnsLoginType();
        this.verificationState = loadVerificationState();
    }

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * second check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called by logout with the user info from before logout. It keeps the fingerprint user id and
     * phone only when fingerprint login is available and registered and a login response exists.
     * Otherwise both keys are set to empty strings.
     */
    private void saveFingerprintInfo(UserInfo userInfo) {
        boolean fingerAvailable = FingerLoginHelper.checkFingerAvailable();
        boolean fingerRegistered = FingerLoginHelper.isFingerAlreadyRegistered();
        // Any one failing condition blanks both keys, so a later fingerprint login cannot use
        // stale ids from an account that cannot use fingerprints.
        if (!fingerAvailable || !fingerRegistered || userInfo.getLoginResponse() == null) {
            PassportSdk.getLocalStore().saveKeyValue("KEY_FINGER_USER_ID", "", "com.iqiyi.passportsdk.SharedPreferences");
            PassportSdk.getLocalStore().saveKeyValue("KEY_FINGER_PHONE_NUM", "", "com.iqiyi.passportsdk.SharedPreferences");
            return;
        }
        String userId = userInfo.getLoginResponse().getUserId();
        String phone = userInfo.getLoginResponse().phone;
        PassportSdk.getLocalStore().saveKeyValue("KEY_FINGER_USER_ID", userId, "com.iqiyi.passportsdk.SharedPreferences");
        PassportSdk.getLocalStore().saveKeyValue("KEY_FINGER_PHONE_NUM", phone, "com.iqiyi.passportsdk.SharedPreferences");
        FingerLoginHelper.setFingerRegistered(true);
    }

    /**
     * 设置以下cookies：
     * ——相关域名：.iqiyi.com、.pps.tv
     */
    private void setCookies(List<String> cookies) {
        // CookieSyncManager must be created before its getInstance call at the end of this method,
        // and createInstance needs the application context.
        CookieSyncManager.createInstance(PassportSdk.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        for (String cookie : cookies) {
            // Only the part before the first semicolon is kept, which is the name=value pair:
            // "a=b; Path=/; HttpOnly" becomes "a=b", and that pair is set on both domains.
            String[] cookieSplits = cookie.split(";");
            cookieManager.setCookie(".iqiyi.com", cookieSplits[0]);
            cookieManager.setCookie(".pps.tv", cookieSplits[0]);
        }
        // Pushes the cookies just set out of memory so WebView pages can see them.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Sends the logout request for info. On failure, info is stored under LOGIN_OUT_INFO so
     * resendLogoutInfo can resend it. On success, the stored copy is removed.
     */
    private void sendLogoutRequest(final String info) {
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().cookieLogout(info);
        request.callback(new ApiCallback() {
            private void clearLogoutInfo() {
                PassportSdk.getLocalStore().removeKeyValue("LOGIN_OUT_INFO",
                        "com.iqiyi.passportsdk.SharedPreferences");
            }

            private void storeLogoutInfo(String info) {
                PassportSdk.getLocalStore().saveKeyValue("LOGIN_OUT_INFO",
                        info, "com.iqiyi.passportsdk.SharedPreferences");
            }

            @Override
            public void onFailed(Object o) {
                // A failed resend stores the same info again, so the value stays under
                // LOGIN_OUT_INFO until one request succeeds.
                storeLogoutInfo(info);
            }

            @Override
            public void onSuccess(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                clearLogoutInfo();
            }
        });
        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * The flag is read by other code only through the store; onLoginSuccess sets it from the
     * response and logout sets it to false.
     */
    private void saveMailActivated(boolean active) {
        PassportSdk.getLocalStore().saveKeyValue("LOGIN_MAIL_ACTIVATED", active,
                "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 记录H5 cookie是否已同步
     */
    private void recordSyncCookieResult(boolean isLogin) {
        LoginPrefs.setRecordSyncCookieResult(isLogin);
    }

    /**
     * 判断状态码是否为"A00001"或"A00005"
     */
    private boolean isSessionEndedCode(String code) {
        // renewAuthCookie and checkInsecureAccount both use this test to decide when a server
        // reply should end the local login.
        return "A00001".equals(code) || "A00005".equals(code);
    }

    /**
     * 根据当前的登录状态，处理不同的业务逻辑
     */
    private void notifyLogin(boolean isLogin) {
        // Called with false, nothing happens, so syncH5Cookie can pass its onFinish flag through
        // without checking it first.
        if (isLogin) {
            if (ModuleManager.getInstance().isHostBound()) {
                ModuleManager.getInstance().postEvent(new EventCode(1));
            }
            if (loginListener != null) {
                loginListener.onLogin();
            }
            // 判断LoginState是否为空
            LoginState loginState = LoginState.getInstance();
            // The pending throttled task runs at most once per login, because it is removed from
            // LoginState right after executeIfInTime.
            if (loginState != null && loginState.getThrottledTask() != null) {
                loginState.getThrottledTask().executeIfInTime();
                // 执行结束过后，将LoginState中的ThrottledTask对象置空
                loginState.setThrottledTask(null);
            }
        }
    }

    /**
     * Reads SNS_LOGIN_TYPE from the passport store, falls back to default_sharePreference when
     * absent there, and copies a value found there back into the passport store.
     */
    private int loadSnsLoginType() {
        int loginType = PassportSdk.getLocalStore().getValue("SNS_LOGIN_TYPE",
                -101, "com.iqiyi.passportsdk.SharedPreferences");
        // -101 stands for "no key in the passport store", which tells an absent key apart from a
        // stored -1.
        if (loginType == -101) {
            loginType = -1;
            try {
                // A ClassCastException from a value of another type is caught and leaves the
                // result at -1.
                loginType = PassportSdk.getLocalStore().getValue("SNS_LOGIN_TYPE", -1,
                        "default_sharePreference");
                // Copying the value across means the next load is answered by the first lookup and
                // the fallback is not read again.
                if (loginType != -1) {
                    PassportSdk.getLocalStore().saveKeyValue("SNS_LOGIN_TYPE", loginType,
                            "com.iqiyi.passportsdk.SharedPreferences");
                }
            } catch (ClassCastException e) { }
        }

        return loginType;
    }

    /**
     * Uses PassportUserHelper.getSharedPreferencesName() as the store name, which is the same one
     * setVerificationState writes to, so the two must stay in step.
     */
    private int loadVerificationState() {
        return PassportSdk.getLocalStore().getValue("VERIFICATION_STATE",
                -1, PassportUserHelper.getSharedPreferencesName());
    }

    /**
     * Updates the cached field and the store together, so a new instance built by loadSnsLoginType
     * reads the same value.
     */
    public void setSnsLoginType(int snsLoginType) {
        this.snsLoginType = snsLoginType;
        PassportSdk.getLocalStore().saveKeyValue("SNS_LOGIN_TYPE",
                snsLoginType, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Sends account and code to the phone auth-code endpoint with device IMEI, MAC and env info.
     * It reports through LoginCallback with onSuccess(authcookie, isNewUser), onProtect,
     * onFailed(String) or onNetworkError, and every callback call is skipped when callback is
     * null.
     */
    public void loginByAccount(final int type, String account, String code,
                               String save, final LoginCallback callback) {
        // 请求服务器获取authcookie
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().loginByPhoneAuthCode(account, code, save,
                type, 1, PassportSdk.getPassportContext().getIMEI(),
                PassportSdk.getPassportContext().getMacAddress(), PassportSdk.getPassportContext().getEnvinfo());

        // 处理服务器的返回数据
        request.callback(new ApiCallback() {
            // 失败
            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onSuccess(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");
                if ("A00000".equals(code)) {
                    JSONObject datajson = jsonObject.optJSONObject("data");
                    if (datajson != null) {
                        String authcookie = datajson.optString("authcookie");
                        // A missing isNewUser field counts as a new user, because the fallback
                        // value is true.
                        boolean isNewUser = datajson.optBoolean("isNewUser", true);
                        String authCode = datajson.optString("token");
                        // 将信息保存到passport管理器中
                        PassportManager.getInstance().setAuthCode(authCode);
                        if (callback != null) {
                            callback.onSuccess(authcookie, isNewUser);
                        }
                        return;
                    }
                }
                // An A00000 reply without a data object falls through to here and, unless the code
                // is P00908, ends in onFailed with the server msg.
                if ("P00908".equals(code)) {
                    if (callback != null) {
                        callback.onProtect(msg);
                    }
                } else {
                    if (callback != null) {
                        // For these two codes the code is put in front of the message: code P00180
                        // with msg "x" gives onFailed("P00180#x"), which lets the caller split out
                        // the code.
                        if ("P00182".equals(code)
                                || "P00180".equals(code)) {
                            msg = code + "#" + msg;
                        }
                        callback.onFailed(msg);
                    }
                }
            }

        });
        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * 設置當前的LoginListener的值
     */
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Queries VIP data with the current auth cookie and VipParser; a network failure reports
     * onVipInfo(null). callback must not be null, since neither branch checks it.
     */
    public void fetchUserVip(final PassportQueryCallback callback) {
        ApiRequest<LoginResponse> request = PassportSdk.getPassportApi().queryVipInfo(PassportUserHelper.getQencryCookie(),
                PassportSdk.getPassportContext().getEnvinfo());
        request.parser(new VipParser()).callback(new ApiCallback() {
            @Override
            public void onFailed(Object o) {
                callback.onVipInfo(null);
            }

            @Override
            public void onSuccess(Object o) {
                LoginResponse vipInfo = (LoginResponse) o;
                callback.onVipInfo(vipInfo);
            }

        });
        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * 刷新当前的用户信息
     */
    public void refreshUserInfo(@NonNull final ResultCallback2 callback) {
        // 重新发送之前未成功的退出登录请求
        resendLogoutInfo();

        // 判断当前是否是已经进行登录
        if (!PassportSdk.isLoggedIn()) {
            // When not logged in the method returns without calling callback, after any stored
            // logout request has been resent above.
            return;
        }
        // The app version name is sent as the icon parameter; a null version name is sent as an
        // empty string.
        final String icon = ConfigProvider.getVersionName(PassportSdk.getContext());
        ApiRequest<LoginResponse> request = PassportSdk.getPassportApi().getLoginUserInfo(
                PassportUserHelper.getQencryCookie(), 0, PassportSdk.getPassportContext().getMacAddress(),
                ConfigProvider.encodeUrl(PassportSdk.getPassportContext().getIMEI()),
                1, "userinfo,qiyi_vip,qiyi_tennis_vip,fun_vip,sport_vip,update_items", icon == null ? "" : icon, "1");
        // LoginResponseParser turns the body into a LoginResponse, and maxRetry(1) allows one
        // extra attempt before onFailed reports a network error.
        request.parser(new LoginResponseParser(0)).maxRetry(1).callback(new ApiCallback() {
            @Override
            public void onFailed(Object o) {
                callback.onNetworkError();
            }

            @Override
            public void onSuccess(Object o) {
                LoginResponse response = (LoginResponse) o;
                if (response != null && "A00000".equals(response.code)) {
                    // The refreshed response is given the cookie already in use, so onLoginSuccess
                    // saves the same auth value back with the new user data.
                    response.cookie_qencry = PassportUserHelper.getQencryCookie();
                    UserInfo userInfo = PassportSdk.getUserInfo();
                    // msg A00301 means the VIP fields are fetched separately; fetchVipThenLogin
                    // then calls callback.onSuccess once the VIP step ends, even when that step
                    // fails.
                    if (!"A00301".equals(response.msg)) {
                        // 用户普通登录成功
                        onLoginSuccess(response, userInfo.getAreaCode(), userInfo.getUserAccount(), true);

                        callback.onSuccess();
                    } else {
                        // 需要单独获取VIP信息
                        fetchVipThenLogin(response, userInfo.getAreaCode(), userInfo.getUserAccount(), true, null, callback);
                    }
                } else {
                    // 刷新当前用户的信息失败，保存标注为自动登录
                    PassportSdk.logout(true);

                    // On any other code, or a null response, the user is logged out (no server request)
                    // before onFailed. code and msg stay null when the response is null.
                    String code = null;
                    String msg = null;
                    if (response != null) {
                        code = response.code;
                        msg = response.msg;
                    }
                    callback.onFailed(code, msg);
                }
            }
        });
        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * 用户登录，成功之后的操作：主要进行用户信息的保存，非刷新时发送登录成功的pingback
     * @param isRefresh：是否为用户刷新操作
     */
    public void onLoginSuccess(LoginResponse response, String areaCode,
                               String account, boolean isRefresh) {
        // On a refresh the areaCode and account arguments are ignored and the stored ones are
        // reused; only a new login sends the login_success page pingback.
        if (isRefresh) {
            areaCode = PassportSdk.getUserInfo().getAreaCode();
            account = PassportSdk.getUserInfo().getUserAccount();
        } else {
            PassportPingback.sendPagePingback("login_success");
        }

        // 保存用户登录的信息
        UserInfo userInfo = new UserInfo();
        userInfo.setAuth(response.cookie_qencry);
        // A blank account takes the server user name. A given account is replaced by the response
        // phone, or by the email when the phone is blank. With account "u1", phone blank and email
        // "a@b" the saved account is "a@b".
        if (ConfigProvider.isBlank(account)) {
            // 当前账户，指：用户名
            userInfo.setUserAccount(response.uname);
        } else {
            if (!ConfigProvider.isBlank(response.phone)) {
                userInfo.setUserAccount(response.phone);
            } else if (!ConfigProvider.isBlank(response.email)) {
                userInfo.setUserAccount(response.email);
            }
        }
        userInfo.setAreaCode(areaCode);
        userInfo.setLastIcon(response.icon);
        userInfo.setLoginResponse(response);
        userInfo.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        // The new UserInfo replaces the stored one as a whole, so anything not set above starts
        // from UserInfo's defaults.
        PassportSdk.saveUserInfo(userInfo, true);
        // Reads the login response back from the saved user info; activated equal to "1" stores
        // true, and any other value stores false.
        saveMailActivated("1".equals(PassportSdk.getUserInfo().getLoginResponse().activated));

        // 设置当前用户登录的状态信息
        if (PassportUserHelper.getSnsLoginType() == -1) {
            PassportUserHelper.setLoginType(0);
        }
    }

    /**
     * 单独获取用户VIP信息后完成登录；获取失败时，LoginResponse中tennisVip、vip的
     * 状态码置为"A00301"
     */
    public void fetchVipThenLogin(final LoginResponse response, final String areaCode,
                                  final String account, final boolean isRefresh,
                                  final LoginCallback callback, final ResultCallback2 resultCallback) {
        // Fills response.vip and response.tennisVip from a separate request and then finishes the
        // login; both paths end in finishLogin, so the caller is told of success whether or not
        // the VIP data arrived.
        PassportRequests.fetchVipTypes(response, new ApiCallback() {
            @Override
            public void onFailed(Object o) {
                // On failure both VIP codes are set to A00301 on the existing objects, so
                // response.vip and response.tennisVip must not be null here.
                response.tennisVip.code = "A00301";
                response.vip.code = "A00301";
                finishLogin();
            }

            @Override
            public void onSuccess(Object o) {
                if (o instanceof LoginResponse) {
                    LoginResponse result = (LoginResponse) o;
                    response.tennisVip = result.tennisVip;
                    response.vip = result.vip;
                    finishLogin();
                } else {
                    // A success that does not carry a LoginResponse takes the failure path,
                    // marking the VIP codes and still finishing the login.
                    onFailed(null);
                }
            }

            private void finishLogin() {
                onLoginSuccess(response, areaCode, account, isRefresh);
                // At most one caller is told: a LoginCallback comes first and gets the response,
                // and a ResultCallback2 is used only when callback is null.
                if (callback != null) {
                    callback.onSuccess(response);
                } else if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Stores a new authcookie only when logged in, when the new value is not blank and when it
     * differs from the current cookie; otherwise nothing is saved.
     */
    public void updateAuthCookie(String authCookie) {
        if (!PassportSdk.isLoggedIn() || ConfigProvider.isBlank(authCookie)
                || authCookie.equals(PassportUserHelper.getQencryCookie())) {
            return;
        }
        // Changes a copy and saves it back, so the stored user info changes only through
        // saveUserInfo.
        UserInfo userInfo = PassportSdk.getUserInfoCopy();
        userInfo.getLoginResponse().cookie_qencry = authCookie;
        PassportSdk.saveUserInfo(userInfo);
    }

    /**
     * 根据key1换取authcookie
     */
    public void exchangeAuthCookie(String key1, final PassportQueryCallback callback) {
        // Trades key1 plus the current cookie for a new authcookie. The callback always gets the
        // triple (code, msg, authcookie): (null, null, cookie) on success, (code, null, null) for
        // P00606, (code, msg, null) for other codes, and all null on network failure.
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().exchangeAuthcookie(
                PassportUserHelper.getQencryCookie(), key1, PassportSdk.getPassportContext().getEnvinfo());
        request.callback(new ApiCallback() {
            @Override
            public void onFailed(Object o) {
                callback.onAuthcookie(null, null, null);
            }

            @Override
            public void onSuccess(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                String code = jsonObject.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject datajson = jsonObject.optJSONObject("data");
                    if (datajson != null) {
                        String authCookie = datajson.optString("authcookie");
                        callback.onAuthcookie(null, null, authCookie);
                        return;
                    }
                }
                // A00000 without a data object also reaches this code check and is reported with
                // its code and msg.
                if ("P00606".equals(code)) {
                    callback.onAuthcookie(code, null, null);
                } else {
                    callback.onAuthcookie(code, jsonObject.optString("msg"), null);
                }
            }

        });
        PassportSdk.getHttpProxy().request(request);

    }

    /**
     * 获取cookie header
     */
    public void acquireCookieHeaders(String authcookie, final DataCallback<List<String>> callback) {
        // Calls the SSO endpoint with the authcookie, env info, H5 agent type and session id, and
        // hands the Set-Cookie header list of the HTTP reply to callback. Any code other than
        // A00000 reports the server msg.
        final PassportRequester info = PassportSdk.getPassportContext();
        String envInfo = info.getEnvinfo();
        String agentType = info.getAgentTypeForH5();
        String sessionId = getSessionId();
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().generateSsoAuth(authcookie, envInfo,
                agentType, sessionId, true);
        request.callback(new HeaderApiCallback<JSONObject, Map<String, List<String>>>() {
            @Override
            public void onFailed(Object o) {
                // A network failure reports an empty string message and no header list.
                callback.onFailed("");
            }

            @Override
            public void onResponse(JSONObject jsonObject, Map<String, List<String>> stringListMap) {
                String code = JsonUtil.readString(jsonObject, "code");
                if ("A00000".equals(code)) {
                    // The header lookup uses the exact key "Set-Cookie". The list may be null,
                    // which acquireAuthCookie handles as a failure.
                    List<String> cookies = stringListMap.get("Set-Cookie");
                    callback.onSuccess(cookies);
                } else {
                    String msg = JsonUtil.readString(jsonObject, "msg");
                    callback.onFailed(msg);
                }
            }
        });
        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * 续期authcookie，距上次续期不足一天时不发请求
     */
    public void renewAuthCookie(String origin, final ResultCallback2 callback) {
        // Does nothing unless logged in and the device has a non-blank dfp value. Otherwise it
        // renews at most once per 24 hours for each user id.
        if (!PassportSdk.isLoggedIn()
                || ConfigProvider.isBlank(PassportSdk.getPassportContext().getDfp())) {
            return;
        }
        // The timestamp key includes the user id, so switching accounts starts a separate
        // once-a-day window.
        final String key = "Last_RenewAuthcookie_Time_"
                + PassportUserHelper.getUserId();
        // 旧数据保存在default_sharePreference中
        long lastTime = PassportSdk.getLocalStore().getValue(key, -101L,
                "com.iqiyi.passportsdk.SharedPreferences");
        // -101 marks "not in the passport store"; the default_sharePreference lookup then defaults
        // to 0.
        if (lastTime == -101L) {
            lastTime = PassportSdk.getLocalStore().getValue(key, 0L, "default_sharePreference");
        }
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. With lastTime 0 the difference is always large
        // enough and a request is sent; a renewal one hour earlier leaves 3,600,000 ms, so nothing
        // is sent.
        if (System.currentTimeMillis() - lastTime >= 24 * 60 * 60 * 1000) {
            ApiRequest<JSONObject> request = PassportSdk.getPassportApi().renewAuthCookie(origin,
                    PassportSdk.getPassportContext().getEnvinfo());
            request.callback(new ApiCallback() {
                @Override
                public void onFailed(Object o) {
                    if (callback != null) {
                        callback.onNetworkError();
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    JSONObject jsonObject = (JSONObject) o;
                    String code = jsonObject.optString("code");
                    // A reply without a code is treated like a network error and the timestamp is
                    // not updated, so the next call tries again.
                    if (ConfigProvider.isBlank(code)) {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    } else if (isSessionEndedCode(code)) {
                        // A00001 or A00005 forces a local logout, with no server logout request,
                        // before onFailed is reported.
                        logout(true);
                        if (callback != null) {
                            PassportSdk.getLocalStore().saveKeyValue(key, System.currentTimeMillis(),
                                    "com.iqiyi.passportsdk.SharedPreferences");
                            callback.onFailed(code, jsonObject.optString("msg"));
                        }
                    } else {
                        // Here data is read as a plain string holding the new authcookie; a blank
                        // value leaves the stored cookie unchanged but the call still counts as a
                        // success.
                        String authcookie = jsonObject.optString("data");
                        if (!ConfigProvider.isBlank(authcookie)) {
                            updateAuthCookie(authcookie);
                        }
                        if (callback != null) {
                            PassportSdk.getLocalStore().saveKeyValue(key, System.currentTimeMillis(),
                                    "com.iqiyi.passportsdk.SharedPreferences");
                            callback.onSuccess();
                        }
                    }
                }
            });
            PassportSdk.getHttpProxy().request(request);
        }
    }

    /**
     * 同步H5的Cookie值
     */
    public void syncH5Cookie(final String origin, UserInfo info, final boolean onFinish) {
        // Logged-out or missing user info wipes WebView cookies, and then runs the login hooks
        // only if onFinish is true.
        if (info == null || info.getUserStatus() != UserInfo.USER_STATUS.LOGIN) {
            clearCookies();
            notifyLogin(onFinish);
            return;
        }

        String authcookie = null;
        if (info.getLoginResponse() != null) {
            authcookie = info.getLoginResponse().cookie_qencry;
        }
        if (TextUtils.isEmpty(authcookie)) {
            clearCookies();
            notifyLogin(onFinish);
            return;
        }

        // A new cookie exchange happens when no successful sync is recorded or the stored
        // authcookie differs from origin; when a sync is recorded for this same cookie no request
        // is made.
        if (!LoginPrefs.isRecordSyncCookieResult() || !authcookie.equals(origin)) {
            LoginManager.getInstance().acquireAuthCookie(authcookie, new DataCallback<String>() {
                @Override
                public void onFailed(String response) {
                    LogBuffer.log("LoginManager---> ", "create cookie for h5 failed");
                    notifyLogin(onFinish);
                }

                @Override
                public void onSuccess(String response) {
                    LogBuffer.log("LoginManager---> ", "create cookie for h5 successful");
                    notifyLogin(onFinish);
                }
            });
        }

    }

    /**
     * 根据上游token换取authcookie
     */
    public void loginByUpstreamToken(String upstreamId, String upstreamToken, String snsToken, String loginType, final ApiCallback callback) {
        // loginType is encrypted with RequestSigner before sending. Network failure reports
        // onFailed(null), any code other than A00000 reports the server msg, and A00000 with data
        // passes the authcookie to onSuccess.
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi()
                .upstreamLogin(PassportUserHelper.getQencryCookie(), upstreamId, upstreamToken, snsToken, RequestSigner.encryptField(loginType),
                        "1", String.valueOf(30), PassportSdk.getPassportContext().getEnvinfo());
        request.callback(new ApiCallback() {
            @Override
            public void onFailed(Object o) {
                callback.onFailed(null);
            }

            @Override
            public void onSuccess(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                String code = jsonObject.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        String authcookie = data.optString("authcookie");
                        callback.onSuccess(authcookie);
                    }
                } else {
                    String msg = jsonObject.optString("msg");
                    callback.onFailed(msg);
                }
            }

        });
        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * 密码登录
     * @param areaCode  区域代码
     * @param loginID   登录的用户名
     * @param pwd       登录的密码
     * @param reCaptcha 不为空时一并提交
     */
    public void loginWithPassword(String areaCode, String loginID, String pwd,
                                  String email, String reCaptcha, final LoginCallback callback) {
        // Password login: the password is encrypted with RequestSigner and sent with the session
        // id and device info. The reply code picks exactly one LoginCallback method, and
        // LoginState is filled in for whichever follow-up screen that code leads to.
        final String icon = ConfigProvider.getVersionName(PassportSdk.getContext());
        String reCaptchaType = "";
        // A captcha is sent with type "1"; without one, both the captcha and its type go as empty
        // strings, never null.
        if (!TextUtils.isEmpty(reCaptcha)) {
            reCaptchaType = "1";
        } else {
            reCaptcha = "";
        }
        ApiRequest<LoginResponse> request = PassportSdk.getPassportApi().loginByMobile(areaCode, loginID,
                RequestSigner.encryptField(pwd), email, getSessionId(), PassportSdk.getPassportContext().getMacAddress(),
                ConfigProvider.encodeUrl(PassportSdk.getPassportContext().getIMEI()),
                PassportSdk.getPassportContext().getEnvinfo(), 1, 1,
                "userinfo,qiyi_vip,qiyi_tennis_vip,fun_vip,sport_vip", icon == null ? "" : icon,
                reCaptchaType, reCaptcha, "1");
        // Parsed into a LoginResponse; timeout(6000) sets this request's time limit before
        // onFailed reports a network error.
        request.parser(new LoginResponseParser(0)).timeout(6000).callback(new ApiCallback() {
            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onSuccess(Object o) {
                LoginResponse response = (LoginResponse) o;
                if (response != null) {
                    // Set from insecure_account == 1 for every non-null reply, before the code is
                    // checked.
                    LoginState.getInstance().setLoginInProgress(response.insecure_account == 1);
                    // 根据当前请求的结果码，执行不同的操作
                    if ("P00803".equals(response.code)) {
                        // Device verification needs the token and the login id, which is stored
                        // with false as its second argument, for the later verify step.
                        LoginState.getInstance().setToken(response.token);
                        LoginState.getInstance().setLoginAccount(loginID, false);
                        if (callback != null) {
                            callback.onNeedDeviceVerify();
                        }
                    } else if ("P00801".equals(response.code)) {
                        // New-device login keeps the token and the phone, area code, master device
                        // name and the two flags from the reply in LoginState for the new-device
                        // flow.
                        LoginState.getInstance().setToken(response.token);
                        LoginState.getInstance().setMobile(response.newdevice_phone);
                        LoginState.getInstance().setRegion(response.newdevice_area_code);
                        LoginState.getInstance().setNeedReauth(response.need_up_msg);
                        LoginState.getInstance().setQrLoginEnabled(response.recommend_qrcode);
                        LoginState.getInstance().setDeviceName(response.master_device);
                        if (callback != null) {
                            callback.onNewDevice();
                        }
                    } else if ("P00807".equals(response.code)) {
                        // P00807 keeps the token as a password token instead of the general token
                        // used by P00803 and P00801.
                        LoginState.getInstance().setPasswordToken(response.token);
                        if (callback != null) {
                            callback.onDeviceLimit();
                        }
                    } else if ("P00908".equals(response.code)) {
                        if (callback != null) {
                            callback.onProtect(response.msg);
                        }
                    } else {
                        if ("P00107".equals(response.code)) {
                            // P00107 with imgtype 4 asks for a slider check and records this
                            // endpoint path as its source; any other imgtype passes the whole
                            // response to onNeedCaptcha.
                            if (4 == response.imgtype) {
                                if (callback != null) {
                                    LoginState.getInstance().setSource("/apis/reglogin/mobile_login.action");
                                    callback.onNeedSliderVerify(response.code);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onNeedCaptcha(response);
                                }
                            }
                        } else if ("P00182".equals(response.code)) {
                            if (callback != null) {
                                callback.onNeedVerify(response.code);
                            }
                        } else if (!"A00000".equals(response.code)) {
                            // Any other non-success code passes the whole response, so the caller
                            // can read both code and msg.
                            if (callback != null) {
                                callback.onFailed(response);
                            }
                        } else {
                            // On A00000, msg A00301 sends the login through fetchVipThenLogin,
                            // which gives onSuccess(response) after the VIP step; otherwise it
                            // finishes at once.
                            if (!"A00301".equals(response.msg)) {
                                // 用户普通登录成功
                                onLoginSuccess(response, areaCode, loginID, false);
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                            } else {
                                // 需要单独获取VIP信息
                                fetchVipThenLogin(response, areaCode, loginID, false, callback, null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        // The cast picks the LoginResponse overload of onFailed rather than the
                        // String one, so a null reply is reported as a null response.
                        callback.onFailed((LoginResponse) null);
                    }
                }
            }

        });
        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * 用户登出系统
     */
    public void logout(boolean force) {
        // A forced logout skips the server request; an unforced one sends the current cookie only
        // while still logged in. The local clean-up below runs in both cases.
        if (!force && PassportSdk.isLoggedIn()) {
            // 向服务器发送退出登录请求
            sendLogoutRequest(PassportUserHelper.getQencryCookie());
        }
        // 保存主动退出账号的次数
        int extCount = PassportSdk.getLocalStore().getValue("ACTIVE_LOGOUT_COUNT",
                0, "com.iqiyi.passportsdk.SharedPreferences");
        // The counter is raised on every call, forced or not, and starts from 0 when absent.
        PassportSdk.getLocalStore().saveKeyValue("ACTIVE_LOGOUT_COUNT",
                extCount + 1, "com.iqiyi.passportsdk.SharedPreferences");
        resetTokenData();
        // The replacement UserInfo keeps only account, area code and icon, so the login form can
        // be filled in again while the login response and status are dropped.
        UserInfo temp = new UserInfo();
        UserInfo origin = PassportSdk.getUserInfo();
        temp.setUserAccount(origin.getUserAccount());
        temp.setAreaCode(origin.getAreaCode());
        temp.setLastIcon(origin.getLastIcon());
        // Runs with the user info from before logout, because the replacement saved next has no
        // login response.
        saveFingerprintInfo(origin);
        PassportSdk.saveUserInfo(temp);
        clearCookies();

        saveMailActivated(false);
        PassportUserHelper.setLoginType(-1);
        // Ends the session in each third-party SDK so that the next social login does not silently
        // reuse it.
        PassportSdk.getAccountManager().sdkLogin().logout_baidu();
        PassportSdk.getAccountManager().sdkLogin().logout_facebook();
        PassportSdk.getAccountManager().sdkLogin().logout_huawei();
        PassportSdk.getAccountManager().sdkLogin().logout_xiaomi();

        // EventCode(2) is posted only when a host module is bound, and the listener is called
        // after all local state is cleared.
        if (ModuleManager.getInstance().isHostBound()) {
            ModuleManager.getInstance().postEvent(new EventCode(2));
        }
        if (loginListener != null) {
            loginListener.onLogout();
        }

    }

    /**
     * Asks only for the insecure_account field with the current cookie; when not logged in it
     * returns without calling callback.
     */
    public void checkInsecureAccount(final boolean isAutoLogin, @NonNull final ResultCallback2 callback) {
        if (!PassportSdk.isLoggedIn()) {
            return;
        }

        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().getUserInfoByFields(
                PassportUserHelper.getQencryCookie(), "insecure_account");
        // Allows up to two retries. A00001/A00005 go to onFailed, after a forced logout when
        // isAutoLogin is set. Every other code, including error codes, reaches onSuccess.
        request.maxRetry(2).callback(new ApiCallback() {
            @Override
            public void onFailed(Object o) {
                callback.onNetworkError();
            }

            @Override
            public void onSuccess(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                String code = jsonObject.optString("code");
                if (isSessionEndedCode(code)) {
                    if (isAutoLogin) {
                        PassportSdk.logout(true);
                    }
                    callback.onFailed(code, jsonObject.optString("msg"));
                    return;
                }
                callback.onSuccess();
            }

        });
        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * 刷新当前的账户信息
     */
    public void refreshAccountInfo(boolean usePhone, String areaCode, String account,
                                   String cookie, final ResultCallback2 callback) {
        // Captured before the request so that isRefresh reflects the state when the call was made.
        // When already logged in, onLoginSuccess ignores the areaCode and account worked out below
        // and keeps the stored ones.
        final boolean isLoggedIn = PassportSdk.isLoggedIn();
        /*
         * 如果传递过来的{cookie}为空，则默认使用本地存储的cookie作为请求的参数
         */
        final String cookie_copy;
        if (ConfigProvider.isBlank(cookie)) {
            cookie_copy = PassportUserHelper.getQencryCookie();
        } else {
            cookie_copy = cookie;
        }
        final String icon = ConfigProvider.getVersionName(PassportSdk.getContext());
        ApiRequest<LoginResponse> request = PassportSdk.getPassportApi().getLoginUserInfo(
                cookie_copy, 0, PassportSdk.getPassportContext().getMacAddress(),
                ConfigProvider.encodeUrl(PassportSdk.getPassportContext().getIMEI()),
                1, "userinfo,qiyi_vip,qiyi_tennis_vip,fun_vip,sport_vip,update_items", icon == null ? "" : icon,
                "1");
        // Copied into final locals so the anonymous callback can read them.
        final String tempAreaCode = areaCode;
        final String tempAccount = account;
        final boolean tempUsePhone = usePhone;
        request.parser(new LoginResponseParser(0)).callback(new ApiCallback() {
            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onSuccess(Object o) {
                LoginResponse response = (LoginResponse) o;
                if (response != null && "A00000".equals(response.code)) {
                    response.cookie_qencry = cookie_copy;
                    String code;
                    String account;

                    // With usePhone set and a phone in the reply, the area code "86" and the phone
                    // are used; otherwise the caller's values are used. Either choice only matters
                    // when the user was not logged in.
                    if (tempUsePhone && !ConfigProvider.isBlank(response.phone)) {
                        // 区号默认为86
                        code = "86";
                        account = response.phone;
                    } else {
                        code = tempAreaCode;
                        account = tempAccount;
                    }
                    // The msg A00301 check sends the login through fetchVipThenLogin, which calls
                    // callback.onSuccess after the VIP step.
                    if (!"A00301".equals(response.msg)) {
                        // 用户普通登录成功
                        onLoginSuccess(response, code, account, isLoggedIn);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        // 需要单独获取VIP信息
                        fetchVipThenLogin(response, code, account, isLoggedIn, null, callback);
                    }
                } else {
                    if (callback != null) {
                        // Unlike refreshUserInfo, a failed reply here does not log the user out;
                        // it only reports code and msg, which are null for a null response.
                        callback.onFailed(response != null ? response.code : null, response != null ? response.msg : null);
                    }
                }
            }

        });
        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Built once as the URL-encoded qyidv2 followed by the current milliseconds, for example
     * encoded id "q1" at 1000 ms gives "q11000"; later calls return the same value while it is
     * non-empty.
     */
    public String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = ConfigProvider.encodeUrl(PassportSdk.getPassportContext().getQyidv2()) + System.currentTimeMillis();
        }
        return sessionId;
    }

    /**
     * 检查当前登录状态并更新校验状态
     */
    public void checkLoginStatus(final ResultCallback2 callback) {

        // Sends the request without a login check and stores the resulting verification state
        // before reporting. P00807 counts as success but stores 0, and A00000 stores 1.
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().getVerifyStatus(PassportUserHelper.getQencryCookie());
        request.callback(new ApiCallback() {
            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onSuccess(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                String code = jsonObject.optString("code");
                if ("P00807".equals(code)) {
                    setVerificationState(0);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if ("A00000".equals(code)) {
                    setVerificationState(1);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    // Every other code resets the stored state to -1 before onFailed, so
                    // getVerificationState may raise it again if no verification is needed.
                    setVerificationState(-1);
                    if (callback != null) {
                        callback.onFailed(code, jsonObject.optString("msg"));
                    }
                }
            }

        });
        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Posts EventCode(3) to a bound host module and calls onLoginUserInfoChanged on the listener,
     * if one is set.
     */
    public void notifyUserInfoChanged() {
        if (ModuleManager.getInstance().isHostBound()) {
            ModuleManager.getInstance().postEvent(new EventCode(3));
        }
        if (loginListener != null) {
            loginListener.onLoginUserInfoChanged();
        }
    }

    public int getSnsLoginType() {
        return snsLoginType;
    }

    /**
     * This getter can write: when logged in and LoginState needs no verification, any state other
     * than 1 is saved as 1 before it is returned.
     */
    public int getVerificationState() {
        /*
         * 已登录且校验状态不为1时，在不需要设备校验的情况下更新为1
         */
        if (verificationState != 1 && PassportSdk.isLoggedIn() && !LoginState.getInstance().isNeedVerify()) {
            setVerificationState(1);
        }
        return verificationState;
    }

    /**
     * Updates the field and the store together, so loadVerificationState returns this value in a
     * new instance.
     */
    public void setVerificationState(int verificationState) {
        this.verificationState = verificationState;
        PassportSdk.getLocalStore().saveKeyValue("VERIFICATION_STATE",
                verificationState, PassportUserHelper.getSharedPreferencesName());
    }

    /**
     * 退出登录时重置当前的refreshToken和accessToken
     */
    private void resetTokenData() {
        clearTokenData();
    }

    /**
     * Expiry and save time go to 0 and both tokens to empty strings, rather than removing the
     * keys.
     */
    private void clearTokenData() {
        CoreLogs.log("LoginManager---> ", "logout so refresh all token data");
        PassportSdk.getLocalStore().saveKeyValue("passport_expires_in", 0L,
                "com.iqiyi.passportsdk.SharedPreferences");
        PassportSdk.getLocalStore().saveKeyValue("passport_refresh_token", "",
                "com.iqiyi.passportsdk.SharedPreferences");
        PassportSdk.getLocalStore().saveKeyValue("passport_access_token", "",
                "com.iqiyi.passportsdk.SharedPreferences");
        PassportSdk.getLocalStore().saveKeyValue("passport_save_time", 0L,
                "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Reports the device with the current cookie and env info; both callbacks are empty, so the
     * outcome is not reported to anyone.
     */
    public void reportDeviceInfo() {
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().reportDevice(
                PassportUserHelper.getQencryCookie(), PassportSdk.getPassportContext().getEnvinfo());
        request.callback(new ApiCallback() {
            @Override
            public void onFailed(Object o) { }

            @Override
            public void onSuccess(Object o) { }

        });
        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * 重新发送本地存储的未成功的退出登录请求
     */
    public void resendLogoutInfo() {
        // null is the default, so a missing key and a blank value both skip the resend.
        String info = PassportSdk.getLocalStore().getValue("LOGIN_OUT_INFO",
                null, "com.iqiyi.passportsdk.SharedPreferences");
        if (!ConfigProvider.isBlank(info)) {
            sendLogoutRequest(info);
        }
    }

    /**
     * 清除当前的cookie
     */
    public void clearCookies() {
        // The sync record is cleared first, so syncH5Cookie asks for new cookies next time even if
        // removing them below throws.
        recordSyncCookieResult(false);
        CookieSyncManager.createInstance(PassportSdk.getContext());
        try {
            // An AndroidRuntimeException from the WebView cookie store is ignored, so logout and
            // sync still finish.
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (AndroidRuntimeException ignored) {
        }
    }

    /**
     * 获取Cookies，并对外抛出当前的cookies值
     */
    public void acquireAuthCookie(final String cookie, final DataCallback<String> callback) {
        // An empty cookie clears recorded sync state and WebView cookies and reports
        // onFailed(null) without a request.
        if (TextUtils.isEmpty(cookie)) {
            this.recordSyncCookieResult(false);
            clearCookies();
            if (callback != null) {
                callback.onFailed(null);
            }
            return;
        }

        acquireCookieHeaders(cookie, new DataCallback<List<String>>() {
            @Override
            public void onFailed(String response) {
                // Any failed header exchange wipes existing WebView cookies, so the page is never
                // left with cookies from an older session.
                clearCookies();
                LogBuffer.log("LoginManager---> ", "acquire authcookie2 failed");
                if (callback != null) {
                    callback.onFailed(response);
                }
            }

            @Override
            public void onSuccess(List<String> response) {
                // A missing or empty Set-Cookie list is routed through onFailed above, which
                // clears cookies and passes this message to the caller.
                if (response == null || response.size() == 0) {
                    onFailed("response header without Set-cookie");
                    recordSyncCookieResult(false);
                    return;
                }
                // The cookies are set before the sync is recorded as true, and the caller then
                // gets onSuccess(null).
                setCookies(response);
                recordSyncCookieResult(true);
                LogBuffer.log("LoginManager---> ", "acquire authcookie2 successful");
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

        });
    }
}
