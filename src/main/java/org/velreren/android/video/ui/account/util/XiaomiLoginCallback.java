/*
 * Handles each outcome of the credential login started by OpenIdRequestCallback, reaching the
 * handler and activities through its parent. Every outcome except onLoginStart first hides the
 * loading bar, then shows a dialog, shows a toast or routes to a phone-account page. A route uses
 * InterflowActivity.jumpToPhoneAccount when the base activity is an InterflowActivity, and
 * PageActivity otherwise. A successful login records the login type, and then either opens
 * phone-number binding or passes control to XiaomiLoginHandler.startAccountCheck.
 */
package org.velreren.android.video.ui.account.util;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.support.PassportPingback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;

class XiaomiLoginCallback implements ThirdpartyLoginCallback {
    final OpenIdRequestCallback parent;

    XiaomiLoginCallback(OpenIdRequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onPhoneVerifyRequired(String mobile) {
        parent.baseActivity.dismissLoadingBar();
        // Hands the mobile string from the server to the dialog unchanged, together with a fixed
        // tag for this case.
        AccountDialogs.showUnproductDeviceLoginDialog(parent.baseActivity, mobile, "accguard_unprodevlogin");
    }

    @Override
    public void onServerError(String code, String msg) {
        parent.baseActivity.dismissLoadingBar();
        // Shows the server message and ignores the code.
        AccountDialogs.showMessageDialogSilently(parent.baseActivity, msg, null);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onLoginSuccess() {
        // Stores the same value 30 both as the login type and, as the string "30", as the last
        // login way, so the two records stay in step.
        PassportUserHelper.setLoginType(30);
        LoginPreferences.saveLastLoginWay(String.valueOf(30));
        PassportPingback.sendPagePingback("mba3rdlgnok_xm");
        parent.baseActivity.dismissLoadingBar();
        PassportSdk.getLocalStore().toast(parent.baseActivity, parent.baseActivity.getString(R.string.psdk_sns_login_success,
                parent.baseActivity.getString(R.string.psdk_sns_title_xiaomi)));

        // Binding is offered only when the verification state is not 1 and
        // AccountActions.isPhoneBound() is true. In every other case the multi-account check runs.
        if (PassportUserHelper.getVerificationState() != 1 && AccountActions.isPhoneBound()) {
            if (parent.baseActivity instanceof InterflowActivity) {
                // The instanceof test is made on baseActivity, but the call goes through
                // interflowActivity. requestOpenId fills both from one activity, so they are the
                // same object here.
                parent.interflowActivity.jumpToPhoneAccount(3, null);
            } else {
                parent.pageActivity.showPage(PhoneAccountActivity.PageId.BIND_PHONE_NUMBER.ordinal(), true, null);
            }
        } else {
            parent.handler.startAccountCheck();
        }
    }

    @Override
    public void onAccountBlocked(String msg, String token) {
        parent.baseActivity.dismissLoadingBar();
        AccountDialogs.showLoginErrorDialog(parent.baseActivity);
    }

    @Override
    public void onLoginFailed() {
        // Goes through the parent, so this failure shows the same toast and hides the loading bar
        // just as a failed open-id request does.
        parent.showLoginFailed();
    }

    @Override
    public void onAccountLocked() {
        parent.baseActivity.dismissLoadingBar();
        Bundle bundle = new Bundle();
        // Both device-verification routes pass isSetPrimaryDevice as false in the bundle.
        bundle.putBoolean("isSetPrimaryDevice", false);
        if (parent.baseActivity instanceof InterflowActivity) {
            parent.interflowActivity.jumpToPhoneAccount(9, bundle);
        } else {
            parent.pageActivity.showPage(PhoneAccountActivity.PageId.VERIFY_DEVICE
                    .ordinal(), bundle);
        }
    }

    @Override
    public void onSecurityCheckRequired() {
        parent.baseActivity.dismissLoadingBar();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        if (parent.baseActivity instanceof InterflowActivity) {
            parent.interflowActivity.jumpToPhoneAccount(29, bundle);
        } else {
            parent.pageActivity.showPage(PhoneAccountActivity.PageId.VERIFY_DEVICE_H5.ordinal(), bundle);
        }
    }

    @Override
    public void onTokenExpired() {
        parent.baseActivity.dismissLoadingBar();

        // Marks the state as logged in and turns off QR login before the user is sent to the phone
        // verification entrance.
        LoginState.getInstance().setLoggedIn(true);
        LoginState.getInstance().setQrLoginEnabled(false);
        if (parent.baseActivity instanceof InterflowActivity) {
            parent.interflowActivity.jumpToPhoneAccount(16, null);
        } else {
            parent.pageActivity.switchToPage(PhoneAccountActivity.PageId.VERIFICATION_PHONE_ENTRANCE.ordinal());
        }
    }
}
