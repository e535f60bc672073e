/*
 * Base for password login pages. The subclass supplies the phone number, the area code and name,
 * and the fragment for other login ways. This class binds the shared views and drives a
 * LoginHandler presenter. A login tap goes to startLogin, or it reopens the code dialog once the
 * presenter has asked for a code. The presenter then calls back into the LoginView methods here to
 * show loading, errors, a captcha, device checks or success. onLoginSuccess branches on login
 * state and phone binding and may end in the inherited multi-account check, whose proceedToNext is
 * defined here. onViewCreated must run before any click, because it creates the presenter and
 * binds the views.
 */
package org.velreren.android.video.ui.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.login.LoginContract;
import com.iqiyi.passportsdk.login.LoginHandler;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.VcodeEnterDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginPreferences;

public abstract class PwdLoginBaseView extends BaseLoginView implements View.OnClickListener, LoginContract.LoginView, VcodeEnterDialog.OnCodeSubmitListener {
    /**
     * These view fields are filled by initView from rootView and stay null until onViewCreated has
     * run.
     */
    protected TextView helpView;

    protected TextView loginButton;

    protected EditText pwdInput;

    protected ImageView deleteButton;

    protected OtherWayView otherWayView;

    /**
     * Created in onViewCreated with this view as its callback target. Every login attempt on the
     * page starts through it.
     */
    private LoginContract.ThirdPartyCallback loginPresenter;

    /**
     * Created on the first showVcodeDialog and then kept. Once set, later login taps reopen it instead
     * of starting a plain login.
     */
    private VcodeEnterDialog vcodeDialog;

    /**
     * These four getters feed each login call, as well as the bundles passed to the register, SMS
     * and QR verification pages.
     */
    protected abstract String getAreaCode();

    protected abstract String getAreaName();

    protected abstract Fragment getOtherWayFragment();

    protected abstract String getPhoneNumber();

    @Override
    public void onCodeSubmitted(String code) {
        PassportPingback.sendSeatPingback("login_btn", getPageName());
        LoginState.getInstance().setAreaName(getAreaName());
        this.loginPresenter.startLoginWithCode(getAreaCode(), getPhoneNumber(), this.pwdInput.getText().toString(), code);
    }

    private void onLoginClick() {
        PassportPingback.sendSeatPingback("login_btn", getPageName());
        // Once the presenter has asked for a code, the kept dialog is shown again and its submit
        // comes back through onCodeSubmitted, not startLogin.
        if (this.vcodeDialog != null) {
            this.vcodeDialog.show(this.activity.getSupportFragmentManager(), getPageTag());
        } else {
            LoginState.getInstance().setAreaName(getAreaName());
            this.loginPresenter.startLogin(getAreaCode(), getPhoneNumber(), this.pwdInput.getText().toString());
        }
        // The soft keyboard is hidden on both paths.
        AccountActions.hideSoftInput(this.activity);
    }

    @Override
    protected void proceedToNext() {
        // A login error code of 0 opens the UNDERLOGIN page. Any other code shows the fingerprint
        // registration guide instead.
        if (LoginState.getInstance().getLoginErrorCode() == 0) {
            this.activity.showPage(PhoneAccountActivity.PageId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.guideFingerRegister(this.activity);
        }
    }

    private void findPassword() {
        PassportPingback.sendSeatPingback("psprt_findpwd", getPageName());
        AccountActions.hideSoftInput(this.activity);
        // Only the LoginByPhoneUI page tag sets modify-password call value 1. Every other tag sets
        // 0, and both cases open the same page.
        switch (getPageTag()) {
            case "LoginByPhoneUI":
                MdeviceState.getInstance().setModifyPwdCall(ModifyPwdCall.withValue(1));
                toModifyPwdPage();
                return;
            default:
                MdeviceState.getInstance().setModifyPwdCall(ModifyPwdCall.withValue(0));
                toModifyPwdPage();
                return;
        }
    }

    private void toModifyPwdPage() {
        this.activity.switchToPage(PhoneAccountActivity.PageId.MODIFY_PWD_ENTRANCE.ordinal());
    }

    private void checkInsecureLogin() {
        // Error codes 7, 17 and 30 close the activity at once. Any other code shows the
        // must-change-password dialog: its change button sets modify-password value 5 and opens
        // that page, and its cancel button also closes the activity.
        if (LoginState.getInstance().getLoginErrorCode() == 7 || LoginState.getInstance().getLoginErrorCode() == 17 || LoginState.getInstance().getLoginErrorCode() == 30) {
            this.activity.finish();
        } else {
            AccountDialogs.showInsecureDialog(this.activity, getString(R.string.psdk_phone_my_account_mustchangepsw0), getString(R.string.psdk_phone_my_account_mustchangepsw), getString(R.string.psdk_phone_my_account_mustchangepsw1), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PassportPingback.sendSeatPingback("CoAttack_tip_chgpwd", "CoAttack_tip");
                    MdeviceState.getInstance().setModifyPwdCall(ModifyPwdCall.withValue(5));
                    PwdLoginBaseView.this.activity.showPage(PhoneAccountActivity.PageId.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
                }
            }, getString(R.string.psdk_phone_my_account_mustchangepsw3), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PassportPingback.sendSeatPingback("CoAttack_tip_cancel", "CoAttack_tip");
                    PwdLoginBaseView.this.activity.finish();
                }
            });
            // This page pingback is sent only in the dialog branch, after the dialog is requested.
            PassportPingback.sendPagePingback("CoAttack_tip");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 2 matches the captcha started in showCaptchaVerify. Its token is null when no
        // intent comes back. Code 102 with RESULT_OK (-1) is handled like a finished login.
        super.onActivityResult(requestCode, resultCode, intent);
        // 2: captcha verification finished, retry the login with its token
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The retry sends the password as it is typed now, together with the captcha token.
            this.loginPresenter.startLoginWithSms(getAreaCode(), getPhoneNumber(), this.pwdInput.getText().toString(), intent != null ? intent.getStringExtra("token") : null);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            onLoginSuccess();
        }
        // Every result, whether handled above or not, is also passed to the other-way view when it
        // exists.
        if (this.otherWayView != null) {
            this.otherWayView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a PhoneAccountActivity. Any other host throws
        // ClassCastException here.
        this.activity = (PhoneAccountActivity) context;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id. Help and forget-password only get this listener when initView
        // shows them, so hidden views never reach these branches.
        int id = view.getId();
        if (id == R.id.tv_login) {
            onLoginClick();
        } else if (id == R.id.tv_help) {
            PassportPingback.sendSeatPingback("psprt_help", getPageName());
            PassportSdk.getAccountManager().startOnlineServiceActivity(this.activity);
        } else if (id == R.id.tv_forget_pwd) {
            findPassword();
        } else if (id == R.id.img_delete_b) {
            // Setting null text leaves the password field empty.
            this.pwdInput.setText(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.otherWayView != null) {
            // Drops the other-way view's pending Xiaomi login messages once the view goes away.
            this.otherWayView.removeXiaomiCallbacksAndMessages();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // rootView must be set before initView, because every view lookup goes through it.
        this.rootView = view;
        this.loginPresenter = new LoginHandler(this);
        initView();
        // The SDK listener is told that the login UI was created, along with the intent that
        // launched the activity.
        PassportSdk.getAccountManager().listener().onLoginUiCreated(this.activity.getIntent(), getPageName());
    }

    @Override
    public void showLoading() {
        // Each presenter callback below checks isAdded first, so nothing touches the activity
        // after the fragment has been detached.
        if (isAdded()) {
            this.activity.showLoginLoadingBar(this.activity.getString(R.string.psdk_loading_login));
        }
    }

    @Override
    public void showVcodeDialog(String message) {
        // The first call only creates and shows the code dialog and ignores message. Later calls show
        // message as an error inside the existing dialog.
        if (isAdded()) {
            PassportPingback.sendSeatPingback("psprt_P00107", getPageName());
            if (this.vcodeDialog != null) {
                this.vcodeDialog.showError(message);
                return;
            }
            // The dialog uses the page tag, the same tag onLoginClick uses when it shows the
            // dialog again.
            this.vcodeDialog = VcodeEnterDialog.newInstance(getPageTag(), getPageName());
            this.vcodeDialog.show(this.activity.getSupportFragmentManager(), getPageTag());
        }
    }

    @Override
    public void showErrorDialog(String code, final String message) {
        if (isAdded()) {
            // Any code dialog is dismissed before the error is handled. The field still keeps it,
            // so later login taps reopen it.
            if (this.vcodeDialog != null) {
                this.vcodeDialog.dismiss();
            }
            PassportPingback.sendEventPingback(getPageName(), code);
            // Code P00108 offers registration only on the LoginByPhoneUI page. On other pages it
            // falls through the chain to the generic toast at the end.
            if ("P00108".equals(code) && "LoginByPhoneUI".equals(getPageTag())) {
                PassportPingback.sendPagePingback("al_noreg");
                AccountDialogs.showRegisterAction(this.activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PassportPingback.sendSeatPingback("psprt_go2reg", "al_noreg");
                        // The register page receives the entered phone and area, a baseline flag,
                        // and a flag saying the register dialog was already shown.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isBaseLine", true);
                        bundle.putString("areaCode", PwdLoginBaseView.this.getAreaCode());
                        bundle.putString("areaName", PwdLoginBaseView.this.getAreaName());
                        bundle.putBoolean("is_already_show_register_dialog", true);
                        bundle.putString("phoneNumber", PwdLoginBaseView.this.getPhoneNumber());
                        PwdLoginBaseView.this.activity.showPage(PhoneAccountActivity.PageId.REGISTER.ordinal(), true, bundle);
                    }
                });
            } else if ("P00117".equals(code)) {
                PassportPingback.sendPagePingback("al_ronpwd");
                PassportSdk.getLocalStore().toast(this.activity, message);
            } else if ("P00119".equals(code)) {
                PassportPingback.sendPagePingback("al_fgtpwd");
                // P00119 shows the default wrong-password text and P00125 shows the server
                // message. Both report under al_fgtpwd.
                showPwdWrongDialog(null, "al_fgtpwd");
            } else if ("P00125".equals(code)) {
                PassportPingback.sendPagePingback("al_fgtpwd");
                showPwdWrongDialog(message, "al_fgtpwd");
            } else if ("P00159".equals(code)) {
                // P00159 opens QR verification with the entered phone, the area and a security
                // flag.
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", getPhoneNumber());
                bundle.putString("areaCode", getAreaCode());
                bundle.putString("areaName", getAreaName());
                bundle.putBoolean("security", true);
                this.activity.showPage(PhoneAccountActivity.PageId.VERIFY_QR_CODE.ordinal(), bundle);
            } else {
                // Any other code toasts the message with the code in parentheses. For example,
                // message "Failed" with code "E1" shows "Failed(E1)".
                PassportSdk.getLocalStore().toast(this.activity, message + "(" + code + ")");
            }
        }
    }

    /**
     * A null message falls back to the default wrong-password text. pageName is the page name reported by
     * the pingbacks of all three buttons.
     */
    private void showPwdWrongDialog(String message, final String pageName) {
        String text;
        if (message == null) {
            text = this.activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text);
        } else {
            text = message;
        }
        AccountDialogs.showPasswordChoiceDialog(this.activity, text, this.activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn1), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PassportPingback.sendSeatPingback("psprt_go2sl", pageName);
                Bundle bundle = new Bundle();
                bundle.putString("areaCode", PwdLoginBaseView.this.getAreaCode());
                bundle.putString("areaName", PwdLoginBaseView.this.getAreaName());
                // The phone number goes to the SMS page only when ConfigProvider accepts it for
                // the current area code. Otherwise the page gets just the area.
                if (ConfigProvider.isValidPhone(PwdLoginBaseView.this.getAreaCode(), PwdLoginBaseView.this.getPhoneNumber())) {
                    bundle.putString("phoneNumber", PwdLoginBaseView.this.getPhoneNumber());
                }
                PwdLoginBaseView.this.activity.showPage(PhoneAccountActivity.PageId.LOGIN_SMS.ordinal(), bundle);
            }
        }, this.activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn2), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PassportPingback.sendSeatPingback("lost_pwd", pageName);
                PwdLoginBaseView.this.findPassword();
            }
        }, this.activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only sends its pingback.
                PassportPingback.sendSeatPingback("psprt_cncl", pageName);
            }
        });
    }

    @Override
    public void hideLoading() {
        if (isAdded()) {
            this.activity.dismissLoadingBar();
        }
    }

    @Override
    public void showUnproductDeviceDialog(String message) {
        if (isAdded()) {
            // Like the other error callbacks, this closes any open code dialog before showing its
            // own dialog.
            if (this.vcodeDialog != null) {
                this.vcodeDialog.dismiss();
            }
            AccountDialogs.showUnproductDeviceLoginDialog(this.activity, message, getPageName());
        }
    }

    @Override
    public void showNetworkFailToast() {
        if (isAdded()) {
            if (this.vcodeDialog != null) {
                this.vcodeDialog.dismiss();
            }
            // The timeout pingback and the network toast match the timeout handling in
            // BaseLoginView.
            PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
            PassportSdk.getLocalStore().toast(this.activity, R.string.psdk_tips_network_fail_and_try);
        }
    }

    @Override
    public void showCaptchaVerify(String message) {
        PassportPingback.sendEventPingback(getPageName(), message);
        // Request code 2 links the captcha result to onActivityResult, which then retries the
        // login with the captcha token.
        AccountActions.startCaptchaVerify(this.activity, this.activity.getCurrentFragment(), 2);
    }

    @Override
    public void onLoginSuccess() {
        // The login type, pingback and listener are updated before the isAdded check, so they run
        // even when the page is no longer attached.
        PassportUserHelper.setLoginType(0);
        PassportPingback.sendPagePingback("mbapwdlgnok");
        PassportSdk.getAccountManager().listener().onPwdLoginSuccess();
        if (isAdded()) {
            if (this.vcodeDialog != null) {
                this.vcodeDialog.dismiss();
            }
            AccountActions.hideSoftInput(this.activity);
            // A login still in progress goes to the insecure-login check. Otherwise, when
            // isPhoneBound returns true, a bind-phone page opens (the H5 one when email is
            // activated). Only in the remaining case does the multi-account check run.
            if (LoginState.getInstance().isLoginInProgress()) {
                checkInsecureLogin();
            } else if (AccountActions.isPhoneBound()) {
                if (PassportUserHelper.isEmailActivated()) {
                    this.activity.showPage(PhoneAccountActivity.PageId.BIND_PHONE_H5.ordinal(), true, null);
                } else {
                    this.activity.showPage(PhoneAccountActivity.PageId.BIND_PHONE_NUMBER.ordinal(), true, null);
                }
            } else {
                startAccountCheck();
            }
        }
    }

    @Override
    public void showPhoneError(String message) {
        if (isAdded()) {
            AccountDialogs.buildOptionalButtonDialog(this.activity, getString(R.string.psdk_verification_phone_entrance_title), getString(R.string.psdk_system_preserve), getString(R.string.psdk_phone_my_account_cancel), getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }, true);
        }
    }

    @Override
    public void navigateNext() {
        if (isAdded()) {
            if (this.vcodeDialog != null) {
                this.vcodeDialog.dismiss();
            }
            PassportPingback.sendSeatPingback("psprt_P00801", getPageName());
            AccountActions.hideSoftInput(this.activity);
            // Users already verified switch to QR verification. All others open device
            // verification with isSetPrimaryDevice set to false.
            if (LoginState.getInstance().isHasVerified()) {
                this.activity.switchToPage(PhoneAccountActivity.PageId.VERIFY_QR_CODE.ordinal());
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSetPrimaryDevice", false);
            this.activity.showPage(PhoneAccountActivity.PageId.VERIFY_DEVICE.ordinal(), bundle);
        }
    }

    @Override
    public void goToVerifyDeviceH5() {
        if (isAdded()) {
            if (this.vcodeDialog != null) {
                this.vcodeDialog.dismiss();
            }
            PassportPingback.sendSeatPingback("psprt_P00803", getPageName());
            AccountActions.hideSoftInput(this.activity);
            this.activity.switchToPage(PhoneAccountActivity.PageId.VERIFY_DEVICE_H5.ordinal());
        }
    }

    @Override
    public void goToVerificationPhoneEntrance() {
        if (isAdded()) {
            if (this.vcodeDialog != null) {
                this.vcodeDialog.dismiss();
            }
            PassportPingback.sendSeatPingback("psprt_P00807", getPageName());
            AccountActions.hideSoftInput(this.activity);
            // Marks the user as not logged in and enables QR login before switching to the phone
            // verification entrance.
            LoginState.getInstance().setLoggedIn(false);
            LoginState.getInstance().setQrLoginEnabled(true);
            this.activity.switchToPage(PhoneAccountActivity.PageId.VERIFICATION_PHONE_ENTRANCE.ordinal());
        }
    }

    public void initView() {
        // The layout must contain every id looked up here, because each view is used right after
        // it is found.
        this.otherWayView = (OtherWayView) this.rootView.findViewById(R.id.other_way_view);
        this.otherWayView.setFragment(getOtherWayFragment());
        this.helpView = (TextView) this.rootView.findViewById(R.id.tv_help);
        this.loginButton = (TextView) this.rootView.findViewById(R.id.tv_login);
        this.pwdInput = (EditText) this.rootView.findViewById(R.id.et_pwd);
        CheckBox checkBox = (CheckBox) this.rootView.findViewById(R.id.cb_show_passwd);
        TextView textView = (TextView) this.rootView.findViewById(R.id.tv_forget_pwd);
        this.deleteButton = (ImageView) this.rootView.findViewById(R.id.img_delete_b);
        this.loginButton.setOnClickListener(this);
        // Each of the two optional links gets the click listener only when the callback registry
        // says to show it.
        if (PassportSdk.getCallbackRegistry().isShowHelpFeedback()) {
            this.helpView.setOnClickListener(this);
        } else {
            // The shared line_help divider is hidden if either help or
            // forget-password is hidden.
            this.rootView.findViewById(R.id.line_help).setVisibility(View.GONE);
            this.helpView.setVisibility(View.GONE);
        }
        if (PassportSdk.getCallbackRegistry().isShowForgetPassword()) {
            textView.setOnClickListener(this);
        } else {
            this.rootView.findViewById(R.id.line_help).setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        this.deleteButton.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // 145: visible password text, 129: hidden password text
                if (isChecked) {
                    PassportPingback.sendSeatPingback("psprt_swvisi", PwdLoginBaseView.this.getPageName());
                    PwdLoginBaseView.this.pwdInput.setInputType(145);
                } else {
                    PwdLoginBaseView.this.pwdInput.setInputType(129);
                }
                // Moves the cursor to the end of the text after the input type changes.
                PwdLoginBaseView.this.pwdInput.setSelection(PwdLoginBaseView.this.pwdInput.length());
                // The choice is saved so that later pages start with the same password visibility.
                LoginPreferences.setPwdInputShow(isChecked);
            }
        });
        // The saved preference sets both the input type and the check state. setChecked runs after
        // the listener is attached, so restoring a checked state also runs that listener, which
        // sends its pingback and saves the same value.
        boolean pwdInputShown = LoginPreferences.isPwdInputShow();
        if (pwdInputShown) {
            this.pwdInput.setInputType(145);
        } else {
            this.pwdInput.setInputType(129);
        }
        checkBox.setChecked(pwdInputShown);
    }
}
