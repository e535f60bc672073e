/*
 * Shared base for the password login pages: it wires the common views, sends the entered area
 * code, phone number and password to a LoginRequester presenter, and reacts to the presenter's
 * UiCallback results by showing dialogs or switching pages in the hosting PhoneAccountActivity.
 * Subclasses supply the phone number, area data and the fragment for the other-way view. A code
 * dialog is created on the first onShowMessage and kept in tipDialog; later login taps re-show it,
 * and onCodeEntered resubmits with the code. Dialog buttons are small listener classes that hold
 * this fragment and call back into its package-private methods.
 */
package org.velreren.android.video.ui.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.UserHelper;
import com.iqiyi.passportsdk.login.LoginRequester;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.login.LoginContract.EventCallback;
import com.iqiyi.passportsdk.login.LoginContract.UiCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.PhoneAccountActivity.PageType;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.BackTrackingUIPage;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.PhoneVcodeDialog;
import org.velreren.android.video.ui.account.dialog.PhoneVcodeDialog.OnCodeEnteredListener;
import org.velreren.android.video.ui.account.prefs.LoginPreferences;
import org.velreren.android.video.ui.account.prefs.LoginUtils;

public abstract class LoginBaseFragment extends BackTrackingUIPage implements View.OnClickListener, UiCallback, OnCodeEnteredListener {

	protected TextView helpView;
	protected TextView loginView;
	protected EditText pwdEdit;
	protected ImageView deleteView;
	protected OtherWayView otherWayView;
	/**
	 * Created in onViewCreated, so any path that calls onEvent or onEventError assumes the view
	 * has already been created.
	 */
	EventCallback presenter;
	CheckBox showPwdCheck;
	/**
	 * Null until the first onShowMessage, and no code here sets it back to null, so from then on
	 * doLogin re-shows the dialog instead of submitting.
	 */
	PhoneVcodeDialog tipDialog;
	TextView forgetPwdView;

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the one onRedirect passes to navigate.
		// The login is then resubmitted with the returned token, which is null when no Intent
		// comes back.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			String token = (data == null) ? null : data.getStringExtra("token");
			presenter.onEventError(this.getAreaCode(), getPhoneNumber(), pwdEdit.getText().toString(), token);
		} else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
			onFinish();
		}
		// Forwarded for every request code after the handling above; otherWayView is only set in
		// initViews, hence the null check.
		if (otherWayView != null) {
			otherWayView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException unless the host is a PhoneAccountActivity; every
		// dialog and page switch below goes through this field.
		activity = (PhoneAccountActivity) context;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; help and forget-password clicks only arrive here when initViews
		// registered this fragment for them, that is when those features are enabled.
		if (v.getId() == R.id.tv_login) {
			doLogin();
		} else if (v.getId() == R.id.tv_help) {
			Pingback.sendPingback("psprt_help", getPingbackTag());
			PassportSdk.getAccountManager().openHelp(activity);
		} else if (v.getId() == R.id.tv_forget_pwd) {
			doForgetPwd();
		} else if (v.getId() == R.id.img_delete_b) {
			// Clears only the password field; the phone number is left as it is.
			pwdEdit.setText(null);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (otherWayView != null) {
			otherWayView.release();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;

		// A new presenter is made on each view creation, before initViews wires the login button
		// that submits through it.
		presenter = new LoginRequester(this);
		initViews();
		// Runs last, once views and presenter exist, handing the activity's launch intent and this
		// page's pingback tag to the login API.
		PassportSdk.getAccountManager().getLoginApi().handleIntent(this.activity.getIntent(), this.getPingbackTag());
	}

	@Override
	public void onLoginStart() {
		// Each UiCallback is guarded by isAdded, so no dialog or page change is attempted while
		// the fragment is not attached.
		if (this.isAdded()) {
			this.activity.showLoginLoadingBar(this.activity.getString(R.string.psdk_loading_login));
		}
	}

	@Override
	public void onShowMessage(String msg) {
		if (this.isAdded()) {
			Pingback.sendPingback("psprt_P00107", getPingbackTag());

			// The first message creates and shows the code dialog; while it exists, later messages
			// are shown as errors inside it instead of opening a new one.
			if (this.tipDialog != null) {
				this.tipDialog.showErrorMessage(msg);
			} else {
				this.tipDialog = PhoneVcodeDialog.newInstance(getPageName(), this.getPingbackTag());
				this.tipDialog.show(this.activity.getSupportFragmentManager(), getPageName());
			}
		}
	}

	@Override
	public void onShowError(String code, final String title) {
		if (this.isAdded()) {
			// Any open code dialog is dismissed first, so the error dialog is the only one left
			// showing.
			if (this.tipDialog != null) {
				this.tipDialog.dismiss();
			}
			Pingback.sendEvent(getPingbackTag(), code);
			// P00108 offers registration only on the LoginByPhoneUI page; on other pages it falls
			// through every branch to the generic server-error dialog.
			if ("P00108".equals(code) && "LoginByPhoneUI".equals(getPageName())) {
				Pingback.sendPingback("al_noreg");
				AccountDialogs.showConfirmDialog(this.activity, this.activity.getString(R.string.psdk_phone_my_account_failure_noregister), this.activity.getString(R.string.psdk_btn_cancel), new NoRegisterCancelListener(this), this.activity.getString(R.string.psdk_btn_OK), new NoRegisterRegisterListener(this));
			} else if ("P00117".equals(code)) {
				Pingback.sendPingback("al_ronpwd");
				AccountDialogs.showServerErrorDialog(this.activity, title, code, this.getPingbackTag());
			} else if ("P00119".equals(code)) {
				Pingback.sendPingback("al_fgtpwd");
				showPwdWrongDialog(null, "al_fgtpwd");
			} else if ("P00125".equals(code)) {
				Pingback.sendPingback("al_fgtpwd");
				showPwdWrongDialog(title, "al_fgtpwd");
			} else if ("P00159".equals(code)) {
				// P00159 opens the security verification page with the entered phone number and
				// area code.
				Bundle bundle = new Bundle();
				bundle.putString("phoneNumber", this.getPhoneNumber());
				bundle.putString("areaCode", this.getAreaCode());
				this.activity.openUIPage(PageType.VERIFY_SECURITY.ordinal(), bundle);
			} else {
				AccountDialogs.showServerErrorDialog(this.activity, title, code, this.getPingbackTag());
			}
		}
	}

	@Override
	public void onShowLoading() {
		if (this.isAdded()) {
			this.activity.dismissLoadingBar();
		}
	}

	@Override
	public void onShowTip(String title) {
		if (this.isAdded()) {
			if (this.tipDialog != null) {
				this.tipDialog.dismiss();
			}
			Pingback.sendPingback("psprt_P00908", this.getPingbackTag());
			// Cancel only sends a pingback through UnprodevTipListener; OK goes to QR-code login
			// through LoginQrCodeListener.
			AccountDialogs.showConfirmDialog(this.activity, title, getString(R.string.psdk_btn_cancel), new UnprodevTipListener(this), getString(R.string.psdk_btn_OK), new LoginQrCodeListener(this));
			Pingback.sendPingback("accguard_unprodevlogin");
		}
	}

	void showPwdWrongDialog(String title, String tag) {
		// A null title falls back to the default wrong-password text; the same tag goes to all
		// three buttons for their pingbacks.
		title = (title == null) ? activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text) : title;
		AccountDialogs.showThreeButtonDialog(this.activity, title, this.activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn1), new LoginSmsListener(this, tag), this.activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn2), new ForgetPwdListener(this, tag), this.activity.getString(R.string.psdk_btn_cancel), new CancelLoginTipListener(this, tag));
	}

	@Override
	public void onHideLoading() {
		if (this.isAdded()) {
			if (this.tipDialog != null) {
				this.tipDialog.dismiss();
			}
			Pingback.sendPingback("psprt_timeout", this.getPingbackTag());
			PassportSdk.getDeviceApi().showMessage(this.activity, R.string.psdk_tips_network_fail_and_try);
		}
	}

	@Override
	public void onRedirect(final String type) {
		Pingback.sendEvent(this.getPingbackTag(), type);
		// Request code 2 ties the result back to onActivityResult, which resubmits the login with
		// the returned token.
		PassportSdk.getAccountManager().navigate(this.activity, this.activity.getCurrentUIPage(), 2);
	}

	@Override
	public void onFinish() {
		// These four steps run even when the fragment is no longer added; only the UI routing
		// below is guarded.
		LoginPreferences.setLastLoginWay(getPageName());
		UserHelper.setLoginType(0);
		Pingback.sendPingback("mbapwdlgnok");
		PassportSdk.getAccountManager().getLoginApi().reset();
		if (this.isAdded()) {
			if (this.tipDialog != null) {
				this.tipDialog.dismiss();
			}
			LoginUtils.hideSoftKeyboard(this.activity);
			// The checks run in order: a pending session wins over account binding, and binding
			// wins over the login-type check; for example, a pending session with login type 0
			// goes to showMustChangePwdDialog, not UNDERLOGIN.
			if (LoginSession.getInstance().isPending()) {
				this.showMustChangePwdDialog();
			} else if (LoginUtils.isBindAccount()) {
				// Bound accounts with an activated email go to BIND_PHONE_H5, other bound accounts
				// to BIND_PHONE_NUMBER.
				if (UserHelper.isEmailActivated()) {
					this.activity.replaceUIPage(PageType.BIND_PHONE_H5.ordinal(), true, null);
				} else {
					this.activity.replaceUIPage(PageType.BIND_PHONE_NUMBER.ordinal(), true, null);
				}
			} else if (LoginSession.getInstance().getLoginType() == 0) {
				this.activity.replaceUIPage(PageType.UNDERLOGIN.ordinal(), true, null);
			} else {
				this.activity.finish();
			}
		}
	}

	@Override
	public void onCodeEntered(final String code) {
		// Resubmits the same values doLogin sends, now with the code from the dialog as the fourth
		// argument; as in doLogin, the area name is stored in the session first.
		Pingback.sendPingback("login_btn", this.getPingbackTag());
		LoginSession.getInstance().setAreaName(getAreaName());
		presenter.onEvent(this.getAreaCode(), this.getPhoneNumber(), pwdEdit.getText().toString(), code);
	}

	@Override
	public void onRetry() {
		if (this.isAdded()) {
			if (this.tipDialog != null) {
				this.tipDialog.dismiss();
			}
			Pingback.sendPingback("psprt_P00801", this.getPingbackTag());
			LoginUtils.hideSoftKeyboard(this.activity);
			// A verifying session opens the QR verification page; otherwise the device
			// verification page opens with isSetPrimaryDevice false.
			if (LoginSession.getInstance().isVerifying()) {
				this.activity.openUIPage(PageType.VERIFY_QR_CODE.ordinal());
			} else {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSetPrimaryDevice", false);
				this.activity.openUIPage(PageType.VERIFY_DEVICE.ordinal(), bundle);
			}
		}
	}

	@Override
	public void onDismiss() {
		if (this.isAdded()) {
			if (this.tipDialog != null) {
				this.tipDialog.dismiss();
			}
			Pingback.sendPingback("psprt_P00803", this.getPingbackTag());
			LoginUtils.hideSoftKeyboard(this.activity);
			this.activity.openUIPage(PageType.VERIFY_DEVICE_H5.ordinal());
		}
	}

	@Override
	public void onRefresh() {
		if (this.isAdded()) {
			if (this.tipDialog != null) {
				this.tipDialog.dismiss();
			}
			Pingback.sendPingback("psprt_P00807", this.getPingbackTag());
			LoginUtils.hideSoftKeyboard(this.activity);
			// The session flags are set before the verification-phone page opens, so that page
			// starts with authorized false and remembered true.
			LoginSession.getInstance().setAuthorized(false);
			LoginSession.getInstance().setRemembered(true);
			this.activity.openUIPage(PageType.VERIFICATION_PHONE_ENTRANCE.ordinal());
		}
	}

	/**
	 * Read afresh on each submit, redirect result and dialog button click, so it always reflects
	 * the current input.
	 */
	protected abstract String getAreaCode();

	protected abstract String getAreaName();

	protected abstract String getPhoneNumber();

	/**
	 * Called from initViews, so subclasses must be able to return it during onViewCreated.
	 */
	protected abstract Fragment getOtherWayFragment();

	/**
	 * Requires rootView, which onViewCreated sets just before calling this.
	 */
	public void initViews() {
		otherWayView = (OtherWayView) rootView.findViewById(R.id.other_way_view);
		otherWayView.setFragment(getOtherWayFragment());
		helpView = (TextView) rootView.findViewById(R.id.tv_help);
		loginView = (TextView) rootView.findViewById(R.id.tv_login);
		pwdEdit = (EditText) rootView.findViewById(R.id.et_pwd);
		showPwdCheck = (CheckBox) rootView.findViewById(R.id.cb_show_passwd);
		forgetPwdView = (TextView) rootView.findViewById(R.id.tv_forget_pwd);
		deleteView = (ImageView) rootView.findViewById(R.id.img_delete_b);
		loginView.setOnClickListener(this);
		// line_help is hidden when either help or forget-password is disabled, even if the other
		// one stays visible.
		if (PassportSdk.getSessionApi().isHelpEnabled()) {
			helpView.setOnClickListener(this);
		} else {
			rootView.findViewById(R.id.line_help).setVisibility(View.GONE);
			helpView.setVisibility(View.GONE);
		}
		if (PassportSdk.getSessionApi().isForgetPwdEnabled()) {
			forgetPwdView.setOnClickListener(this);
		} else {
			rootView.findViewById(R.id.line_help).setVisibility(View.GONE);
			forgetPwdView.setVisibility(View.GONE);
		}
		deleteView.setOnClickListener(this);
		showPwdCheck.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		// Restores the saved choice: true gives input type 144 and false gives 129, the same
		// mapping PasswordVisibilityListener uses. setChecked comes after the listener is
		// registered, so if it changes the box's state the listener runs, sets the same type again
		// and saves the same value.
		boolean isShow = LoginPreferences.isPwdInputShow();
		if (isShow) {
			this.pwdEdit.setInputType(144);
		} else {
			this.pwdEdit.setInputType(129);
		}
		this.showPwdCheck.setChecked(isShow);
	}

	void doLogin() {
		// The pingback name depends on the page: one for mail, one for re-password, and login_btn
		// for every other page.
		if ("LoginByMailUI".equals(getPageName())) {
			Pingback.sendPingback("ml_login_btn", getPingbackTag());
		} else if ("LoginByRepwdUI".equals(getPageName())) {
			Pingback.sendPingback("relogin_btn", getPingbackTag());
		} else {
			Pingback.sendPingback("login_btn", getPingbackTag());
		}
		// If a code dialog exists, the tap only re-shows it and nothing is sent; the
		// three-argument onEvent runs only before any dialog has been created.
		if (this.tipDialog != null) {
			this.tipDialog.show(this.activity.getSupportFragmentManager(), getPageName());
		} else {
			LoginSession.getInstance().setAreaName(this.getAreaName());
			presenter.onEvent(getAreaCode(), this.getPhoneNumber(), this.pwdEdit.getText().toString());
		}
		// The keyboard is hidden in both cases.
		LoginUtils.hideSoftKeyboard(this.activity);
	}

	void doForgetPwd() {
		Pingback.sendPingback("psprt_findpwd", getPingbackTag());
		LoginUtils.hideSoftKeyboard(this.activity);
		// Each page stores its own modify-password call value: phone 1, re-password 2, mail 3, any
		// other page 0.
		if ("LoginByPhoneUI".equals(getPageName())) {
			MdeviceState.getInstance().setModifyPwdCall(ModifyPwdCall.fromValue(1));
		} else if ("LoginByRepwdUI".equals(getPageName())) {
			MdeviceState.getInstance().setModifyPwdCall(ModifyPwdCall.fromValue(2));
		} else if ("LoginByMailUI".equals(getPageName())) {
			MdeviceState.getInstance().setModifyPwdCall(ModifyPwdCall.fromValue(3));
		} else {
			MdeviceState.getInstance().setModifyPwdCall(ModifyPwdCall.fromValue(0));
		}
		// Opened with openUIPage, whereas ChangePwdTipListener replaces the current page.
		this.activity.openUIPage(PageType.MODIFY_PWD_ENTRANCE.ordinal());
	}

	void showMustChangePwdDialog() {
		// Login types 7 and 17 close the activity without any dialog; every other type gets the
		// change-password and exit choices.
		if (LoginSession.getInstance().getLoginType() == 7 || LoginSession.getInstance().getLoginType() == 17) {
			this.activity.finish();
		} else {
			AccountDialogs.showInsecureDialog(this.activity, getString(R.string.psdk_phone_my_account_mustchangepsw0), getString(R.string.psdk_phone_my_account_mustchangepsw), getString(R.string.psdk_phone_my_account_mustchangepsw1), new ChangePwdTipListener(this), getString(R.string.psdk_phone_my_account_mustchangepsw3), new ExitTipListener(this));
			Pingback.sendPingback("CoAttack_tip");
		}
	}
}
