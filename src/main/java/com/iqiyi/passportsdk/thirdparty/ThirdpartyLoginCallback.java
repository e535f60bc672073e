/*
 * Receives the events of a third-party login. dispatchResult chooses one event per reply code, and
 * onLoginStart marks the start of an attempt.
 */
package com.iqiyi.passportsdk.thirdparty;

public interface ThirdpartyLoginCallback {
    void onLoginStart();

    void onLoginSuccess();

    void onLoginFailed();

    void onTokenExpired();

    void onAccountLocked();

    void onSecurityCheckRequired();

    void onPhoneVerifyRequired(String content);

    void onServerError(String code, String msg);

    void onAccountBlocked(String code, String msg);
}
