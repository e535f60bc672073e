/*
 * Extends the account-level login callback with ten outcome methods of its own, and gives every
 * inherited method shown here a default body that forwards to one of them. An implementer
 * therefore handles the login flow through those ten. Several inherited events share one target:
 * both onFailed(String) and onProtect reach onLoginError.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.model.UserInfo;

public interface LoginCallback extends com.iqiyi.passportsdk.account.LoginCallback {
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

    // The SDK's login reports its outcome under the account-login names; they reach the
    // outcomes above.
    @Override
    default void onSuccess(UserInfo.LoginResponse response) {
        onLoginSuccess(response);
    }

    @Override
    default void onFailed(UserInfo.LoginResponse response) {
        onLoginFailed(response);
    }

    @Override
    default void onFailed(String msg) {
        onLoginError(msg);
    }

    @Override
    default void onProtect(String msg) {
        onLoginError(msg);
    }

    /**
     * A needed device check is delivered through onCancel. Likewise, a new device arrives through
     * onLoading and a device limit through onDismiss.
     */
    @Override
    default void onNeedDeviceVerify() {
        onCancel();
    }

    @Override
    default void onNewDevice() {
        onLoading();
    }

    @Override
    default void onDeviceLimit() {
        onDismiss();
    }

    /**
     * A network error ends in onComplete.
     */
    @Override
    default void onNetworkError() {
        onComplete();
    }

    @Override
    default void onNeedSliderVerify(String code) {
        onMessage(code);
    }

    @Override
    default void onNeedCaptcha(UserInfo.LoginResponse response) {
        onResponseMessage(response);
    }

    @Override
    default void onNeedVerify(String code) {
        onWarning(code);
    }
}
