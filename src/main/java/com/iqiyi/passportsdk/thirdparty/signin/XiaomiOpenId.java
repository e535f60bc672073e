/*
 * Builds a Xiaomi open-account URL that looks up an openId from an app id and access token, and
 * reads that openId from the reply. getOpenId returns null unless the reply's code is exactly 0
 * and data holds an openId.
 */
package com.iqiyi.passportsdk.thirdparty.signin;

import com.iqiyi.passportsdk.http.BaseJsonParser;

import org.json.JSONObject;

/**
 * 获取小米OpenId
 */

public class XiaomiOpenId extends BaseJsonParser {

    public String buildUrl(String appId, String accessToken) {
        StringBuffer sb = new StringBuffer();
        sb.append("https://open.account.xiaomi.com/user/openidV2?");
        sb.append("agenttype=21").append("&");
        sb.append("clientId=").append(appId).append("&");
        // The access token goes into the query as given, with no encoding.
        sb.append("token=").append(accessToken);
        return sb.toString();
    }

    public String getOpenId(JSONObject response) {
        String openId = null;
        // A missing code defaults to -1, so only an explicit 0 reaches the data lookup.
        long code = getLongOrDefault(response, "code", -1L);

        if (0L == code) {

            JSONObject dataObject = getJsonObject(response, "data");
            if (dataObject != null) {
                openId = getStringOrDefault(dataObject, "openId", null);

            }
        }
        return openId;
    }

    @Override
    public Object parse(JSONObject response) {
        return getOpenId(response);
    }

}
