/*
 * Turns passport server result codes into ActionCallback calls. sendBindRequest posts the
 * save-token request and, like the login requests in PassportRequests, routes its parsed response
 * into dispatchResultCode. A success code there triggers refreshAccountInfo. That method refetches
 * the user with the session cookie and copies the session's extra fields onto the fresh data
 * before reporting success.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;
import com.iqiyi.passportsdk.thirdparty.signin.SaveAuthToken;

public class ResultDispatcher {
    /**
     * onStart fires before the request is built, so a caller sees it ahead of any outcome from
     * this method. A transport error goes to onFailure without a result code.
     */
    public static void sendBindRequest(int account_bind_status, String login_app_key, String qy_idv2, String email, String phone, String qy_token, final ActionCallback callback) {
        callback.onStart();

        SaveAuthToken saveToken = new SaveAuthToken();
        HttpRequest.of(LoginResponse.class)
                .setUrl(saveToken.getUrl())
                .setMethod(1)
                .setParams(saveToken.buildParams(account_bind_status, login_app_key, qy_idv2, email, phone, qy_token))
                .setParser(saveToken)
                .setTimeout(1)
                .enableCache()
                .execute(new ResponseCallback<LoginResponse>() {
                    @Override
                    public void onFailure(Object error) {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(LoginResponse res) {
                        dispatch(res);
                    }

                    private void dispatch(LoginResponse resp) {
                        dispatchResultCode(resp.code, resp.msg, callback);
                    }
                });
    }

    /**
     * Both a failed and a cancelled refresh are reported as onFailure, so the refresh path never
     * produces onCancel.
     */
    static void refreshAccountInfo(final ActionCallback callback) {
        /* Refresh the current user with the session cookie, then carry over the session's extra fields */
        PassportSdk.fetchWithToken(LoginSession.getInstance().getLoginResponse().cookie_qencry,
                new com.iqiyi.passportsdk.account.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        LoginResponse response = PassportSdk.getUserInfo().getLoginResponse();
                        // Each field is copied only when the session value is non-empty, so a null
                        // or empty session field leaves the refetched value in place. For example,
                        // a session bind_type of "3" overrides the fetched one, while an empty one
                        // does not.
                        if (!TextUtils.isEmpty(LoginSession.getInstance().getLoginResponse().choose_content)) {
                            response.choose_content = LoginSession.getInstance().getLoginResponse().choose_content;
                        }
                        if (!TextUtils.isEmpty(LoginSession.getInstance().getLoginResponse().privilege_content)) {
                            response.privilege_content = LoginSession.getInstance().getLoginResponse().privilege_content;
                        }
                        if (!TextUtils.isEmpty(LoginSession.getInstance().getLoginResponse().accept_notice)) {
                            response.accept_notice = LoginSession.getInstance().getLoginResponse().accept_notice;
                        }
                        if (!TextUtils.isEmpty(LoginSession.getInstance().getLoginResponse().bind_type)) {
                            response.bind_type = LoginSession.getInstance().getLoginResponse().bind_type;
                        }
                        // onSuccess comes only after the copies, so code run from it sees the
                        // merged fields.
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        callback.onFailure();
                    }

                    @Override
                    public void onCancel() {
                        callback.onFailure();
                    }
                });
    }

    /**
     * Codes are compared with equals on the literal, so a null or unknown code falls to onFailure.
     * Only A00000 goes through a network refresh before its callback; the other matched codes call
     * back at once.
     */
    public static void dispatchResultCode(String resultCode, String resultMsg, ActionCallback cb) {
        if ("A00000".equals(resultCode)) {
            refreshAccountInfo(cb);
        } else if ("P00807".equals(resultCode)) {
            cb.onCancel();
        } else if ("P00801".equals(resultCode)) {
            cb.onRetry();
        } else if ("P00908".equals(resultCode)) {
            cb.onMessage(resultMsg);
        } else {
            cb.onFailure();
        }
    }
}
