/*
 * SMS-login button of the wrong-password dialog: sends a pingback, then opens the SMS login page
 * with the host's area code, area name and phone number in a Bundle.
 */
package org.velreren.android.video.ui.account.login;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageType;

class LoginSmsListener implements View.OnClickListener {
	final LoginBaseFragment host;
	final String tag;

	LoginSmsListener(LoginBaseFragment host, String tag) {
		this.host = host;
		this.tag = tag;
	}

	public void onClick(View v) {
		Pingback.sendPingback("psprt_go2sl", tag);
		Bundle bundle = new Bundle();
		// The getters are read at click time, so they reflect the input when the button is
		// pressed, not when the dialog was built.
		bundle.putString("areaCode", host.getAreaCode());
		bundle.putString("areaName", host.getAreaName());
		bundle.putString("phoneNumber", host.getPhoneNumber());
		host.activity.openUIPage(PageType.LOGIN_SMS.ordinal(), bundle);
	}
}
