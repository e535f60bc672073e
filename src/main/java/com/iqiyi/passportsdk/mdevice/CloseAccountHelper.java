/*
 * Each static method here wraps one CloseAccountApi call: it builds the request, attaches a
 * callback, and hands the request to PassportSdk.getHttpProxy(). When a response arrives, the
 * callback first writes part of the data object into the shared LoginState singleton, and
 * sometimes writes the device id into PassportManager. Only after that does it report to the
 * ResultCallback2: onSuccess when code is "A00000", otherwise onFailure with code and msg. Because
 * LoginState is written before the callback fires, a caller can read it inside either branch. A
 * transport error becomes onError with no detail and leaves LoginState untouched.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.network.request.ApiRequest;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.bean.AccountInfo;
import com.iqiyi.passportsdk.login.LoginState;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloseAccountHelper {
    //注销申请
    public static void applyCloseAccount(int requestType, String token, final ResultCallback2 callback){
        // Sent as the authcookie parameter; the cancel and progress methods identify the
        // application by apply_id and username instead.
        String authCookie = PassportUserHelper.getQencryCookie();
        // serviceID is fixed to "1" here and in every other method of this class.
        ApiRequest<JSONObject> request = PassportSdk.getService(CloseAccountApi.class).
                applyCloseAccount(authCookie, "1", requestType, token);
        request.setCallback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code");
                String msg = response.optString("msg");
                JSONObject dataObj = response.optJSONObject("data");
                //重置并保存服务端返回的验证信息
                LoginState.getInstance().setAgentInfo(null);
                // Agent info is cleared first, so a response without data leaves it null rather
                // than keeping values from an earlier call.
                if (dataObj != null){
                    AccountInfo info = new AccountInfo();
                    // optString and optInt give an empty string and 0 for missing keys, so a
                    // partial data object still yields a full AccountInfo.
                    info.token = dataObj.optString("token");
                    info.setLevel(dataObj.optInt("level"));
                    info.setAuthType(dataObj.optInt("auth_type"));
                    LoginState.getInstance().setAgentInfo(info);
                    // The same token also becomes PassportManager's device id, so both stores
                    // change together.
                    PassportManager.getInstance().setDeviceId(info.token);
                }
                // The state above is saved even when the code is a failure, so an onFailure
                // handler can still read any token returned.
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onError(Object error) {
                callback.onError();
            }
        });
        // The callback must already be set at this point, because this is the line that sends the
        // request.
        PassportSdk.getHttpProxy().request(request);
    }

    //查询注销检测结果
    public static void detectCloseAccountResult(final ResultCallback2 callback){
        String authCookie = PassportUserHelper.getQencryCookie();
        ApiRequest<JSONObject> request = PassportSdk.getService(CloseAccountApi.class).getDetectResult(authCookie);
        request.setCallback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code");
                String msg = response.optString("msg");
                JSONObject dataObj = response.optJSONObject("data");
                // The data object replaces LoginState's login data on every response, success or
                // not, and it can be null when data is absent.
                LoginState.getInstance().setLoginData(dataObj);
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onError(Object error) {
                callback.onError();
            }
        });
        PassportSdk.getHttpProxy().request(request);
    }

    //取消注销申请
    public static void cancelCloseAccount(String appleId, String username,
                                          int requestType, String token, final ResultCallback2 callback){
        // Here appleId is sent as apply_id; no cookie is read. The response handling below is the
        // same as in applyCloseAccount.
        ApiRequest<JSONObject> request = PassportSdk.getService(CloseAccountApi.class).cancelCloseAccount(appleId, username, "1", requestType, token);
        request.setCallback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code");
                String msg = response.optString("msg");
                JSONObject dataObj = response.optJSONObject("data");

                LoginState.getInstance().setAgentInfo(null);
                if (dataObj != null){
                    AccountInfo info = new AccountInfo();
                    info.token = dataObj.optString("token");
                    info.setLevel(dataObj.optInt("level"));
                    info.setAuthType(dataObj.optInt("auth_type"));
                    LoginState.getInstance().setAgentInfo(info);
                    PassportManager.getInstance().setDeviceId(info.token);
                }
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onError(Object error) {
                callback.onError();
            }
        });
        PassportSdk.getHttpProxy().request(request);
    }

    //确认注销账号
    public static void confirmCloseAccount(final ResultCallback2 callback) {
        String authCookie = PassportUserHelper.getQencryCookie();
        ApiRequest<JSONObject> request = PassportSdk.getService(CloseAccountApi.class).confirmCloseAccount(authCookie);
        request.setCallback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code");
                String msg = response.optString("msg");
                JSONObject dataObj = response.optJSONObject("data");
                // The data object, possibly null, is stored as extra data before the result is
                // reported.
                LoginState.getInstance().setExtraData(dataObj);
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onError(Object error) {
                callback.onError();
            }
        });
        PassportSdk.getHttpProxy().request(request);
    }

    //查询注销申请进度
    public static void queryCloseAccountProgress(String appleId, String username, int requestType, String token, final ResultCallback2 callback){
        ApiRequest<JSONObject> request = PassportSdk.getService(CloseAccountApi.class).getProgressStatus(appleId, username, "1", requestType, token);
        request.setCallback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code");
                String msg = response.optString("msg");
                JSONObject dataObj = response.optJSONObject("data");

                // The code decides which part of data is kept. G00000 rebuilds agent info and the
                // device id as in applyCloseAccount. Any other code keeps only the events array
                // and leaves agent info as it was.
                if ("G00000".equals(code)) {
                    LoginState.getInstance().setAgentInfo(null);
                    if (dataObj != null) {
                        AccountInfo info = new AccountInfo();
                        info.token = dataObj.optString("token");
                        info.setLevel(dataObj.optInt("level"));
                        info.setAuthType(dataObj.optInt("auth_type"));
                        LoginState.getInstance().setAgentInfo(info);
                        PassportManager.getInstance().setDeviceId(info.token);
                    }
                } else {
                    // With no data object the previously stored array stays; if events is missing,
                    // the stored array becomes null.
                    if (dataObj != null) {
                        JSONArray events = dataObj.optJSONArray("events");
                        LoginState.getInstance().setDataArray(events);
                    }
                }
                // Only A00000 reaches onSuccess. For example, a G00000 response carrying a token
                // rebuilds agent info and then calls onFailure("G00000", msg).
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onError(Object error) {
                callback.onError();
            }
        });
        PassportSdk.getHttpProxy().request(request);
    }
}
