/*
 * Holds the state of one login attempt as a process-wide singleton that other login classes read
 * and write through getters and setters. The InstanceHolder class creates the instance on the
 * first getInstance call, and the fields are plain, unsynchronized values. Some values have
 * fallbacks: the login source is persisted to local storage and reloaded when empty, while
 * channel, platform and model substitute fixed defaults. AuthorizationHelper consumes the
 * authorization call and clears it.
 */
package com.iqiyi.passportsdk.login;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.model.UserInfo;

public class LoginSession {
    public static LoginSession getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM initializes this nested class only when getInstance first touches it, which creates
     * the single instance lazily and at most once.
     */
    static class InstanceHolder {
        static LoginSession instance = new LoginSession();
    }

    LoginStatus statusInfo;

    boolean pending;
    boolean verifying;

    int loginType;

    String userName;
    String account;
    String phone;
    String areaCode;
    String areaName;
    boolean autoLogin;

    String tempToken;
    String bindToken;

    String channel;
    String platform;
    String model;

    String deviceId;
    String loginFrom;

    String lastError;
    String pageName;
    /**
     * Starts as an empty string, so getExtraData returns non-null until null is set explicitly.
     */
    String extraData = "";

    VerifyPhoneResult verifyPhoneResult;
    AuthorizationCall authorizationCall;
    UserInfo.LoginResponse loginResponse;

    /**
     * Packed as described at setStepIndex; 0 means no index is stored.
     */
    int stepIndex = 0;
    boolean cancelled = false;
    boolean loggedIn;
    boolean authorized = false;
    boolean remembered = false;

    LoginSession() {

    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setVerifyPhoneResult(VerifyPhoneResult verifyPhoneResult) {
        this.verifyPhoneResult = verifyPhoneResult;
    }

    public VerifyPhoneResult getVerifyPhoneResult() {
        return verifyPhoneResult;
    }

    public void setAuthorizationCall(AuthorizationCall authorizationCall) {
        this.authorizationCall = authorizationCall;
    }

    public void setStatusInfo(LoginStatus statusInfo) {
        this.statusInfo = statusInfo;
    }

    public void saveLoginResponse(UserInfo.LoginResponse aLoginResponse) {
        // Clears account, phone and area code before keeping the response; setAccount(null, true)
        // leaves autoLogin true, whereas reset sets it false.
        setAccount(null, true);
        setPhone(null);
        setAreaCode(null);
        this.loginResponse = aLoginResponse;
    }

    public void setLoginFrom(String aLoginFrom) {
        // Empty or null input falls back to "200", the same default getLoginFrom reads from
        // storage.
        if (TextUtils.isEmpty(aLoginFrom)) {
            aLoginFrom = "200";
        }
        // Writes to the local store only when the value changes, so repeating the same source
        // costs no storage write.
        if (!aLoginFrom.equals(this.loginFrom)) {
            this.loginFrom = aLoginFrom;
            PassportSdk.getLocalStore().saveKeyValue("LOGIN_FROM_PLUG", aLoginFrom, "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    public void setAccount(String aAccount, boolean aAutoLogin) {
        this.account = aAccount;
        this.autoLogin = aAutoLogin;
    }

    public void setLoggedIn(boolean aLoggedIn) {
        this.loggedIn = aLoggedIn;
    }

    // The lowest bit flags that an index has been stored.
    public void setStepIndex(boolean aSucceeded, int aIndex) {
        if (aSucceeded) {
            // Example: setStepIndex(true, 3) stores 1 | 6 = 7, and getStepIndex returns 7 >> 1 =
            // 3. Indexes from -2^30 to 2^30-1 round-trip; larger ones lose their top bit in the
            // shift.
            this.stepIndex = 0x1 | (aIndex << 1);
        } else {
            this.stepIndex = 0;
        }
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Clears only the per-attempt credentials and flags. loginFrom, channel, platform, model,
     * loginType, loginResponse, stepIndex, areaName, bindToken, cancelled, authorized and
     * remembered keep their values.
     */
    public void reset() {
        pending = false;
        verifyPhoneResult = null;
        userName = null;
        account = null;
        phone = null;
        areaCode = null;
        autoLogin = false;
        tempToken = null;
        loggedIn = false;
        verifying = false;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public String getLoginFrom() {
        // Loads the persisted source whenever the field is empty, as on the first read after
        // startup, defaulting to "200" when nothing is stored.
        if (TextUtils.isEmpty(loginFrom)) {
            loginFrom = PassportSdk.getLocalStore().getValue("LOGIN_FROM_PLUG", "200", "com.iqiyi.passportsdk.SharedPreferences");
        }
        return loginFrom;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVerifying(boolean verifying) {
        this.verifying = verifying;
    }

    public String getChannel() {
        // An empty or null channel reads as "other"; platform and model below read as "unknow" the
        // same way.
        return TextUtils.isEmpty(channel) ? "other" : channel;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getPlatform() {
        return TextUtils.isEmpty(platform) ? "unknow" : platform;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public String getModel() {
        return TextUtils.isEmpty(model) ? "unknow" : model;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemembered(boolean remembered) {
        this.remembered = remembered;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getUserName() {
        return userName;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    public String getAccount() {
        return account;
    }

    public void setBindToken(String bindToken) {
        this.bindToken = bindToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public boolean hasAccount() {
        // True only for a non-empty account, so saveLoginResponse and reset both make this false.
        return !TextUtils.isEmpty(account);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getTempToken() {
        return tempToken;
    }

    public int getLoginType() {
        return loginType;
    }

    public UserInfo.LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public String getLastError() {
        return lastError;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public LoginStatus getStatusInfo() {
        return statusInfo;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isVerifying() {
        return verifying;
    }

    public AuthorizationCall getAuthorizationCall() {
        // Read by AuthorizationHelper.onAuthorizationResult, which then clears it with
        // setAuthorizationCall(null).
        return authorizationCall;
    }

    public int getStepIndex() {
        // Returns -1 when the flag bit is clear, as after a failed setStepIndex or before any
        // call; otherwise the arithmetic shift restores the index, sign included.
        return (stepIndex & 0x1) == 0 ? -1 : stepIndex >> 1;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public String getExtraData() {
        return extraData;
    }

    public boolean isRemembered() {
        return remembered;
    }

    public static class LoginStatus {
        public int code;

        /**
         * Factory that wraps a bare status code; the instance has no other state.
         */
        public static LoginStatus ofCode(int aCode) {
            LoginStatus result = new LoginStatus();
            result.code = aCode;
            return result;
        }
    }

    /**
     * Raw-typed reference to a pending UI task, stored and returned as is; reset does not clear
     * it.
     */
    WeakUiTask uiTask;

    public void setUiTask(WeakUiTask aUiTask) {
        this.uiTask = aUiTask;
    }

    public WeakUiTask getUiTask() {
        return uiTask;
    }
}
