/*
 * Handles the change-password choice of the must-change-password dialog: it stores modify-password
 * call value 5 in the shared MdeviceState, then replaces the current page with the modify-password
 * entrance.
 */
package org.velreren.android.video.ui.account.login;

import android.view.View;

import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageType;

class ChangePwdTipListener implements View.OnClickListener {
	final LoginBaseFragment host;

	ChangePwdTipListener(LoginBaseFragment host) {
		this.host = host;
	}

	public void onClick(View v) {
		Pingback.sendPingback("CoAttack_tip_chgpwd", "CoAttack_tip");

		// The value is set before the page switch; doForgetPwd writes 0 to 3 into the same shared
		// state before opening the same page, so 5 keeps this path apart from those.
		MdeviceState.getInstance().setModifyPwdCall(ModifyPwdCall.fromValue(5));
		host.activity.replaceUIPage(PageType.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
	}
}
