/*
 * Builds the unbind URL for one third-party source and, on the code A00000, removes that source
 * from the SDK user's bind map. The source set in the constructor is used both in the URL and as
 * the map key, so the same instance should build the URL and parse the reply.
 */
package com.iqiyi.passportsdk.thirdparty.signin;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.http.UrlUtils;
import com.iqiyi.passportsdk.UserHelper;

import org.json.JSONObject;

/**
 * 获取解绑URL 并 解绑成功后直接移除SDK内部信息
 */
public class UnbindThirdParty extends BaseJsonParser {
    /**
     * Used in the query and, as its decimal string, as the bind-map key.
     */
    int source;

    public UnbindThirdParty(int source) {
        this.source = source;
    }

    public String buildUrl() {
        StringBuffer unbindUrl = new StringBuffer("https://passport.example") ;
        unbindUrl.append("/apis/sns/unbind.php?isapp=1").append("&");
        unbindUrl.append("authcookie").append("=").append(UserHelper.getAuthCookie()).append("&");
        unbindUrl.append("source").append("=").append(source).append("&");
        unbindUrl.append("udid").append("=").append(PassportSdk.getPassportContext().getDeviceId()).append("&");
        // The same device id is sent as both udid and openudid.
        unbindUrl.append("openudid").append("=").append(PassportSdk.getPassportContext().getDeviceId()).append("&");
        unbindUrl.append("uniqid").append("=").append(PassportSdk.getPassportContext().getQyidv2());
        return UrlUtils.appendCommonParams(unbindUrl.toString());
    }


    public String parseResponse(JSONObject response) {
        String code = getString(response, "code");

        if (code.equals("A00000")) {
            // 解绑成功后移除绑定信息
            PassportSdk.getUserInfo().mBindMap.remove(source + "");
        }
        return code;
    }

    @Override
    public Object parse(JSONObject response) {
        return parseResponse(response);
    }
}
