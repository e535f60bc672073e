/*
 * Declares the account-closing calls as annotated methods, each returning an
 * ApiRequest<JSONObject> that CloseAccountHelper gets through PassportSdk.getService, attaches a
 * callback to and sends. The annotations carry each call's address, request method and parameter
 * names.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.network.request.ApiRequest;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.RequestMethod;
import com.iqiyi.passportsdk.http.annotation.Url;

import org.json.JSONObject;

public interface CloseAccountApi {

    //方式1 查询注销检测结果
    @RequestMethod(1)
    @Url("https://passport.example/closeaccount/detect_result.action")
    ApiRequest<JSONObject> getDetectResult(@Param("authcookie")String authCookie);

    //方式2 申请注销账号
    @RequestMethod(1)
    @Url("https://passport.example/closeaccount/close_account_apply.action")
    ApiRequest<JSONObject> applyCloseAccount(
            @Param("authcookie") String authCookie,
            @Param("serviceID") String serviceID,
            @Param("requestType") int requestType,
            @Param("token") String token);

    //方式3 取消申请注销
    @RequestMethod(1)
    @Url("https://passport.example/closeaccount/cancel_close_account.action")
    ApiRequest<JSONObject> cancelCloseAccount(
            @Param("apply_id") String applyId,
            @Param("username") String username,
            @Param("serviceID") String serviceID,
            @Param("requestType") int requestType,
            @Param("token") String token);

    //方式4 确认注销账号
    @RequestMethod(1)
    @Url("https://passport.example/closeaccount/confirm_close_account.action")
    ApiRequest<JSONObject> confirmCloseAccount(
            @Param("authcookie")String authCookie);

    //方式5 查询注销申请进度
    @RequestMethod(1)
    @Url("https://passport.example/closeaccount/progress_status.action")
    ApiRequest<JSONObject> getProgressStatus(
            @Param("apply_id") String applyId,
            @Param("username") String username,
            @Param("serviceID") String serviceID,
            @Param("requestType") int requestType,
            @Param("token") String token);
}
