/*
 * Picks the next page once the bind-complete dialog closes, reading the shared LoginState in
 * order. A retry state of 2 opens personal-info editing, a login error code of 0 shows the
 * logged-in page, and anything else finishes the activity.
 */
package org.velreren.android.video.ui.account.verify2;

import android.content.DialogInterface;

import com.iqiyi.passportsdk.login.LoginState;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageId;

class BindPhoneDismissListener implements DialogInterface.OnDismissListener {
    final BindPhoneCallback callback;

    BindPhoneDismissListener(BindPhoneCallback bindPhoneCallback) {
        this.callback = bindPhoneCallback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (LoginState.getInstance().getRetryState() == 2) {
            this.callback.fragment.activity.switchToPage(PageId.EDIT_PERSONAL_INFO.ordinal());
        } else if (LoginState.getInstance().getLoginErrorCode() == 0) {
            this.callback.fragment.activity.showPage(PageId.UNDERLOGIN.ordinal(), true, null);
        } else {
            this.callback.fragment.activity.finish();
        }
    }
}
