package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.external.callback.PassportCallback;
import com.iqiyi.passportsdk.http.JsonParser;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.network.request.ApiRequest;

import org.json.JSONObject;

/**
 * Multi-account check over the passport "rec" API: multi_account.action tells whether the logged-in
 * user has another account (and the token to switch to it), switch_account.action switches.
 */
public class MultiAccountPresenter implements MultiAccountContract.AccountCheckPresenter {

    private final MultiAccountContract.AccountCheckView view;
    /** Token of the other account, from the last check. */
    private String switchToken;

    public MultiAccountPresenter(MultiAccountContract.AccountCheckView view) {
        this.view = view;
    }

    @Override
    public void start() {
        ApiRequest<MultiAccountResult> request = PassportSdk.getPassportApi().multiAccount(
                PassportUserHelper.getQencryCookie(), PassportSdk.getPassportContext().getEnvinfo());
        request.parser(new JsonParser<MultiAccountResult>() {
            @Override
            public MultiAccountResult parse(JSONObject json) {
                MultiAccountResult result = new MultiAccountResult();
                JSONObject data = json.optJSONObject("data");
                if ("A00000".equals(json.optString("code")) && data != null) {
                    switchToken = data.optString("token", null);
                    result.multiAccount = data.optBoolean("multiAccount") && switchToken != null;
                }
                return result;
            }
        }).callback(new ApiCallback<MultiAccountResult>() {
            @Override
            public void onSuccess(MultiAccountResult result) {
                view.handleAccountCheck(result);
            }

            @Override
            public void onError(Object error) {
                view.handleAccountCheck(null);
            }
        });
        PassportSdk.getHttpProxy().request(request);
    }

    @Override
    public void switchAccount(MultiAccountResult result) {
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().switchAccount(
                PassportUserHelper.getQencryCookie(), switchToken, PassportSdk.getPassportContext().getEnvinfo());
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if ("A00000".equals(json.optString("code")) && data != null) {
                    view.handleLoginResult(null, null, data.optString("authcookie"));
                } else {
                    view.handleLoginResult(json.optString("code"), json.optString("msg"), null);
                }
            }

            @Override
            public void onError(Object error) {
                view.handleLoginResult(null, null, null);
            }
        });
        PassportSdk.getHttpProxy().request(request);
    }

    @Override
    public void checkAccount(String token, final ResultCallback2 callback) {
        PassportSdk.refreshAccountInfo(token, new ResultCallback2() {
            @Override
            public void onSuccess() {
                UserInfo user = PassportSdk.getUserInfo();
                PassportCallback account = new PassportCallback();
                account.account = user.getUserAccount();
                account.phone = user.getLoginResponse() != null ? user.getLoginResponse().phone : null;
                LoginState.getInstance().setPassportCallback(account);
                callback.onSuccess();
            }

            @Override
            public void onFailure(String code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onNetworkError() {
                callback.onTimeout();
            }
        });
    }
}
