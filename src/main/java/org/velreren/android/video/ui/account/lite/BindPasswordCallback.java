/*
 * Handles the reply to the loginByVerifyCode call made by sendBindVerify. On success it reports
 * the event, hides the keyboard, dismisses the loading dialog, shows the bind-success toast and
 * finishes the activity. Error and timeout dismiss the loading dialog, hide the keyboard, send
 * message 2 to the countdown handler and pass a text to the dialog's onError, the same steps
 * BaseVerifyCallback takes.
 */
package org.velreren.android.video.ui.account.lite;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.RequestCallback;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.R;

class BindPasswordCallback implements RequestCallback {

    final VerifySmsDialog dialog;

    BindPasswordCallback(VerifySmsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess() {
        Pingback.sendEmbedPingback("ol_verification_setpwd");
        if (dialog.isAdded()) {
            dialog.hideKeyboard(dialog.views.getCurrentBlock());
            dialog.initData();
            // Unlike BindCallback, this toast does not depend on login state.
            PassportSdk.getDeviceApi().showToast(dialog.activity, R.string.psdk_phone_my_account_bind_success);
            dialog.activity.finish();
        }
    }

    @Override
    public void onError(String code, String errorText) {
        Pingback.sendEmbedEvent(dialog.getPageName(), new String[]{code});
        if (dialog.isAdded()) {
            dialog.initData();
            dialog.hideKeyboard(dialog.views.getCurrentBlock());
            dialog.countdownHandler.sendEmptyMessage(2);

            // onError empties and re-enables the code boxes, so the user can type the code again.
            dialog.onError(errorText, code);
        }
    }

    @Override
    public void onTimeout() {
        if (dialog.isAdded()) {
            Pingback.sendEmbedPingback("psprt_timeout", dialog.getPageName());

            dialog.initData();
            dialog.hideKeyboard(dialog.views.getCurrentBlock());
            dialog.countdownHandler.sendEmptyMessage(2);

            dialog.onError(dialog.getString(R.string.psdk_net_err), null);
        }
    }

}
