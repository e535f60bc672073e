/*
 * Shared base for account pages that take a phone number and an area code and ask PassportManager
 * to send an SMS verification code. initViews wires up the region picker, the phone field and its
 * clear button, and it enables submit only while isPhoneValid and isExtraInputValid both pass.
 * Subclasses supply the action code, page name and tag, then call resendVerifyCode or
 * requestSmsCode. Every send reports to the one smsCallback, which moves on to an SMS-code page,
 * opens an image-code dialog, shows error or over-limit dialogs, or starts a captcha whose result
 * returns through onActivityResult. The verifyFailed flag, set by requestSmsCode, swaps the action
 * code to 1, which changes both the request type and the over-limit handling.
 */
package org.velreren.android.video.ui.account.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.SmsCallback;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.page.AccountPage;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginPreferences;
import org.velreren.android.video.ui.account.util.LoginTypeMapper;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.VcodeEnterDialog;
import org.velreren.basecore.widget.ToastUtils;

/**
 * Also the listener for VcodeEnterDialog, so a code typed in that dialog comes back through
 * onCodeSubmitted.
 */
public abstract class BasePhoneVerifyFragment extends AccountPage implements VcodeEnterDialog.OnCodeSubmitListener {
    protected TextView regionView;
    protected EditText phoneInput;
    protected TextView submitButton;
    protected ImageView clearButton;

    protected String areaCode;
    /**
     * Copy of the field taken each time a request starts; the success and over-limit handlers put
     * this value, not the current field text, into the next page's bundle.
     */
    protected String phoneNumber;
    /**
     * Null until the first onNeedImageVerify; after that it is kept, so later sendVerifyCode calls
     * re-show it instead of sending a new request.
     */
    private VcodeEnterDialog smsDialog;
    protected Region region;
    protected String regionName;
    /**
     * Sent as KEY_INSPECT_FLAG to the next page; when true it forces the over-limit choice dialog
     * and lets that dialog's cancel button finish the activity.
     */
    protected boolean inspectFlag;

    /**
     * Set by requestSmsCode from the account check; while true, getPageActionCode returns 1
     * instead of the subclass action code.
     */
    protected boolean verifyFailed;

    protected void initViews() {
        submitButton = (TextView) rootView.findViewById(R.id.tv_submit);

        regionView = (TextView) rootView.findViewById(R.id.phone_my_account_region_choice);
        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendSeatPingback("psprt_region", getRpage());
                AccountActions.hideSoftInput(activity);
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                // Request code 0 is the one onActivityResult matches to read the picked region.
                startActivityForResult(intent, 0);
            }
        });

        phoneInput = (EditText) rootView.findViewById(R.id.et_phone);
        // The watcher uses clearButton, which is assigned further down; this works because the
        // watcher only runs on text changes made after initViews has finished.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                // Re-checked on every edit so the button follows the length rules; under area code
                // 86, a 10-digit entry leaves submit disabled and the 11th digit enables it.
                submitButton.setEnabled(isPhoneValid() && isExtraInputValid());
            }
        });

        clearButton = (ImageView) rootView.findViewById(R.id.img_delete_t);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher above, which hides this button and disables
                // submit.
                phoneInput.setText(null);
            }
        });
    }

    /**
     * Action code of this page, used to pick the SMS request type.
     */
    protected abstract int getActionCode();

    /**
     * Page name of this page's pingbacks.
     */
    protected abstract String getRpage();

    @Override
    protected String getPageName() {
        return getRpage();
    }


    /**
     * 获取手机号
     */
    protected String getInputPhone() {
        // Returns the raw text with no trimming, so spaces count toward the length checks in
        // isPhoneValid.
        return phoneInput.getText().toString();
    }

    protected void loadSavedRegion() {
        String regionCode = LoginPreferences.getLastRegionCode();
        String savedRegionName = LoginPreferences.getLastRegionName();

        // Both the saved code and the saved name must be non-empty to be used. If either is
        // missing, the page falls back to 886 in Taiwan mode or 86 otherwise, with the matching
        // label, and nothing is written back to preferences.
        if (TextUtils.isEmpty(regionCode) || TextUtils.isEmpty(savedRegionName)) {

            boolean isTW = PassportSdk.getAccountManager().isTaiwanMode();
            regionName = isTW ? getString(R.string.psdk_phone_my_setting_region_taiwan)
                    : getString(R.string.psdk_phone_my_setting_region_mainland);

            regionView.setText(regionName);
            areaCode = isTW ? "886" : "86";
        } else {
            areaCode = regionCode;
            regionName = savedRegionName;
            regionView.setText(regionName);
        }
    }

    /**
     * Sends with the loading bar shown; the submit buttons and the register confirmation dialog
     * both come through here.
     */
    protected void resendVerifyCode() {
        sendVerifyCode(true);
    }

    protected void sendVerifyCode(boolean showLoading) {
        // Once an image-code dialog exists, a send only hides the loading bar and shows the dialog
        // again; the request then goes out from onCodeSubmitted with the entered code.
        if (smsDialog != null) {
            activity.dismissLoadingBar();
            smsDialog.show(activity.getSupportFragmentManager(), getPageTag());
        } else {
            AccountActions.hideSoftInput(getActivity());
            if (showLoading) {
                activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            }
            // Read again here so the bundle built on success matches the number that was sent.
            phoneNumber = getInputPhone();
            PassportManager.getInstance().sendSmsCode(getRequestType(), phoneNumber, areaCode, smsCallback);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the area-code picker. The code is saved to preferences so loadSavedRegion
        // restores it next time, and submit is re-checked because the valid length depends on the
        // area code.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            region = data.getParcelableExtra("region");
            if (region != null) {
                areaCode = region.areaCode;
                regionView.setText(region.name);
                submitButton.setEnabled(isPhoneValid() && isExtraInputValid());

                LoginPreferences.saveLastRegionCode(areaCode);
                LoginPreferences.saveLastRegionName(region.name);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Request code 2 is the one passed to startCaptchaVerify in onNeedSecureVerify; the
            // SMS request is sent again with the returned token, which stays null if no data came
            // back.
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            phoneNumber = getInputPhone();
            String vtoken = null;
            if (data != null) {
                vtoken = data.getStringExtra("token");
            }
            PassportManager.getInstance().sendSmsCodeWithType(getRequestType(), phoneNumber, areaCode, vtoken, smsCallback);
        }
    }

    @Override
    public void onCodeSubmitted(String code) {
        // Called by VcodeEnterDialog with the typed code. The resend reports to smsCallback again,
        // which closes the dialog on success or puts a new image-verify message into it.
        AccountActions.hideSoftInput(getActivity());
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        phoneNumber = getInputPhone();
        PassportManager.getInstance().sendSmsCodeFull(getRequestType(), phoneNumber, areaCode, code, null, smsCallback);
    }

    /**
     * Checks length only, not digits: 86 needs exactly 11 characters, 886 exactly 10, and any
     * other or null area code just one or more. For example, 12 characters fail under 86 but pass
     * under any other code.
     */
    protected boolean isPhoneValid() {
        boolean isValid = true;
        if ("86".equals(areaCode)) {
            if (getInputPhone().length() != 11) {
                isValid = false;
            }
        } else if ("886".equals(areaCode)) {
            if (getInputPhone().length() != 10) {
                isValid = false;
            }
        } else {
            if (getInputPhone().length() == 0) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Hook for pages with extra fields; here it is always true, so the phone alone decides whether
     * submit is enabled.
     */
    protected boolean isExtraInputValid() {
        return true;
    }

    private boolean isOverLimit() {
        int action = getPageActionCode();
        // True for effective action codes 2 to 5. BindPhoneFragment (2) gets the choice dialog on
        // over-limit. ChangePhoneFragment (7), and any page after a failed check (1), get only a
        // toast unless inspectFlag is set.
        return action == 4 || action == 5 || action == 3 || action == 2;
    }

    private int getRequestType() {
        // Uses the effective action code, so a failed account check also changes the request type.
        return LoginTypeMapper.mapLoginTypeToId(getPageActionCode());
    }

    /**
     * Defaults written to the success bundle; ChangePhoneFragment overrides isMdeviceChangePhone.
     */
    protected boolean isBaseLine() {
        return false;
    }

    protected boolean isMdeviceChangePhone() {
        return false;
    }

    private int getPageActionCode() {
        // verifyFailed wins over the subclass: after requestSmsCode finds no account, the request
        // type, the bundle values and the over-limit check all use 1.
        return verifyFailed ? 1 : getActionCode();
    }

    /**
     * One callback for all three send paths: plain, with captcha token, and with image code. Most
     * handlers first check isAdded, because the reply can arrive after the fragment has left its
     * activity.
     */
    private SmsCallback smsCallback = new SmsCallback() {
        @Override
        public void onSuccess() {
            if (isAdded()) {
                if (smsDialog != null) {
                    smsDialog.dismiss();
                }
                activity.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_email_register_vcodesuccess);
                AccountActions.hideSoftInput(activity);

                // Hands the sent number, area code, flags and effective action code to the
                // SMS-code page.
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", phoneNumber);
                bundle.putString("areaCode", areaCode);
                bundle.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
                bundle.putBoolean("isBaseLine", isBaseLine());
                bundle.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone());
                bundle.putInt("page_action_vcode", getPageActionCode());
                LoginState.getInstance().setLoggedIn(false);

                // The page tag decides which SMS-code page follows.
                if ("PhoneVerifyPhoneNum".equals(getPageTag())) {
                    // 获取验证码成功
                    activity.showPage(PhoneAccountActivity.PageId.VERIFY_SMS_CODE2.ordinal(), bundle);
                } else {
                    activity.showPage(PhoneAccountActivity.PageId.VERIFY_SMS_CODE.ordinal(), bundle);
                }
            }
        }

        @Override
        public void onNeedImageVerify(String msg) {
            if (isAdded()) {
                activity.dismissLoadingBar();
                PassportPingback.sendSeatPingback("psprt_P00107", getRpage());
                // On repeated image-verify replies the message goes into the existing dialog
                // instead of opening another one.
                if (smsDialog != null) {
                    smsDialog.showError(msg);
                } else {
                    smsDialog = VcodeEnterDialog.newInstance(getPageTag(), getRpage());
                    smsDialog.show(activity.getSupportFragmentManager(), getPageTag());
                }
            }
        }

        @Override
        public void onFailure(String errCode, String msg) {
            if (isAdded()) {
                if (smsDialog != null) {
                    smsDialog.dismiss();
                }
                activity.dismissLoadingBar();
                PassportPingback.sendEventPingback(getRpage(), errCode);
                // P00159 adds a page pingback on any page, then still falls through to the error
                // display below.
                if ("P00159".equals(errCode)) {
                    PassportPingback.sendPagePingback("ar_hrisk_block");
                }
                // Only on the VerificationPhoneEntranceUI page do P00421 and P00422 get an OK
                // dialog with their own pingbacks; every other code and page shows the plain
                // message dialog.
                if ("VerificationPhoneEntranceUI".equals(getPageTag())) {
                    if ("P00421".equals(errCode)) {
                        AccountDialogs.showMessageWithAction(activity, msg, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PassportPingback.sendSeatPingback("psprt_P00421_1/1", getRpage());
                            }
                        });
                        PassportPingback.sendPagePingback("ver_versmstop");
                    } else if ("P00422".equals(errCode)) {
                        AccountDialogs.showMessageWithAction(activity, msg, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PassportPingback.sendSeatPingback("psprt_P00422_1/1", getRpage());
                            }
                        });
                        PassportPingback.sendPagePingback("ver_vercounttop");
                    } else {
                        AccountDialogs.showSimpleMessage(activity, msg, errCode, getRpage());
                    }
                } else {
                    AccountDialogs.showSimpleMessage(activity, msg, errCode, getRpage());
                }
            }
        }

        @Override
        public void onTimeout() {
            if (isAdded()) {
                if (smsDialog != null) {
                    smsDialog.dismiss();
                }
                activity.dismissLoadingBar();
                PassportPingback.sendSeatPingback("psprt_timeout", getRpage());
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        }

        @Override
        public void onOverLimit() {
            if (isAdded()) {
                if (smsDialog != null) {
                    smsDialog.dismiss();
                }
                activity.dismissLoadingBar();
                PassportPingback.sendSeatPingback("psprt_P00174", getRpage());
                // Offers cancel or the use-up path; cancel closes the whole activity only in
                // inspect mode.
                if (inspectFlag || isOverLimit()) {
                    AccountDialogs.showChoiceDialog(activity, getString(R.string.psdk_sms_over_limit_tips),
                            getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PassportPingback.sendSeatPingback("psprt_P00174_1/2", getRpage());
                                    if (inspectFlag) {
                                        activity.finish();
                                    }
                                }
                            }, getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens VERIFY_UP_SMS with the same keys as the success
                                    // bundle, except isBaseLine and isMdeviceChangePhone.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("phoneNumber", phoneNumber);
                                    bundle.putString("areaCode", areaCode);
                                    bundle.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
                                    bundle.putInt("page_action_vcode", getPageActionCode());
                                    LoginState.getInstance().setLoggedIn(false);

                                    activity.showPage(PhoneAccountActivity.PageId.VERIFY_UP_SMS.ordinal(), bundle);
                                    PassportPingback.sendSeatPingback("psprt_P00174_2/2", getRpage());
                                }
                            });
                } else {
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_sms_over_limit_tips);
                }
                // Extra page pingback for this page, sent whichever message was shown above.
                if ("VerificationPhoneEntranceUI".equals(getPageTag())) {
                    PassportPingback.sendPagePingback("ver_smstop");
                }
            }
        }

        @Override
        public void onNeedSecureVerify() {
            activity.dismissLoadingBar();
            PassportPingback.sendSeatPingback("psprt_P00107", getRpage());
            // Request code 2 brings the captcha result back to onActivityResult, which sends again
            // with the returned token.
            AccountActions.startCaptchaVerify(activity, activity.getCurrentFragment(), 2);
        }
    };


    /**
     * Checks the account for the number and area code before sending. On true, the loading bar
     * shown here stays up through sendVerifyCode(false), so no second bar appears. On false,
     * verifyFailed is set, the bar is hidden, and the confirm button sends through
     * resendVerifyCode with action code 1.
     */
    protected void requestSmsCode() {
        phoneNumber = getInputPhone();

        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        com.iqiyi.passportsdk.PassportApi.checkAccount(areaCode, phoneNumber, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                handleCheckResult(result);
            }

            @Override
            public void onError(Object e) {
                activity.dismissLoadingBar();
                // A String error is shown as-is in a dialog; any other error gets the network
                // toast.
                if (e instanceof String) {
                    AccountDialogs.showMessageDialog(activity, (String) e, null);
                } else {
                    ToastUtils.defaultToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }

            public void handleCheckResult(Boolean result) {
                if (result) {
                    verifyFailed = false;
                    sendVerifyCode(false);
                } else {
                    verifyFailed = true;
                    activity.dismissLoadingBar();
                    AccountDialogs.showRegisterConfirmDialog(activity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resendVerifyCode();
                        }
                    });
                }
            }
        });
    }

}
