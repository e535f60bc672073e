/*
 * OK button of the unprotected-device tip shown by onShowTip: after a pingback it tags the session
 * account and opens the QR-code login page.
 */
package org.velreren.android.video.ui.account.login;

import android.view.View;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageType;

class LoginQrCodeListener implements View.OnClickListener {
	final LoginBaseFragment host;

	LoginQrCodeListener(LoginBaseFragment host) {
		this.host = host;
	}

	public void onClick(View v) {
		Pingback.sendPingback("psprt_P00908_2/2", host.getPingbackTag());
		// A fixed label is stored as the session account before the QR page opens; it is not a
		// value the user typed.
		LoginSession.getInstance().setAccount("accguard_unprodevlogin_QR");
		host.activity.openUIPage(PageType.LOGIN_QR_CODE.ordinal());
	}
}
