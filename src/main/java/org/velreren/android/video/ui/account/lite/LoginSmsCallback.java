/*
 * Handles the result of the code check started by checkVerifyCode. Success records LoginBySMSUI as
 * the last login way and finishes the activity. Error and timeout dismiss the loading dialog, send
 * message 2 to the countdown handler and pass a text to the dialog's onError, which clears the
 * code boxes. Unlike BaseVerifyCallback, it does not hide the keyboard on failure.
 */
package org.velreren.android.video.ui.account.lite;

import com.iqiyi.passportsdk.api.RequestCallback;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.prefs.LoginPreferences;
import org.velreren.android.video.ui.account.R;

class LoginSmsCallback implements RequestCallback {
    final VerifySmsDialog dialog;

    LoginSmsCallback(VerifySmsDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onSuccess() {
        Pingback.sendEmbedPingback("mbasmslgnok");
        // This runs before the isAdded check, so the login way is saved even if the dialog is
        // already gone.
        LoginPreferences.setLastLoginWay("LoginBySMSUI");
        if (dialog.isAdded()) {
            dialog.hideKeyboard(dialog.views.getCurrentBlock());
            dialog.initData();
            dialog.activity.finish();
        }
    }

    @Override
    public void onError(String code, String errorText) {
        // The code is reported before the isAdded check, so it is sent even for a detached dialog.
        Pingback.sendEmbedEvent(dialog.getPageName(), new String[]{code});
        if (dialog.isAdded()) {
            dialog.initData();
            dialog.countdownHandler.sendEmptyMessage(2);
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
