/*
 * Stand-in for the QQ open SDK (com.tencent.connect.auth.QQToken): the app id, access token and open
 * id of a QQ session.
 */
package com.tencent.connect.auth;

public class QQToken {
    String appId;
    String accessToken;
    String expiresIn;
    String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
