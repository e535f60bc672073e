/*
 * Connects a LoginView to PassportSdk.login. Each start method shows loading, then hands its
 * arguments plus one shared callback to the SDK. Each callback method first hides loading and then
 * triggers exactly one view action, so every outcome leaves the loading state. Through
 * LoginCallback's defaults, SDK events reach the view by way of these methods; for example, a
 * needed device check becomes onCancel and opens the device-verify page.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.UserInfo;

public class LoginHandler implements LoginContract.ThirdPartyCallback {

    private LoginContract.LoginView view;
    /**
     * Built once per handler and reused by all three start methods; it reads the view field at the
     * moment each result arrives.
     */
    private LoginCallback callback = new LoginCallback() {
        @Override
        public void onCancel() {
            view.hideLoading();
            view.goToVerifyDeviceH5();
        }

        @Override
        public void onLoginFailed(UserInfo.LoginResponse response) {
            view.hideLoading();
            String msg = null;
            String code = null;
            // A null response still shows the error dialog, with null type and null message.
            if (response != null) {
                msg = response.msg;
                code = response.code;
            }
            view.showErrorDialog(code, msg);
        }

        @Override
        public void onLoginError(String msg) {
            view.hideLoading();
            view.showUnproductDeviceDialog(msg);
        }

        // Reached from a new-device event, so it moves to the next screen instead of showing
        // progress.
        @Override
        public void onLoading() {
            view.hideLoading();
            view.navigateNext();
        }

        @Override
        public void onLoginSuccess(UserInfo.LoginResponse response) {
            view.hideLoading();
            view.onLoginSuccess();
        }

        @Override
        public void onMessage(String msg) {
            view.hideLoading();
            view.showCaptchaVerify(msg);
        }

        @Override
        public void onDismiss() {
            view.hideLoading();
            view.goToVerificationPhoneEntrance();
        }

        @Override
        public void onResponseMessage(UserInfo.LoginResponse response) {
            view.hideLoading();
            String msg = null;
            if (response != null) {
                msg = response.msg;
            }
            view.showVcodeDialog(msg);
        }

        @Override
        public void onWarning(String msg) {
            view.hideLoading();
            view.showPhoneError(msg);
        }

        @Override
        public void onComplete() {
            view.hideLoading();
            view.showNetworkFailToast();
        }
    };

    public LoginHandler(LoginContract.LoginView view) {
        this.view = view;
    }

    @Override
    public void startLogin(String liveType, String uid, String token) {
        this.view.showLoading();
        PassportSdk.login(liveType, uid, token, this.callback);
    }

    @Override
    public void startLoginWithCode(String liveType, String uid, String token, String verifyCode) {
        this.view.showLoading();
        PassportSdk.login(liveType, uid, token, verifyCode, this.callback);
    }

    @Override
    public void startLoginWithSms(String liveType, String uid, String token, String mobile) {
        this.view.showLoading();
        // An empty string fills the verify-code position ahead of the mobile number.
        PassportSdk.login(liveType, uid, token, "", mobile, this.callback);
    }
}
