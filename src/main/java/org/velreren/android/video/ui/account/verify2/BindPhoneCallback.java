/*
 * Handles a successful SMS login made from the fragment's verify-phone branch where verifyType and
 * bindType are both 0. Failures use the inherited BaseVerifyCallback handling, which resets the
 * code boxes.
 */
package org.velreren.android.video.ui.account.verify2;

import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import com.iqiyi.passportsdk.login.LoginState;

class BindPhoneCallback extends PhoneVerifyCodeFragment.BaseVerifyCallback {
    final PhoneVerifyCodeFragment fragment;

    BindPhoneCallback(PhoneVerifyCodeFragment fragment) {
        // fragment.super() ties the inherited inner-class callback to this fragment, so its
        // onFailed and onNetworkError work on that fragment's activity and code boxes.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        if (this.fragment.isAdded()) {
            AccountActions.hideSoftInput(this.fragment.activity);
            this.fragment.activity.dismissLoadingBar();
            LoginState.getInstance().setLoggedIn(false);
            AccountDialogs.showCompleteDialog(this.fragment.activity, this.fragment.getString(R.string.psdk_verification_phone_comple_text1), new BindPhoneDismissListener(this));
        }
    }
}
