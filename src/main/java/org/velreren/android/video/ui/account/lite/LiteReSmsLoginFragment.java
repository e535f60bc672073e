/*
 * Bottom dialog that logs a known phone number back in by SMS code. onCreateDialog inflates the
 * layout and wires the protocol text, the change-account link, an optional title, and the submit
 * and close controls. It then lets fillPhoneInfo choose the number and lets tryFingerLogin
 * possibly start fingerprint login. Submit calls requestSmsCode(false). If the server asks for
 * verification, onNeedVerify opens a captcha for request 2501, and its OK result supplies a token
 * that requestSmsCode(true) sends along. loginCallback handles each outcome; on success it opens
 * PhoneVerifyDialog with the phone, the area code and the page action, then dismisses this dialog.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.SmsCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login.finger.FingerLoginActivity;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.AccountFormatUtils;
import org.velreren.android.video.ui.account.util.LoginPreferences;
import org.velreren.android.video.ui.account.view.AccountViewHelper;

/**
 * Fragment login through SMS
 */


public class LiteReSmsLoginFragment extends BaseLiteDialogFragment implements View.OnClickListener {

    /**
     * Filled by fillPhoneInfo and read by both SMS requests and by loginCallback.
     */
    protected String phoneNumber;
    protected String areaCode;
    protected View contentView;
    protected TextView reloginNameView;
    protected View submitView;

    /**
     * True only when the arguments carry the fingerprint-login origin.
     */
    private boolean fromFingerprint;

    /**
     * The captcha token from onActivityResult; it is null when the result had no data.
     */
    private String token;

    /**
     * Opens without arguments, so fromFingerprint stays false.
     */
    public static void showDialog(FragmentActivity fragmentActivity) {
        LiteReSmsLoginFragment smsLoginFragment = new LiteReSmsLoginFragment();
        smsLoginFragment.show(fragmentActivity.getSupportFragmentManager(), "LiteReSmsLoginUI");
    }

    /**
     * fillPhoneInfo reads these arguments. For example, KEY_FINGER_FROM set to FROM_FINGER_LOGIN
     * makes tryFingerLogin start fingerprint authentication.
     */
    public static void showDialog(FragmentActivity fragmentActivity, Bundle bundle) {
        LiteReSmsLoginFragment smsLoginFragment = new LiteReSmsLoginFragment();
        smsLoginFragment.setArguments(bundle);
        smsLoginFragment.show(fragmentActivity.getSupportFragmentManager(), "LiteReSmsLoginUI");
    }

    private void requestSmsCode(boolean first) {
        showLoadingBar();

        // sl_relogin needs both a last SMS login and the sms_login_embed page name. Here
        // getPageName returns re_sms_login, so only an overriding subclass can send it.
        if("LoginBySMSUI".equals(LoginPreferences.getLastLoginWay()) &&
                getPageName().equals("sms_login_embed")){
            PassportPingback.sendEmbedSeatPingback("sl_relogin",getPageName());
        }else {
            PassportPingback.sendEmbedSeatPingback("sl_login",getPageName());
        }

        // After a captcha, the call that carries the token is used; a plain submit sends the
        // request without a token.
        if (first) {
            PassportManager.getInstance().sendSmsCodeWithType(getActionType(), phoneNumber, areaCode, token, loginCallback);
        } else {
            PassportManager.getInstance().sendSmsCode(getActionType(), phoneNumber, areaCode, loginCallback);
        }

    }

    /**
     * Shows the login loading bar, and hideLoadingBar hides it.
     */
    @Override
    public void showLoadingBar() {
        this.activity.showLoginLoadingBar(this.activity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2501 matches the captcha request made in onNeedVerify; other results are ignored.
        if(requestCode == 2501 && resultCode == Activity.RESULT_OK){
            if (data != null) {
                token = data.getStringExtra("token");
            }else{
                // A missing result intent clears any earlier token before the request is sent
                // again.
                token = null;
            }
            requestSmsCode(true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only submit is handled here; close has its own listener.
        if (R.id.rl_submit == id) {
            requestSmsCode(false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = createContentView();

        TextView tvProText = (TextView) contentView.findViewById(R.id.psdk_tv_protocol);
        AccountActions.setProtocolText(activity, tvProText);
        bindChangeAccountView(contentView, getPageName());
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_title);
        // The title comes from the host activity's intent and replaces the layout text only when
        // it is non-empty.
        String title = ConfigProvider.getStringExtraSafe(activity.getIntent(), "title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        submitView = contentView.findViewById(R.id.rl_submit);
        // reloginNameView must be found before fillPhoneInfo writes to it.
        reloginNameView = (TextView) contentView.findViewById(R.id.tv_relogin_name);
        submitView.setOnClickListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendEmbedSeatPingback("psprt_close", getPageName());
                // Close ends the whole host activity, not just this dialog.
                activity.finish();
            }
        });

        // fillPhoneInfo sets fromFingerprint and phoneNumber. Both must be ready before tryFingerLogin,
        // which uses them for fingerprint authentication.
        fillPhoneInfo();
        PassportPingback.sendEmbedPingback(getPageName());
        AccountViewHelper.applyTheme(contentView);
        tryFingerLogin(activity, fromFingerprint);
        // createBottomDialog also stores the dialog in the base field that is used for keyboard
        // control.
        return createBottomDialog(contentView);
    }

    @Override
    public void tryFingerLogin(AccountBaseActivity activity, boolean isFromFinger) {
        // With a fingerprint origin, authentication runs against the chosen number. Otherwise the
        // helper tries fingerprint login on the attached activity, always passing true.
        if (isFromFinger) {
            FingerLoginHelper.startFingerAuth(activity, phoneNumber);
        } else {
            FingerLoginHelper.tryFingerLogin(this.activity, true);
        }
    }

    @Override
    protected void hideLoadingBar() {
        activity.dismissLoadingBar();
    }

    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_lite_login_resms, null);
    }

    protected void fillPhoneInfo() {

        Bundle arguments = getArguments();
        if (arguments != null) {
            // FROM_FINGER_LOGIN in KEY_FINGER_FROM marks a fingerprint origin. Missing arguments
            // leave the flag false.
            fromFingerprint = (arguments.getInt(FingerLoginActivity.KEY_FINGER_FROM) == FingerLoginActivity.FROM_FINGER_LOGIN);
        }

        UserInfo info = PassportSdk.getUserInfo();
        // A stored fingerprint number wins, and the account name is the fallback.
        phoneNumber = PassportUserHelper.getFingerprintPhoneNum();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = info.getUserAccount();
        }
        areaCode = info.getAreaCode();
        // The area code and the number are formatted together for the relogin name shown to the
        // user.
        String reloginName = AccountFormatUtils.formatPhoneNumber(areaCode, phoneNumber);
        reloginNameView.setText(reloginName);
    }

    @Override
    protected int getPageAction() {
        // Page action 4 feeds getActionType and the page_action_vcode extras.
        return 4;
    }

    @Override
    protected void onBackKey() {
        // Back closes the host activity through the null and finishing checks.
        finishActivity();
    }

    /**
     * Captcha results are delivered to this fragment; a subclass may return another.
     */
    protected Fragment getHostFragment() {
        return this;
    }

    protected String getPageName() {
        // Used in every pingback and in the sl_relogin check.
        return "re_sms_login";
    }
    /**
     * Shared by both send paths. Every branch hides the loading bar that requestSmsCode showed.
     */
    private SmsCallback loginCallback = new SmsCallback() {
        @Override
        public void onSuccess() {
            hideLoadingBar();
            PassportSdk.getLocalStore().toast(activity, org.velreren.android.video.ui.account.R.string.psdk_phone_email_register_vcodesuccess);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putInt("page_action_vcode", getPageAction());
            // The flag is cleared before the verification dialog opens, and this dialog is
            // dismissed only after that dialog is shown.
            LoginState.getInstance().setLoggedIn(false);
            PhoneVerifyDialog.showDialog(activity.getSupportFragmentManager(), "LiteSmsVerifyUI", bundle);
            dismiss();
        }

        @Override
        public void onFailure(String code) {
            hideLoadingBar();
            // The failure code itself is shown as the toast text.
            PassportSdk.getLocalStore().toast(activity, code);
        }

        @Override
        public void onError(String code, String msg) {
            PassportPingback.sendEmbedEventPingback(getPageName(), new String[]{code});
            hideLoadingBar();
            PassportSdk.getLocalStore().toast(activity,msg);
        }

        @Override
        public void onTimeout() {
            hideLoadingBar();
            PassportPingback.sendEmbedSeatPingback("psprt_timeout", getPageName());
            PassportSdk.getLocalStore().toast(activity,
                    org.velreren.android.video.ui.account.R.string.psdk_net_err);
        }

        @Override
        public void onOverLimit() {
            hideLoadingBar();
            PassportPingback.sendEmbedSeatPingback("psprt_P00174", getPageName());
            // Cancel only records a pingback. Use-up moves to PhoneAccountActivity with action 26
            // and the same phone data, then closes this activity.
            AccountDialogs.buildConfirmDialog(activity, getString(R.string.psdk_sms_over_limit_tips), getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportPingback.sendEmbedSeatPingback("psprt_P00174_1/2", getPageName());
                }
            }, getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginState.getInstance().setLoggedIn(false);
                    //使用上限弹框点击使用
                    Intent intent = new Intent();
                    intent.setClass(activity, PhoneAccountActivity.class);
                    intent.putExtra("actionid", 26);
                    intent.putExtra("phoneNumber", phoneNumber);
                    intent.putExtra("areaCode", areaCode);
                    intent.putExtra("page_action_vcode", getPageAction());
                    activity.startActivity(intent);
                    activity.finish();
                    PassportPingback.sendEmbedSeatPingback("psprt_P00174_2/2", getPageName());
                }
            });
        }

        @Override
        public void onNeedVerify() {
            hideLoadingBar();
            // Request 2501 comes back through onActivityResult, which calls requestSmsCode(true).
            AccountActions.startCaptchaVerify(activity, getHostFragment(), 2501);
        }
    };
}
