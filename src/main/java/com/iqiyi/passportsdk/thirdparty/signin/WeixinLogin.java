/*
 * Exchanges a WeChat authorization code for a login. getUrl gives the endpoint, and buildParams
 * builds a sorted form map of fixed fields, the code, envinfo and the common parameters.
 * parseResponse always returns a LoginResponse holding only code and msg. For A00000 it builds a
 * separate response with user and VIP fields and stores it in LoginState. For P00801 it writes the
 * token, phone and area code into LoginSession, and for P00807 it writes the token as the user
 * name.
 */
package com.iqiyi.passportsdk.thirdparty.signin;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.http.UrlUtils;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 微信授权码登录
 */

public class WeixinLogin extends BaseJsonParser {

    public String getUrl() {
        StringBuilder sb = new StringBuilder("https://passport.example/apis");
        sb.append("/thirdparty/weixin_callback.action");
        return sb.toString();
    }

    /**
     * wxCode is put as given. TreeMap accepts a null value, so a null code is sent as a null
     * entry.
     */
    public Map<String, String> buildParams(String wxCode) {
        Map<String, String> params = new TreeMap<>();
        params.put("type", "29");
        params.put("isapp", "1");

        params.put("verifyPhone", "1");
        params.put("code", wxCode);

        // envinfo is put even when the context returns null, so the key is always present.
        String envinfo = PassportSdk.getPassportContext().getEnvinfo();
        params.put("envinfo", envinfo);
        UrlUtils.putCommonParams(params);
        return params;
    }

    /**
     * A null response returns a LoginResponse whose code and msg stay null, and nothing is stored
     * anywhere.
     */
    public LoginResponse parseResponse(JSONObject response) {
        LoginResponse info = new LoginResponse();

        if (response != null) {
            String code = getString(response, "code");
            String msg = getString(response, "msg");
            info.code = code;
            info.msg = msg;
            JSONObject dataObj = getJsonObject(response, "data");
            if ("A00000".equals(code)) {
                // This second object, not info, is what LoginState receives, so callers get the
                // user through LoginState.
                LoginResponse res = new LoginResponse();
                res.setUserId(getString(dataObj, "uid"));
                res.uname = getString(dataObj, "uname");
                res.cookie_qencry = getString(dataObj, "cookie_qencry");
                res.loginState = getString(dataObj, "login_state");
                res.icon = getString(dataObj, "icon");
                res.accountType = getString(dataObj, "accountType");
                // The email is read only when the key exists, so an absent email keeps the field's
                // default instead of whatever getString would yield.
                if (dataObj != null && dataObj.has("email")) {
                    res.email = getString(dataObj, "email");
                }

                // vip is assigned even when qiyi_vip_info is missing, leaving its fields at their
                // defaults. Fields read with getStringOrDefault fall back to "" when missing.
                UserInfo.Vip vip = new UserInfo.Vip();
                try {
                    JSONObject vipObject = getJsonObject(dataObj, "qiyi_vip_info");
                    if (vipObject != null) {
                        vip.level = getString(vipObject, "level");
                        vip.status = getString(vipObject, "status");
                        vip.pay_type = getString(vipObject, "pay_type");
                        vip.name = getStringOrDefault(vipObject, "name", "");
                        vip.v_type = getString(vipObject, "v_type");
                        vip.type = getString(vipObject, "type");
                        vip.deadline = getStringOrDefault(vipObject, "deadline", "");
                        vip.surplus = getStringOrDefault(vipObject, "surplus", "");
                        vip.channel = getStringOrDefault(vipObject, "channel", "");
                        vip.autoRenew = getStringOrDefault(vipObject, "autoRenew", "");
                    }
                    res.vip = vip;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoginState.getInstance().setLoginResponse(res);

            } else if ("P00801".equals(code)) {
                if (dataObj != null) {
                    // Each missing field becomes "", so all three session values are overwritten
                    // even from an incomplete data object.
                    LoginSession.getInstance().setAccount(getStringOrDefault(dataObj, "token", ""), true);
                    LoginSession.getInstance().setPhone(getStringOrDefault(dataObj, "phone", ""));
                    LoginSession.getInstance().setAreaCode(getStringOrDefault(dataObj, "area_code", ""));
                }
            } else if ("P00807".equals(code)) {
                if (dataObj != null) {
                    LoginSession.getInstance().setUserName(getStringOrDefault(dataObj, "token", ""));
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
