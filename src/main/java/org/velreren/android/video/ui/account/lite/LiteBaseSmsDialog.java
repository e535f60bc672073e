package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.SmsCallback;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginTypeMapper;
import org.velreren.android.video.ui.account.view.AccountViewHelper;

/**
 * Base of the lite dialogs where the user types a phone number and gets an SMS code: area code,
 * phone field, submit and close. The code is sent here; on success the 6-digit code dialog
 * (PhoneVerifyDialog) takes over.
 */
public abstract class LiteBaseSmsDialog extends BaseLiteDialogFragment {

    protected View rootView;
    protected EditText phoneInput;
    protected TextView areaCodeText;
    protected String areaCode;
    protected String phoneNumber;
    private TextView submitButton;
    /**
     * Captcha token; set when the captcha page returns, sent with the next request.
     */
    private String token;

    /**
     * Phone verification (actionid 16) has no lite dialog: it opens the full-screen verification
     * page and closes the lite host.
     */
    public static void jumpToVerifyPhonePage(FragmentActivity activity) {
        AccountActions.startPhoneAccount(activity, 16, false, -1);
        activity.finish();
    }

    protected abstract View createContentView();

    protected abstract String getPingbackTag();

    protected abstract Fragment getFragment();

    protected abstract void onSubmit();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = createContentView();
        setupViews();
        PassportPingback.sendEmbedPingback(getPingbackTag());
        AccountViewHelper.applyTheme(rootView);
        return createBottomDialog(rootView);
    }

    /**
     * Binds the phone form; subclasses bind their own rows first and call this last.
     */
    protected void setupViews() {
        areaCodeText = (TextView) rootView.findViewById(R.id.phone_register_area_code);
        areaCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                // Request code 0 is read back in onActivityResult.
                getFragment().startActivityForResult(intent, 0);
            }
        });
        applyAreaCode();
        submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendEmbedSeatPingback("sl_login", getPingbackTag());
                onSubmit();
            }
        });
        phoneInput = (EditText) rootView.findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                submitButton.setEnabled(s != null && s.length() > 0);
            }
        });
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendEmbedSeatPingback("psprt_close", getPingbackTag());
                finishActivity();
            }
        });
    }

    /**
     * Default area code: Taiwan mode "886", else "86".
     */
    protected void applyAreaCode() {
        areaCode = PassportSdk.getAccountManager().isTaiwanMode() ? "886" : "86";
        areaCodeText.setText("+" + areaCode);
    }

    /**
     * Marks the field as wrong: its text turns red.
     */
    protected void showInputError(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(0xFFE32024);
        }
    }

    /**
     * Sends the SMS code to phoneNumber.
     *
     * @param register the number has no account yet: the code is asked for registering
     * @param withToken send the captcha token got from the captcha page
     */
    protected void requestSmsCode(boolean register, boolean withToken) {
        showLoadingBar();
        int scenes = register ? LoginTypeMapper.mapLoginTypeToId(1) : getActionType();
        if (withToken) {
            PassportManager.getInstance().sendSmsCodeWithType(scenes, phoneNumber, areaCode, token, smsCallback);
        } else {
            PassportManager.getInstance().sendSmsCode(scenes, phoneNumber, areaCode, smsCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 0 && data != null) {
            Region region = (Region) data.getParcelableExtra("region");
            if (region != null) {
                areaCode = region.areaCode;
                areaCodeText.setText("+" + areaCode);
            }
        } else if (requestCode == 2501) {
            token = data != null ? data.getStringExtra("token") : null;
            requestSmsCode(false, true);
        }
    }

    /**
     * Shows the login loading bar; hideLoadingBar hides it.
     */
    @Override
    protected void showLoadingBar() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
    }

    @Override
    protected void hideLoadingBar() {
        activity.dismissLoadingBar();
    }

    private SmsCallback smsCallback = new SmsCallback() {
        @Override
        public void onSuccess() {
            hideLoadingBar();
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putInt("page_action_vcode", getPageAction());
            LoginState.getInstance().setLoggedIn(false);
            PhoneVerifyDialog.showDialog(activity.getSupportFragmentManager(), "LiteSmsVerifyUI", bundle);
            dismiss();
        }

        @Override
        public void onFailure(String code) {
            hideLoadingBar();
            PassportSdk.getLocalStore().toast(activity, code);
        }

        @Override
        public void onError(String code, String msg) {
            PassportPingback.sendEmbedEventPingback(getPingbackTag(), new String[]{code});
            hideLoadingBar();
            PassportSdk.getLocalStore().toast(activity, msg);
        }

        @Override
        public void onTimeout() {
            hideLoadingBar();
            PassportPingback.sendEmbedSeatPingback("psprt_timeout", getPingbackTag());
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_net_err);
        }

        @Override
        public void onOverLimit() {
            hideLoadingBar();
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_sms_over_limit_tips);
        }

        @Override
        public void onNeedVerify() {
            hideLoadingBar();
            // The captcha result comes back through onActivityResult with 2501.
            AccountActions.startCaptchaVerify(activity, getFragment(), 2501);
        }
    };
}
