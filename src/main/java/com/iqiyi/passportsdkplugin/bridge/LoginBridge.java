/*
 * Logs in through another app's account-sharing service, but only when this SDK has no session
 * yet. The first bind reads account info from the service. Only if that info reports a logged-in
 * account does a second bind fetch a login string, which is handed to InterflowRequests.optLogin.
 * The outcome of optLogin is forwarded to the caller. Each earlier exit ends in onFailure,
 * carrying either a fixed message or an empty code and message.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.ActionCallback;
import com.iqiyi.passportsdk.interflow.InterflowClient;
import com.iqiyi.passportsdk.interflow.callback.BundleCallback;
import com.iqiyi.passportsdk.interflow.callback.ResultCallback;
import com.iqiyi.passportsdk.interflow.InterflowRequests;

public class LoginBridge {

    /**
     * The callback may be null. Every outcome is reported through it.
     */
    public static void login(final ActionCallback callback) {
        // An existing session ends the call before any bind to the service is made; the code is
        // empty and the message is the fixed text.
        if(PassportSdk.isLoggedIn()) {
            if(callback != null) {
                callback.onFailure("","已经登录");
            }
            return;
        }

        Context context = PassportSdk.getAppContext();
        // Without the service there is no source of login data, so the caller gets a failure with
        // a fixed message instead of a silent return.
        if(InterflowClient.isInterflowServiceAvailable(context)) {
            // The login-data bind is nested inside this result, so it runs only after the account
            // info has arrived.
            InterflowClient.bindForInfo(new BundleCallback() {
                @Override
                public void onResult(Bundle data) {
                    // If the bundle says not logged in, this fails with an empty code.
                    if(data.getBoolean("KEY_INFO_ISLOGIN")) {
                        // This second bind supplies the info string that optLogin turns into a
                        // login.
                        InterflowClient.bindForCallback(new ResultCallback() {
                            @Override
                            public void onResult(String info) {
                                // The fetch result is passed through unchanged: success, failure
                                // code and message, network error, or cancel.
                                InterflowRequests.optLogin(info, new ActionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if(callback != null) {
                                            callback.onSuccess();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String code, String message) {
                                        if(callback != null) {
                                            callback.onFailure(code,message);
                                        }
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        if(callback != null) {
                                            callback.onNetworkError();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        if(callback != null) {
                                            callback.onCancel();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                if(callback != null) {
                                    callback.onFailure("","");
                                }
                            }
                        });
                    } else if(callback != null) {
                        callback.onFailure("","");
                    }
                }

                @Override
                public void onFailure() {
                    if(callback != null) {
                        callback.onFailure("","");
                    }
                }
            });
        } else {
            if(callback != null) {
                callback.onFailure("","不支持iqiyi登录");
            }
        }
    }
}
