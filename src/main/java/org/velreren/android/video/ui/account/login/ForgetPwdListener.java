/*
 * Forget-password button of the wrong-password dialog: reports lost_pwd under its tag, then runs
 * the host's doForgetPwd, which sends its own pingback and navigates.
 */
package org.velreren.android.video.ui.account.login;

import android.view.View;

import com.iqiyi.passportsdk.util.Pingback;

class ForgetPwdListener implements View.OnClickListener {
	final LoginBaseFragment host;
	final String tag;

	ForgetPwdListener(LoginBaseFragment host, String tag) {
		this.host = host;
		this.tag = tag;
	}

	public void onClick(View v) {
		Pingback.sendPingback("lost_pwd", tag);
		host.doForgetPwd();
	}
}
