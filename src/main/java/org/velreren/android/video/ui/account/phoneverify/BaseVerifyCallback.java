/*
 * Gives the anonymous request callbacks in PhoneVerifyCodeUI's handleVerifyResult and
 * showPhoneChoice one shared way to handle failures and timeouts, so each of them only adds
 * onSuccess. Both handlers act only while the page is still added. They dismiss the loading bar,
 * hide the keyboard, post message 2 to the page's handler and open the retry dialog.
 */
package org.velreren.android.video.ui.account.phoneverify;

import com.iqiyi.passportsdk.account.ActionCallback;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.prefs.LoginUtils;
import org.velreren.android.video.ui.account.R;

abstract class BaseVerifyCallback implements ActionCallback {
    final PhoneVerifyCodeUI outer;

    BaseVerifyCallback(PhoneVerifyCodeUI ui) {
        this.outer = ui;
    }

    @Override
    public void onFailure(String code, String msg) {
        if (this.outer.isAdded()) {
            this.outer.pageActivity.dismissLoadingBar();
            LoginUtils.hideSoftKeyboard(this.outer.pageActivity);
            Pingback.sendEvent(this.outer.getPingbackTag(), code);
            this.outer.handler.sendEmptyMessage(2);
            this.outer.showRetryDialog(msg, code);
        }
    }

    @Override
    public void onTimeout() {
        if (this.outer.isAdded()) {
            this.outer.pageActivity.dismissLoadingBar();
            LoginUtils.hideSoftKeyboard(this.outer.pageActivity);
            this.outer.handler.sendEmptyMessage(2);
            Pingback.sendPingback("psprt_timeout", this.outer.getPingbackTag());
            // A timeout passes a null code, so the retry dialog's OK button sends no code
            // pingback.
            this.outer.showRetryDialog(this.outer.getString(R.string.psdk_tips_network_fail_and_try), null);
        }
    }
}
