/*
 * Runs after PassportSdk.fetchWithToken during third-party login. On success it copies
 * choose_content, privilege_content, accept_notice and bind_type from LoginSession's login
 * response into the one from PassportSdk.getUserInfo, then forwards success.
 */
package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;

class LoginInfoCallback implements ActionCallback {

    final AccountApi accountApi;
    final ActionCallback callback;

    LoginInfoCallback(AccountApi accountApi, ActionCallback callback) {
        this.accountApi = accountApi;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        // The fields are assigned directly on the object returned by getUserInfo; no save call
        // follows.
        UserInfo.LoginResponse loginResponse = PassportSdk.getUserInfo().getLoginResponse();
        loginResponse.choose_content = LoginSession.getInstance().getLoginResponse().choose_content;
        loginResponse.privilege_content = LoginSession.getInstance().getLoginResponse().privilege_content;
        loginResponse.accept_notice = LoginSession.getInstance().getLoginResponse().accept_notice;
        loginResponse.bind_type = LoginSession.getInstance().getLoginResponse().bind_type;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onFailure(String failCode, String msg) {
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    public void onError() {
        if (callback != null) {
            callback.onError();
        }
    }
}
