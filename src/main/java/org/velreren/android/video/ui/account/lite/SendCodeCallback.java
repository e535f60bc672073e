/*
 * Receives the outcome of the code sending started by resendVerifyCode, either from onShow or
 * after a captcha. Each outcome first dismisses the loading dialog. Success moves input back to
 * the first box and empties all boxes. Failures only show a toast and do not call the dialog's
 * onError. Over-limit shows a choice dialog on SMS pages and a toast elsewhere. A captcha demand
 * opens the captcha screen with request code 1505, whose result returns through
 * VerifySmsDialog.onActivityResult and triggers a resend with the token.
 */
package org.velreren.android.video.ui.account.lite;

import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.SimpleCallback;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;

class SendCodeCallback implements SimpleCallback {

    final VerifySmsDialog dialog;

    SendCodeCallback(VerifySmsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess() {
        if (dialog.isAdded()) {
            dialog.initData();
            PassportSdk.getDeviceApi().showToast(dialog.activity, R.string.psdk_phone_email_register_vcodesuccess);

            // Index is set to 0 before getCurrentBlock, so focus goes to the first code box.
            dialog.views.index = 0;
            dialog.onViewReady(dialog.views.getCurrentBlock());

            // Clears every block, so digits typed for an earlier code are not left behind.
            for (TextView tv : dialog.views.blocks) {
                tv.setText(null);
            }
        }
    }

    @Override
    public void onFail(String errorCode) {
        if (dialog.isAdded()) {
            dialog.initData();
            // The string given to onFail is shown as the toast text as it is.
            PassportSdk.getDeviceApi().showToast(dialog.activity, errorCode);
        }
    }

    @Override
    public void onError(String code, String errorText) {
        Pingback.sendEmbedEvent(dialog.getPageName(), new String[]{code});
        if (dialog.isAdded()) {
            dialog.initData();
            dialog.countdownHandler.sendEmptyMessage(2);
            PassportSdk.getDeviceApi().showToast(dialog.activity, errorText);
        }
    }

    @Override
    public void onTimeout() {
        if (dialog.isAdded()) {
            Pingback.sendEmbedPingback("psprt_timeout", dialog.getPageName());
            dialog.initData();
            dialog.countdownHandler.sendEmptyMessage(2);

            PassportSdk.getDeviceApi().showToast(dialog.activity, R.string.psdk_net_err);
        }
    }

    @Override
    public void onOverLimit() {
        if (dialog.isAdded()) {
            dialog.initData();

            // isSmsPage is true only for actions 2, 3, 4 and 5.
            if (dialog.isSmsPage()) {
                dialog.hideKeyboard(dialog.views.getCurrentBlock());

                // The cancel button's click does nothing, while the use-up button hands the flow
                // to PhoneAccountActivity with action 26.
                AccountDialogs.showConfirmDialog(dialog.activity, dialog.getString(R.string.psdk_sms_over_limit_tips),
                        dialog.getString(R.string.psdk_btn_cancel), new OverLimitCancelListener(SendCodeCallback.this),
                        dialog.getString(R.string.psdk_sms_btn_use_up), new UseUpClickListener(SendCodeCallback.this));
            } else {
                PassportSdk.getDeviceApi().showToast(dialog.activity, R.string.psdk_sms_over_limit_tips);
            }
        }
    }

    @Override
    public void onCaptchaRequired() {
        if (dialog.isAdded()) {
            dialog.initData();

            // The dialog fragment is the result target, so VerifySmsDialog.onActivityResult
            // receives code 1505 and resends with the token.
            PassportSdk.getAccountManager().startCaptchaForResult(dialog.activity, dialog, 1505);
        }
    }
}
