/*
 * Fetches membership data for an account. queryVipInfo sends app and device details with the
 * stored auth cookie and retries on code Q00302 through the shared retryCount. On A00000 it writes
 * level, status, type and a reformatted deadline into the user's vip record and saves it.
 * queryVipTypes asks for the vt002 type with a given login's cookie and passes the parsed
 * LoginResponse to the caller. Both requests send getAppKey, which picks one of four keys from the
 * alternate-edition flag and the flavor.
 */
package com.iqiyi.passportsdk.util;

import android.content.Context;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.UserHelper;
import com.iqiyi.passportsdk.parser.VipParser;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class VipManager {
    /**
     * The package name is assembled by turning each bar into a dot.
     */
    public static final String APP_PACKAGE = "com|qiyi|video".replace('|', '.');

    /**
     * Counts Q00302 retries in the current chain. It is reset to 0 on failure, on any other
     * answer, and when the limit ends a chain.
     */
    static int retryCount = 0;

    public static void queryVipInfo() {
        // The first call runs with 0, and a Q00302 answer raises it to 1 and calls again, which
        // still sends. A second Q00302 raises it to 2, so the next call resets and returns, which
        // caps a chain at two requests.
        if (retryCount > 1) {
            retryCount = 0;
            return;
        }
        boolean alternateEdition = PassportSdk.getAccountManager().isAlternateEdition();
        if (alternateEdition) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("app_version", PassportUtils.getAppVersionName(PassportSdk.getContext()));
        params.put("platform", getAppKey(PassportSdk.getContext()));
        params.put("device_id", PassportSdk.getAccountApi().getDeviceId());

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cookie", "P00001=" + UserHelper.getAuthCookie());
        HttpRequest.of(JSONObject.class)
                .setMethod(1)
                .setUrl("https://serv.vip.example/api/query-vip-info/query.action")
                .setParams(params)
                .setHeaders(headers)
                .setTimeout(1)
                .execute(new ResponseCallback<JSONObject>() {
                    @Override
                    public void onFailure(Object obj) {
                        retryCount = 0;
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        String code = object.optString("code");
                        JSONObject data = object.optJSONObject("data");
                        if ("Q00302".equals(code)) {
                            retryCount++;
                            queryVipInfo();
                        } else if ("A00000".equals(code) && data != null) {
                            retryCount = 0;
                            String levelId = data.optString("level_id");
                            String deadline = data.optString("deadline");
                            String vipStatus = data.optString("status");
                            // Edits take effect only through saveUserInfo below; with no vip
                            // record, nothing is saved.
                            UserInfo user = PassportSdk.getUserInfoCopy();
                            if (user.getLoginResponse().vip != null) {
                                // An empty level or status in the answer keeps the stored value,
                                // while type is always set to "1".
                                if (!PassportUtils.isEmpty(levelId)) {
                                    user.getLoginResponse().vip.level = levelId;
                                }
                                if (!PassportUtils.isEmpty(vipStatus)) {
                                    user.getLoginResponse().vip.status = vipStatus;
                                }
                                user.getLoginResponse().vip.type = "1";
                                // The deadline is parsed as year-month-day hour:minute:second and
                                // rewritten as year, month and day with the 年, 月 and 日 markers. A
                                // missing deadline comes back from optString as an empty string,
                                // which fails to parse, so the old deadline stays and the other
                                // fields are still saved.
                                SimpleDateFormat simpleDateFormatInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat simpleDateFormatOutput = new SimpleDateFormat("yyyy年MM月dd日");
                                try {
                                    String outputDate = simpleDateFormatOutput.format(simpleDateFormatInput.parse(deadline));
                                    user.getLoginResponse().vip.deadline = outputDate;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                PassportSdk.saveUserInfo(user);

                            }

                        } else {
                            // Any other code, or A00000 without data, ends the chain and leaves
                            // the user unchanged.
                            retryCount = 0;

                        }
                    }
                });

    }

    public static void queryVipTypes(final LoginResponse login, final ResponseCallback<LoginResponse> callback) {
        // Built from GphoneBaseline, an underscore and the UUID's 32 hex digits without hyphens,
        // so each call sends a fresh id.
        String messageId = "GphoneBaseline" + "_" + UUID.randomUUID().toString().replaceAll("-", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", getAppKey(PassportSdk.getContext()));
        params.put("appVersion", PassportUtils.getAppVersionName(PassportSdk.getContext()));
        params.put("deviceId", PassportSdk.getAccountApi().getDeviceId());
        params.put("bizSource", "GphoneBaseline");
        params.put("messageId", messageId);
        params.put("version", "1.0");
        params.put("vipTypes", "vt002");
        HashMap<String, String> headers = new HashMap<>();
        // Uses the passed login's cookie_qencry rather than the stored auth cookie.
        headers.put("Cookie", "P00001=" + login.cookie_qencry);
        HttpRequest.of(LoginResponse.class)
                .setMethod(1)
                .setUrl("https://vinfo.vip.example/external/vip_users")
                .setParams(params)
                .setParser(new VipParser())
                .setHeaders(headers)
                .execute(new ResponseCallback<LoginResponse>() {

                    @Override
                    public void onFailure(Object obj) {
                        callback.onFailure(null);
                    }

                    @Override
                    public void onSuccess(LoginResponse data) {
                        // VipParser turns the body into a LoginResponse. A null result is routed
                        // to onFailure, so the non-null callback gets onFailure(null) both for
                        // request failures and for empty parses.
                        if (data != null) {
                            callback.onSuccess(data);
                        } else {
                            onFailure(null);
                        }
                    }
                });

    }

    /**
     * The first literal is returned only for that exact package; every other package name yields
     * APP_PACKAGE.
     */
    public static String getAppFlavor(Context context) {
        String appPkg = context.getPackageName();
        if (appPkg.equals("tv.pps.mobile")) {
            return "tv.pps.mobile";
        } else if (appPkg.equals(APP_PACKAGE)) {
            return APP_PACKAGE;
        } else {
            return APP_PACKAGE;
        }
    }

    /**
     * The alternate-edition flag picks a pair of keys, and the flavor from getAppFlavor picks
     * within that pair. This needs a non-null account manager.
     */
    public static String getAppKey(Context context) {
        if (PassportSdk.getAccountManager().isAlternateEdition()) {
            if (getAppFlavor(context).equals("tv.pps.mobile")) {
                return "APP_KEY_PLACEHOLDER_1";
            } else {
                return "APP_KEY_PLACEHOLDER_2";
            }
        } else {
            if (getAppFlavor(context).equals("tv.pps.mobile")) {
                return "APP_KEY_PLACEHOLDER_3";
            } else {
                return "APP_KEY_PLACEHOLDER_4";
            }
        }
    }
}
