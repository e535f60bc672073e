/*
 * Handles the exit choice of the must-change-password dialog by sending a pingback and finishing
 * the whole hosting activity, not just this page.
 */
package org.velreren.android.video.ui.account.login;

import android.view.View;

import com.iqiyi.passportsdk.util.Pingback;

class ExitTipListener implements View.OnClickListener {
	final LoginBaseFragment host;

	ExitTipListener(LoginBaseFragment host) {
		this.host = host;
	}

	public void onClick(View v) {
		Pingback.sendPingback("CoAttack_tip_cancel", "CoAttack_tip");
		host.activity.finish();
	}
}
