/*
 * Cancel button of the unprotected-device tip from onShowTip; it only reports a pingback under the
 * host's tag, with no navigation.
 */
package org.velreren.android.video.ui.account.login;

import android.view.View;

import com.iqiyi.passportsdk.util.Pingback;

class UnprodevTipListener implements View.OnClickListener {
	final LoginBaseFragment host;

	UnprodevTipListener(LoginBaseFragment host) {
		this.host = host;
	}

	public void onClick(View v) {
		Pingback.sendPingback("psprt_P00908_1/2", host.getPingbackTag());
	}
}
