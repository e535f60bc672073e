/*
 * Starts QQ, WeChat or Weibo login through the share library and turns a provider result into a
 * passport login. createCallback builds the listener handed to each provider. On success, that
 * listener sends the provider's unionid, nickname, token and avatar URL to
 * ResultDispatcher.sendBindRequest, together with an ActionCallback from createLoginListener. That
 * ActionCallback drives the account activity's loading bar, dialogs, navigation and finish. The
 * helper is a lazily created singleton, and the share listener reaches the activity only through a
 * WeakReference.
 */
package com.iqiyi.passportsdkplugin.sdklogin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.iqiyi.news.sharelib.model.ShareListener;
import com.iqiyi.news.sharelib.qq.QqLogin;
import com.iqiyi.news.sharelib.wechat.WechatLogin;
import com.iqiyi.news.sharelib.weibo.WeiboAuth;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.UserHelper;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.thirdparty.ActionCallback;
import com.iqiyi.passportsdk.thirdparty.ResultDispatcher;
import com.iqiyi.passportsdk.util.Pingback;
import com.iqiyi.passportsdkagent.login.LoginReturnParamsHelper;
import com.iqiyi.passportsdkplugin.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.velreren.android.corejar.CoreLogs;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.prefs.LoginPreferences;
import org.velreren.android.video.ui.account.prefs.LoginUtils;

public class ThirdPartyLoginHelper {

    final String tag = ThirdPartyLoginHelper.class.getSimpleName();

    static ThirdPartyLoginHelper instance;
    /**
     * Read in the login listener's onFailure, which, when this is set, forwards a failure with a
     * null throwable to it.
     */
    ShareListener loginCallback;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static ThirdPartyLoginHelper getInstance() {
        if (instance == null) {
            instance = new ThirdPartyLoginHelper();
        }
        return instance;
    }

    /**
     * loginType is the passport login type passed by the login methods: 4 for QQ, 29 for WeChat
     * and 2 for Weibo. When fromOwner is true, a successful provider result sends no bind request.
     */
    ShareListener createCallback(final int loginType, final WeakReference<Activity> activityRef, final boolean fromLite, final boolean fromOwner, final LoginReturnParamsHelper paramsHelper) {

        return new ShareListener() {
            @Override
            public void onCancel() {
                CoreLogs.d("testThird", "onCancel:");
                // The activity may have been collected or may already be finishing, so each check
                // guards the finish call.
                if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                    activityRef.get().finish();
                }
            }

            @Override
            public void onSuccess(String platform, HashMap<String, Object> map) {
                CoreLogs.d(tag, "onComplete " + platform + "  " + map);

                // On the WeChat path fromOwner is true, so a successful result there is only
                // logged.
                if (!fromOwner) {
                    // Each map value is cast to String, so a missing key passes null for that
                    // argument; the fifth argument is always an empty string.
                    ResultDispatcher.sendBindRequest(loginType, (String) map.get("unionid"),
                            (String) map.get("nickname"), (String) map.get("token"),
                            "", (String) map.get("headimgurl"), createLoginListener(loginType, activityRef, fromLite, paramsHelper));
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                CoreLogs.d(tag, "onError" + throwable.getMessage());

                if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                    // showToast posts to the UI thread, so the toast works whichever thread
                    // delivers this callback.
                    showToast(activityRef.get(), throwable.getMessage(), 0);
                    activityRef.get().finish();
                }
            }
        };
    }

    public ActionCallback createLoginListener(final int loginType, WeakReference<Activity> activityRef, boolean fromLite, LoginReturnParamsHelper paramsHelper) {

        // The activity is resolved once, when the listener is built. If it is not an
        // AccountBaseActivity or is already gone, every UI step below is skipped, but onSuccess
        // still records the login type.
        final AccountBaseActivity activity = activityRef.get() instanceof AccountBaseActivity ? (AccountBaseActivity) activityRef.get() : null;
        return new ActionCallback() {

            @Override
            public void onStart() {
                if (activity != null) {
                    activity.showLoginLoadingBar(activity.getString(R.string.df));
                }
            }

            @Override
            public void onMessage(String message) {
                if (activity != null) {
                    activity.dismissLoadingBar();
                    AccountDialogs.showConfirmDialog(activity, message,
                            activity.getString(R.string.c1),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Pingback.sendPingback("accguard_unprodevlogin_cancel", "accguard_unprodevlogin");
                                    jumpToAccountPage(activity);
                                }
                            },
                            activity.getString(R.string.c0),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Pingback.sendPingback("accguard_unprodevlogin_ok", "accguard_unprodevlogin");
                                    LoginUtils.startPhoneAccountActivity(activity, 12);
                                    activity.finish();
                                }
                            });
                    Pingback.sendPingback("accguard_unprodevlogin");
                }
            }

            @Override
            public void onSuccess() {
                if (activity != null) {
                    activity.dismissLoadingBar();
                }

                // The type is stored both in UserHelper and as the last login way, for example the
                // string "29" after WeChat.
                UserHelper.setLoginType(loginType);
                LoginPreferences.setLastLoginWay(String.valueOf(loginType));
                Pingback.sendPingback("other_login");

                // A user whose verification state is not 1 and whose account counts as bound is
                // sent to the phone account page with 3 before this activity finishes.
                if (activity != null && UserHelper.getVerificationState() != 1 && LoginUtils.isBindAccount()) {
                    LoginUtils.startPhoneAccountActivity(activity, 3);
                }
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onFailure() {
                // A failed bind returns the user to the account page, then notifies loginCallback
                // if one is set.
                if (activity != null) {
                    activity.dismissLoadingBar();
                    jumpToAccountPage(activity);
                }
                if (loginCallback != null) {
                    loginCallback.onFail(null);
                }
            }

            @Override
            public void onRetry() {
                // Retry and cancel both leave for the phone account page, with 9 and 16
                // respectively, and finish this activity.
                if (activity != null) {
                    activity.dismissLoadingBar();
                    LoginUtils.startPhoneAccountActivity(activity, 9);
                    activity.finish();
                }
            }

            @Override
            public void onCancel() {
                if (activity != null) {
                    activity.dismissLoadingBar();
                    LoginUtils.startPhoneAccountActivity(activity, 16);
                    activity.finish();
                }
            }
        };
    }

    public void loginQq(Activity activity) {
        // QQ passes fromOwner false, so its success result triggers the bind request.
        QqLogin.getInstance(activity).run(createCallback(4, new WeakReference<Activity>(activity), false, false, null));
    }

    void showToast(final Activity activity, final CharSequence message, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the toast provider is printed and swallowed, so a toast
                    // failure cannot crash the UI thread.
                    PassportSdk.getToastProvider().showToast(activity, String.valueOf(message));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void loginWechat(Activity activity) {
        // WeChat receives the application context and fromOwner true, so this listener never sends
        // the bind request.
        new WechatLogin(activity.getApplicationContext()).run(createCallback(29, new WeakReference<Activity>(activity), false, true, null));
    }

    public void loginWeibo(Activity activity) {
        WeiboAuth.getInstance(activity).run(createCallback(2, new WeakReference<Activity>(activity), false, false, null));
    }


    void jumpToAccountPage(Activity activity) {

        // A status code of 1 routes to the lite account screen with 1 and skips the full account
        // page.
        LoginSession.LoginStatus statusInfo = LoginSession.getInstance().getStatusInfo();
        if (statusInfo != null) {
            if (statusInfo.code == 1) {
                LiteAccountActivity.show(activity, 1);
                return;
            }
        }
        Intent intent = new Intent();
        intent.setClass(activity, PhoneAccountActivity.class);
        // NEW_TASK lets the start succeed from any activity context; the extras always tag the
        // seat as "wechatfail", whichever provider failed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("rpage", "");
        intent.putExtra("block", "");
        intent.putExtra("rseat", "wechatfail");
        activity.startActivity(intent);
    }
}
