/*
 * Runs the Xiaomi third-party login. startXiaomiAuth hands this handler to the SDK's authorize
 * call, and messages arrive in handleMessage. A what of 123 carries an open id string into
 * handleAuthResult. handleAuthResult fetches a token over HTTP, then logs in with it and the open
 * id. The ActionCallback then picks the next page, using jumpToPage numbers on an
 * InterflowActivity and PageType ordinals on an A_BaseUIPageActivity.
 */
package org.velreren.android.video.ui.account.prefs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.UserHelper;
import com.iqiyi.passportsdk.HttpRequest;
import com.iqiyi.passportsdk.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.thirdparty.ActionCallback;
import com.iqiyi.passportsdk.thirdparty.PassportRequests;
import com.iqiyi.passportsdk.thirdparty.signin.XiaomiOpenId;
import com.iqiyi.passportsdk.util.PassportLogger;
import com.iqiyi.passportsdk.util.Pingback;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageType;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;

public class ThirdpartyAuthHandler extends Handler {

    /**
     * Held weakly so queued messages do not keep a finished activity alive; get() may return null,
     * which handleAuthResult treats as a no-op.
     */
    WeakReference<AccountBaseActivity> activityRef;

    /**
     * Redirect address passed to authorize together with appId; appId is also sent, as a decimal
     * string, in the open id lookup URL.
     */
    final String callbackUrl = "http://passport.example/apis/thirdparty/callback.action";
    // Xiaomi open platform app id
    final Long appId = 0L;

    public ThirdpartyAuthHandler(AccountBaseActivity activity) {
        activityRef = new WeakReference<AccountBaseActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj is cast to String for code 123, so any other object type would throw
        // ClassCastException here; code 321 only shows a failure toast.
        switch (msg.what) {

            case 123:
                handleAuthResult(activityRef.get(), (String) msg.obj);
                break;
            case 321:
                PassportSdk.getDeviceApi().showToast(PassportSdk.getAppContext(), "登录授权失败");
                break;
            default:
                break;
        }
    }

    public void startXiaomiAuth(AccountBaseActivity activity) {
        PassportSdk.getAccountManager().getThirdpartyAuthApi()
                .authorize(appId, callbackUrl, activity, this);
    }

    void handleAuthResult(final AccountBaseActivity activity, final String openId) {
        // These returns happen before the loading bar is shown, so there is nothing to dismiss.
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        // At most one of these is non-null. The callbacks below use interflowActivity when the
        // activity is an InterflowActivity and uiPageActivity otherwise.
        final InterflowActivity interflowActivity = activity instanceof InterflowActivity ?
                (InterflowActivity) activity : null;
        final A_BaseUIPageActivity uiPageActivity = activity instanceof A_BaseUIPageActivity ?
                (A_BaseUIPageActivity) activity : null;

        final XiaomiOpenId xiaomiOpenId = new XiaomiOpenId();
        // The bar stays up until one of the outcome paths below dismisses it.
        // ActionCallback.onSuccess does not, so it lasts until onStart or another outcome.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
        // The XiaomiOpenId parser turns the response into the String that onSuccess receives. The
        // URL is built from the app id and the open id.
        HttpRequest.of(String.class)
                .setParser(xiaomiOpenId)
                .setUrl(xiaomiOpenId.buildUrl(Long.toString(appId), openId))
                .setMethod(0)
                .enableCache()
                .execute(new ResponseCallback() {

                    // Shared exit for network errors, a null token and a failed credential login:
                    // hide the bar and toast a retry message.
                    void notifyLoginFailed() {
                        activity.dismissLoadingBar();
                        PassportSdk.getDeviceApi().showToast(PassportSdk.getAppContext(), "登录失败，请重试");
                    }

                    @Override
                    public void onNetworkException(Object exception) {
                        notifyLoginFailed();
                        PassportLogger.log("XiaoMi", "get xiaomi openID  onNetWorkException");
                    }

                    @Override
                    public void onSuccess(Object data) {
                        String xmusername = (String) data;
                        handleXiaomiToken(xmusername);

                    }

                    public void handleXiaomiToken(String data) {
                        // A null parsed result counts as a failed login rather than a call with
                        // empty credentials.
                        if (data != null) {
                            PassportRequests.requestLoginWithCredentials(data, openId,
                                    new ActionCallback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onFailure() {
                                            notifyLoginFailed();
                                        }

                                        @Override
                                        public void onMessage(String message) {
                                            // A server message goes into a confirm dialog. The
                                            // "accguard_unprodevlogin" pingback is sent when the
                                            // dialog is shown, and cancel sends only its own
                                            // pingback.
                                            activity.dismissLoadingBar();
                                            AccountDialogs.showConfirmDialog(activity, message,
                                                    activity.getString(R.string.psdk_btn_cancel),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Pingback.sendPingback("accguard_unprodevlogin_cancel", "accguard_unprodevlogin");
                                                        }
                                                    },
                                                    activity.getString(R.string.psdk_btn_OK),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Pingback.sendPingback("accguard_unprodevlogin_ok", "accguard_unprodevlogin");
                                                            // The bind token is stored before navigation. The
                                                            // QR-code login page is page 11 in the interflow
                                                            // numbering.
                                                            LoginSession.getInstance().setBindToken("accguard_unprodevlogin_QR");
                                                            if (activity instanceof InterflowActivity) {
                                                                interflowActivity.jumpToPage(11, null);
                                                            } else {
                                                                uiPageActivity.openUIPage(PageType.LOGIN_QR_CODE.ordinal());
                                                            }
                                                        }
                                                    });
                                            Pingback.sendPingback("accguard_unprodevlogin");
                                        }

                                        @Override
                                        public void onRetry() {
                                            activity.dismissLoadingBar();
                                            Bundle bundle = new Bundle();
                                            // The device verification page, page 9 in interflow
                                            // numbering, gets isSetPrimaryDevice set to false.
                                            bundle.putBoolean("isSetPrimaryDevice", false);
                                            if (activity instanceof InterflowActivity) {
                                                interflowActivity.jumpToPage(9, bundle);
                                            } else {

                                                uiPageActivity.openUIPage(PageType.VERIFY_DEVICE.ordinal(), bundle);
                                            }


                                        }

                                        @SuppressLint("StringFormatInvalid")
                                        @Override
                                        public void onStart() {
                                            // Type 30 is the code that getSnsTitleResId maps to
                                            // the Xiaomi title, and it is saved as the last login
                                            // way too.
                                            UserHelper.setLoginType(30);
                                            LoginPreferences.setLastLoginWay(String.valueOf(30));
                                            Pingback.sendPingback("mba3rdlgnok_xm");
                                            if (activity != null) {
                                                activity.dismissLoadingBar();
                                                PassportSdk.getDeviceApi()
                                                        .showToast(activity, activity.getString(R.string.psdk_sns_login_success,
                                                                activity.getString(R.string.psdk_sns_title_xiaomi)));
                                                // Routing after login works like this. Verification
                                                // state other than 1 plus a required binding
                                                // replaces the page with phone binding (interflow
                                                // page 3). Otherwise, a session login type of 0
                                                // opens the under-login page (interflow page 0).
                                                // Anything else finishes the activity.
                                                if(UserHelper.getVerificationState()!=1&&LoginUtils.isBindAccount()){
                                                    if (activity instanceof InterflowActivity) {
                                                        interflowActivity.jumpToPage(3,
                                                                null);
                                                    } else {
                                                        uiPageActivity.replaceUIPage(PageType.BIND_PHONE_NUMBER.ordinal(), true, null);
                                                    }
                                                } else if (LoginSession.getInstance().getLoginType() == 0) {
                                                    if (activity instanceof InterflowActivity) {
                                                        interflowActivity.jumpToPage(0, null);
                                                    } else {
                                                        uiPageActivity.openUIPage(PageType.UNDERLOGIN.ordinal());
                                                    }
                                                } else {
                                                    activity.finish();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            activity.dismissLoadingBar();
                                            // The session is marked authorized and not remembered
                                            // before moving to the phone verification entrance
                                            // (interflow page 16).
                                            LoginSession.getInstance().setAuthorized(true);
                                            LoginSession.getInstance().setRemembered(false);

                                            if (activity instanceof InterflowActivity) {
                                                interflowActivity.jumpToPage(16, null);
                                            } else {
                                                uiPageActivity.openUIPage(PageType.VERIFICATION_PHONE_ENTRANCE.ordinal());
                                            }
                                        }
                                    });
                        } else {
                            notifyLoginFailed();
                        }
                    }

                });
    }

}
