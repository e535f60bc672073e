/*
 * Holds the error and timeout handling shared by BindCallback, LoginAccountCallback and
 * VerifyOkCallback, which each add only onSuccess. Both paths dismiss the loading dialog, hide the
 * keyboard, send message 2 to the countdown handler and give an error text to the dialog's
 * onError, which clears the code boxes.
 */
package org.velreren.android.video.ui.account.lite;

import com.iqiyi.passportsdk.api.RequestCallback;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.R;

abstract class BaseVerifyCallback implements RequestCallback {

    final VerifySmsDialog dialog;

    BaseVerifyCallback(VerifySmsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(String code, String errorText) {
        // The error code is reported even when the dialog is already detached; only the UI work
        // depends on isAdded.
        Pingback.sendEmbedEvent(dialog.getPageName(), new String[]{code});
        if (dialog.isAdded()) {
            dialog.initData();
            dialog.hideKeyboard(dialog.views.getCurrentBlock());
            dialog.countdownHandler.sendEmptyMessage(2);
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
            // A timeout has no server code, so null is passed and the generic network error string
            // is shown.
            dialog.onError(dialog.getString(R.string.psdk_net_err), null);
        }
    }

}
