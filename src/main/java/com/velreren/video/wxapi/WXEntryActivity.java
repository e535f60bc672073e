/*
 * Handles the outcome of a WeChat login for the passport SDK. handleLoginResp turns the WeChat
 * error code into a toast, and for any code other than ERR_OK it leaves through toAccountActivity.
 * For ERR_OK the base class starts a code login that reports to mThirdpartyLoginCallback. Every
 * callback except onLoginStart dismisses the loading bar first. Each then ends in a toast, dialog,
 * phone-account page, lite account page or WX_LOGIN_* local broadcast. LoginState's status code
 * picks the route in several branches.
 */
package com.velreren.video.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.login.LoginState.StatusCode;
import com.iqiyi.passportsdk.support.PassportPingback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.LoginRegisterNavigator;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginPreferences;

/**
 * 微信登录结果回调
 */
public class WXEntryActivity extends WXEntryActivityAbstract {
    /**
     * Single callback instance handed out by getThirdpartyLoginCallback, so the base class's
     * onLoginStart call and the later loginByCode result reach the same object.
     */
    private ThirdpartyLoginCallback mThirdpartyLoginCallback = new ThirdpartyLoginCallback() {

        @Override
        public void onLoginStart() {
            // Shows the wait indicator that every other callback here dismisses first.
            showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }

        @Override
        public void onServerError(String code, String msg) {
            dismissLoadingBar();
            // The activity stays open until the message dialog is dismissed; the dismiss listener
            // then finishes it.
            AccountDialogs.showMessageDialogSilently(WXEntryActivity.this,
                    msg,
                    new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
        }

        @Override
        public void onLoginSuccess() {
            dismissLoadingBar();
            StatusCode statusCode = LoginState.getInstance().getStatus();
            // Status code 1 sends the embed pingback, any other status or none sends the page
            // pingback, both with the same key.
            if (statusCode != null && statusCode.code == 1) {
                PassportPingback.sendEmbedPingback("mba3rdlgnok_wx");
            } else {
                PassportPingback.sendPagePingback("mba3rdlgnok_wx");
            }
            // Login type 29 is stored in the helper and as the last login way string "29", so the
            // two records agree.
            PassportUserHelper.setLoginType(29);
            LoginPreferences.saveLastLoginWay(String.valueOf(29));
            PassportPingback.sendPagePingback("other_login");

            PassportSdk.getLocalStore().toast(WXEntryActivity.this, R.string.psdk_login_success);
            // The phone-account page with mode 3 opens only when the verification state is not 1
            // and a phone is reported bound; endLogin runs in either case.
            if (PassportUserHelper.getVerificationState() != 1 && AccountActions.isPhoneBound()) {
                AccountActions.startPhoneAccount(WXEntryActivity.this, 3, false, -1);
            }
            endLogin();
        }

        @Override
        public void onLoginFailed() {
            dismissLoadingBar();
            PassportSdk.getLocalStore().toast(WXEntryActivity.this, R.string.psdk_login_failure);
            // Falls back to the shared failure exit, which may open the lite account page before
            // finishing.
            toAccountActivity();
        }

        @Override
        public void onAccountBlocked(String icon, String message) {
            dismissLoadingBar();
            // The first button only finishes the activity; the second navigates to the
            // login/register flow and broadcasts WX_LOGIN_END without calling finish here.
            AccountDialogs
                    .showDualActionDialog(
                            WXEntryActivity.this,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoginRegisterNavigator.getInstance().navigateTo(WXEntryActivity.this);
                                    LocalBroadcastManager
                                            .getInstance(PassportSdk.getContext())
                                            .sendBroadcast(new Intent("IPassportAction.BroadCast.WX_LOGIN_END"));
                                }
                            });
        }

        @Override
        public void onAccountLocked() {
            // WX_LOGIN_END goes out before the phone-account page with mode 9 opens and this
            // activity finishes.
            LocalBroadcastManager
                    .getInstance(PassportSdk.getContext())
                    .sendBroadcast(new Intent("IPassportAction.BroadCast.WX_LOGIN_END"));
            dismissLoadingBar();
            AccountActions.startPhoneAccount(WXEntryActivity.this, 9, false, -1);
            finish();
        }

        @Override
        public void onSecurityCheckRequired() {
            // Same order as onAccountLocked, but the phone-account page opens with mode 29.
            LocalBroadcastManager
                    .getInstance(PassportSdk.getContext())
                    .sendBroadcast(new Intent("IPassportAction.BroadCast.WX_LOGIN_END"));
            dismissLoadingBar();
            AccountActions.startPhoneAccount(WXEntryActivity.this, 29, false, -1);
            finish();
        }

        @Override
        public void onTokenExpired() {
            dismissLoadingBar();
            StatusCode statusCode = LoginState.getInstance().getStatus();
            // With status code 1 the lite account page opens with 16 and no WX_LOGIN_END is sent;
            // otherwise the broadcast is sent and the phone-account page opens with 16; both paths
            // finish.
            if (statusCode != null && statusCode.code == 1) {
                LiteAccountActivity.launch(WXEntryActivity.this, 16);
            } else {
                LocalBroadcastManager
                        .getInstance(PassportSdk.getContext())
                        .sendBroadcast(new Intent("IPassportAction.BroadCast.WX_LOGIN_END"));
                AccountActions.startPhoneAccount(WXEntryActivity.this, 16, false, -1);
            }
            finish();
        }

        @Override
        public void onPhoneVerifyRequired(String token) {
            dismissLoadingBar();
            // The activity is not finished here; the dialog gets the token and the key
            // accguard_unprodevlogin.
            AccountDialogs.showUnproductDeviceLoginDialog(WXEntryActivity.this, token, "accguard_unprodevlogin");
        }
    };

    /**
     * Success exit: broadcasts WX_LOGIN_SUCCESS through the local broadcast manager of the SDK
     * context, then finishes.
     */
    private void endLogin() {
        LocalBroadcastManager.getInstance(PassportSdk.getContext()).sendBroadcast(
                new Intent("IPassportAction.BroadCast.WX_LOGIN_SUCCESS"));
        finish();
    }

    /**
     * Failure exit shared by onLoginFailed and handleLoginResp: opens the lite account page with 1
     * only when the status code is 1, and finishes in every case.
     */
    private void toAccountActivity() {
        StatusCode statusCode = LoginState.getInstance().getStatus();
        if (statusCode != null && statusCode.code == 1) {
            LiteAccountActivity.launch(this, 1);
        }
        finish();
    }

    @Override
    protected ThirdpartyLoginCallback getThirdpartyLoginCallback() {
        return mThirdpartyLoginCallback;
    }

    /**
     * Maps the WeChat error code to a toast and, for every code except ERR_OK, finishes through
     * toAccountActivity. For example, ERR_USER_CANCEL toasts psdk_auth_canc and finishes, while
     * ERR_OK only toasts psdk_auth_ok and leaves the activity open for the code login the base
     * class starts next.
     */
    @Override
    protected void handleLoginResp(int errCode) {
        int msgId;
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                msgId = R.string.psdk_auth_ok;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                msgId = R.string.psdk_auth_err;
                toAccountActivity();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                msgId = R.string.psdk_auth_canc;
                toAccountActivity();
                break;
            case BaseResp.ErrCode.ERR_BAN:
                msgId = R.string.psdk_auth_package_sign_err;
                toAccountActivity();
                break;
            // Any code not listed above lands here.
            default:
                msgId = R.string.psdk_auth_exc;
                toAccountActivity();
                break;
        }
        // Runs after toAccountActivity may already have called finish, so a toast appears for
        // every code.
        PassportSdk.getLocalStore().toast(this, msgId);
    }
}
