/*
 * Lets the user set a password after phone verification, or skip it when the callback registry
 * allows. onViewCreated reads the verification values from the activity's data Bundle, binds the
 * views and attaches listeners. Typing updates the clear button, the submit button's enabled state
 * and the strength score. Submit checks the length and validatePassword before calling
 * setPassword. A successful request and the back key both end in exitPage, which opens the
 * logged-in page when the login error code is 0 and otherwise finishes the activity.
 */
package org.velreren.android.video.ui.account.verification;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.PasswordStrengthChecker;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.modifypwd.BaseModifyPwdFragment;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginPreferences;

public class VerificationPhoneSetPwdFragment extends BaseModifyPwdFragment {

    /**
     * Latest PasswordStrengthChecker score, refreshed on every text change and read in onSuccess
     * to pick the strength pingback; 0 sends none.
     */
    private int strength = 0;
    private CheckBox showPasswordBox;
    private TextView submitButton, skipButton, setPwdText;
    private EditText passwordInput;
    private ImageView clearButton;
    /**
     * authCode, areaCode and phoneNumber stay null unless the data Bundle supplies them; password
     * holds the text captured when submit is tapped, and submitPassword sends that value.
     */
    private String phoneNumber, areaCode, authCode, password;
    /**
     * Set by the skip button so handleKeyEvent leaves without sending the back pingback.
     */
    private boolean skipped = false;
    private View strengthLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        readBundleArgs();
        findViews();
        setupListeners();
        AccountActions.showSoftInput(passwordInput, activity);
        trackPageShown();
    }

    /**
     * 读取bundle参数
     */
    private void readBundleArgs() {
        Object bundle = activity.getData();
        // Null or non-Bundle data leaves all three fields null, and keys missing from the Bundle
        // also give null.
        if (bundle != null && bundle instanceof Bundle) {
            authCode = ((Bundle) bundle).getString("authCode");
            areaCode = ((Bundle) bundle).getString("areaCode");
            phoneNumber = ((Bundle) bundle).getString("phoneNumber");
        }
    }

    private void setupListeners() {
        /**
         * input
         */
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                if (editable != null) {
                    // Submit is enabled for 1 to 20 characters; 21 disables it, while 1 to 7 stay
                    // enabled and are rejected on click instead.
                    boolean enable = editable.toString().length() > 0
                            && editable.toString().length() < 21;
                    submitButton.setEnabled(enable);
                    if (editable.toString().length() > 0) {
                        strengthLayout.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the strength area's space in the layout, unlike the
                        // clear button, which uses GONE.
                        strengthLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Reads the field instead of s, so the score always reflects the current text.
                strength = PasswordStrengthChecker.checkStrength(passwordInput.getText().toString());
                setStrength(strength);
            }
        });
        /**
         * Submit
         */
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password = passwordInput.getText().toString();
                if (!TextUtils.isEmpty(password)) {
                    // Length rule on click: empty text goes to the else branch and shows a dialog,
                    // 1 to 7 characters show a toast, and 8 or more go on to validatePassword.
                    if (password.length() < 8) {
                        PassportPingback.sendSeatPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                        PassportSdk.getLocalStore().toast(activity,
                                getString(R.string.psdk_modify_pwd_apply_pwd_length));
                    } else {
                        /**
                         * use common method to validate password
                         */
                        String registerPwdTips = validatePassword(password);

                        if (registerPwdTips != null) {
                            AccountDialogs.showSimpleMessage(activity,
                                    registerPwdTips, null, "");
                        } else {
                            submitPassword();
                        }
                    }
                } else {
                    PassportPingback.sendSeatPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    String registerPwdTips = activity
                            .getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short);
                    AccountDialogs.showSimpleMessage(activity,
                            registerPwdTips, null, "");
                }
            }
        });
        /**
         * Skip
         */
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendSeatPingback("skipsetpwd", getRpage());
                // Leaves through the back handler, so skip and back share exitPage.
                skipped = true;
                activity.goBack();
            }
        });
        /**
         * 明文
         */
        showPasswordBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            PassportPingback.sendSeatPingback("psprt_swvisi", getRpage());
                            // The visible-password variation shows the characters while keeping
                            // password-style input.
                            passwordInput.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
                        } else {
                            passwordInput.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                        }
                        // Changing the input type can move the cursor, so it is put back at the
                        // end of the text.
                        passwordInput.setSelection(passwordInput.length());
                        // Persisted so the next password field opens in the same visible or hidden
                        // mode.
                        LoginPreferences.setPwdInputShow(isChecked);

                    }
                });

        // Applies the saved mode directly, so the field is correct even if setChecked below does
        // not change the box's state.
        boolean isShow = LoginPreferences.isPwdInputShow();
        if (isShow) {
            passwordInput.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        } else {
            passwordInput.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        }
        // The listener is already attached, so if this changes the box's state it runs as well and
        // re-applies the same input type and preference.
        showPasswordBox.setChecked(isShow);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText(null);
            }
        });
    }

    /**
     * 初始化ui
     */
    private void findViews() {
        // Base views are bound first; the lookups below depend on rootView, which onViewCreated
        // sets before calling this.
        super.initBaseViews();
        setPwdText = (TextView) rootView.findViewById(R.id.tv_setPwd_text);
        passwordInput = (EditText) rootView.findViewById(R.id.et_passwd);
        submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
        skipButton = (TextView) rootView.findViewById(R.id.tv_skip);
        showPasswordBox = (CheckBox) rootView.findViewById(R.id.cb_show_passwd);
        strengthLayout = rootView.findViewById(R.id.registerStrengthLayout);
        clearButton = (ImageView) rootView.findViewById(R.id.img_delete_b);
        // The skip button is hidden unless the callback registry asks for it.
        if (!PassportSdk.getCallbackRegistry().isShowSkipSetpassword()) {
            skipButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verification_setpwd;
    }

    @Override
    protected String getPageTag() {
        return "VerificationPhoneSetpwdUI";
    }

    @Override
    protected String getRpage() {
        // Same scheme as the entrance page: ol_ when logged in, al_ when QR login is enabled,
        // otherwise verification_phone_setpwd.
        if (LoginState.getInstance().isLoggedIn()) {
            return "ol_verification_setpwd";
        }
        return LoginState.getInstance().isQrLoginEnabled() ? "al_verification_setpwd" : "verification_phone_setpwd";
    }

    /**
     * 提交设置的密码
     */
    private void submitPassword() {
        // The loading bar stays up until a callback dismisses it, and each callback does so only
        // while the fragment is still attached.
        activity.showLoginLoadingBar(activity
                .getString(R.string.psdk_loading_wait));
        PassportManager.getInstance().setPassword(password, true, new ResultCallback2() {

            @Override
            public void onFailure(String code, String msg) {
                // Skips all UI work when the fragment is no longer attached, because the callback
                // can arrive after the page is gone.
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PassportPingback.sendEventPingback(getRpage(), code);
                AccountDialogs.showSimpleMessage(activity, msg, code, getRpage());

                // This code gets an extra page pingback: the ol_ name when logged in, the al_ name
                // when QR login is enabled, and none otherwise.
                if ("P00148".equals(code)) {
                    if (LoginState.getInstance().isLoggedIn()) {
                        PassportPingback.sendPagePingback("ol_verification_setrskpwd");
                    } else {
                        if (LoginState.getInstance().isQrLoginEnabled()) {
                            PassportPingback.sendPagePingback("al_verification_setrskpwd");
                        }
                    }
                }
            }

            @Override
            public void onSuccess() {
                // Saved before the isAdded check, so the last-login preference is recorded even if
                // the fragment has been detached.
                LoginPreferences.saveLastLoginWay("LoginByPhoneUI");
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // Maps the last strength score to a pingback: 1 weak, 2 medium, 3 strong; 0 and
                // any other value send nothing.
                switch (strength) {
                    case 0:
                        break;
                    case 1:
                        PassportPingback.sendSeatPingback("setpwd_weak", getRpage());
                        break;
                    case 2:
                        PassportPingback.sendSeatPingback("setpwd_medium", getRpage());
                        break;
                    case 3:
                        PassportPingback.sendSeatPingback("setpwd_strong", getRpage());

                        break;
                    default:
                        break;

                }
                // Leaves the same way as the back key, but without the back pingback.
                exitPage();
            }

            @Override
            public void onTimeout() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PassportPingback.sendSeatPingback("psprt_timeout", getRpage());
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    private void exitPage() {
        // An error code of 0 opens the logged-in page in place of this one; any other code closes
        // the whole activity.
        if (LoginState.getInstance().getLoginErrorCode() == 0) {
            activity.showPage(PhoneAccountActivity.PageId.UNDERLOGIN.ordinal(), true, null);
        } else {
            activity.finish();
        }

    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The back key is consumed here so the default back handling never runs for this page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!skipped) {
                PassportPingback.sendSeatPingback("psprt_back", getRpage());
            }
            exitPage();
            return true;
        }
        // Returning false lets the caller handle every other key.
        return false;
    }
}
