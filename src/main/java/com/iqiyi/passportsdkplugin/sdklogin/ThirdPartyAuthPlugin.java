/*
 * Runs QQ, Weibo and WeChat sign-in through the share library and turns the platform result into a
 * passport account login. Each login method builds an AuthCallback with
 * getShareLibPlatformActionListener. Unless bindOnly is set, that callback takes the token,
 * nickname, avatar and union id from the platform data on completion and calls
 * ThirdpartyLoginHelper.loginWithAccount with a ThirdpartyLoginCallback from
 * createThirdpartyLoginCallback. That second callback drives the UI of the calling activity when
 * it is an AccountBaseActivity. Otherwise it reports failures to the single registered
 * AuthCallback, which is read when each event fires, so the latest registration wins.
 */
package com.iqiyi.passportsdkplugin.sdklogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.iqiyi.news.sharelib.qq.QqShare;
import com.iqiyi.news.sharelib.model.AuthCallback;
import com.iqiyi.news.sharelib.weibo.WeiboShare;
import com.iqiyi.news.sharelib.wechat.WechatLogin;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.support.PassportPingback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginHelper;
import com.iqiyi.passportsdkagent.login.LoginReturnParamsHelper;
import com.iqiyi.passportsdkplugin.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.velreren.android.corejar.CoreLogs;

import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginPreferences;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class ThirdPartyAuthPlugin {
    private final String TAG = ThirdPartyAuthPlugin.class.getSimpleName();
    /**
     * Shared by every callback this class creates. It is read at event time, so it may be null,
     * and it may change between the start of a login and its result.
     */
    private AuthCallback platformActionListener;

    /**
     * Creates the singleton on the first call and returns the same object after that. The static
     * field is package-visible, so code in this package can also replace it.
     */
    public static ThirdPartyAuthPlugin getInstance() {
        if (instance == null) {
            instance = new ThirdPartyAuthPlugin();
        }
        return instance;
    }

    static ThirdPartyAuthPlugin instance;

    /**
     * Only one listener is kept, and a later call replaces it. It gets onError(null) when a
     * failure has no AccountBaseActivity to show it on, and on every login failure, onError(t)
     * when the platform's authorization fails, and onCancel when the user cancels it.
     */
    public void registThirdLoginCallback(AuthCallback platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    public void loginQQ(Activity activity) {
        // Both flags are false and no params helper is passed, so a completed QQ authorization
        // goes on to the account login.
        QqShare.getInstance(activity).login(
                getShareLibPlatformActionListener(
                        SNSType.LoginType.QQ,
                        new WeakReference<Activity>(activity), false,
                        false,
                        null));
    }

    public void loginWeibo(Activity activity) {
        WeiboShare.getInstance(activity).login(
                getShareLibPlatformActionListener(
                        SNSType.LoginType.SINA,
                        new WeakReference<Activity>(activity),
                        false,
                        false,
                        null));
    }

    public void loginWechat(Activity activity) {
        // Only the application context reaches WechatLogin; the activity itself is held only
        // through the weak reference.
        WechatLogin wechat = new WechatLogin(activity.getApplicationContext());
        // bindOnly is true here, so this listener's onComplete only logs and does not call
        // loginWithAccount.
        wechat.login(getShareLibPlatformActionListener(
                SNSType.LoginType.WEIXIN,
                new WeakReference<Activity>(activity),
                false,
                true,
                null));
    }

    /**
     * Returns a new callback for each login. type selects the account platform, and activityRef is
     * finished on error or cancel. fromWelComeActivity and paramsHelper pass straight to
     * createThirdpartyLoginCallback, and a true bindOnly stops onComplete from logging in.
     */
    AuthCallback getShareLibPlatformActionListener(final int type, final WeakReference<Activity> activityRef,
            final boolean fromWelComeActivity, final boolean bindOnly, final LoginReturnParamsHelper paramsHelper) {
        return new AuthCallback() {
            @Override
            public void onComplete(String platform, HashMap<String, Object> platformDb) {
                if (CoreLogs.isDebug) {
                    CoreLogs.d(TAG, "onComplete " + platform + "  " + platformDb);
                }
                if (!bindOnly) {
                    // Each value is cast to String: a missing key gives null and a non-String
                    // value throws ClassCastException. For example, a map holding token and
                    // unionid but no headimgurl logs in with a null avatar.
                    String oauthToken = (String) platformDb.get("token");
                    String authName = (String) platformDb.get("nickname");
                    String headImg = (String) platformDb.get("headimgurl");
                    String unionId = (String) platformDb.get("unionid");

                    // The fifth argument is always an empty string. The login callback is built
                    // here, so the activity is resolved when the platform completes, not when the
                    // login started.
                    ThirdpartyLoginHelper.loginWithAccount(type, unionId, authName, oauthToken, "", headImg,
                            createThirdpartyLoginCallback(type, activityRef, fromWelComeActivity, paramsHelper));
                }
            }

            @Override
            public void onError(Throwable t) {
                if (CoreLogs.isDebug) {
                    CoreLogs.d(TAG, "onError" + t.getMessage());
                }
                // The registered listener hears of the error before the activity is toasted and
                // finished, and also when the activity is already gone.
                if (platformActionListener != null) {
                    platformActionListener.onError(t);
                }
                // The activity is touched only while it still exists and is not finishing. This
                // skips the WeChat case, where SDKLoginActivity has already called finish().
                if (activityRef != null && activityRef.get() != null
                        && !activityRef.get().isFinishing()) {
                    showToast(activityRef.get(), t.getMessage(), Toast.LENGTH_SHORT);
                    activityRef.get().finish();
                }

            }

            @Override
            public void onCancel() {
                if (CoreLogs.isDebug) {
                    CoreLogs.d("testThird", "onCancel:");
                }
                // Cancel follows onError without a toast: the listener is notified, then a live
                // activity is finished.
                if (platformActionListener != null) {
                    platformActionListener.onCancel();
                }
                if (activityRef != null && activityRef.get() != null
                        && !activityRef.get().isFinishing()) {
                    activityRef.get().finish();
                }
            }
        };
    }

    void showToast(final Activity activity, final CharSequence chars, final int time) {
        // Posts to the UI thread so callers on any thread can show a toast. An exception from the
        // local store's toast is caught and printed, not thrown on the UI thread. A null chars
        // becomes the text "null" through String.valueOf.
        activity.runOnUiThread(() -> {
            try {
                PassportSdk.getLocalStore().toast(activity, String.valueOf(chars));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public ThirdpartyLoginCallback createThirdpartyLoginCallback(final int loginType, final WeakReference<Activity> activityRef,
            final boolean fromWelcomeActivity, final LoginReturnParamsHelper returnParamsHelper) {
        // The activity is read once, here. It stays null if the reference was cleared or the
        // activity is not an AccountBaseActivity, and the branches below then fall back to the
        // listener or do nothing. activityRef itself must be non-null.
        Activity activity = activityRef.get();
        final AccountBaseActivity accountActivity = activity instanceof AccountBaseActivity ?
                ((AccountBaseActivity) activity) : null;

        return new ThirdpartyLoginCallback() {

           @Override
            public void onLoginStart() {
                if (accountActivity != null) {
                    // The loading bar shown here is dismissed by the success, failure, token, lock
                    // and phone-verify branches, and not by the security check, block or server
                    // error branches.
                    accountActivity.showLoginLoadingBar(accountActivity.getString(R.string.psdk_loading_wait));
                }
            }

            @Override
            public void onLoginSuccess() {
                if(accountActivity != null){
                    accountActivity.dismissLoadingBar();
                }
                // Success records the login type, saves it as the last login way in its decimal
                // string form and sends a page pingback. The registered listener is not called on
                // success.
                PassportUserHelper.setLoginType(loginType);
                LoginPreferences.saveLastLoginWay(String.valueOf(loginType));
                PassportPingback.sendPagePingback("other_login");

                // For any login type except 1, page 3 opens when the phone is bound and the activity
                // is there. This happens before the login activity finishes.
                if (PassportUserHelper.getVerificationState() != 1) {
                    if (accountActivity != null && AccountActions.isPhoneBound()) {
                        AccountActions.startPhoneAccount(accountActivity, 3, false, -1);
                    }
                }
                if (accountActivity != null) {
                    accountActivity.finish();
                }
            }

            @Override
            public void onSecurityCheckRequired() {
                // Only when no activity is available and a listener is registered does the failure
                // go to the listener. With an activity, the device verification page opens without
                // setting a primary device.
                if (accountActivity == null && platformActionListener != null) {
                    platformActionListener.onError(null);
                } else if (accountActivity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSetPrimaryDevice", false);
                    AccountActions.startPhoneAccount(accountActivity,
                            PhoneAccountActivity.PageId.VERIFY_DEVICE_H5.ordinal(), bundle, false, -1);
                }
            }

            @Override
            public void onLoginFailed() {
                // With an activity, a failure dismisses the loading bar and opens another login
                // page but leaves this activity open. Unlike the other failure branches, this one
                // notifies the listener even when an activity exists.
                if (accountActivity != null) {
                    accountActivity.dismissLoadingBar();
                    toAccountActivity(accountActivity);
                }
                if (platformActionListener != null) {
                    platformActionListener.onError(null);
                }
            }

            @Override
            public void onTokenExpired() {
                // Token expiry and account lock follow one pattern. With no activity, the listener
                // gets onError(null); otherwise page 16 here, or 9 below, opens and the activity
                // finishes. With neither an activity nor a listener, nothing happens.
                if (accountActivity == null && platformActionListener != null) {
                    platformActionListener.onError(null);
                } else if (accountActivity != null) {
                    accountActivity.dismissLoadingBar();
                    AccountActions.startPhoneAccount(accountActivity, 16, false, -1);
                    accountActivity.finish();
                }
            }

            @Override
            public void onAccountLocked() {

                if (accountActivity == null && platformActionListener != null) {
                    platformActionListener.onError(null);
                } else if (accountActivity != null) {
                    accountActivity.dismissLoadingBar();
                    AccountActions.startPhoneAccount(accountActivity, 9, false, -1);
                    accountActivity.finish();
                }
            }

            @Override
            public void onAccountBlocked(String code, String blockType) {
                if (accountActivity == null && platformActionListener != null) {
                    platformActionListener.onError(null);
                } else if (accountActivity != null) {
                    // A blocked account shows a dialog over the activity and leaves the activity
                    // open.
                    AccountDialogs.showBlockedDialog(accountActivity);
                }
            }

            @Override
            public void onServerError(String code, String msg) {
                if (accountActivity == null && platformActionListener != null) {
                    platformActionListener.onError(null);
                } else if (accountActivity != null) {
                    // Only msg is shown, in a dialog over the activity, and the activity stays
                    // open.
                    AccountDialogs.showMessageDialogSilently(accountActivity, msg, null);
                }
            }

            @Override
            public void onPhoneVerifyRequired(String uid) {
                // This branch has no fallback: without an activity, neither the listener nor any
                // page hears of the request.
                if (accountActivity != null) {
                    accountActivity.dismissLoadingBar();
                    // Cancel sends a pingback and goes to another login page through
                    // toAccountActivity, leaving this activity open. OK sends a pingback, opens
                    // page 12 and finishes the activity.
                    AccountDialogs.buildConfirmDialog(accountActivity, uid,
                            accountActivity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.sendEventPingback("accguard_unprodevlogin_cancel", "accguard_unprodevlogin");
                                    toAccountActivity(accountActivity);
                                }
                            }, accountActivity.getString(R.string.psdk_btn_OK),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.sendEventPingback("accguard_unprodevlogin_ok", "accguard_unprodevlogin");
                                    AccountActions.startPhoneAccount(accountActivity, 12, false, -1);
                                    accountActivity.finish();
                                }
                            });
                    // The page pingback is sent after the dialog is built, once for each verify
                    // request.
                    PassportPingback.sendPagePingback("accguard_unprodevlogin");
                }
            }
        };
    }

    //登录失败则直接跳转到另外的登录页面
    @SuppressLint("WrongConstant")
    private void toAccountActivity(Activity accountActivity) {
        // Status code 1 opens the lite login page. A null status or any other code opens
        // PhoneAccountActivity in a new task, with rseat "wechatfail" and empty rpage and block
        // extras, whichever platform failed.
        LoginState.StatusCode statusCode = LoginState.getInstance().getStatus();
        if (statusCode != null && statusCode.code == 1) {
            LiteAccountActivity.launch(accountActivity, 1);
        } else {
            Intent intent = new Intent();
            intent.setClass(accountActivity , PhoneAccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("rpage", "");
            intent.putExtra("block", "");
            intent.putExtra("rseat", "wechatfail");
            accountActivity.startActivity(intent);
        }
    }

    public void release() {

    }
}
