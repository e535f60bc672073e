/*
 * Handles success for the unbind request that handleVerifyResult sends when status is 1 and
 * retryTimes is 1; errors and timeouts fall through to BaseVerifyCallback.
 */
package org.velreren.android.video.ui.account.lite;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.R;

class BindCallback extends BaseVerifyCallback {

    /**
     * Login state is captured when handleVerifyResult builds this callback, not when the request
     * completes.
     */
    final boolean isBound;

    BindCallback(VerifySmsDialog dialog, boolean isBound) {
        super(dialog);
        this.isBound = isBound;
    }

    @Override
    public void onSuccess() {
        Pingback.sendEmbedPingback("ol_verification_setpwd");
        if (dialog.isAdded()) {
            dialog.hideKeyboard(dialog.views.getCurrentBlock());
            dialog.initData();

            // the success toast is shown only if the user was logged in when the request started
            if (isBound) {
                PassportSdk.getDeviceApi().showToast(dialog.activity, R.string.psdk_phone_my_account_bind_success);
            }
            // The activity is finished whether or not the toast was shown.
            dialog.activity.finish();
        }
    }
}
