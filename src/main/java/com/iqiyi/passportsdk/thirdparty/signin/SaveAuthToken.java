/*
 * Saves a third-party authorization token and signs in with it. getUrl gives only the endpoint,
 * with no query. buildParams collects the request and common fields as a form map. parseResponse
 * returns a new LoginResponse that carries only code and msg. For A00000 it stores a separate
 * LoginResponse with the user data in LoginState. For P00801 it writes the token, phone and area
 * code into LoginSession, and for P00807 it writes the token as the user name.
 */
package com.iqiyi.passportsdk.thirdparty.signin;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.http.UrlUtils;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 保存第三方授权 token 并登录
 */

public class SaveAuthToken extends BaseJsonParser {

    public String getUrl() {
        StringBuilder sb = new StringBuilder("https://passport.example/apis");
        sb.append("/thirdparty/save_auth_token.action");
        return sb.toString();
    }

    /**
     * TreeMap keeps the keys in alphabetical order whatever order they are put in. Its values may
     * be null, so missing arguments are sent as null entries rather than rejected.
     */
    public Map<String, String> buildParams(int source, String ouid, String ouname, String atoken, String atokenexpire, String icon) {
        Map<String, String> params = new TreeMap<>();
        params.put("source", source + "");
        params.put("ouid", ouid);
        params.put("atoken", atoken);
        params.put("ouname", ouname);
        params.put("expire", atokenexpire);
        params.put("verifyPhone", "1");
        // union_app is set only for agent types 21 and 35. Any other agent type sends no union_app
        // at all.
        if ("21".equals(PassportSdk.getPassportContext().getAgentType())) {
            params.put("union_app", "003");
        } else if ("35".equals(PassportSdk.getPassportContext().getAgentType())) {
            params.put("union_app", "004");
        }
        // TextUtils.isEmpty treats both null and "" as empty, so an icon is sent only when it has
        // at least one character.
        if (!TextUtils.isEmpty(icon)) {
            params.put("icon", icon);
        }

        String envinfo = PassportSdk.getPassportContext().getEnvinfo();
        params.put("envinfo", envinfo);

        // The common parameters go into the same map, after the request-specific fields.
        UrlUtils.putCommonParams(params);
        return params;
    }

    public LoginResponse parseResponse(JSONObject obj) {
        LoginResponse response = new LoginResponse();
        String code = getString(obj, "code");
        String msg = getString(obj, "msg");
        // The returned object never holds user data. Callers read the signed-in user from
        // LoginState after a success code.
        response.code = code;
        response.msg = msg;
        JSONObject dataObj = getJsonObject(obj, "data");
        if ("A00000".equals(code)) {
            JSONObject userInfoObj = getJsonObject(dataObj, "userinfo");
            // This endpoint nests the guide fields under "guid" and the user fields under
            // "userinfo". The cookie is read directly from data's authcookie.
            JSONObject guidResult = getJsonObject(dataObj, "guid");
            LoginResponse res = new LoginResponse();
            res.setUserId(getString(userInfoObj, "uid"));
            res.cookie_qencry = getString(dataObj, "authcookie");
            res.uname = getString(userInfoObj, "uname");
            res.phone = getString(userInfoObj, "phone");
            if (guidResult != null) {
                res.privilege_content = getString(guidResult, "privilege_content");
                res.choose_content = getString(guidResult, "choose_content");
                res.accept_notice = getString(guidResult, "accept_notice");
                res.bind_type = getString(guidResult, "bind_type");
            }
            LoginState.getInstance().setLoginResponse(res);
        } else if ("P00801".equals(code)) {
            if (dataObj != null) {
                // Each missing field is stored as "", so an incomplete data object still
                // overwrites all three session values.
                LoginSession.getInstance().setAccount(getStringOrDefault(dataObj, "token", ""), true);
                LoginSession.getInstance().setPhone(getStringOrDefault(dataObj, "phone", ""));
                LoginSession.getInstance().setAreaCode(getStringOrDefault(dataObj, "area_code", ""));
            }
        } else if ("P00807".equals(code)) {
            if (dataObj != null) {
                // The token is stored as the user name and nothing else in the session changes.
                LoginSession.getInstance().setUserName(getStringOrDefault(dataObj, "token", ""));
            }
        }
        return response;
    }

    @Override
    public Object parse(JSONObject obj) {
        return parseResponse(obj);
    }

}
