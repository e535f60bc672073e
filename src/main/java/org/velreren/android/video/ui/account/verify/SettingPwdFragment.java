package org.velreren.android.video.ui.account.verify;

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
import com.iqiyi.passportsdk.UserHelper;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ActionCallback;
import com.iqiyi.passportsdk.account.PasswordStrengthChecker;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.util.PassportUtils;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.modifypwd.BaseModifyPwdFragment;
import org.velreren.android.video.ui.account.prefs.LoginPreferences;
import org.velreren.android.video.ui.account.util.AccountActions;

public class SettingPwdFragment extends BaseModifyPwdFragment {

    TextView titleView;
    EditText passwordInput;
    TextView submitButton;
    TextView skipButton;
    CheckBox showPasswordCheckBox;
    ImageView clearButton;

    int pageAction;
    String authCode;
    String areaCode;
    String phoneNumber;
    String password;

    int passwordStrength = 0;
    boolean baseLine;
    boolean skipped = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootView has to be set before initViews and bindListeners, because every findViewById
        // below goes through it.
        rootView = view;

        // This must run before initViews: pageAction picks the title and whether the skip button
        // shows.
        parseTransformData();
        initViews();
        bindListeners();
        AccountActions.showSoftInput(passwordInput, activity);
        initDefaults();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_set_passwd;
    }

    @Override
    protected String getPageTag() {
        return "PhoneSettingPwdUI";
    }

    @Override
    protected String getRpage() {
        // pageAction 1 is the only value that submits through submitPassword. Every other value
        // binds through bindPhoneNumber.
        if (pageAction == 1) {
            return "set_pwd";
        }
        if (pageAction == 9) {
            // For pageAction 9 the tag follows the session state: authorized, then remembered,
            // then neither.
            return LoginSession.getInstance().isAuthorized() ? "ol_verification_setpwd" :
                    LoginSession.getInstance().isRemembered() ? "al_verification_setpwd" :
                            "verification_setpwd";
        }
        return "bn_set_pwd";
    }

    /**
     * INVISIBLE rather than GONE keeps the bars' space, so the layout does not jump when the first
     * character is typed or the last is deleted.
     */
    void setExtraViewsVisible(boolean visible) {
        if (visible) {
            bar1.setVisibility(View.VISIBLE);
            bar2.setVisibility(View.VISIBLE);
            bar3.setVisibility(View.VISIBLE);
            strengthTips.setVisibility(View.VISIBLE);
        } else {
            bar1.setVisibility(View.INVISIBLE);
            bar2.setVisibility(View.INVISIBLE);
            bar3.setVisibility(View.INVISIBLE);
            strengthTips.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is always consumed here, so the activity's default back handling never runs for
        // this page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
            // A skip has already sent "skipsetpwd", so skipped keeps the back pingback from being
            // sent for it as well.
            if (!skipped) {
                PassportPingback.sendSeatPingback("psprt_back", getRpage());
            }
            if (pageAction == 1) {
                finishPasswordSetup();
            } else {
                // In the bind flow, back still binds the number, but with an empty password.
                password = "";
                bindPhoneNumber();
            }
        }
        return handled;
    }

    void initViews() {
        super.initBaseViews();

        titleView = (TextView) rootView.findViewById(R.id.tv_setPwd_text);
        passwordInput = (EditText) rootView.findViewById(R.id.et_passwd);
        submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
        skipButton = (TextView) rootView.findViewById(R.id.tv_skip);
        showPasswordCheckBox = (CheckBox) rootView.findViewById(R.id.cb_show_passwd);
        clearButton = (ImageView) rootView.findViewById(R.id.img_delete_b);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null text runs afterTextChanged with an empty value, which hides this
                // button, disables submit and hides the strength views.
                passwordInput.setText(null);
            }
        });

        if (pageAction == 1) {
            titleView.setText(R.string.psdk_phone_my_account_reg_success);
            if (!PassportSdk.getCallbackRegistry().isShowSkipSetpassword()) {
                skipButton.setVisibility(View.GONE);
            }
        } else {
            titleView.setText(R.string.psdk_phone_my_account_bind_success);
            skipButton.setVisibility(View.GONE);
        }
    }

    /**
     * The state of an empty password field: no strength views, no clear button, submit off.
     */
    void initDefaults() {
        clearButton.setVisibility(View.GONE);
        submitButton.setEnabled(false);
        setExtraViewsVisible(false);
    }

    void bindListeners() {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The strength is recomputed on every edit. submitPassword reads it afterwards to
                // pick the strength pingback.
                passwordStrength = PasswordStrengthChecker.checkStrength(passwordInput.getText().toString());
                updateStrength(passwordStrength, false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                // Submit is enabled only for 1 to 20 characters. The 8-character minimum is
                // checked only on click, so a 5-character entry can be submitted and gets the
                // length tip.
                boolean isEnabled = s.toString().length() > 0 && s.toString().length() < 21;
                submitButton.setEnabled(isEnabled);

                boolean isVisible = s.toString().length() > 0;
                setExtraViewsVisible(isVisible);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password = passwordInput.getText().toString();

                if (TextUtils.isEmpty(password)) {
                    PassportPingback.sendSeatPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    AccountDialogs.showServerErrorDialog(activity, activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short), null, "");
                    return;
                }

                if (password.length() < 8) {
                    PassportPingback.sendSeatPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    PassportSdk.getLocalStore().toast(activity, getString(R.string.psdk_modify_pwd_apply_pwd_length));
                    return;
                }

                // A non-null result is an error message to show. Null means the password passed.
                String result = validatePassword(password);
                if (result != null) {
                    AccountDialogs.showServerErrorDialog(activity, result, null, "");
                    return;
                }

                if (pageAction == 1) {
                    submitPassword();
                } else {
                    bindPhoneNumber();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendSeatPingback("skipsetpwd", getRpage());
                skipped = true;
                activity.goBack();
            }
        });

        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PassportPingback.sendSeatPingback("psprt_swvisi", getRpage());
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // Changing the input type moves the cursor, so the selection below puts it
                    // back at the end of the text.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                passwordInput.setSelection(passwordInput.length());
                LoginPreferences.setPwdInputShow(isChecked);
            }
        });

        boolean isPwdInputShow = LoginPreferences.isPwdInputShow();
        if (isPwdInputShow) {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The listener is already registered. If the stored state differs from the current one,
        // restoring it runs the listener, which sends "psprt_swvisi" and saves the same preference
        // again.
        showPasswordCheckBox.setChecked(isPwdInputShow);

    }

    void submitPassword() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));

        PassportManager.getInstance().setPassword(password, false, new ActionCallback() {
            @Override
            public void onSuccess() {
                // This is saved before the isAdded check, so it is recorded even when the fragment
                // has already been detached.
                LoginPreferences.setLastLoginWay("LoginByPhoneUI");
                // The callback can arrive after the fragment is detached. Each callback here
                // returns early then, instead of touching the activity or getString.
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();

                // Only strengths 1, 2 and 3 send a pingback. Any other value sends nothing.
                switch (passwordStrength) {
                    case 1:
                        PassportPingback.sendSeatPingback("setpwd_weak", getRpage());
                        break;
                    case 2:
                        PassportPingback.sendSeatPingback("setpwd_medium", getRpage());
                        break;
                    case 3:
                        PassportPingback.sendSeatPingback("setpwd_strong", getRpage());
                        break;
                }

                finishPasswordSetup();
            }

            @Override
            public void onFailure(String code, String message) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PassportPingback.sendEventPingback(getRpage(), code);
                AccountDialogs.showServerErrorDialog(activity, message, code, getRpage());
                // For P00148 an extra tag is sent, chosen by the same session checks as the
                // pageAction 9 tag.
                if ("P00148".equals(code)) {
                    if (LoginSession.getInstance().isAuthorized()) {
                        PassportPingback.sendPagePingback("ol_verification_setrskpwd");
                    } else if (LoginSession.getInstance().isRemembered()) {
                        PassportPingback.sendPagePingback("al_verification_setrskpwd");
                    } else {
                        PassportPingback.sendPagePingback("set_pwd_rsk");
                    }
                }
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

    /**
     * This is reached both after a successful submit and from back when pageAction is 1, so a back
     * press completes setup without a password.
     */
    void finishPasswordSetup() {
        UserHelper.setLoginType(0);

        // The register callback and its tip run only when the intent extra "registerid" is 1. A
        // missing extra reads as 0.
        if (PassportUtils.safeGetIntExtra(activity.getIntent(), "registerid", 0) == 1) {
            PassportSdk.getAccountManager().onRegisterSuccess(activity);
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_my_account_vip_festival);
        }

        AccountActions.hideSoftInput(activity);

        // isBaseLine is forwarded so the personal info page receives the same flag this page was
        // opened with.
        if (baseLine && PassportSdk.getCallbackRegistry().isToModifyPersonalInfoAfterRegister()) {
            Bundle args = new Bundle();
            args.putBoolean("isBaseLine", baseLine);
            activity.showPage(PhoneAccountActivity.PageId.EDIT_PERSONAL_INFO.ordinal(), true, args);
        } else {
            goToNextPage();
        }
    }

    void goToNextPage() {
        // Login type 0 stays in the account flow on the UNDERLOGIN page. Any other type closes the
        // activity.
        if (LoginSession.getInstance().getLoginType() == 0) {
            activity.showPage(PhoneAccountActivity.PageId.UNDERLOGIN.ordinal(), true, null);
        } else {
            activity.finish();
        }
    }

    void bindPhoneNumber() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_tips_binding));
        // The first argument is true only for pageAction 9. password may be "" when this is
        // reached from back.
        PassportManager.getInstance().requestPhoneBindCookie(pageAction == 9, areaCode, phoneNumber, authCode, password, new ActionCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_my_account_bind_success);
                AccountActions.hideSoftInput(activity);
                goToNextPage();
            }

            @Override
            public void onFailure(String code, String message) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PassportPingback.sendEventPingback(getRpage(), code);

                // An empty server message falls back to the generic bind failure text.
                if (!PassportUtils.isEmpty(message)) {
                    AccountDialogs.showServerErrorDialog(activity, message, code, getRpage());
                } else {
                    AccountDialogs.showServerErrorDialog(activity,
                            activity.getString(R.string.psdk_phone_my_account_bind_fail), code, getRpage());
                }
                AccountActions.hideSoftInput(activity);
            }

            @Override
            public void onTimeout() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_my_account_bind_fail);
                PassportPingback.sendSeatPingback("psprt_timeout", getRpage());
                AccountActions.hideSoftInput(activity);
            }
        });
    }

    /**
     * When the transform data is absent or not a Bundle, every field keeps its default. pageAction
     * then stays 0, which takes the bind path, uses the "bn_set_pwd" tag and hides skip.
     */
    void parseTransformData() {
        Object data = activity.getData();
        if (data != null && data instanceof Bundle) {
            Bundle args = (Bundle) data;
            authCode = args.getString("authCode");
            areaCode = args.getString("areaCode");
            phoneNumber = args.getString("phoneNumber");
            // Missing keys read as 0, false or null, with the same effect as having no Bundle.
            pageAction = args.getInt("page_action_setpwd");
            baseLine = args.getBoolean("isBaseLine");
        }
    }
}
