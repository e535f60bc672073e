/*
 * Click handler for the cancel button of the dialog built by showPwdWrongDialog; it only reports a
 * psprt_cncl pingback under the tag it was built with.
 */
package org.velreren.android.video.ui.account.login;

import android.view.View;

import com.iqiyi.passportsdk.util.Pingback;

class CancelLoginTipListener implements View.OnClickListener {
	final LoginBaseFragment host;
	final String tag;

	CancelLoginTipListener(LoginBaseFragment host, String tag) {
		this.host = host;
		this.tag = tag;
	}

	public void onClick(View v) {
		Pingback.sendPingback("psprt_cncl", tag);
	}
}
