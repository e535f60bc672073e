/*
 * Parses a social login reply into a LoginResponse carrying only code and msg, and passes the
 * remaining data into the shared LoginState singleton. The success code builds a second response
 * with user and cookie fields and stores that in LoginState instead of returning it. The other
 * listed codes copy the token and related fields from the data object into LoginState.
 */
package com.iqiyi.passportsdk.thirdparty.sns;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;
import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.support.LogBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsLoginParser extends BaseJsonParser {

    @Override
    public Object parse(JSONObject jsonObject) {
        return parseLoginData(jsonObject);
    }

    public LoginResponse parseLoginData(JSONObject object) {
        return null;
    }

    public LoginResponse parseLoginResponse(String data) {
        // This object is always returned, so a null input or a JSON parse failure yields a
        // response with empty code and msg fields.
        LoginResponse response = new LoginResponse();
        if (data != null) {
            try {
                // User details for the success case go into this separate object, so callers must
                // read them from LoginState rather than from the returned value.
                LoginResponse initialResponse = new LoginResponse();
                JSONObject jsonObject = new JSONObject(data);
                String code = getString(jsonObject, "code");
                String msg = getString(jsonObject, "msg");
                response.code = code;
                response.msg = msg;

                JSONObject dataObj = getJsonObject(jsonObject, "data");
                // Codes not listed here fall to the default branch and change nothing beyond the
                // returned code and msg.
                switch (code) {
                    case "A00000":
                        JSONObject cookieJson = getJsonObject(dataObj, "cookie_qencry");
                        JSONObject userInfoJson = getJsonObject(dataObj, "userinfo");
                        JSONObject guidResultObj = getJsonObject(dataObj, "guidResult");
                        initialResponse.setUserId(getString(userInfoJson, "uid"));
                        initialResponse.cookie_qencry = getString(cookieJson, "value");
                        initialResponse.uname = getString(userInfoJson, "nickname");
                        initialResponse.phone = getString(userInfoJson, "phoneno");

                        // The guidance fields are optional; when guidResult is absent they stay
                        // unset while the user fields are still stored.
                        if (guidResultObj != null) {
                            initialResponse.privilege_content = getString(guidResultObj, "privilege_content");
                            initialResponse.choose_content = getString(guidResultObj, "choose_content");
                            initialResponse.accept_notice = getString(guidResultObj, "accept_notice");
                            initialResponse.bind_type = getString(guidResultObj, "bind_type");
                        }
                        LoginState.getInstance().setLoginResponse(initialResponse);
                        break;
                    case "P00801":
                        // Each non-success branch skips its LoginState updates when data is
                        // missing. Absent keys become "" through getStringOrDefault.
                        if (dataObj != null) {
                            LoginState.getInstance().setLoginAccount(getStringOrDefault(dataObj, "token", ""), true);
                            LoginState.getInstance().setRegion(getStringOrDefault(dataObj, "phone", ""));
                            LoginState.getInstance().setDeviceModel(getStringOrDefault(dataObj, "area_code", ""));
                        }
                        break;
                    case "P00803":
                        if (dataObj != null) {
                            LoginState.getInstance().setLoginAccount(getStringOrDefault(dataObj, "token", ""), true);
                            LoginState.getInstance().setEmail(getStringOrDefault(dataObj, "email", ""));
                        }
                        break;
                    case "P00807":
                        if (dataObj != null) {
                            LoginState.getInstance().setDeviceId(getStringOrDefault(dataObj, "token", ""));
                        }
                        break;
                    case "P01118":
                        if (dataObj != null) {
                            LoginState.getInstance().setUserName(getStringOrDefault(dataObj, "token", ""));
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException ex) {
                // Parse errors are only logged, and whatever code and msg were already set stay in
                // the returned response.
                LogBuffer.log("SNSLoginParser---->", ex.getMessage());
            }
        }
        return response;
    }
}
