/*
 * Sends third-party account requests through the SDK's shared HTTP proxy: unbinding, a
 * cookie-based fetch, two kinds of login and reading a user's avatar and nickname. Each method
 * pairs a parser object, which supplies the URL and often the params, with an ApiRequest and hands
 * that request to PassportSdk.getHttpProxy(). The outcome reaches the caller only through a
 * callback. The two login paths wrap the caller's ThirdpartyLoginCallback: a P01119 reply repeats
 * the request once with retry false, and any other reply code goes to
 * ThirdpartyLoginHelper.dispatchResult. Every method except fetchIconAndNickname returns the URL
 * it requested.
 */
package com.iqiyi.passportsdk.thirdparty;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.network.request.ApiRequest;
import com.iqiyi.passportsdk.thirdparty.signin.PaAuthCookieLogin;
import com.iqiyi.passportsdk.thirdparty.signin.XmSsoLogin;
import com.iqiyi.passportsdk.thirdparty.signin.WeixinLogin;
import com.iqiyi.passportsdk.thirdparty.signin.UnbindThirdParty;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds only static methods and no state; each call builds a fresh parser and request.
 */
public class ThirdpartyApi {

    /**
     * 通用三方接口
     */
    public static String unbindThirdParty(int type, final ApiCallback<String> callback) {
        // The parser built from type supplies both the URL and the response parsing. No params or
        // method are set, so the builder's defaults apply.
        UnbindThirdParty parser = new UnbindThirdParty(type);
        String url = parser.buildUrl();
        ApiRequest<String> request = ApiRequest.create(String.class)
                .url(url)
                .parser(parser)
                .build();
        request.callback(callback);
        PassportSdk.getHttpProxy().request(request);
        // Returns right after handing the request to the proxy, so the unbind result is known only
        // once callback fires.
        return url;
    }

    /**
     * Uses method 1 with no params and passes the parsed JSONObject straight to callback, without
     * checking any reply code here.
     */
    public static String getPaByAuthcookie(final ApiCallback<JSONObject> callback) {
        PaAuthCookieLogin parser = new PaAuthCookieLogin();
        String url = parser.getPaUrl();
        ApiRequest<JSONObject> request = ApiRequest.create(JSONObject.class)
                .url(url)
                .parser(parser)
                .method(1)
                .build();
        request.callback(callback);
        PassportSdk.getHttpProxy().request(request);
        return url;
    }

    /**
     * 根据code登录
     */
    public static String loginByCode(final String code, final ThirdpartyLoginCallback callback) {
        // The public entry starts with retry true, which allows one repeat. Unlike
        // ThirdpartyLoginHelper.loginWithAccount, it fires no onLoginStart.
        return loginByCode(code, callback, true);
    }

    private static String loginByCode(final String code, final ThirdpartyLoginCallback callback, final boolean retry) {
        WeixinLogin parser = new WeixinLogin();
        String url = parser.getUrl();
        // retryCount(1) is a builder setting, separate from the P01119 repeat in the callback. The
        // code travels in the params built by WeixinLogin.
        ApiRequest<UserInfo.LoginResponse> request = ApiRequest.create(UserInfo.LoginResponse.class)
                .url(url)
                .retryCount(1)
                .params(parser.buildParams(code))
                .parser(parser)
                .method(1)
                .build();
        // P01119 re-sends the same code with the same callback, once. Every other reply code goes to
        // dispatchResult. A request error loses its detail and becomes onLoginFailed.
        request.callback(new ApiCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse result) {
                if (retry && "P01119".equals(result.code)) {
                    loginByCode(code, callback, false);
                } else {
                    ThirdpartyLoginHelper.dispatchResult(result.code, result.msg, callback);
                }
            }

            @Override
            public void onError(Object error) {
                callback.onLoginFailed();
            }
        });
        PassportSdk.getHttpProxy().request(request);
        return url;
    }
    
    public static String loginWithCredentials(final String deviceId, final String cookieQ, final ThirdpartyLoginCallback callback) {
        // Follows the same one-repeat rule as loginByCode, starting with retry true.
        return loginWithCredentials(deviceId, cookieQ, callback, true);
    }

    private static String loginWithCredentials(final String deviceId, final String cookieQ, final ThirdpartyLoginCallback callback, final boolean retry) {
    	XmSsoLogin parser = new XmSsoLogin();
        String url = parser.getUrl();
        // Unlike loginByCode, no retry count is set here, so the builder's default applies. The
        // arguments go into the POST params, not into the URL.
        ApiRequest<UserInfo.LoginResponse> request = ApiRequest.create(UserInfo.LoginResponse.class)
                .url(url)
                .params(parser.buildParams(deviceId, cookieQ))
                .parser(parser)
                .method(1)
                .build();
        // Handles replies just as loginByCode does. The repeat runs with retry false, so a second
        // P01119 reaches dispatchResult and ends in onLoginFailed.
        request.callback(new ApiCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse result) {
                if (retry && "P01119".equals(result.code)) {
                    loginWithCredentials(deviceId, cookieQ, callback, false);
                } else {
                    ThirdpartyLoginHelper.dispatchResult(result.code, result.msg, callback);
                }
            }

            @Override
            public void onError(Object error) {
                callback.onLoginFailed();
            }
        });
        PassportSdk.getHttpProxy().request(request);
        return url;
    }

    /**
     * 获取用户头像和昵称
     */
    public static void fetchIconAndNickname(String uid, final ApiCallback<HashMap<String, String>> callback) {
        // The request comes prebuilt from the passport API, using the qencry cookie, the fixed
        // argument "1", the union app value and uid.
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().getWeixinInfo(
                PassportUserHelper.getQencryCookie(), "1",
                PassportSdk.getPassportContext().getUnionApp(), uid);

        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Success needs a non-null body, code A00000 and a data object. Each failed check
                // calls this listener's own onError, which sends callback.onError(null), so the
                // caller can't tell which check failed.
                if (result != null) {
                    if ("A00000".equals(result.optString("code"))) {
                        final JSONObject data = result.optJSONObject("data");
                        if (data != null) {
                            // optString returns an empty string for a missing key, so data
                            // {"icon":"a"} yields icon=a and nickname="" rather than an error.
                            final String icon = data.optString("icon");
                            final String nickName = data.optString("nickname");
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("icon", icon);
                            map.put("nickname", nickName);
                            callback.onSuccess(map);
                        } else {
                            onError(null);
                        }
                    } else {
                        onError(null);
                    }
                } else {
                    onError(null);
                }
            }

            @Override
            public void onError(Object error) {
                // The error object is dropped; callback always receives null.
                callback.onError(null);
            }

        });
        PassportSdk.getHttpProxy().request(request);
    }
}
