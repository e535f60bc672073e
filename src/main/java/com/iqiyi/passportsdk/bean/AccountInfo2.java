package com.iqiyi.passportsdk.bean;

/**
 * The verify-center answer: response code and message, the account's uid and the tokens of the
 * next verification step (up-SMS number and content, verify token).
 */
public class AccountInfo2 {
    public String code;
    public String msg;
    public String uid;
    public String userId;
    public String token;
    public String upToken;
    public String verifyToken;
    public String serviceNum;
    public String smsContent;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUpToken() {
        return upToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public String getServiceNum() {
        return serviceNum;
    }

    public String getSmsContent() {
        return smsContent;
    }
}
