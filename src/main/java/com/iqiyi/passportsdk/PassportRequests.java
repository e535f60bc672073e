/*
 * Static entry points for passport server calls. Each builds an HttpRequest from the content
 * module of PassportSdk and starts it with execute. Except for fetchDnsConfig and postRequest,
 * each then returns the request's URL. Several wrap the caller's callback in an anonymous adapter
 * that reads the JSON body, where code "A00000" marks success. Others pass the callback straight
 * through or wrap it in ApiResponseHandler.
 */
package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.PassportRequest.HttpRequest;
import com.iqiyi.passportsdk.PassportRequest.ResponseCallback;
import com.iqiyi.passportsdk.api.ApiResponseHandler;
import com.iqiyi.passportsdk.parser.BindInfoParser;
import com.iqiyi.passportsdk.account.ActionCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.util.PassportUtils;

import org.json.JSONObject;

public class PassportRequests {
    public static String fetchBindInfo(ResponseCallback<UserBindInfo> responseCallback){
        HttpRequest<UserBindInfo> request = PassportSdk.getContentModule().getBindType(UserHelper.getAuthCookie());
        // The parser is attached before execute, so the response is parsed into UserBindInfo for
        // the callback.
        request.setParser(new BindInfoParser());
        request.execute(responseCallback);
        return request.getUrl();
    }

    public static String checkAbLogin(final ActionCallback actionCallback){
        HttpRequest<JSONObject> request = PassportSdk.getContentModule().getUserInfoWithDevice("ablogin",
                UserHelper.getAuthCookie(),
                "1",
                PassportUtils.encodeTimezone(PassportSdk.getAccountApi().getTimezone()),
                PassportSdk.getAccountApi().getCountry());
        // Only a positive outcome is reported: onSuccess runs when the code is "A00000" and
        // data.ablogin is 1 or 2. Request failures, other codes and any other value, including -1
        // for a missing field, call nothing.
        request.execute(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(Object o) {
            }

            @Override
            public void onSuccess(JSONObject json) {
                if(json != null
                        &&"A00000".equals(json.optString("code"))
                        &&json.has("data")){
                    JSONObject data = json.optJSONObject("data");
                    if(data != null && data.has("ablogin")){
                        int result = data.optInt("ablogin", -1);
                        if(result == 1||result == 2){
                            actionCallback.onSuccess();
                        }
                    }
                }
            }
        });
        return request.getUrl();
    }

    public static String fetchKeyValue(String contacts, final ResponseCallback<String> responseCallback){
        HttpRequest<JSONObject> request = PassportSdk.getContentModule().importContacts(UserHelper.getAuthCookie(), contacts);
        request.execute(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                responseCallback.onFailure(o);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // Any non-null body is passed on as its JSON text without checking its code; a
                // null body goes through this adapter's onFailure, which forwards null.
                if(json != null){
                    responseCallback.onSuccess(json.toString());
                }else {
                    onFailure(null);
                }
            }
        });
        return request.getUrl();
    }

    public static String verifyFlag(String areaCode, String account, final ResponseCallback<Boolean> responseCallback){
        HttpRequest<JSONObject> request = PassportSdk.getContentModule().checkAccount(areaCode, account);
        request.execute(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                responseCallback.onFailure(o);
            }

            @Override
            public void onSuccess(JSONObject json) {
                if(json == null){
                    if(responseCallback != null){
                        responseCallback.onFailure(null);
                    }
                }else if("A00000".equals(json.optString("code")) && json.has("data")){
                    if(responseCallback != null){
                        responseCallback.onSuccess(json.optBoolean("data"));
                    }
                }else if(responseCallback != null){
                    responseCallback.onFailure(json.opt("msg"));
                }
            }
        });
        return request.getUrl();
    }

    public static String fetchAuthCode(String appid, String timestamp, String biz, String authcookie, String content, final ResponseCallback<String> responseCallback){
        HttpRequest<JSONObject> request = PassportSdk.getContentModule().upBizStatus(appid, timestamp, biz, authcookie, content);
        request.setRetryCount(1);
        request.execute(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                // Failures hand the caller null, dropping the error object.
                if(responseCallback!=null){
                    responseCallback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(JSONObject json) {
                // A null body goes through this wrapper's own onFailure. Responses with any other
                // code call nothing.
                if(json == null){
                    onFailure(null);
                }else if("A00000".equals(json.optString("code"))){
                    // A missing authCode inside data gives an empty string, which is still passed
                    // to onSuccess.
                    String authcode = json.optJSONObject("data").optString("authCode");
                    if(responseCallback!=null){
                        responseCallback.onSuccess(authcode);
                    }
                }
            }
        });
        return request.getUrl();
    }

    public static void fetchDnsConfig(){
        // Failures are ignored; on code "A00000" the value field is saved as KEY_DNS_IP in the
        // passport preference group, as an empty string when absent.
        HttpRequest.of(JSONObject.class).setMethod(0)
                .setUrl("https://config.example/kestrel/fetch?key=passport-{resolve-[all]}")
                .execute(new ResponseCallback<JSONObject>() {
                    @Override
                    public void onFailure(Object o) {
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        if("A00000".equals(json.optString("code"))){
                            String value = json.optString("value");
                            PassportSdk.getDeviceApi().setStringPrefInGroup("KEY_DNS_IP", value, "com.iqiyi.passportsdk.SharedPreferences");
                        }
                    }
                });
    }

    public static void postRequest(int i, String str, String str2, final ResponseCallback<JSONObject> responseCallback){
        // The account stays empty unless the login session holds one.
        String account = "";
        if(LoginSession.getInstance().hasAccount()){
            account=LoginSession.getInstance().getAccount();
        }
        // The integer is sent as its decimal text, and the first string is passed through
        // RequestSigner.encryptField before sending.
        HttpRequest<JSONObject> upBizInfo = PassportSdk.getContentModule().upBizInfo(i + "",
                RequestSigner.encryptField(str),
                str2, "1", account);
        upBizInfo.setTimeout(6000);
        // The response goes straight to the caller with no code check.
        upBizInfo.execute(responseCallback);
    }

    public static String updateProfile(String s, final ResponseCallback<Void> responseCallback) {
        // Sends the given string, auth cookie, app package signature and device model through
        // ottTokenBind; the JSON reply is handled by an ApiResponseHandler wrapping the caller's
        // callback.
        HttpRequest<JSONObject> request = PassportSdk.getContentModule().ottTokenBind(s, UserHelper.getAuthCookie(),
                PassportUtils.getPackageSign(PassportSdk.getContext()), PassportSdk.getAccountApi().getModel());
        request.execute(new ApiResponseHandler(responseCallback));
        return request.getUrl();
    }

    public static String changePassword(String newPassword, final ResponseCallback<Void> responseCallback) {
        // Sends the argument with the auth cookie, app version and device model through
        // tokenLoginQrcode, and the reply is handled as in updateProfile.
        HttpRequest<JSONObject> request = PassportSdk.getContentModule().tokenLoginQrcode(newPassword, UserHelper.getAuthCookie(),
                PassportSdk.getAccountApi().getAppVersion(), PassportSdk.getAccountApi().getModel());
        request.execute(new ApiResponseHandler(responseCallback));
        return request.getUrl();
    }

    public static String deleteAccount(String s, final ResponseCallback<Void> responseCallback) {
        // Sends the argument with the auth cookie and app version through tokenLoginConfirm, and
        // the reply is handled as in updateProfile.
        HttpRequest<JSONObject> request = PassportSdk.getContentModule().tokenLoginConfirm(s, UserHelper.getAuthCookie(),
                PassportSdk.getAccountApi().getAppVersion());
        request.execute(new ApiResponseHandler(responseCallback));
        return request.getUrl();
    }
}
