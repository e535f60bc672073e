/*
 * Handles the results of the page's SMS code requests, since PhoneVerifyCodeUI passes one shared
 * instance to each sendSmsCode call. It also manages the page's PhoneVcodeDialog. The first plain
 * failure creates and shows the dialog, and later failures show their error inside it. Success,
 * server errors, timeouts and SMS limits dismiss it. The dialog object is kept in the page
 * afterwards.
 */
package org.velreren.android.video.ui.account.phoneverify;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.SimpleCallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageType;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.PhoneVcodeDialog;
import org.velreren.android.video.ui.account.prefs.LoginUtils;

/**
 * Reads and writes the page's package-private fields through outer, so it has to stay in the
 * page's package.
 */
class VerifySmsCallback implements SimpleCallback {
    final PhoneVerifyCodeUI outer;

    VerifySmsCallback(PhoneVerifyCodeUI ui) {
        this.outer = ui;
    }

    /**
     * A code was sent. The dialog, if any, is dismissed but kept in verifyCodeDialog, the blocks
     * are emptied with index reset to 0, and the keyboard reopens on the current block.
     */
    @Override
    public void onSuccess() {
        if (this.outer.isAdded()) {
            if (this.outer.verifyCodeDialog != null) {
                this.outer.verifyCodeDialog.dismiss();
            }
            this.outer.pageActivity.dismissLoadingBar();
            PassportSdk.getDeviceApi().showToast(this.outer.pageActivity, R.string.psdk_phone_email_register_vcodesuccess);
            this.outer.codeInputView.index = 0;
            for (TextView text : this.outer.codeInputView.blocks) {
                text.setText(null);
            }
            LoginUtils.showSoftKeyboard(this.outer.codeInputView.getCurrentBlock(), this.outer.pageActivity);
        }
    }

    /**
     * The first failure creates the dialog with the page's pingback tag and shows it; on later
     * failures the existing dialog shows msg instead. Because the dialog stays stored, the page's
     * resend then goes through it instead of sending directly.
     */
    @Override
    public void onFailure(String msg) {
        if (this.outer.isAdded()) {
            this.outer.pageActivity.dismissLoadingBar();
            Pingback.sendPingback("psprt_P00107", this.outer.getPingbackTag());
            if (this.outer.verifyCodeDialog != null) {
                this.outer.verifyCodeDialog.showErrorMessage(msg);
                return;
            }
            this.outer.verifyCodeDialog = PhoneVcodeDialog.newInstance("PhoneVerifyCodeUI", this.outer.getPingbackTag());
            this.outer.verifyCodeDialog.show(this.outer.pageActivity.getSupportFragmentManager(), "PhoneVerifyCodeUI");
        }
    }

    /**
     * For pageAction 9, codes P00421 and P00422 get a message dialog with their own OK pingback
     * plus one extra pingback each. Every other case, including every other action, uses the
     * shared server error dialog.
     */
    @Override
    public void onServerError(String code, String msg) {
        if (this.outer.isAdded()) {
            if (this.outer.verifyCodeDialog != null) {
                this.outer.verifyCodeDialog.dismiss();
            }
            this.outer.pageActivity.dismissLoadingBar();
            Pingback.sendEvent(this.outer.getPingbackTag(), code);
            this.outer.handler.sendEmptyMessage(2);
            if (this.outer.pageAction == 9) {
                if ("P00421".equals(code)) {
                    AccountDialogs.showMessageDialog(this.outer.pageActivity, msg, this.outer.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Pingback.sendPingback("psprt_P00421_1/1", VerifySmsCallback.this.outer.getPingbackTag());
                        }
                    });
                    Pingback.sendPingback("ver_versmstop");
                } else if ("P00422".equals(code)) {
                    AccountDialogs.showMessageDialog(this.outer.pageActivity, msg, this.outer.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Pingback.sendPingback("psprt_P00422_1/1", VerifySmsCallback.this.outer.getPingbackTag());
                        }
                    });
                    Pingback.sendPingback("ver_vercounttop");
                } else {
                    AccountDialogs.showServerErrorDialog(this.outer.pageActivity, msg, code, this.outer.getPingbackTag());
                }
            } else {
                AccountDialogs.showServerErrorDialog(this.outer.pageActivity, msg, code, this.outer.getPingbackTag());
            }
        }
    }

    /**
     * Unlike the submit callbacks, a send timeout only shows a toast: no retry dialog appears and
     * the blocks are left as they are.
     */
    @Override
    public void onTimeout() {
        if (this.outer.isAdded()) {
            if (this.outer.verifyCodeDialog != null) {
                this.outer.verifyCodeDialog.dismiss();
            }
            this.outer.pageActivity.dismissLoadingBar();
            this.outer.handler.sendEmptyMessage(2);
            Pingback.sendPingback("psprt_timeout", this.outer.getPingbackTag());
            PassportSdk.getDeviceApi().showToast(this.outer.pageActivity, R.string.psdk_tips_network_fail_and_try);
        }
    }

    /**
     * Only actions accepted by isSmsLimitAction (2, 3, 4, 5) are offered the VERIFY_UP_SMS page,
     * and each button sends its own 1/2 or 2/2 pingback. The returns keep the toast below for the
     * other actions.
     */
    @Override
    public void onSmsLimit() {
        if (this.outer.isAdded()) {
            if (this.outer.verifyCodeDialog != null) {
                this.outer.verifyCodeDialog.dismiss();
            }
            this.outer.pageActivity.dismissLoadingBar();
            Pingback.sendPingback("psprt_P00174", this.outer.getPingbackTag());
            if (this.outer.isSmsLimitAction()) {
                AccountDialogs.showConfirmDialog(this.outer.pageActivity, this.outer.getString(R.string.psdk_sms_over_limit_tips), this.outer.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Pingback.sendPingback("psprt_P00174_1/2", VerifySmsCallback.this.outer.getPingbackTag());
                    }
                }, this.outer.getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("phoneNumber", VerifySmsCallback.this.outer.phoneNumber);
                        bundle.putString("areaCode", VerifySmsCallback.this.outer.areaCode);
                        bundle.putString("areaName", VerifySmsCallback.this.outer.areaName);
                        bundle.putInt("page_action_upsms", VerifySmsCallback.this.outer.pageAction);
                        LoginSession.getInstance().setAuthorized(false);
                        VerifySmsCallback.this.outer.pageActivity.openUIPage(PageType.VERIFY_UP_SMS.ordinal(), bundle);
                        Pingback.sendPingback("psprt_P00174_2/2", VerifySmsCallback.this.outer.getPingbackTag());
                    }
                });
                if (this.outer.pageAction == 9) {
                    Pingback.sendPingback("ver_smstop");
                    return;
                } else {
                    Pingback.sendPingback("sxdx_dxsx");
                    return;
                }
            }
            PassportSdk.getDeviceApi().showToast(this.outer.pageActivity, R.string.psdk_sms_over_limit_tips);
        }
    }

    /**
     * Hands off to redirectToVerify with the current page and 2, where submitRebindRequest's
     * redirect passes 1.
     */
    @Override
    public void onVerifyRedirect() {
        this.outer.pageActivity.dismissLoadingBar();
        Pingback.sendPingback("psprt_P00107", this.outer.getPingbackTag());
        PassportSdk.getAccountManager().redirectToVerify(this.outer.pageActivity, this.outer.pageActivity.getCurrentUIPage(), 2);
    }
}
