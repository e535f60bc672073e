/*
 * Declares the two passport endpoints of the opt-key flow; each method returns an HttpRequest that
 * the caller configures further and then executes.
 */
package com.iqiyi.passportsdk.interflow.request;

import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.annotation.HttpMethod;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

public interface OptLoginApi {

    /**
     * Returns a LoginResponse; optLogin in InterflowRequests also sets a parser on this request
     * before running it.
     */
    @HttpMethod(1)
    @Url("https://passport.iqiyi.com/apis/user/opt_login.action")
    HttpRequest<UserInfo.LoginResponse> optLogin(@Param("opt_key") String optKey, @Param("fields") String fields,
                                                 @Param("appVersion") String appVersion, @Param("v") String v);

    /**
     * type is sent as an int; fetchOptKey passes 0, and other values come only through
     * fetchOptKeyWithType.
     */
    @HttpMethod(1)
    @Url("https://passport.iqiyi.com/apis/user/generate_opt.action")
    HttpRequest<JSONObject> generateOptKey(@Param("authcookie") String authCookie, @Param("type") int type);

}
