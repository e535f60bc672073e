/*
 * Handles the reply to the verifyPhone request made by sendVerifyCode. On success it sends message
 * 2 to the countdown handler and shows a code-success toast. For page action 9 it then goes on to
 * handleVerifyResult, which picks the next request from the verify result in LoginSession. Errors
 * and timeouts dismiss the loading dialog and go to the dialog's onError.
 */
package org.velreren.android.video.ui.account.lite;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.RequestCallback;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.R;

class ResendCallback implements RequestCallback {

    final VerifySmsDialog dialog;

    ResendCallback(VerifySmsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess() {
        if (dialog.isAdded()) {
            dialog.countdownHandler.sendEmptyMessage(2);
            PassportSdk.getDeviceApi().showToast(dialog.activity, R.string.psdk_phone_my_account_vcode_success);

            // For action 9, handleVerifyResult sends a request whose callback dismisses the
            // loading dialog that onInputComplete opened.
            if (dialog.actionId == 9) {
                dialog.handleVerifyResult();
            }
        }
    }

    @Override
    public void onError(String code, String errorText) {
        Pingback.sendEmbedEvent(dialog.getPageName(), new String[]{code});
        if (dialog.isAdded()) {
            dialog.initData();

            dialog.countdownHandler.sendEmptyMessage(2);
            // The server code goes along with the text; a timeout passes null instead.
            dialog.onError(errorText, code);
        }
    }

    @Override
    public void onTimeout() {
        if (dialog.isAdded()) {
            Pingback.sendEmbedPingback("psprt_timeout", dialog.getPageName());
            dialog.initData();

            dialog.countdownHandler.sendEmptyMessage(2);
            dialog.onError(dialog.getString(R.string.psdk_net_err), null);
        }
    }
}
