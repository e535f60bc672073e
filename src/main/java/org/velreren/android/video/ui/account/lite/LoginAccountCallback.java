/*
 * Handles success for sendPhoneCodeForLogin, which handleVerifyResult sends when status is 1 and
 * retryTimes is 0. It reports the login, hides the keyboard, dismisses the loading dialog and
 * finishes the activity.
 */
package org.velreren.android.video.ui.account.lite;

import com.iqiyi.passportsdk.util.Pingback;

class LoginAccountCallback extends BaseVerifyCallback {

    LoginAccountCallback(VerifySmsDialog dialog) {
        super(dialog);
    }

    @Override
    public void onSuccess() {
        Pingback.sendEmbedPingback("login_account", dialog.getPageName());
        if (dialog.isAdded()) {
            dialog.hideKeyboard(dialog.views.getCurrentBlock());
            dialog.initData();
            dialog.activity.finish();
        }
    }

}
