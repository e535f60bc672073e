/*
 * Cancel button of the not-registered dialog in onShowError; it only reports a psprt_cncl pingback
 * with the al_noreg tag.
 */
package org.velreren.android.video.ui.account.login;

import android.view.View;

import com.iqiyi.passportsdk.util.Pingback;

class NoRegisterCancelListener implements View.OnClickListener {
	final LoginBaseFragment host;

	NoRegisterCancelListener(LoginBaseFragment host) {
		this.host = host;
	}

	public void onClick(View v) {
		Pingback.sendPingback("psprt_cncl", "al_noreg");
	}
}
