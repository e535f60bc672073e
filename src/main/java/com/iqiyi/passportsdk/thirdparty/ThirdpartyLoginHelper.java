/*
 * Turns a login reply code into a ThirdpartyLoginCallback event and runs the login that saves a
 * third-party account token. loginWithAccount signals the start and posts the SaveAuthToken
 * params. It repeats once on P01119 and otherwise passes the code to dispatchResult. An A00000
 * reply does not end the flow. refreshAccountInfo first reloads the account with the cookie from
 * the response held in LoginState, then copies the non-empty fields of that stored response onto
 * the refreshed user info, and only after that reports success. ThirdpartyApi and
 * ThirdpartyWebView use dispatchResult too.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.network.request.ApiRequest;
import com.iqiyi.passportsdk.thirdparty.signin.SaveAuthToken;

public class ThirdpartyLoginHelper {

    /**
     * The public entry allows one repeat on P01119.
     */
    public static void loginWithAccount(final int type, final String account, final String bindType, final String session,
                                        final String nickName, final String icon, final ThirdpartyLoginCallback callback) {
        loginWithAccount(type, account, bindType, session, nickName, icon, callback, true);
    }

    private static void loginWithAccount(final int type, final String account, final String bindType, final String session,
                                         final String nickName, final String icon, final ThirdpartyLoginCallback callback, final boolean retry) {
        // Fires before the request is built, on every attempt including the repeat.
        callback.onLoginStart();
        final SaveAuthToken parser = new SaveAuthToken();
        // SaveAuthToken supplies the URL and turns all six account arguments into the request
        // params.
        ApiRequest<UserInfo.LoginResponse> request = ApiRequest.create(UserInfo.LoginResponse.class)
                .url(parser.getUrl())
                .retryCount(1)
                .params(parser.buildParams(type, account, bindType, session, nickName, icon))
                .parser(parser)
                .method(1)
                .build();
        request.callback(new ApiCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse result) {
                // P01119 repeats the login once with identical arguments, so onLoginStart fires
                // again for the repeat.
                if (retry && "P01119".equals(result.code)) {
                    loginWithAccount(type, account, bindType, session, nickName, icon, callback, false);
                } else {
                    ThirdpartyLoginHelper.dispatchResult(result.code, result.msg, callback);
                }
            }

            @Override
            public void onError(Object error) {
                // Transport errors lose their detail and become onLoginFailed.
                callback.onLoginFailed();
            }
        });
        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Called only from dispatchResult's A00000 case, so onLoginSuccess waits until the account
     * refresh finishes.
     */
    private static void refreshAccountInfo(final ThirdpartyLoginCallback callback) {
        PassportSdk.refreshAccountInfo(LoginState.getInstance().getLoginResponse().cookie_qencry, new ResultCallback2() {
            @Override
            public void onSuccess() {
                // data is the refreshed user info's response. The four fields below are taken from
                // LoginState's response instead.
                UserInfo.LoginResponse data = PassportSdk.getUserInfo().getLoginResponse();
                // 登录结果中非空的这几项覆盖到用户信息，其它不更新
                if (!TextUtils.isEmpty(LoginState.getInstance().getLoginResponse().choose_content)) {
                    data.choose_content = LoginState.getInstance().getLoginResponse().choose_content;
                }
                if (!TextUtils.isEmpty(LoginState.getInstance().getLoginResponse().privilege_content)) {
                    data.privilege_content = LoginState.getInstance().getLoginResponse().privilege_content;
                }
                if (!TextUtils.isEmpty(LoginState.getInstance().getLoginResponse().accept_notice)) {
                    data.accept_notice = LoginState.getInstance().getLoginResponse().accept_notice;
                }
                if (!TextUtils.isEmpty(LoginState.getInstance().getLoginResponse().bind_type)) {
                    data.bind_type = LoginState.getInstance().getLoginResponse().bind_type;
                }
                callback.onLoginSuccess();
            }

            @Override
            public void onFailure(String code, String reason) {
                callback.onLoginFailed();
            }

            @Override
            public void onError() {
                callback.onLoginFailed();
            }
        });
    }

    /**
     * code must not be null, because a switch on a null String throws NullPointerException. P01119
     * has no case here: callers re-send it once, and a repeated one ends in onLoginFailed like
     * other unknown codes.
     */
    public static void dispatchResult(String code, String msg, ThirdpartyLoginCallback callback) {
        switch (code) {
            case "A00000":
                // Success is not reported here; refreshAccountInfo calls onLoginSuccess once the
                // account refresh succeeds.
                refreshAccountInfo(callback);
                break;
            case "P00807":
                callback.onTokenExpired();
                break;
            case "P00801":
                callback.onAccountLocked();
                break;
            case "P00803":
                callback.onSecurityCheckRequired();
                break;
            case "P00908":
                // Only this case passes msg alone, as the content for the phone check.
                callback.onPhoneVerifyRequired(msg);
                break;
            // Both codes share one branch. The real code is passed on, so the caller can still
            // tell them apart.
            case "P00182":
            case "P00180":
                callback.onServerError(code, msg);
                break;
            case "P01118":
                callback.onAccountBlocked(code, msg);
                break;
            // Any code not listed, such as an empty string, ends in onLoginFailed.
            default:
                callback.onLoginFailed();
                break;
        }
    }
}
