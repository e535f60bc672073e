/*
 * Performs a silent login through the passport interflow service. It checks whether we are logged
 * in, then checks service availability, then binds for info and reads a login flag. If the flag is
 * set, it binds again for a data string and passes that string to InterflowRequests.optLogin.
 * Every outcome ends in exactly one call on the optional ResultCallback2, and a null callback
 * means the outcome is dropped.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.Bundle;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.ActionCallback;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.interflow.InterflowClient;
import com.iqiyi.passportsdk.interflow.callback.BundleCallback;
import com.iqiyi.passportsdk.interflow.callback.ResultCallback;
import com.iqiyi.passportsdk.interflow.request.InterflowRequests;

public class PassportSDKPatch {

    // Logs in with the account of the installed iqiyi app, if it has one and we are not logged in yet
    public static void silentLogin(ResultCallback2 callback) {
        // The logged-in check runs first, so nothing is bound while a session exists; that case
        // falls to the final else with a fixed message.
        if (!PassportSdk.isLoggedIn()) {
            // Availability is tested against the SDK context, so the bind is only attempted when
            // the service is present. Otherwise the caller gets a failure carrying a non-empty
            // message.
            if (InterflowClient.isInterflowServiceAvailable(PassportSdk.getContext())) {
                InterflowClient.bindForInfo(new BundleCallback() {
                    @Override
                    public void onResult(Bundle bundle) {
                        // Bundle.getBoolean returns false for a missing key, so a bundle without
                        // this flag is treated as logged out.
                        boolean isLogin = bundle.getBoolean("KEY_INFO_ISLOGIN");
                        if (isLogin) {
                            // The second bind runs only after the flag is true; the string it
                            // delivers goes to optLogin unchanged.
                            InterflowClient.bindForCallback(new ResultCallback() {
                                @Override
                                public void onResult(String data) {
                                    InterflowRequests.optLogin(data, new ActionCallback() {
                                        @Override
                                        public void onSuccess() {
                                            if (callback != null)
                                                callback.onSuccess();
                                        }

                                        @Override
                                        public void onFailure(String code, String msg) {
                                            if (callback != null)
                                                callback.onFailure(code, msg);
                                        }

                                        @Override
                                        public void onNetworkError() {
                                            // A network error is reported through onException
                                            // rather than onFailure, so callers can tell it apart
                                            // from a rejected login.
                                            if (callback != null)
                                                callback.onException();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure() {
                                    // Failures of either bind, like a false login flag, report an
                                    // empty code and an empty message.
                                    if (callback != null)
                                        callback.onFailure("", "");
                                }
                            });
                        } else if (callback != null) {
                            callback.onFailure("", "");
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (callback != null)
                            callback.onFailure("", "");
                    }
                });
            } else {
                if (callback != null)
                    callback.onFailure("", "不支持iqiyi登录");
            }
        } else {
            if (callback != null)
                callback.onFailure("", "已经登录");
        }
    }
}
