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
}
