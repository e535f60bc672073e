/*
 * Declares the two sides of a login screen. ThirdPartyCallback starts a login from a type, uid and
 * token, optionally with a code or phone, and LoginView is the set of screen actions the login
 * flow drives.
 */
package com.iqiyi.passportsdk.login;

public interface LoginContract {
    interface ThirdPartyCallback {
        void startLogin(String type, String uid, String token);
        void startLoginWithCode(String type, String uid, String token, String code);
        void startLoginWithSms(String type, String uid, String token, String phone);
    }

    interface LoginView {
        void showLoading();
        void showVcodeDialog(String msg);
        void showErrorDialog(String type, String msg);
        void hideLoading();
        void showUnproductDeviceDialog(String msg);
        void showNetworkFailToast();
        void showCaptchaVerify(String msg);
        void onLoginSuccess();
        void showPhoneError(String msg);
        void navigateNext();
        void goToVerifyDeviceH5();
        void goToVerificationPhoneEntrance();
    }
}
