/*
 * Receives the outcome of the SMS login started by VerifySmsDialog.loginBySms. On timeout or
 * failure it dismisses the loading dialog, sends message 2 to the dialog's countdown handler and
 * shows the error through the dialog's onError. A retry request is passed on to checkVerifyCode.
 */
package org.velreren.android.video.ui.account.lite;

import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.R;

class ActionCallback implements LoginCallback {

    final VerifySmsDialog dialog;

    ActionCallback(VerifySmsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTimeout() {
        // The isAdded check keeps a detached fragment from touching its activity or resources.
        if (dialog.isAdded()) {
            dialog.initData();
            Pingback.sendEmbedPingback("psprt_timeout", dialog.getPageName());
            dialog.countdownHandler.sendEmptyMessage(2);
            dialog.onError(dialog.getString(R.string.psdk_net_err), null);
        }
    }

    @Override
    public void onFail(String errorText) {
        if (dialog.isAdded()) {
            dialog.initData();

            dialog.countdownHandler.sendEmptyMessage(2);
            dialog.onError(errorText, null);
        }
    }


    @Override
    public void onRetry(String vcode, boolean isPhoneSms) {
        dialog.checkVerifyCode(vcode, isPhoneSms);
    }

}
