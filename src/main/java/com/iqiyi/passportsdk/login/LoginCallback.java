package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Login outcomes. LoginHandler maps each one to a single view action after hiding the loading
 * indicator.
 */
public interface LoginCallback {
    void onCancel();

    void onLoginFailed(UserInfo.LoginResponse response);

    void onLoginError(String message);

    void onLoading();

    void onLoginSuccess(UserInfo.LoginResponse response);

    void onMessage(String message);

    void onDismiss();

    void onResponseMessage(UserInfo.LoginResponse response);

    void onWarning(String message);

    void onComplete();
}
