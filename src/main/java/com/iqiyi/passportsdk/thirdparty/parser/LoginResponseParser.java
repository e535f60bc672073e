/*
 * Turns a login reply string into a UserInfo.LoginResponse and, depending on the reply code,
 * pushes data into the LoginSession singleton. parseLoginResponse does the work. The object it
 * returns carries only code and msg. For the success code, the user fields go into a second object
 * that is handed to LoginSession.saveLoginResponse. Two other codes store token, phone or area
 * code in the session instead.
 */
package com.iqiyi.passportsdk.thirdparty.parser;

import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseParser extends BaseJsonParser {

    public UserInfo.LoginResponse parseLoginObject(JSONObject object) {
        return null;
    }

    public UserInfo.LoginResponse parseLoginResponse(String response) {
        UserInfo.LoginResponse lr = new UserInfo.LoginResponse();
        // A null response yields an empty LoginResponse rather than null, so callers can always
        // read code, which is null in that case.
        if (response == null) return lr;

        try {
            // This second object collects the user fields saved into the session; lr, the returned
            // object, keeps only code and msg.
            UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
            JSONObject obj = new JSONObject(response);
            String code = getString(obj, "code");
            String msg = getString(obj, "msg");
            // code and msg are copied before the code branches, so a later failure still reports
            // them. If the string is not valid JSON, both stay unset.
            lr.code = code;
            lr.msg = msg;

            JSONObject dataJson = getJsonObject(obj, "data");
            if ("A00000".equals(code)) {
                JSONObject cookieQencryJson = getJsonObject(dataJson, "cookie_qencry");
                JSONObject userJson = getJsonObject(dataJson, "userinfo");
                JSONObject guidResult = getJsonObject(dataJson, "guidResult");
                loginResponse.setUserId(getString(userJson, "uid"));
                loginResponse.cookie_qencry =getString(cookieQencryJson, "value");
                loginResponse.uname = getString(userJson, "nickname");
                loginResponse.phone =getString(userJson, "phoneno");
                // guidResult is optional. When it is absent, the four fields below stay unset on
                // the saved response.
                if (guidResult != null) {
                    loginResponse.privilege_content = getString(guidResult, "privilege_content");
                    loginResponse.choose_content =getString(guidResult, "choose_content");
                    loginResponse.accept_notice =getString(guidResult, "accept_notice");
                    loginResponse.bind_type = getString(guidResult, "bind_type");
                }
                // The session receives the fully filled response before the method returns.
                LoginSession.getInstance().saveLoginResponse(loginResponse);
            } else if ("P00801".equals(code)) {
                if(dataJson!=null) {
                    LoginSession.getInstance().setAccount(getStringOrDefault(dataJson, "token",""),true);
                    LoginSession.getInstance().setPhone(getStringOrDefault(dataJson, "phone",""));
                    LoginSession.getInstance().setAreaCode(getStringOrDefault(dataJson, "area_code",""));
                }
            } else if ("P00807".equals(code)) {
                if(dataJson!=null) {
                    LoginSession.getInstance().setUserName(getStringOrDefault(dataJson, "token",""));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and lr is returned with whatever was set before the
            // exception.
            e.printStackTrace();
        }
        return lr;
    }

    @Override
    public Object parse(JSONObject jsonData) {
        return parseLoginObject(jsonData);
    }


}
