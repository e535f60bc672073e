/*
 * Builds a URL that asks for pa using the current auth cookie and returns the data object of the
 * JSON reply from parse. The cookie from UserHelper is put into the query as returned, and the
 * common parameters are added afterwards by UrlUtils.
 */
package com.iqiyi.passportsdk.thirdparty.signin;

import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.http.UrlUtils;
import com.iqiyi.passportsdk.UserHelper;

import org.json.JSONObject;

/**
 * 获取 pa
 */

public class PaAuthCookieLogin extends BaseJsonParser {

    /**
     * 生成通过 authcookie 获取 pa 的 url
     *
     * @return url
     */
    public String getPaUrl() {
        StringBuffer tokenUrl = new StringBuffer("https://passport.example/apis");
        tokenUrl.append("/user/get_pa_by_authcookie.action?");
        tokenUrl.append("authcookie").append("=").append(UserHelper.getAuthCookie()).append("&");

        return UrlUtils.appendCommonParams(tokenUrl.toString());
    }

    public JSONObject getData(JSONObject response) {
        return getJsonObject(response, "data");
    }

    @Override
    public Object parse(JSONObject response) {
        return getData(response);
    }

}
