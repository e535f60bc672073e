/*
 * Makes the HTTP calls behind the interflow flow and reports each outcome to a callback when the
 * request completes. fetchKestrelConfig refreshes the caller allow-list kept by SignChecker.
 * fetchOptKey obtains an opt_key for the current session, and optLogin sends an opt_key back and
 * hands the resulting login to LoginManager. verifyGameSign sends a package check signed with an
 * MD5 token. Where a callback offers both, network failures are reported apart from error codes
 * returned by the server.
 */
package com.iqiyi.passportsdk.interflow.request;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.UserHelper;
import com.iqiyi.passportsdk.parser.LoginResponseParser;
import com.iqiyi.passportsdk.account.ActionCallback;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.interflow.callback.ResultCallback;
import com.iqiyi.passportsdk.interflow.security.SignChecker;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.util.PassportLogger;
import com.iqiyi.passportsdk.util.PassportUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterflowRequests {

    /**
     * Updates the SignChecker list only when the code is A00000 and "value" parses as a JSON
     * array. Any other outcome, including network failure, leaves the current list unchanged.
     */
    public static void fetchKestrelConfig() {
        HttpRequest.of(JSONObject.class)
                .setMethod(0)
                .setUrl("https://puma-api.iqiyi.com/kestrel/fetch?key=passport-{authlist-[android]}")
                .execute(new ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        if ("A00000".equals(obj.optString("code"))) {
                            JSONArray array = null;
                            // The value field holds the array as a JSON string, so it needs a
                            // parse of its own; a missing field gives an empty string, which fails
                            // to parse and leaves array null.
                            String arrayJson = obj.optString("value");
                            try {
                                array = new JSONArray(arrayJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (array != null) {
                                SignChecker.setAuthorizedCallers(array);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object obj) {
                    }
                });
    }


    /**
     * Obtains an opt_key with type=0, using the user's auth cookie if logged in,
     * or an empty cookie otherwise.
     */
    public static void fetchOptKey(final ResultCallback callback) {
        fetchOptKeyWithType(0, callback);
    }

    /**
     * type is sent unchanged; a logged-out user sends an empty authcookie rather than leaving the
     * parameter out.
     */
    public static void fetchOptKeyWithType(int type, final ResultCallback callback) {
        String cookie = "";
        if (PassportSdk.isLoggedIn()) {
            cookie = UserHelper.getAuthCookie();
        }
        PassportSdk.getService(OptLoginApi.class).generateOptKey(cookie, type).execute(
                new ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // Success needs code A00000, a data object and a non-empty opt_key;
                        // missing any of them falls through to onFailure below.
                        if ("A00000".equals(object.optString("code"))) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                String optKey = data.optString("opt_key");
                                String expire = data.optString("expire");
                                if (!TextUtils.isEmpty(optKey)) {
                                    callback.onResult(optKey);
                                    return;
                                }
                            }
                        }
                        callback.onFailure();
                    }

                    @Override
                    public void onFailure(Object object) {
                        callback.onFailure();
                    }
                }
        );
    }

    /**
     * Exchanges an opt_key for a login session; fields lists the data asked for in the reply.
     */
    public static void optLogin(String opt_key, final ActionCallback actionCallback) {
        String fields = "userinfo,qiyi_vip,qiyi_tennis_vip";
        String v = "1";
        String appVersion = PassportUtils.getAppVersionName(PassportSdk.getContext());
        // A null app version is sent as an empty string so the parameter is still present.
        if (appVersion == null) {
            appVersion = "";
        }
        PassportSdk.getService(OptLoginApi.class)
                .optLogin(opt_key, fields, appVersion, v)
                .setParser(new LoginResponseParser(3))
                .execute(new ResponseCallback<UserInfo.LoginResponse>() {

                    @Override
                    public void onSuccess(UserInfo.LoginResponse response) {
                        if (response != null) {
                            if (response.code.equals("A00000")) {
                                // A00000 with msg A00301 is handed to fetchVipThenLogin, and
                                // success is reported only when its ResultCallback2 fires; any
                                // other msg logs in at once.
                                if (!"A00301".equals(response.msg)) {
                                    LoginManager.getInstance().onLoginSuccess(response,
                                            "", "", false);
                                    // actionCallback may be null, so every call on it here is
                                    // guarded.
                                    if(actionCallback != null)
                                        actionCallback.onSuccess();
                                } else {
                                    LoginManager.getInstance().fetchVipThenLogin(response, "", "", false, null, new ResultCallback2() {
                                        @Override
                                        public void onSuccess() {
                                            if (actionCallback != null)
                                                actionCallback.onSuccess();
                                        }
                                    });
                                }
                            } else if (actionCallback != null) {
                                // A non-success code passes the server's code and msg through
                                // unchanged.
                                actionCallback.onFailure(response.code, response.msg);
                            }
                        } else {
                            // A null parsed response reports failure with neither code nor
                            // message.
                            if (actionCallback != null)
                                actionCallback.onFailure(null, null);
                        }
                    }

                    @Override
                    public void onFailure(Object o) {
                        // Transport failure is reported as a network error rather than a server
                        // refusal.
                        if (actionCallback != null)
                            actionCallback.onNetworkError();
                    }
                });
    }

    /**
     * Signs the request: non-empty params are sorted by key, joined as key=value&, then MD5-hashed
     * into "token". For example, game_pkg "a.b", packageMd5 "c1" and time 100 give
     * "packageMd5=c1&packageName=a.b&sign_key=<key>&time=100".
     */
    public static void verifyGameSign(String game_pkg, String packageMd5, final ActionCallback callback) {
        // TreeMap keeps keys in ascending order, which fixes the order of the string that gets
        // hashed.
        Map<String, String> params = new TreeMap<>();
        params.put("packageName", game_pkg);
        params.put("packageMd5", packageMd5);
        // Unix time in whole seconds, used both in the hash and as a sent parameter.
        long time = System.currentTimeMillis() / 1000L;
        params.put("time", "" + time);
        String sign_key = "YOUR_SIGN_KEY";
        params.put("sign_key", sign_key);
        // sorted non-empty params joined as key=value&... form the string to hash
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String val = entry.getValue();
            // Null or empty values are left out of the hashed string but stay in params.
            if (!TextUtils.isEmpty(val)) {
                sb.append(key).append("=").append(val).append("&");
            }
        }
        // Drops the trailing '&'; the string is never empty here because sign_key and time always
        // have values.
        sb.deleteCharAt(sb.length() - 1);
        String beforeMD5 = sb.toString();
        // The key is masked before the string is logged.
        PassportLogger.logFormat("verifyGameSign", "beforeMD5:%s", beforeMD5.replace(sign_key, "***"));
        params.put("token", PassportUtils.md5(beforeMD5));
        // sign_key goes into the hash only and is removed before sending, while token is added in
        // its place.
        params.remove("sign_key");
        HttpRequest.of(JSONObject.class)
                .setUrl("https://gameapi.if.iqiyi.com/gameapk/GameApk.GameApkAuth")
                .setMethod(1)
                .enableCache()
                .setParams(params)
                .execute(new ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {

                        PassportLogger.logFormat("verifyGameSign", "json:%s", json.toString());

                        int ret = json.optInt("ret");
                        // For example, ret 200 with data.code 403 gives onFailure("403",
                        // data.message), and ret 500 gives onFailure("500", msg); a missing ret
                        // reads as 0 and fails the outer way.
                        if (ret == 200) {
                            JSONObject dataObj = json.optJSONObject("data");
                            if (dataObj != null) {
                                int code = dataObj.optInt("code");
                                if (code == 200) {
                                    //succeeded
                                    callback.onSuccess();
                                } else {
                                    callback.onFailure("" + code, dataObj.optString("message"));
                                }
                                return;
                            }
                        }
                        callback.onFailure("" + ret, json.optString("msg"));
                    }

                    @Override
                    public void onFailure(Object obj) {
                        PassportLogger.log("verifyGameSign", "onFailed");
                        // Transport errors map to onNetworkError, kept apart from server
                        // rejections.
                        callback.onNetworkError();
                    }
                });
    }
}
