package com.iqiyi.passportsdk.thirdparty.signin;

import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.http.UrlUtils;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 登录小米帐号
 */

public class XmSsoLogin extends BaseJsonParser {

    /**
     * Endpoint only; the request fields come from buildParams.
     */
    public String getUrl() {
        return "https://passport.example/apis/thirdparty/xm_sso.action";
    }

    /**
     * openid, access_token, verifyPhone=1 and the common parameters as a form, so openId and
     * accessToken stay out of the URL.
     */
    public Map<String, String> buildParams(String openId, String accessToken) {
        Map<String, String> params = new TreeMap<>();
        params.put("openid", openId);
        params.put("access_token", accessToken);
        params.put("verifyPhone", "1");
        UrlUtils.putCommonParams(params);
        return params;
    }


    /**
     * Never returns null: code and msg stay null when the response is null or lacks them. Only the
     * success code saves a login to the login state; P00801 and P00807 only store token data in
     * LoginSession.
     */
    public LoginResponse parseResponse(JSONObject response) {
        LoginResponse info = new LoginResponse();
        if (response != null) {
            String code = getStringOrDefault(response, "code", null);
            String msg = getStringOrDefault(response, "msg", null);
            info.code = code;
            info.msg = msg;
            JSONObject dataObject = getJsonObject(response, "data");
            if ("A00000".equals(code)) {
                // On success only the encrypted authcookie is kept; the saved LoginResponse
                // carries no user id or name.
                String encryptedCookie = getStringOrDefault(dataObject, "authcookie", null);

                LoginResponse loginResponse = new LoginResponse();
                loginResponse.cookie_qencry = encryptedCookie;
                LoginState.getInstance().setLoginResponse(loginResponse);

            } else if ("P00801".equals(code)) {
                if (dataObject != null) {
                    // P00801 reuses the session's account, email and password slots for token,
                    // phone and area code; missing fields become "".
                    LoginSession.getInstance().setAccount(getStringOrDefault(dataObject, "token", ""), true);
                    LoginSession.getInstance().setPhone(getStringOrDefault(dataObject, "phone", ""));
                    LoginSession.getInstance().setAreaCode(getStringOrDefault(dataObject, "area_code", ""));
                }
            } else if ("P00807".equals(code)) {
                if (dataObject != null) {
                    // P00807 keeps only the token, in the user name slot.
                    LoginSession.getInstance().setUserName(getStringOrDefault(dataObject, "token", ""));
                }
            }
        }
        return info;
    }

    @Override
    public Object parse(JSONObject response) {
        return parseResponse(response);
    }

}
