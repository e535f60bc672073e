/*
 * Page shown once phone verification has succeeded. After the layout is inflated, the submit
 * button and the back key both send a pingback and then call goNextPage. The pingback tag depends
 * on the LoginSession singleton: authorized, remembered, or neither. goNextPage chooses the
 * destination from the session's step index first, then its login type.
 */
package org.velreren.android.video.ui.account.verification;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.BackTrackingUIPage;

public class VerificationCompleteUI extends BackTrackingUIPage {
	TextView tvSubmit;
	TextView tvSetPwdText;

	@Override
	protected int getContentLayoutId() {
		return R.layout.psdk_verification_complete;
	}

	@Override
	protected String getPageName() {
		return "VerificationPhoneCompleteUI";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// contentView must be set before findViews, because every lookup goes through it.
		contentView = view;
		findViews();
		bindListeners();
		finishPage();
	}

	void findViews() {
		tvSetPwdText = (TextView) contentView.findViewById(R.id.tv_setPwd_text);
		tvSubmit = (TextView) contentView.findViewById(R.id.tv_submit);
	}

	@Override
	protected String getPingbackTag() {
		// Authorization is checked before the remembered state, so a session that is both gets the
		// "ol_" tag.
		if (LoginSession.getInstance().isAuthorized()) {
			return "ol_verification_ok";
		} else if (LoginSession.getInstance().isRemembered()) {
			return "al_verification_ok";
		}
		return "verification_phone_complete";
	}

	@Override
	public boolean onPageKeyEvent(int keycode, KeyEvent event) {
		boolean handled = false;
		// Only the back key is consumed. Every other key returns false so it passes on to the next
		// handler.
		switch (keycode) {
			case KeyEvent.KEYCODE_BACK:
				Pingback.sendPingback("psprt_back", getPingbackTag());
				goNextPage();
				handled = true;
				break;
		}
		return handled;
	}

	void bindListeners() {
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Pingback.sendPingback("ver_success", getPingbackTag());
				goNextPage();
			}
		});
	}

	void goNextPage() {
		// Step index 2 wins over the login type. Login type 0 replaces this page with UNDERLOGIN,
		// and every other case closes the whole activity.
		if (LoginSession.getInstance().getStepIndex() == 2) {
			pageActivity.openUIPage(PhoneAccountActivity.PageType.EDIT_PERSONAL_INFO.ordinal());
		} else if (LoginSession.getInstance().getLoginType() == 0) {
			pageActivity.replaceUIPage(PhoneAccountActivity.PageType.UNDERLOGIN.ordinal(), true, null);
		} else {
			pageActivity.finish();
		}
	}
}
