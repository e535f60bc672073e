/*
 * Switches the password field between input type 144 (checked) and 129 (unchecked) and saves the
 * choice, which initViews reads to set the same type on the next login page.
 */
package org.velreren.android.video.ui.account.login;

import android.widget.CompoundButton;

import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.prefs.LoginPreferences;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final LoginBaseFragment host;

	PasswordVisibilityListener(LoginBaseFragment host) {
		this.host = host;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Only switching to visible is reported; hiding sends no pingback.
			Pingback.sendPingback("psprt_swvisi", host.getPingbackTag());
			host.pwdEdit.setInputType(144);
		} else {
			host.pwdEdit.setInputType(129);
		}
		// Puts the cursor after the last character; for example, a 6-character password gets
		// selection 6, whichever type was just set.
		host.pwdEdit.setSelection(host.pwdEdit.length());
		LoginPreferences.setPwdInputShow(isChecked);
	}
}
