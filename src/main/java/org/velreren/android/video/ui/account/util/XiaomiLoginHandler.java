/*
 * Runs the third-party sign-in from start to end. loginWithXiaomi passes this Handler to the SDK's
 * SSO call, and handleMessage then receives the authorization code and turns it into an open-id
 * request answered by OpenIdRequestCallback. After a successful credential login,
 * XiaomiLoginCallback calls startAccountCheck, which may run a MultiAccountPresenter with this
 * object as its view. handleAccountCheck then shows a MultiAccountDialog or calls finishOrRoute.
 * presenter and multiAccountDialog are shared state: handleLoginResult relies on both having been
 * set earlier.
 */
package org.velreren.android.video.ui.account.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.network.request.ApiRequest;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenter;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.external.callback.PassportCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.thirdparty.signin.XiaomiOpenId;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.MultiAccountDialog;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.page.PageActivity;

import java.lang.ref.WeakReference;

public class XiaomiLoginHandler extends Handler implements MultiAccountContract.AccountCheckView {
    private MultiAccountDialog multiAccountDialog;
    private MultiAccountContract.AccountCheckPresenter presenter;
    /**
     * The same id is given to the SSO call as a Long and to the open-id URL as its decimal string.
     */
    private final Long appId = 2882303761517310776L;
    private final String callbackUrl = "http://passport.example/apis/thirdparty/callback.action";
    /**
     * Keeps only a weak reference so that this Handler does not keep the activity alive. Each use
     * calls get() again.
     */
    private WeakReference<AccountBaseActivity> activityRef;

    public XiaomiLoginHandler(AccountBaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    private void requestOpenId(final AccountBaseActivity activity, final String code) {
        // Returns before the loading bar is shown, so a missing activity or an empty code ends the
        // flow with no visible change.
        if (activity == null || TextUtils.isEmpty(code)) {
            return;
        }
        // At most one of these is non-null for a given type. The callbacks pick one with an
        // instanceof test on the base activity.
        final InterflowActivity interflowActivity = activity instanceof InterflowActivity ? (InterflowActivity) activity : null;
        final PageActivity pageActivity = activity instanceof PageActivity ? (PageActivity) activity : null;
        XiaomiOpenId params = new XiaomiOpenId();
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));

        // The URL is built from the app id and the code. params also serves as the parser that
        // turns the response into the String handed to OpenIdRequestCallback.onSuccess.
        ApiRequest<String> request = ApiRequest.create(String.class)
                .url(params.buildUrl(Long.toString(appId), code))
                .parser(params)
                .method(0)
                .build()
                .callback(new OpenIdRequestCallback(this, code, activity, interflowActivity, pageActivity));
        PassportSdk.getHttpProxy().request(request);
    }

    private void finishOrRoute() {
        // A login error code of 0 routes to the UNDERLOGIN page, or calls jumpToPhoneAccount(0)
        // for an InterflowActivity. Any other code, for example 5, finishes the activity instead.
        if (LoginState.getInstance().getLoginErrorCode() == 0) {
            if (activityRef.get() instanceof InterflowActivity) {
                ((InterflowActivity) activityRef.get())
                        .jumpToPhoneAccount(0, null);
            } else {
                ((PageActivity) activityRef.get())
                        .switchToPage(PhoneAccountActivity.PageId.UNDERLOGIN.ordinal());
            }
        } else {
            activityRef.get().finish();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // authorization code received from the Xiaomi SSO
            case 123:
                requestOpenId(activityRef.get(), (String) msg.obj);
                break;
            // authorization failed
            case 321:
                // No loading bar has been shown yet on this path, so only a toast is needed.
                PassportSdk.getLocalStore().toast(PassportSdk.getContext(), "登录授权失败");
                break;
            default :
                break;
        }
    }

    protected void startAccountCheck() {
        // Only a mainland IP that is not in Taiwan mode runs the multi-account check. Every other
        // setup goes straight to finishOrRoute.
        if (PassportSdk.getAccountManager().isMainlandIP() && !PassportSdk.getAccountManager().isTaiwanMode()) {
            activityRef.get().showLoginLoadingBar(activityRef.get().getString(R.string.psdk_loading_wait));
            // A new presenter is made for each check and kept in the field, because the dialog and
            // handleLoginResult reuse it later.
            presenter = new MultiAccountPresenter(this);
            presenter.start();
        } else {
            finishOrRoute();
        }
    }

    @Override
    public void handleAccountCheck(MultiAccountResult result) {
        // Hides the loading bar shown by startAccountCheck before anything else happens.
        activityRef.get().dismissLoadingBar();
        // A null result is treated the same as a single account and simply routes on.
        if (result != null && result.multiAccount) {
            multiAccountDialog = new MultiAccountDialog();
            // Closing the dialog without picking an account follows the same path as having no
            // multi-account result.
            multiAccountDialog.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishOrRoute();
                }
            });
            multiAccountDialog.setup(presenter, result, activityRef.get());
            multiAccountDialog.show(activityRef.get().getSupportFragmentManager(), "multiAccount");
        } else {
            finishOrRoute();
        }
    }

    /**
     * This is reached from the dialog created in handleAccountCheck, so multiAccountDialog must already
     * be set. The checks run in order: a token wins over the code, and the code wins over the
     * message.
     */
    @Override
    public void handleLoginResult(String code, final String message, final String token) {
        final AccountBaseActivity activity = activityRef.get();
        // Dismisses the dialog first, so every branch below runs with it closed.
        multiAccountDialog.dismiss();
        // A token leads to a second check through the same presenter. On success, a toast with the
        // account name is shown (an empty name if there is no passport callback) and the activity
        // finishes.
        if (token != null) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            presenter.checkAccount(token, new ResultCallback2() {
                @Override
                public void onSuccess() {
                    activity.dismissLoadingBar();

                    PassportCallback passportCallback = LoginState.getInstance().getPassportCallback();
                    String content = String.format(activity.getString(R.string.psdk_use_account_login),
                            passportCallback != null ? passportCallback.account : "");
                    PassportSdk.getLocalStore().toast(activity, content);

                    activity.finish();
                }

                @Override
                public void onFailure(String code, String msg) {
                    activity.dismissLoadingBar();
                    AccountDialogs.showSimpleMessage(activity, msg, code, "");
                }

                @Override
                public void onNetworkError() {
                    activity.dismissLoadingBar();
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            });
        } else if ("P00606".equals(code)) {
            // For this code, the device state is set to 4 and the known phone number, or an empty
            // string, is passed to the verification phone entrance.
            MdeviceState.getInstance().setState(4);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", LoginState.getInstance().getPassportCallback() != null ?
                    LoginState.getInstance().getPassportCallback().phone : "");
            if (activity instanceof InterflowActivity) {
                ((InterflowActivity) activity).jumpToPhoneAccount(16, bundle);
            } else {
                ((PageActivity) activity)
                        .showPage(PhoneAccountActivity.PageId.VERIFICATION_PHONE_ENTRANCE.ordinal(), true, bundle);
            }
        } else if (message != null) {
            AccountDialogs.showSimpleMessage(activity, message, code, "");
        } else {
            // Reached when there is no token, the code is not P00606 and there is no message. A
            // network-failure toast is the fallback.
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
        }
    }

    public void loginWithXiaomi(AccountBaseActivity activity) {
        // Passes this object as the Handler, so handleMessage receives the SSO result.
        PassportSdk.getAccountManager().sdkLogin().xiaomiSSO(appId, callbackUrl, activity, this);
    }
}
