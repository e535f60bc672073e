/*
 * Issues the SDK's HTTP calls for VIP status, VIP type lookup, avatar upload and error reporting.
 * Each call is built with the ApiRequest builder and handed to the SDK's HTTP proxy. getAppKey and
 * getPackageKey choose the platform value from the host package and the account manager's Taiwan
 * mode. The request methods read device, version and cookie values from PassportSdk. queryVipInfo
 * keeps a static retry counter across calls and writes results back into saved user info, while
 * the other methods report only through their callbacks.
 */
package com.iqiyi.passportsdk.support;

import android.content.Context;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.parser.VipParser;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.network.request.ApiRequest;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PassportRequests {
    /**
     * Builds the dotted package name by replacing every pipe with a dot.
     */
    public static final String basePackage = "com|qiyi|video".replace('|', '.');
    /**
     * Shared by every call and callback of queryVipInfo. It is reset to 0 on error, on any
     * non-retry reply, and when the retry limit is reached.
     */
    private static int vipQueryRetries = 0;

    /**
     * Taiwan mode and the PPS package key each pick a different platform value, so together they
     * select one of four strings.
     */
    public static String getAppKey(Context context) {
        if (PassportSdk.getAccountManager().isTaiwanMode()) {
            return getPackageKey(context).equals("tv.pps.mobile") ? "<platform-id-pps-tw>" : "<platform-id-tw>";
        }
        return getPackageKey(context).equals("tv.pps.mobile") ? "<platform-id-pps>" : "<platform-id>";
    }

    /**
     * Any package other than the PPS one, including unrelated names, maps to basePackage, so only
     * two values can come back.
     */
    public static String getPackageKey(Context context) {
        String packageName = context.getPackageName();
        if (packageName.equals("tv.pps.mobile")) {
            return "tv.pps.mobile";
        } else if (packageName.equals(basePackage)) {
            return basePackage;
        }
        return basePackage;
    }

    public static void queryVipInfo() {
        // A counter of 0 or 1 lets the request go out. The first Q00302 reply raises it to 1 and
        // calls again; a second raises it to 2, and this guard then resets it and stops. So at
        // most two requests go out per chain.
        if (vipQueryRetries > 1) {
            vipQueryRetries = 0;
            return;
        }
        // In Taiwan mode nothing is sent and the counter keeps its value.
        if (!PassportSdk.getAccountManager().isTaiwanMode()) {
            Map<String, String> params = new HashMap<>();
            params.put("app_version", ConfigProvider.getVersionName(PassportSdk.getContext()));
            params.put("platform", getAppKey(PassportSdk.getContext()));
            params.put("device_id", PassportSdk.getPassportContext().getDeviceId());

            Map<String, String> headers = new HashMap<>();
            // The cookie header carries the value from PassportUserHelper under the name P00001.
            headers.put("Cookie", "P00001=" + PassportUserHelper.getQencryCookie());

            ApiRequest<JSONObject> vipInfoRequest = ApiRequest.create(JSONObject.class)
                    .method(1)
                    .url("https://vip-service.example/api/query-vip-info/query.action")
                    .params(params)
                    .headers(headers)
                    .cacheMode(1)
                    .callback(new ApiCallback<JSONObject>() {
                        @Override
                        public void onError(Object error) {
                            vipQueryRetries = 0;
                        }

                        public void handleResponse(JSONObject response) {
                            String errorCode = response.optString("code");
                            JSONObject data = response.optJSONObject("data");
                            // Only Q00302 retries, and A00000 with a data object updates the user.
                            // Anything else, including A00000 without data, just resets the
                            // counter.
                            if ("Q00302".equals(errorCode)) {
                                // retry the query; the retry counter stops it after the second attempt
                                vipQueryRetries++;
                                queryVipInfo();
                            } else if ("A00000".equals(errorCode) && data != null) {
                                vipQueryRetries = 0;
                                String level_id = data.optString("level_id");
                                String deadline = data.optString("deadline");
                                String status = data.optString("status");
                                // Edits a copy and persists it with saveUserInfo. If the copy's
                                // VIP block is null, the reply is dropped and nothing is saved.
                                UserInfo userInfo = PassportSdk.getUserInfoCopy();
                                if (userInfo.getLoginResponse().vip != null) {
                                    // Blank level or status values keep what was stored, while
                                    // type is always set to 1 on this path.
                                    if (!ConfigProvider.isBlank(level_id))
                                        userInfo.getLoginResponse().vip.level = level_id;
                                    if (!ConfigProvider.isBlank(status))
                                        userInfo.getLoginResponse().vip.status = status;
                                    userInfo.getLoginResponse().vip.type = "1";
                                    SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy年MM月dd日");
                                    // Converts the server date-time pattern into the display
                                    // pattern. A blank or malformed deadline throws
                                    // ParseException, which is logged; the previous deadline stays
                                    // and the other updates are still saved.
                                    try {
                                        userInfo.getLoginResponse().vip.deadline = displayFormat.format(serverFormat.parse(deadline));
                                    } catch (ParseException e) {
                                        LogBuffer.logFormat("PayUserHelper", "updateUserInfoAfterPay:%s", e.getMessage());
                                    }
                                    PassportSdk.saveUserInfo(userInfo);
                                }
                            } else {
                                vipQueryRetries = 0;
                            }
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            handleResponse(response);
                        }
                    });
            PassportSdk.getHttpProxy().request(vipInfoRequest);
        }
    }

    public static void fetchVipTypes(final LoginResponse response, final ApiCallback<LoginResponse> callback) {
        // Makes a fresh message id per call from the prefix plus a random UUID with its dashes
        // removed, which adds 32 hex characters.
        String messageId = "GphoneBaseline_" + UUID.randomUUID().toString().replaceAll("-", "");
        Map<String, String> params = new HashMap<>();
        params.put("platform", getAppKey(PassportSdk.getContext()));
        params.put("appVersion", ConfigProvider.getVersionName(PassportSdk.getContext()));
        params.put("deviceId", PassportSdk.getPassportContext().getDeviceId());
        params.put("bizSource", "GphoneBaseline");
        params.put("messageId", messageId);
        params.put("version", "1.0");
        params.put("vipTypes", "1,3,4,7,13,14");

        Map<String, String> headers = new HashMap<>();
        // The cookie comes from the login response argument, not from PassportUserHelper.
        headers.put("Cookie", "P00001=" + response.cookie_qencry);

        // VipParser turns the reply into a LoginResponse, and that parsed result, not the
        // argument, is what reaches the caller.
        ApiRequest<LoginResponse> vipTypeRequest = ApiRequest.create(LoginResponse.class)
                .method(1)
                .url("https://vip-info.example/external/vip_users")
                .params(params)
                .parser(new VipParser())
                .headers(headers)
                .callback(new ApiCallback<LoginResponse>() {
                    public void handleResponse(LoginResponse response) {
                        // A null parse result counts as a failure and goes through onError.
                        if (response != null) {
                            callback.onSuccess(response);
                        } else {
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        // The original error object is dropped, so the caller always receives
                        // onError with null.
                        callback.onError(null);
                    }

                    @Override
                    public void onSuccess(LoginResponse response) {
                        handleResponse(response);
                    }
                });

        PassportSdk.getHttpProxy().request(vipTypeRequest);
    }

    /**
     * Sends the file at filePath as the icon part, along with the auth cookie and the URL-encoded
     * agent type and ptid. The caller's callback gets the raw JSON reply unchanged.
     */
    public static void uploadHeadPic(String filePath,String authcookie, ApiCallback<JSONObject> callback) {
        Map<String, Object> files = new HashMap<>();
        File iconFile = new File(filePath);
        files.put("icon", iconFile);
        files.put("authcookie", authcookie);
        files.put("agenttype", ConfigProvider.encodeUrl(PassportSdk.getPassportContext().getAgentType()));
        files.put("ptid", ConfigProvider.encodeUrl(PassportSdk.getPassportContext().getPtid()));
        files.put("resultType", "json");
        ApiRequest<JSONObject> headPicRequest = ApiRequest.create(JSONObject.class)
                .method(1)
                .url("https://upload.example/passport_headpic_upload")
                .files(files)
                .callback(callback);
        PassportSdk.getHttpProxy().request(headPicRequest);
    }

    /**
     * Reports an error by packing every value into the query string of one request. Each value
     * except the fixed sys field is URL-encoded, and the user id is empty when no one is logged
     * in.
     */
    public static void reportAbnormal(String uri, String fc, String sc, String ec, String emsg) {
        LogBuffer.log("abnormalPingback", "called");
        StringBuffer stringBuffer = new StringBuffer("http://pingback.example/v5/yhy/stderr?");
        // md is false only when the account manager reports a mainland IP and Taiwan mode is off;
        // otherwise it is true.
        stringBuffer.append("p1=").append(ConfigProvider.encodeUrl(PassportSdk.getPassportContext().getPingbackPlatform())).append("&")
                .append("u=").append(ConfigProvider.encodeUrl(PassportSdk.getPassportContext().getQyidv2())).append("&")
                .append("pu=").append(ConfigProvider.encodeUrl(PassportSdk.isLoggedIn() ? PassportUserHelper.getUserId() : "")).append("&")
                .append("os=").append(ConfigProvider.encodeUrl(ConfigProvider.getAndroidVersion())).append("&")
                .append("v=").append(ConfigProvider.encodeUrl(ConfigProvider.getVersionName(PassportSdk.getContext()))).append("&")
                .append("net_work=").append(ConfigProvider.encodeUrl("" + ConfigProvider.getNetworkType(PassportSdk.getContext()))).append("&")
                .append("ua_model=").append(ConfigProvider.encodeUrl(ConfigProvider.getDeviceModel())).append("&")
                .append("ptid=").append(ConfigProvider.encodeUrl(PassportSdk.getPassportContext().getPtid())).append("&")
                .append("agenttype=").append(ConfigProvider.encodeUrl(PassportSdk.getPassportContext().getAgentType())).append("&")
                .append("md=").append(PassportSdk.getAccountManager().isMainlandIP() && !PassportSdk.getAccountManager().isTaiwanMode() ? ConfigProvider.encodeUrl(String.valueOf(false)) : ConfigProvider.encodeUrl(String.valueOf(true))).append("&")
                .append("uri=").append(ConfigProvider.encodeUrl(uri)).append("&")
                .append("fc=").append(ConfigProvider.encodeUrl(fc)).append("&")
                .append("sc=").append(ConfigProvider.encodeUrl(sc)).append("&")
                .append("ec=").append(ConfigProvider.encodeUrl(ec)).append("&")
                .append("emsg=").append(ConfigProvider.encodeUrl(emsg)).append("&")
                .append("sys=").append("1");
        // The callback ignores both the reply and errors, so the report is fire-and-forget.
        ApiRequest<JSONObject> request = ApiRequest.create(JSONObject.class)
                .method(0)
                .url(stringBuffer.toString())
                .callback(new ApiCallback<JSONObject>() {
                    public void handleResponse(JSONObject response) {

                    }

                    @Override
                    public void onError(Object error) {

                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        handleResponse(response);
                    }
                });
        PassportSdk.getHttpProxy().request(request);
    }
}
