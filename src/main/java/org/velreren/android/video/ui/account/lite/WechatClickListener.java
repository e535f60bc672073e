/*
 * Handles a tap on the WeChat row: logs a pingback, then shows a failure toast when no WeChat API
 * is available for the activity, or otherwise sets the login session status and calls the
 * presenter.
 */
package org.velreren.android.video.ui.account.lite;

import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.util.PassportUtils;
import com.iqiyi.passportsdk.util.Pingback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.login.LoginStatus;

import org.velreren.android.video.ui.account.prefs.LoginPreferences;
import org.velreren.android.video.ui.account.R;

class WechatClickListener implements View.OnClickListener {
    final SmsLoginFragment fragment;

    WechatClickListener(SmsLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // The first event name is used when the last login way code is 29, the same value
        // initViews checks for this row.
        if (LoginPreferences.getLastLoginWayCode() == 29) {
            Pingback.sendEmbedPingback("ol_rego_wx", fragment.getPingbackPage());
        } else {
            Pingback.sendEmbedPingback("ol_go_wx", fragment.getPingbackPage());
        }
        if (PassportUtils.getWxApi(fragment.activity) == null) {
            PassportSdk.getDeviceApi().showToast(fragment.activity, R.string.psdk_toast_account_vip_net_failure);
        } else {
            // The status is set before the presenter call, so it is already in place when that
            // call runs.
            LoginSession.getInstance().setStatusInfo(LoginStatus.ofCode(1));
            fragment.presenter.onActivityAttached(fragment.activity);
        }
    }
}
