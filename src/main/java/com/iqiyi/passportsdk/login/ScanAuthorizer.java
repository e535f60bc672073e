/*
 * Runs scan-based authorization through static helpers that share state via LoginState. The start
 * methods store an AuthorizationCall in LoginState and launch the authorization activity for a
 * result, and onAuthorizationResult later reads that stored call back and reports its value. For
 * QR login, fetchAuthorization stores the parsed agent result, and submitScanResult sends its
 * device id with the confirmation, so the fetch has to come first; without a stored result an
 * empty device id is sent. submitScanConfirm binds a QR code without touching LoginState.
 */
package com.iqiyi.passportsdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.video.module.icommunication.ModuleCallback;

public class ScanAuthorizer {

    public static void onAuthorizationResult(int requestCode, final ModuleCallback moduleCallback) {
        // Acts only when the argument equals Activity.RESULT_OK and the stored call has type 2 or
        // 0, then passes the stored value to onSuccess. In every other case neither callback
        // method runs, so the caller is not told.
        if (requestCode == Activity.RESULT_OK) {
            AuthorizationCall call = LoginState.getInstance().getAuthorizationCall();
            if (call != null && (call.type == 2
                    || call.type == 0)) {
                moduleCallback.onSuccess(call.value);
            }
        }
    }

    public static void startAuthorizationActivity(Context context, int action, String title, String iconUrl) {
        // A non-Activity context returns silently, since startActivityForResult needs an Activity.
        // The call is stored before launching so onAuthorizationResult can find it, and it is also
        // sent in the intent; the result comes back under request code 20180816.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        AuthorizationCall call = new AuthorizationCall();
        call.type = action;
        call.title = title;
        call.iconUrl = iconUrl;
        LoginState.getInstance().setAuthorizationCall(call);
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(),
                "org.velreren.android.video.ui.account.interflow.AuthorizationActivity");
        intent.putExtra("INTENT_LOGINCALL", call);
        activity.startActivityForResult(intent, 20180816);
    }

    public static void startAuthorizationActivityWithAction(Context context, String action, String value, int requestCode, String extra) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // The action string becomes the type, the caller chooses the request code, and value is
        // what onAuthorizationResult later returns.
        int type = parseAction(action);
        AuthorizationCall call = new AuthorizationCall();
        call.type = type;
        call.value = value;
        call.extra = extra;
        LoginState.getInstance().setAuthorizationCall(call);
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(),
                "org.velreren.android.video.ui.account.interflow.AuthorizationActivity");
        intent.putExtra("INTENT_LOGINCALL", call);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void fetchAuthorization(final String qrCode, final ModuleCallback callback) {
        PassportApi.loginByQrToken(qrCode, new ApiCallback() {
            @Override
            public void onFailure(Object result) {
                callback.onFailure(null);
            }

            @Override
            public void onSuccess(Object data) {
                // The reply arrives as a plain Object and is cast to AgentResult. The success code
                // stores it for submitScanResult and reports null. The other known code reports
                // the server message through onSuccess. Anything else, including null, goes to
                // onFailure above, which reports null.
                Object result = data;
                LoginResponseParser.AgentResult agentResult = (LoginResponseParser.AgentResult) result;
                if (agentResult != null && "A00000".equals(agentResult.code)) {
                    LoginState.getInstance().setAgentResult(agentResult);
                    callback.onSuccess(null);
                } else if (agentResult != null && "P00908".equals(agentResult.code)) {
                    callback.onSuccess(agentResult.msg);
                } else {
                    onFailure(null);
                }
            }
        });
    }

    public static boolean isAuthorizationAction(String action) {
        // Also true for a null, empty or unparsable action, because parseAction falls back to 0.
        int type = parseAction(action);
        return type == 2 || type == 0;
    }

    private static int parseAction(String action) {
        int type = 0;
        // Parse errors are logged and swallowed; for example, "2" gives 2, while "abc" and "" give
        // 0.
        if (!TextUtils.isEmpty(action)) {
            try {
                type = Integer.parseInt(action);
            } catch (Exception e) {
                LogBuffer.logFormat("ScanOpt", "getAuthorizationCallAction:%s", e.getMessage());
            }
        }
        return type;
    }

    public static void submitScanResult(final String value, final ModuleCallback callback) {
        String deviceId = "";
        if (LoginState.getInstance().getAgentResult() != null) {
            deviceId = LoginState.getInstance().getAgentResult().deviceId;
        }
        // A success sends a page pingback before notifying, and a null callback is tolerated on
        // both paths.
        PassportApi.confirmQrTokenLogin(value, deviceId, new ApiCallback<Void>() {
            @Override
            public void onFailure(Object o) {
                if (callback != null) {
                    callback.onFailure(o);
                }
            }

            @Override
            public void onSuccess(Void aVoid) {
                PassportPingback.sendPagePingback("accguard_scan_suc");
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public static void submitScanConfirm(String qrCode, final ModuleCallback callback) {
        PassportApi.bindOttToken(qrCode, new ApiCallback<Void>() {
            @Override
            public void onFailure(Object o) {
                if (callback != null) {
                    callback.onFailure(o);
                }
            }

            @Override
            public void onSuccess(Void aVoid) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }
}
