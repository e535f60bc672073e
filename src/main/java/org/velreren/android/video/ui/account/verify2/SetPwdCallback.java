/*
 * Handles the registerThirdParty result from the fragment's verify-phone branch. Failures go
 * through the inherited BaseVerifyCallback. Success either finishes the activity or opens the
 * set-password page with the verified phone and code.
 */
package org.velreren.android.video.ui.account.verify2;

import android.os.Bundle;

import com.iqiyi.passportsdk.PassportSdk;

import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.PhoneAccountActivity.PageId;
import org.velreren.android.video.ui.account.R;

/**
 * Success path for verifyType 1 with bindType 1, after registerThirdParty.
 */
class SetPwdCallback extends PhoneVerifyCodeFragment.BaseVerifyCallback {
    final PhoneVerifyCodeFragment fragment;
    final boolean wasLoggedIn;

    SetPwdCallback(PhoneVerifyCodeFragment fragment, boolean wasLoggedIn) {
        fragment.super();
        this.fragment = fragment;
        this.wasLoggedIn = wasLoggedIn;
    }

    @Override
    public void onSuccess() {
        if (this.fragment.isAdded()) {
            AccountActions.hideSoftInput(this.fragment.activity);
            this.fragment.activity.dismissLoadingBar();
            Bundle args;
            // wasLoggedIn was captured before the request. A user already logged in then gets the
            // bind toast and the activity closes, with no set-password page.
            if (this.wasLoggedIn) {
                PassportSdk.getLocalStore().toast(this.fragment.activity, R.string.psdk_phone_my_account_bind_success);
                this.fragment.activity.finish();
                return;
            }
            args = new Bundle();
            args.putString("areaCode", this.fragment.areaCode);
            args.putString("phoneNumber", this.fragment.phoneNumber);
            // verifyCode goes on as authCode, so the set-password page can complete registration
            // without asking for a new code.
            args.putString("authCode", this.fragment.verifyCode);
            this.fragment.activity.showPage(PageId.VERIFICATION_PHONE_SETPWD.ordinal(), true, args);
        }
    }
}
