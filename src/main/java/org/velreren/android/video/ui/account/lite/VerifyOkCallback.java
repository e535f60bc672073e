/*
 * Handles success for sendBindSms, which handleVerifyResult sends when status is 0 and retryTimes
 * is 0. It reports the event, hides the keyboard, dismisses the loading dialog and finishes the
 * activity.
 */
package org.velreren.android.video.ui.account.lite;

import com.iqiyi.passportsdk.util.Pingback;

class VerifyOkCallback extends BaseVerifyCallback {

    VerifyOkCallback(VerifySmsDialog dialog) {
        super(dialog);
    }

    @Override
    public void onSuccess() {
        Pingback.sendEmbedPingback("ol_verification_ok");
        if (dialog.isAdded()) {
            dialog.hideKeyboard(dialog.views.getCurrentBlock());
            dialog.initData();
            dialog.activity.finish();
        }
    }

}
