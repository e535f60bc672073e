/*
 * Starts a third-party login through an SDK and carries its result into the app's account screens.
 * loginQq, loginWechat and loginWeibo each give an SDK a LoginCallback from createLoginCallback,
 * which holds the activity only through a WeakReference. On onComplete, unless skipBind is set,
 * the SDK's raw profile goes to ThirdpartyLoginHelper.bindAccount with a ThirdpartyLoginCallback
 * from createAccountCallback. That callback's handlers drive the loading bar, pingbacks, the next
 * account screen and finishing the activity. Cancel and error finish the activity directly, while
 * failure and one device-blocked choice go through redirectToAccount.
 */
package com.iqiyi.passportsdkplugin.sdklogin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.iqiyi.news.sharelib.model.LoginCallback;
import com.iqiyi.news.sharelib.qq.QQLogin;
import com.iqiyi.news.sharelib.wechat.WechatLogin;
import com.iqiyi.news.sharelib.weibo.WeiboLogin;
import com.iqiyi.passportsdk.LoginHelper;
import com.iqiyi.passportsdk.PassportHelper;
import com.iqiyi.passportsdk.login.LoginController;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginHelper;
import com.iqiyi.passportsdk.util.LoginPingback;
import com.iqiyi.passportsdkagent.login.LoginReturnParamsHelper;
import com.iqiyi.passportsdkplugin.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.velreren.android.corejar.CoreLogs;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.AccountLoginHelper;
import org.velreren.android.video.ui.account.util.AccountLoginState;

public class ThirdPartyLogin {

    static ThirdPartyLogin instance;
    final String tag = ThirdPartyLogin.class.getSimpleName();
    LoginCallback loginCallback;

    public static ThirdPartyLogin getInstance() {
        if (instance == null) {
            instance = new ThirdPartyLogin();
        }
        return instance;
    }

    /**
     * type goes unchanged to bindAccount and later to setLoginType, and useAccount and
     * returnParams only travel on to createAccountCallback. activityRef must be non-null whenever
     * binding runs, because createAccountCallback calls get() on it without a check.
     */
    LoginCallback createLoginCallback(final int type, final WeakReference<Activity> activityRef, final boolean useAccount, final boolean skipBind, final LoginReturnParamsHelper returnParams) {
        return new LoginCallback() {
            @Override
            public void onComplete(String access_token, HashMap<String, Object> raw) {
                CoreLogs.d(tag, "onComplete " + access_token + "  " + raw);
                // Profile fields are read from raw by the keys unionid, nickname, token and
                // headimgurl and cast to String. A missing key gives null, and a value of another
                // type throws ClassCastException. The fifth argument is always an empty string.
                if (!skipBind) {
                    ThirdpartyLoginHelper.bindAccount(type,
                            (String)raw.get("unionid"), (String)raw.get("nickname"), (String)raw.get("token"), "", (String)raw.get("headimgurl"),
                            createAccountCallback(type, activityRef, useAccount, returnParams));
                }
            }

            @Override
            public void onCancel() {
                CoreLogs.d("testThird", "onCancel:");
                // The activity is finished only while the weak reference still holds it and it is
                // not already finishing.
                if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                    activityRef.get().finish();
                }
            }

            @Override
            public void onError(Throwable t) {
                CoreLogs.d(tag, "onError" + t.getMessage());
                if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                    // The error text is toasted through showMessage before the activity is
                    // finished; String.valueOf turns a null message into the text "null".
                    showMessage(activityRef.get(), t.getMessage(), 0);
                    activityRef.get().finish();
                }
            }
        };
    }

    /**
     * activity is resolved once, when the callback is created. It is null when the referent is
     * cleared or is not an AccountBaseActivity. onStart, onDeviceBlocked, onRedirect and onAbort
     * then do nothing.
     */
    public ThirdpartyLoginCallback createAccountCallback(final int type, final  WeakReference<Activity> reference, boolean fromAccount, LoginReturnParamsHelper returnParams) {

        final AccountBaseActivity activity = reference.get() instanceof AccountBaseActivity ? (AccountBaseActivity)reference.get() : null;

        return new ThirdpartyLoginCallback() {
            @Override
            public void onStart() {
                if (activity != null) {
                    activity.showLoginLoadingBar(activity.getString(R.string.df));
                }
            }

            @Override
            public void onDeviceBlocked(String msg) {
                if (activity != null) {
                    activity.dismissLoadingBar();
                    // Sends a pingback when the dialog is shown. The first listener records the
                    // cancel pingback and calls redirectToAccount without finishing. The second
                    // records the ok pingback, starts account flow 12 and finishes the activity.
                    AccountDialogs.showDialog(activity, msg,
                            activity.getString(R.string.c1),
                            new View.OnClickListener() {
                                public void onClick(View view) {
                                    LoginPingback.sendPingback("accguard_unprodevlogin_cancel", "accguard_unprodevlogin");
                                    ThirdPartyLogin.this.redirectToAccount(activity);
                                }
                            }, activity.getString(R.string.c0), new View.OnClickListener() {
                                public void onClick(View view) {
                                    LoginPingback.sendPingback("accguard_unprodevlogin_ok", "accguard_unprodevlogin");
                                    AccountLoginHelper.startAccountFlow(activity, 12);
                                    activity.finish();
                                }
                            });
                    LoginPingback.sendPingback("accguard_unprodevlogin");
                }
            }

            @Override
            public void onSuccess() {
                if (activity != null) {
                    activity.dismissLoadingBar();
                }
                // Type and source come from the same value and are recorded before any next screen
                // starts, e.g. type 4 stores 4 and the string "4".
                LoginHelper.setLoginType(type);
                AccountLoginState.setLoginSource(String.valueOf(type));
                LoginPingback.sendPingback("other_login");

                // Account flow 3 starts only when there is an activity, the login mode is not 1 and
                // account login is enabled. The activity, if any, is finished either way.
                if (activity != null && LoginHelper.getLoginMode() != 1 && AccountLoginHelper.isAccountLoginEnabled()) {
                    AccountLoginHelper.startAccountFlow(activity, 3);
                }

                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onFailure() {
                if (activity != null) {
                    activity.dismissLoadingBar();
                    // onSuccess, onRedirect and onAbort finish the activity, but failure leaves it
                    // open and starts the account screen from it.
                    redirectToAccount(activity);
                }

                if (loginCallback != null) {
                    loginCallback.onError(null);
                }
            }

            @Override
            public void onRedirect() {
                if (activity != null) {
                    activity.dismissLoadingBar();
                    // onRedirect and onAbort differ only in the account flow value, 9 versus 16.
                    // Each one dismisses the loading bar first and finishes the activity last.
                    AccountLoginHelper.startAccountFlow(activity, 9);
                    activity.finish();
                }
            }

            @Override
            public void onAbort() {
                if (activity != null) {
                    activity.dismissLoadingBar();
                    AccountLoginHelper.startAccountFlow(activity, 16);
                    activity.finish();
                }
            }

        };
    }

    public void loginQq(final Activity activity) {
        // Login type 4, binding on, no account flag and no return params; loginWeibo differs only
        // in type 2.
        QQLogin.getInstance(activity).login(createLoginCallback(4, new WeakReference<Activity>(activity), false, false, null));
    }

    void showMessage(final Activity activity, final CharSequence message, final int duration) {
        // runOnUiThread runs the toast at once when already on the UI thread and posts it
        // otherwise. An exception from showToast is printed and not rethrown.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PassportHelper.getInstance().showToast(activity, String.valueOf(message));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loginWechat(Activity activity) {
        // The SDK object gets the application context; the activity goes only into the weak
        // reference, with type 29 and skipBind true.
        new WechatLogin(activity.getApplicationContext()).login(createLoginCallback(29, new WeakReference(activity), false, true, null));
    }

    public void loginWeibo(Activity activity) {
        WeiboLogin.getInstance(activity).login(createLoginCallback(2, new WeakReference<Activity>(activity), false, false, null));
    }

    void redirectToAccount(Activity activity) {
        // Login action type 1 shows LiteAccountActivity. A null action or any other type opens
        // PhoneAccountActivity with rseat "wechatfail" and empty rpage and block extras, whichever
        // handler called.
        LoginController.AccountAction loginAction = LoginController.getInstance().getLoginAction();
        if (loginAction != null && loginAction.type == 1) {
            LiteAccountActivity.show(activity, 1);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, PhoneAccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("rpage", "");
            intent.putExtra("block", "");
            intent.putExtra("rseat", "wechatfail");
            activity.startActivity(intent);
        }
    }
}
