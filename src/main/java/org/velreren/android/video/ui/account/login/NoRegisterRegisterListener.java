/*
 * Register button of the not-registered dialog: sends a pingback, then switches to the
 * registration page, passing the entered phone number, area code and area name plus an isBaseLine
 * flag.
 */
package org.velreren.android.video.ui.account.login;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageType;

class NoRegisterRegisterListener implements View.OnClickListener {
	final LoginBaseFragment host;

	NoRegisterRegisterListener(LoginBaseFragment host) {
		this.host = host;
	}

	public void onClick(View v) {
		Pingback.sendPingback("psprt_go2reg", "al_noreg");
		Bundle bundle = new Bundle();
		bundle.putBoolean("isBaseLine", true);
		bundle.putString("areaCode", host.getAreaCode());
		bundle.putString("areaName", host.getAreaName());
		bundle.putString("phoneNumber", host.getPhoneNumber());
		// Uses replaceUIPage with the same true flag onFinish passes, so registration takes this
		// login page's place instead of opening on top of it.
		host.activity.replaceUIPage(PageType.REGISTER.ordinal(), true, bundle);
	}
}
