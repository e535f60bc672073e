package com.iqiyi.passportsdk.interflow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.interflow.callback.BundleCallback;
import com.iqiyi.passportsdk.interflow.callback.ResultCallback;
import com.iqiyi.passportsdk.interflow.request.InterflowRequests;

/**
 * Cross-app login with the installed main app, as the account screens and the passport module
 * ask for it, on top of InterflowClient.
 */
public class InterflowManager {

    /** Loads the list of callers allowed to use this app's interflow service. */
    public static void start() {
        InterflowRequests.fetchKestrelConfig();
    }

    /** Whether the main app with its interflow service is installed and trusted. */
    public static boolean isAvailable(Context context) {
        return InterflowClient.isInterflowServiceAvailable(context);
    }

    public static boolean canInterflow(Context context) {
        return isAvailable(context);
    }

    public static boolean canUseInterflow(Context context) {
        return isAvailable(context);
    }

    /** The main app's login state. */
    public static void getInterflowInfo(final InterflowCallbacks.InterflowInfoCallback callback) {
        InterflowClient.bindForInfo(new BundleCallback() {
            @Override
            public void onFailure() {
                callback.onFail();
            }

            @Override
            public void onResult(Bundle bundle) {
                callback.onGetInfo(bundle);
            }
        });
    }

    /** A login token from the main app. */
    public static void getAuthToken(final InterflowCallbacks.InterflowTokenCallback callback) {
        InterflowClient.bindForCallback(new ResultCallback() {
            @Override
            public void onFailure() {
                callback.onFail();
            }

            @Override
            public void onResult(String result) {
                callback.onGetToken(result);
            }
        });
    }

    /** Opens the main app's login screen for this app's request. */
    public static void requestIqiyiLogin(Activity activity, long loginKey) {
        InterflowClient.startPhoneAccountActivity(activity, loginKey);
    }

    /** Answers the calling app's request with the token, or with none when the user declined. */
    public static void sendAuthResult(Activity activity, String token) {
        InterflowClient.startInterflowActivity(token);
    }
}
