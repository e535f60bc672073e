/*
 * Static helpers that each create a request object serving as both URL source and response parser,
 * send it through an HttpRequest builder, and return the URL used. The bind requests pass the
 * parsed String or JSONObject straight to the caller's callback. Both login methods wrap the
 * callback, so a parsed response goes to ThirdpartyLoginHelper.dispatchResult and any error goes
 * to onLoginFailed.
 */
package com.iqiyi.passportsdk.thirdparty;

import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.RequestCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.request.AuthLoginRequest;
import com.iqiyi.passportsdk.thirdparty.request.BindJsonRequest;
import com.iqiyi.passportsdk.thirdparty.request.BindUrlRequest;
import com.iqiyi.passportsdk.thirdparty.request.TokenLoginRequest;

import org.json.JSONObject;

public class ThirdpartyRequests {
    /**
     * 获取绑定账号跳转的url
     * @param bindSource    绑定第三方的类型
     * @param callback      回调
     * @return url
     */
    public static String requestForType(int bindSource, RequestCallback<String> callback) {
        // The same BindUrlRequest builds the URL for this bind source and is then set as the
        // parser, so both steps stay tied to one source.
        BindUrlRequest parser = new BindUrlRequest(bindSource);
        String url = parser.getUrl();

        HttpRequest.create(String.class)
                .url(url)
                .parser(parser)
                .build()
                .send(callback);

        return url;
    }

    /**
     * 获取绑定接口json数据
     * @return url
     */
    public static String requestJson(RequestCallback<JSONObject> callback) {
        BindJsonRequest parser = new BindJsonRequest();
        String url = parser.getUrl();
        HttpRequest.create(JSONObject.class)
                .url(url)
                .parser(parser)
                .maxRetry(1)
                .build()
                .send(callback);
        return url;
    }

    /**
     * 使用authcookie进行登录
     * @return url
     */
    public static String loginByAuth(final String authcookie, final ThirdpartyLoginCallback loginCallback) {
        AuthLoginRequest parser = new AuthLoginRequest();
        String url = parser.getUrl();
        // Only this request sets a method and body params, carrying the auth cookie through
        // parser.getParams instead of the URL.
        HttpRequest.create(UserInfo.LoginResponse.class)
                .url(url)
                .method(1)
                .params(parser.getParams(authcookie))
                .parser(parser)
                .maxRetry(1)
                .build()
                .send(new RequestCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse loginResponse) {
                        handleResponse(loginResponse);
                    }

                    // A separate helper, so onSuccess only delegates; dispatchResult judges the
                    // outcome from the server code and message.
                    public void handleResponse(UserInfo.LoginResponse loginResponse) {
                        ThirdpartyLoginHelper.dispatchResult(loginResponse.code, loginResponse.msg, loginCallback);
                    }

                    @Override
                    public void onError(Object err) {
                        // The error object is dropped, so the caller learns only that login
                        // failed, not why.
                        loginCallback.onLoginFailed();
                    }
                });

        return url;
    }

    /**
     * 请求登录接口
     * @return url
     */
    public static String loginWithToken(final String source, final String journeyId, final ThirdpartyLoginCallback loginCallback) {
        TokenLoginRequest parser = new TokenLoginRequest();
        // Source and journeyId go into the URL itself; no method, params or retry limit are set.
        String url = parser.getUrl(source, journeyId);
        HttpRequest.create(UserInfo.LoginResponse.class)
                .url(url)
                .parser(parser)
                .build()
                .send(new RequestCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse loginResponse) {
                        handleResponse(loginResponse);
                    }

                    public void handleResponse(UserInfo.LoginResponse loginResponse) {
                        // Same dispatch as loginByAuth, so both login paths report results to the
                        // callback in one way.
                        ThirdpartyLoginHelper.dispatchResult(loginResponse.code, loginResponse.msg, loginCallback);
                    }

                    @Override
                    public void onError(Object err) {
                        loginCallback.onLoginFailed();
                    }
                });

        return url;
    }
}
