package com.iqiyi.passportsdk.bean;

/**
 * The agent (device) account the server hands back: its token, level, auth type and the action
 * and status of a pending check.
 */
public class AccountInfo {
    public String token;
    public int level;
    public int authType;
    public int action;
    public int status;
    public int accountType;
    public int loginMode;
    public int loginType;
    public int subType;
    public String code;
    public String msg;
    public String deviceId;
    public String phone;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getAction() {
        return action;
    }

    public int getStatus() {
        return status;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getSubType() {
        return subType;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPhone() {
        return phone;
    }
}
