/*
 * Phone-number entry page of the verification flow, built on PhoneEntranceBaseUI with flow type 9.
 * On creation it wires the base listeners and then takes over the SMS button's clicks. It prefills
 * the number from the activity's transform data and raises the soft keyboard. Tapping submit sends
 * a pingback and calls the base requestSmsCode.
 */
package org.velreren.android.video.ui.account.verification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.phone2.PhoneEntranceBaseUI;
import org.velreren.android.video.ui.account.prefs.LoginUtils;
import org.velreren.android.video.ui.account.R;

public class VerificationPhoneEntranceUI extends PhoneEntranceBaseUI implements View.OnClickListener {
	@Override
	protected int getContentLayoutId() {
		return R.layout.psdk_verification_phone_entrance;
	}

	@Override
	protected String getPageName() {
		return "VerificationPhoneEntranceUI";
	}

	@Override
	protected String getPingbackTag() {
		if (LoginSession.getInstance().isAuthorized()) {
			return "ol_verification_phone";
		} else if (LoginSession.getInstance().isRemembered()) {
			return "al_verification_phone";
		}
		return "verification_phone";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		contentView = view;
		initViews();
		bindPageViews();
		fillPhoneNumber();
		LoginUtils.showSoftKeyboard(etPhoneNumber, pageActivity);
		finishPage();
	}

	@Override
	protected int getFlowType() {
		return 9;
	}

	void initViews() {
		// The base listeners are bound first. The setOnClickListener call that follows then
		// replaces any click listener the base put on btnGetSms, since an Android view holds only
		// one.
		super.bindListeners();
		btnGetSms.setOnClickListener(this);
	}

	void fillPhoneNumber() {
		Object data = pageActivity.getTransformData();
		// The field is filled only when the transform data is a Bundle with a non-empty
		// "phoneNumber". Otherwise etPhoneNumber keeps whatever it had.
		if (data != null &&  data instanceof Bundle) {
			String phoneNumber = ((Bundle) data).getString("phoneNumber", "");
			if (!TextUtils.isEmpty(phoneNumber)) {
				etPhoneNumber.setText(phoneNumber);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Acts only when the clicked view's id is tv_submit. Clicks from any other view are
		// ignored.
		if (v.getId() == R.id.tv_submit) {
			Pingback.sendPingback("get_sms", getPingbackTag());
			requestSmsCode();
		}
	}
}
