/*
 * Keeps the process-wide login session in one lazily created object. It holds account, device,
 * agent and verification data, flow flags, and calls or callbacks that other login code stores
 * here and reads back later, such as the authorization call and agent result used by
 * ScanAuthorizer. Most members are plain field accessors. A few getters substitute fixed defaults
 * for empty values without storing them, the login source and prefetch start time are persisted in
 * the SDK's local store, and reset clears the per-attempt fields. Nothing is synchronized or
 * volatile, so callers on several threads get no ordering guarantees.
 */
package com.iqiyi.passportsdk.login;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.bean.AccountInfo;
import com.iqiyi.passportsdk.bean.LoginUserInfo;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.external.callback.PassportCallback;
import com.iqiyi.passportsdk.support.LogBuffer;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginState {

    /**
     * Wraps a single int; create returns a new object with the code set, and the public field can
     * still be changed afterwards.
     */
    public static class StatusCode {
        public int code;

        public static StatusCode create(int statusCode) {
            StatusCode code = new StatusCode();
            code.code = statusCode;
            return code;
        }
    }

    /**
     * The holder is initialized on the first getInstance call, so the state object is built
     * lazily, and class initialization runs the constructor once per class loader.
     */
    private static class SingletonHolder {
        private static LoginState instance = new LoginState();
    }

    public static LoginState getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Created in the constructor and not replaced by any member here, so getLoginUserInfo hands
     * out the same object for the singleton's whole life.
     */
    private LoginUserInfo loginUserInfo;
    private PassportCallback passportCallback;
    private int agentType;
    private boolean autoLogin;
    private boolean loggedIn;
    private boolean needReauth;
    /**
     * Packed flag and count written by setRetryState; read it only through getRetryState.
     */
    private int retryState;
    private AccountInfo agentInfo;
    private AuthorizationCall authorizationCall;
    private VerifyPhoneResult verifyPhoneResult;
    private ResultCallback resultCallback;
    private StatusCode status;
    private ThrottledTask throttledTask;
    private LoginResponseParser.AgentResult agentResult;
    private UserInfo.LoginResponse loginResponse;
    private boolean qrLoginEnabled;
    private String lastLoginAccount;
    private boolean prefetchMobile;
    private int loginRequestCode;
    private String areaName;
    private boolean prefetchDone;
    private String loginFrom;
    private boolean isAuthorizing;
    private boolean isFirstLogin;
    private String deviceName;
    private String verifyPath;
    private String codeType;
    private String source;
    private String passwordToken;
    private int loginRetryCount;
    private JSONObject extraData;
    private String accountName;
    private int loginErrorCode;
    private int loginMode;
    private String region;
    private JSONObject loginData;
    private String deviceModel;
    private String mobile;
    private String email;
    private String loginTag;
    private boolean sessionValid;
    private String token;
    private JSONArray dataArray;
    private String loginAccount;
    private boolean hasVerified;
    private String deviceId;
    private String userName;
    private boolean loginInProgress;
    private boolean needVerify;
    /**
     * Private, so getInstance is the only way to obtain the object. Fields it does not set keep
     * Java defaults (null, false or 0). lastLoginAccount starts as an empty string rather than
     * null, so getLastLoginAccount returns "" until set.
     */
    private LoginState() {
        loginUserInfo = new LoginUserInfo();
        retryState = 0;
        autoLogin = false;
        loggedIn = false;
        qrLoginEnabled = false;
        lastLoginAccount = "";
        prefetchMobile = false;
        loginRequestCode = 0;
        prefetchDone = false;
        isAuthorizing = false;
        isFirstLogin = false;
    }

    public void setAgentType(int agentType) {
        this.agentType = agentType;
    }

    public void setPassportCallback(PassportCallback callback) {
        passportCallback = callback;
    }

    public void setAgentInfo(AccountInfo info) {
        agentInfo = info;
    }

    public void setVerifyPhoneResult(VerifyPhoneResult result) {
        verifyPhoneResult = result;
    }

    public void setAuthorizationCall(AuthorizationCall call) {
        authorizationCall = call;
    }

    public void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    public void setStatus(StatusCode statusCode) {
        status = statusCode;
    }

    public void setThrottledTask(ThrottledTask task) {
        throttledTask = task;
    }

    public void setAgentResult(LoginResponseParser.AgentResult result) {
        agentResult = result;
    }

    public void setLoginResponse(UserInfo.LoginResponse response) {
        // Clears account, region and device model before storing the response. Clearing the
        // account this way also sets needVerify to true, so isNeedVerify reads true after any new
        // response.
        setLoginAccount(null, true);
        setRegion(null);
        setDeviceModel(null);
        loginResponse = response;
    }

    public void setLoginFrom(String from) {
        String loginFromValue = from;
        // A null or empty source becomes "200". The store is written only when the value differs
        // from the cached one; for example, two calls with null write "200" once, and a later call
        // with "201" writes again.
        if (TextUtils.isEmpty(loginFromValue)) {
            loginFromValue = "200";
        }
        if (!loginFromValue.equals(loginFrom)) {
            loginFrom = loginFromValue;
            // Saved under LOGIN_FROM_PLUG so getLoginFrom can restore it when the in-memory value
            // is empty.
            PassportSdk.getLocalStore().saveKeyValue(
                    "LOGIN_FROM_PLUG", loginFromValue, "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    public void setLoginAccount(String account, boolean verify) {
        // verify is stored independently of account, so a null account can still come with
        // needVerify set.
        loginAccount = account;
        needVerify = verify;
    }

    public void setDataArray(JSONArray array) {
        dataArray = array;
    }

    public void setLoginData(JSONObject data) {
        loginData = data;
    }

    public void setNeedReauth(boolean reauth) {
        needReauth = reauth;
    }

    // Lowest bit marks a set value, the remaining bits hold the count.
    public void setRetryState(boolean success, int count) {
        // For example, success with count 3 stores 1 | 6 = 7, and getRetryState then returns 7 >>
        // 1 = 3. Failure stores 0 and ignores count, which reads back as -1. Counts of 2^30 or
        // more overflow the shift and do not read back unchanged.
        if (success) {
            retryState = 1 | (count << 1);
        } else {
            retryState = 0;
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void reset() {
        // Clears the per-attempt fields only. loggedIn, token, agent data, callbacks, login source
        // and prefetch state all survive a reset.
        loginInProgress = false;
        verifyPhoneResult = null;
        deviceId = null;
        loginAccount = null;
        region = null;
        deviceModel = null;
        needVerify = false;
        email = null;
        needReauth = false;
        hasVerified = false;
    }

    public void setLoginErrorCode(int code) {
        loginErrorCode = code;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setExtraData(JSONObject data) {
        extraData = data;
    }

    public void setLoginInProgress(boolean value) {
        loginInProgress = value;
    }

    public boolean isQrLoginEnabled() {
        return qrLoginEnabled;
    }

    public String getLoginFrom() {
        String from = loginFrom;
        // Loads from the store whenever the cached value is null or empty, falling back to "200"
        // if nothing was saved, and caches what it read; unlike setLoginFrom it never writes the
        // store.
        if (TextUtils.isEmpty(from)) {
            from = PassportSdk.getLocalStore().getValue(
                    "LOGIN_FROM_PLUG", "200", "com.iqiyi.passportsdk.SharedPreferences");
            loginFrom = from;
        }
        return from;
    }

    public void setLoginRequestCode(int code) {
        loginRequestCode = code;
    }

    public void setDeviceName(String name) {
        deviceName = name;
    }

    public void setHasVerified(boolean verified) {
        hasVerified = verified;
    }

    public String getLastLoginAccount() {
        return lastLoginAccount;
    }

    public String getSource() {
        String s = source;
        // Null or empty reads as "other", while the field itself stays empty; the device name,
        // code type and login tag getters below work the same way.
        return TextUtils.isEmpty(s) ? "other" : s;
    }

    public void setCodeType(String type) {
        codeType = type;
    }

    public void setSessionValid(boolean sessionValid) {
        this.sessionValid = sessionValid;
    }

    public StatusCode getStatus() {
        return status;
    }

    public String getDeviceName() {
        String name = deviceName;
        return TextUtils.isEmpty(name) ? "unknow" : name;
    }

    public void setDeviceId(String id) {
        deviceId = id;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getToken() {
        return token;
    }

    public String getCodeType() {
        String type = codeType;
        return TextUtils.isEmpty(type) ? "unknow" : type;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public LoginResponseParser.AgentResult getAgentResult() {
        return agentResult;
    }

    public int getAgentType() {
        return agentType;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setQrLoginEnabled(boolean qrLoginEnabled) {
        this.qrLoginEnabled = qrLoginEnabled;
    }

    // A prefetched mobile number stays valid for five minutes.
    public boolean checkPrefetch() {
        // Consults the stored start time only while prefetchMobile is set. For example, a start
        // 299000 ms ago returns true; one 301000 ms ago clears the flag and returns false, and
        // later calls return false without reading the store. With no stored time, the default 0
        // makes the gap huge, so the prefetch expires at once.
        boolean value = false;
        if (prefetchMobile) {
            long ts = PassportSdk.getLocalStore().getValue(
                    "IS_PREFETCH_MOBILE_PHONE_OVER", 0L, "com.iqiyi.passportsdk.SharedPreferences");
            long between = System.currentTimeMillis() - ts;
            LogBuffer.logFormat("LoginFlow", "interval time is %d", between);
            if (between > 5 * 60 * 1000L) {
                LogBuffer.log("LoginFlow", "prefech time over");
                setPrefetchMobile(false);
            } else {
                value = true;
            }
        }
        return value;
    }

    public VerifyPhoneResult getVerifyPhoneResult() {
        return verifyPhoneResult;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setPrefetchMobile(boolean prefetchMobile) {
        this.prefetchMobile = prefetchMobile;
        // Only true records a start time. False leaves the old time in the store, which
        // checkPrefetch does not read while the flag is false, and a later true overwrites it.
        if (prefetchMobile) {
            PassportSdk.getLocalStore().saveKeyValue("IS_PREFETCH_MOBILE_PHONE_OVER",
                    System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    public PassportCallback getPassportCallback() {
        return passportCallback;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPrefetchDone(boolean result) {
        prefetchDone = result;
    }

    public int getLoginRequestCode() {
        return loginRequestCode;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginTag(String tag) {
        loginTag = tag;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getRegion() {
        return region;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public AccountInfo getAgentInfo() {
        return agentInfo;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setLastLoginAccount(String account) {
        lastLoginAccount = account;
    }

    public boolean isPrefetchDone() {
        return prefetchDone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    public LoginUserInfo getLoginUserInfo() {
        return loginUserInfo;
    }

    public void setVerifyPath(String path) {
        verifyPath = path;
    }

    public boolean hasLoginAccount() {
        // False for both null and empty accounts.
        return !TextUtils.isEmpty(loginAccount);
    }

    public int getLoginRetryCount() {
        return loginRetryCount;
    }

    public String getEmail() {
        return email;
    }

    public void setPasswordToken(String passwordToken) {
        this.passwordToken = passwordToken;
    }

    public String getVerifyPath() {
        return verifyPath;
    }

    public int getLoginErrorCode() {
        return loginErrorCode;
    }

    public void setUserName(String name) {
        userName = name;
    }

    public String getUserName() {
        return userName;
    }

    public UserInfo.LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public int getRetryState() {
        // A clear low bit means no success was recorded, reported as -1; otherwise the flag bit is
        // shifted off to give the count.
        if ((retryState & 1) == 0) {
            return -1;
        }
        return retryState >> 1;
    }

    public String getLoginTag() {
        String tag = loginTag;
        return TextUtils.isEmpty(tag) ? "qr_login" : tag;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isNeedReauth() {
        return needReauth;
    }

    public JSONObject getLoginData() {
        return loginData;
    }

    public boolean isLoginInProgress() {
        return loginInProgress;
    }

    public boolean isAuthorizing() {
        return isAuthorizing;
    }

    public String getMobile() {
        return mobile;
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    public boolean isHasVerified() {
        return hasVerified;
    }

    public JSONArray getDataArray() {
        return dataArray;
    }

    public AuthorizationCall getAuthorizationCall() {
        return authorizationCall;
    }

    public String getPasswordToken() {
        return passwordToken;
    }

    public ThrottledTask getThrottledTask() {
        return throttledTask;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public int getLoginMode() {
        return loginMode;
    }
}
