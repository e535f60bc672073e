/*
 * Bridges page events to network requests and request outcomes to UI updates. Each EventCallback
 * method signals onStart on the UiCallback, then hands its arguments to a PassportSdk call
 * together with the shared listener. Each listener method first calls onShowLoading and then
 * exactly one outcome-specific UiCallback method.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.UserInfo;

public class LoginRequester implements LoginCallbacks.EventCallback {
    /**
     * Dereferenced without a check in every event and outcome, so a null value here fails on first
     * use.
     */
    LoginCallbacks.UiCallback uiCallback;

    public LoginRequester(LoginCallbacks.UiCallback aUiCallback) {
        this.uiCallback = aUiCallback;
    }

    @Override
    public void onEvent(String aUrl, String aTitle, String aValue) {
        uiCallback.onStart();
        PassportSdk.fetchWithParams(aUrl, aTitle, aValue, listener);
    }

    @Override
    public void onEventDetail(String aUrl, String aTitle, String aDetail, String aValue) {
        uiCallback.onStart();
        PassportSdk.submitFormWithExtra(aUrl, aTitle, aDetail, aValue, listener);
    }

    @Override
    public void onEventError(String aMethod, String aUrl, String aPost, String aCallback) {
        uiCallback.onStart();
        PassportSdk.postForm(aMethod, aUrl, aPost, aCallback, listener);
    }

    /**
     * Created by the field initializer, which runs before the constructor body, so it already
     * exists when events arrive; it reads uiCallback at call time.
     */
    LoginListener listener = new LoginListener() {
        @Override
        public void onCancel() {
            uiCallback.onShowLoading();
            uiCallback.onDismiss();
        }

        @Override
        public void onFailure(UserInfo.LoginResponse response) {
            // A null response still produces onShowError, with both code and message null.
            String msg = null;
            String code = null;
            uiCallback.onShowLoading();
            if (response != null) {
                msg = response.msg;
                code = response.code;
            }
            uiCallback.onShowError(code, msg);
        }

        @Override
        public void onError(String msg) {
            uiCallback.onShowLoading();
            uiCallback.onShowTip(msg);
        }

        @Override
        public void onLoading() {
            uiCallback.onShowLoading();
            uiCallback.onRetry();
        }

        @Override
        public void onSuccess(UserInfo.LoginResponse response) {
            uiCallback.onShowLoading();
            uiCallback.onFinish();
        }

        @Override
        public void onNotice(String url) {
            uiCallback.onShowLoading();
            uiCallback.onRedirect(url);
        }

        @Override
        public void onTimeout() {
            uiCallback.onShowLoading();
            uiCallback.onRefresh();
        }

        @Override
        public void onMessage(UserInfo.LoginResponse response) {
            uiCallback.onShowLoading();
            String msg = null;
            if (response != null) {
                msg = response.msg;
            }
            uiCallback.onShowMessage(msg);
        }

        @Override
        public void onComplete() {
            // Ends with onHideLoading after onShowLoading, so the two calls arrive in that order.
            uiCallback.onShowLoading();
            uiCallback.onHideLoading();
        }
    };
}
