/*
 * Builds a GET URL for a phone-number token login and parses the JSON reply. buildUrl puts the
 * area code, phone number and auth code into the query and appends LoginSession's account as a
 * token only when the session holds one. It then adds the common parameters through UrlUtils.
 * parseResponse returns the reply's code and, only for A00000, fills a LoginResponse from the
 * cookie_qencry, userinfo and guidResult objects under data and saves it through LoginSession.
 * parse delegates to parseResponse, so the generic parser path yields the code string.
 */
package com.iqiyi.passportsdk.thirdparty.signin;

import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.http.UrlUtils;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.util.PassportUtils;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;

import org.json.JSONObject;

/**
 * 手机号第三方 token 登录
 */

public class MobileThirdPartyLogin extends BaseJsonParser {

    /**
     * areaCode, phone and authCode are appended exactly as given, with no encoding here, whereas
     * the account token is encoded.
     */
    public String buildUrl(String areaCode, String phone, String authCode) {
        StringBuilder sb = new StringBuilder("https://passport.example/apis");
        sb.append("/phone/mobile_thirdparty_token_login.action")
                .append("?")
                .append("requestType=").append(18).append("&")
                .append("area_code=").append(areaCode).append("&")
                .append("cellphoneNumber=").append(phone).append("&")
                .append("authCode=").append(authCode).append("&")
                .append("serviceId=").append(1).append("&")
                .append("new_device_login=").append(1);
        // Without a stored account the query ends at new_device_login=1 and carries no token
        // parameter.
        if (LoginSession.getInstance().hasAccount()) {
            sb.append("&").append("token=").append(PassportUtils.urlEncode(LoginSession.getInstance().getAccount()));
        }
        return UrlUtils.appendCommonParams(sb.toString());
    }

    /**
     * A null response returns null and saves nothing. Any other code returns that code string, and
     * the LoginResponse it filled (only imgtype) is dropped.
     */
    public String parseResponse(JSONObject response) {
        String code = null;
        if (response != null) {
            LoginResponse info = new LoginResponse();
            code = getString(response, "code");
            JSONObject dataObj = getJsonObject(response, "data");
            info.imgtype = getInt(dataObj, "imgtype");
            // Only this branch reads user data and saves it. The cookie comes from the value field
            // of the nested cookie_qencry object.
            if ("A00000".equals(code)) {
                JSONObject cookieObj = getJsonObject(dataObj, "cookie_qencry");
                JSONObject userInfoObj = getJsonObject(dataObj, "userinfo");
                JSONObject guidResult = getJsonObject(dataObj, "guidResult");
                info.setUserId(getString(userInfoObj, "uid"));
                info.cookie_qencry = getString(cookieObj, "value");
                info.uname = getString(userInfoObj, "nickname");
                info.phone = getString(userInfoObj, "phoneno");

                // guidResult is optional. When it is absent, the four guide fields keep their
                // defaults and the login is still saved.
                if (guidResult != null) {
                    info.privilege_content = getString(guidResult, "privilege_content");
                    info.choose_content = getString(guidResult, "choose_content");
                    info.accept_notice = getString(guidResult, "accept_notice");
                    info.bind_type = getString(guidResult, "bind_type");
                }

                LoginSession.getInstance().saveLoginResponse(info);
            }
        }
        return code;
    }

    @Override
    public Object parse(JSONObject response) {
        return parseResponse(response);
    }

}
