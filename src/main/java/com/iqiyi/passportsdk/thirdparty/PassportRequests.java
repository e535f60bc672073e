/*
 * Sends the third-party passport requests: unbinding, a PA request by auth cookie, and two logins.
 * Each method lets a signin helper supply the URL, parameters and response parser, runs the
 * request through HttpRequest with caching on, and returns the URL it used. The two login methods
 * turn the parsed LoginResponse into ActionCallback calls through
 * ResultDispatcher.dispatchResultCode. The other two hand the caller's ResponseCallback straight
 * to the request.
 */
package com.iqiyi.passportsdk.thirdparty;

import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;
import com.iqiyi.passportsdk.thirdparty.signin.PaAuthCookieLogin;
import com.iqiyi.passportsdk.thirdparty.signin.UnbindThirdParty;
import com.iqiyi.passportsdk.thirdparty.signin.WeixinLogin;
import com.iqiyi.passportsdk.thirdparty.signin.XmSsoLogin;

import org.json.JSONObject;

public class PassportRequests {

    /**
     * The qyid goes only to the UnbindThirdParty helper, which builds the URL, and the response is
     * parsed as a String.
     */
    public static String unbindThirdParty(int qyid, final ResponseCallback<String> callback) {
        UnbindThirdParty parser = new UnbindThirdParty(qyid);
        String paUrl = parser.buildUrl();
        HttpRequest.of(String.class)
                .setUrl(paUrl)
                .setParser(parser)
                .enableCache()
                .execute(callback);
        return paUrl;
    }

    /**
     * Same shape as unbindThirdParty, but the response is parsed to a JSONObject and setTimeout(1)
     * is added.
     */
    public static String getPaByAuthcookie(final ResponseCallback<JSONObject> callback) {
        PaAuthCookieLogin paAuthCookieLogin = new PaAuthCookieLogin();
        String paUrl = paAuthCookieLogin.getPaUrl();
        HttpRequest.of(JSONObject.class)
                .setUrl(paUrl)
                .setParser(paAuthCookieLogin)
                .setTimeout(1)
                .enableCache()
                .execute(callback);
        return paUrl;
    }

    /**
     * The code is passed to WeixinLogin.buildParams and sent as form parameters. A transport
     * failure maps to onFailure, and a parsed response is routed by its result code.
     */
    public static String requestUserLogin(String code, final ActionCallback callback) {
        WeixinLogin parser = new WeixinLogin();
        String parserUrl = parser.getUrl();
        HttpRequest.of(LoginResponse.class)
                .setUrl(parserUrl)
                .setMethod(1)
                .setParams(parser.buildParams(code))
                .setParser(parser)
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

                    // Only the code and msg fields are read. For example, code A00000 starts an
                    // account refresh before onSuccess, while P00908 passes msg to onMessage.
                    private void dispatch(LoginResponse resp) {
                        ResultDispatcher.dispatchResultCode(resp.code, resp.msg, callback);
                    }
                });
        return parserUrl;
    }

    /**
     * @return login request url
     */
    public static String requestLoginWithCredentials(String account, String password, final ActionCallback callback) {
        // The account and password go in the POST form, so neither is in the returned URL. Like
        // requestUserLogin, this never calls onStart.
        final XmSsoLogin xmSsoLogin = new XmSsoLogin();
        String url = xmSsoLogin.getUrl();
        // Unlike requestUserLogin, no timeout is set here, so the request keeps whatever timeout
        // HttpRequest uses by default.
        HttpRequest.of(LoginResponse.class)
                .setUrl(url)
                .setMethod(1)
                .setParams(xmSsoLogin.buildParams(account, password))
                .setParser(xmSsoLogin)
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
                        ResultDispatcher.dispatchResultCode(resp.code, resp.msg, callback);
                    }
                });
        return url;
    }
}
