/*
 * Collects a new password twice, checks it on the device, then sends it through one of three
 * PassportManager requests and moves to a page chosen by the outcome. Arguments come from the host
 * activity's data bundle or from saved state. onSaveInstanceState writes the same five keys back,
 * so both sources restore the same fields. The two text watchers share hasPasswordInput and
 * hasConfirmInput to enable the submit button, and the first watcher also keeps pwdStrength
 * current for the success pingback. All three submit paths report to passportListener, and its
 * captcha branch comes back through onActivityResult into submitToken.
 */
package org.velreren.android.video.ui.account.modifypwd;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.ActionCallback;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.PasswordStrengthChecker;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.bean.AccountInfo;
import com.iqiyi.passportsdk.bean.AccountInfo2;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.PhoneAccountActivity.PageId;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.safetyinspection.SafetyInspectionFragment;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginTypeMapper;

/**
 * Pages are reached through activity.showPage or switchToPage with PageId ordinals, so the order
 * of PageId constants decides which screen each call opens.
 */
public class ModifyPwdApplyFragment extends BaseModifyPwdFragment {

    /**
     * Read from KEY_INSPECT_FLAG. When true, a click sends the email or phone request chosen by
     * pageAction instead of saveNewPassword, and a P00159 failure opens the inspection page
     * instead of a dialog.
     */
    private boolean inspectFlag;
    private EditText etPasswd;

    /**
     * True only while the first field holds 1 to 20 characters.
     */
    private boolean hasPasswordInput;

    /**
     * True while the confirm field is non-empty. It has no upper bound, and a mismatch is caught
     * only on click.
     */
    private boolean hasConfirmInput;
    private EditText etPasswordConfirm;
    private TextView submitView;
    private TextView pwdHintView;
    private ImageView clearPasswordButton, clearConfirmButton;
    private String phoneNumber;
    private String areaCode;
    private TextView lowLevelTipView;
    private String email;
    /**
     * Value of page_action_vcode. 11 and 8 pick the email and phone requests when inspectFlag is
     * set, and they pick UI_ACTION 200 or 201 in goToSafePage.
     */
    private int pageAction;
    private View strengthLayout = null;

    /**
     * Last value from PasswordStrengthChecker.checkStrength. It is refreshed on every edit of the first
     * field and read again on success to pick the pingback name.
     */
    private int pwdStrength = 0;


    @Override
    protected String getRpage() {
        // Evaluated on every call, so pingbacks sent before and after a change in auto-login state
        // carry different page names.
        return LoginState.getInstance().isAutoLogin() ? "al_findpwd_mstdev"
                : "al_findpwd_phoneok";
    }

    @Override
    protected String getPageTag() {
        return "ModifyPwdApplyUI";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_modifypwd_apply;
    }

    /**
     * Every lookup goes through rootView, so this must run after onViewCreated assigns it, and
     * bindListeners needs these fields set first.
     */
    private void initViews() {
        super.initBaseViews();
        strengthLayout = rootView.findViewById(R.id.registerStrengthLayout);
        etPasswd = (EditText) rootView.findViewById(R.id.et_passwd);
        etPasswordConfirm = (EditText) rootView.findViewById(R.id.et_passwd2);
        submitView = (TextView) rootView.findViewById(R.id.tv_submit);
        lowLevelTipView = (TextView) rootView.findViewById(R.id.tv_pwd_level_low_tip);
        pwdHintView = (TextView) rootView.findViewById(R.id.tv_pwd_hint);

        clearPasswordButton = (ImageView) rootView.findViewById(R.id.img_delete_t);
        clearConfirmButton = (ImageView) rootView.findViewById(R.id.img_delete_b);
    }

    private void bindListeners() {
        etPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
                // The hint and the strength bar swap places, and the hint shows only while the
                // field is empty.
                if (null != s) {
                    if (s.toString().length() > 0) {
                        pwdHintView.setVisibility(View.GONE);
                        strengthLayout.setVisibility(View.VISIBLE);
                    } else {
                        strengthLayout.setVisibility(View.GONE);
                        pwdHintView.setVisibility(View.VISIBLE);
                    }
                    // The upper bound is enforced by disabling submit, with no message: 20
                    // characters keeps it enabled and 21 disables it. The minimum of 8 is checked
                    // only on click.
                    hasPasswordInput = s.toString().length() > 0 && s.toString().length() < 21;
                    // Each watcher recomputes only its own flag and reads the other as last
                    // stored, so both fields must be valid for the button to turn on.
                    submitView.setEnabled(!hasPasswordInput || !hasConfirmInput ? false : true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Rates the whole current text on each change. A result of 1 shows the
                // low-strength tip, and INVISIBLE rather than GONE keeps the tip's space in the
                // layout.
                pwdStrength = PasswordStrengthChecker.checkStrength(etPasswd
                        .getText().toString());
                setStrength(pwdStrength);

                if (pwdStrength == 1) {
                    lowLevelTipView.setVisibility(View.VISIBLE);
                } else {
                    lowLevelTipView.setVisibility(View.INVISIBLE);
                }

            }
        });

        etPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearConfirmButton.setVisibility(View.VISIBLE);
                } else {
                    clearConfirmButton.setVisibility(View.GONE);
                }
                if (null != s) {
                    hasConfirmInput = s.toString().length() > 0;
                    submitView.setEnabled(!hasPasswordInput || !hasConfirmInput ? false : true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: equality, then length under 8, then validatePassword, and
                // the first failure stops the submit. For example, "abc" typed into both fields
                // passes the equality check and stops at the length toast.
                String pwd = etPasswd.getText().toString();
                String confirmPwd = etPasswordConfirm.getText().toString();
                // The keyboard is hidden before any dialog or toast, so it does not cover the
                // message.
                AccountActions.hideSoftInput(activity);
                if (!pwd.equals(confirmPwd)) {
                    PassportPingback.sendSeatPingback("psprt_liangcimimashurubuyiyang", getRpage());
                    AccountDialogs.showSimpleMessage(activity, getString(R.string.psdk_modify_pwd_apply_notequals), null, "");
                    return;
                }
                if (pwd.length() < 8) {
                    PassportPingback.sendSeatPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    PassportSdk.getLocalStore().toast(activity, getString(R.string.psdk_modify_pwd_apply_pwd_length));
                    return;
                }

                String errMsg = validatePassword(pwd);
                if (errMsg != null) {
                    AccountDialogs.showSimpleMessage(activity, errMsg, null, "");
                    return;
                }

                // With inspectFlag set and a pageAction other than 11 or 8, no request is sent and
                // no message is shown.
                if (inspectFlag) {
                    if (pageAction == 11) {
                        submitPasswordByEmail(pwd);
                    } else if (pageAction == 8) {
                        submitPasswordByPhone(pwd);
                    }
                } else {
                    submitPassword(pwd);
                }
            }
        });

        clearPasswordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this button and disables
                // submit.
                etPasswd.setText(null);
            }
        });

        clearConfirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etPasswordConfirm.setText(null);
            }
        });

    }


    /**
     * Only a Bundle is read. Null or any other object, and any absent key, leave the fields at
     * false, null or 0.
     */
    private void loadArguments() {
        Object data = activity.getData();
        if (data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            phoneNumber = bundle.getString("phoneNumber");
            areaCode = bundle.getString("areaCode");
            pageAction = bundle.getInt("page_action_vcode");
            email = bundle.getString("email");
        }
    }

    /**
     * Used when inspectFlag is false. The loading bar shown here is dismissed by
     * passportListener's callbacks.
     */
    private void submitPassword(String password) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportManager.getInstance().saveNewPassword(password, passportListener);
    }

    /**
     * Pairs the password with the device id and the login type mapped from 11, the same value as
     * pageAction for this route.
     */
    private void submitPasswordByEmail(String password) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportManager.getInstance().requestFingerprintLogin(password,
                PassportManager.getInstance().getDeviceId(),
                LoginTypeMapper.mapLoginTypeToId(11),passportListener);

    }

    private void submitPasswordByPhone(String password) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        // The phone number is the default account; the call-type check below can replace it with
        // the stored email.
        String account = phoneNumber;
        // call type 3 uses the e-mail account instead of the phone number
        if (MdeviceState.getInstance().getModifyPwdCall().value == 3) {
            account = email;
        }
        PassportManager.getInstance().requestFidoAuthenticate(account,
                PassportManager.getInstance().getDeviceId(),
                password,
                LoginTypeMapper.mapLoginTypeToId(8),
                passportListener);
    }

    /**
     * All three submit paths share this callback, which gets no sign of which request ran. Its
     * branches rely on inspectFlag, pageAction, phoneNumber and areaCode from the fragment
     * instead.
     */
    ActionCallback passportListener = new ActionCallback() {

        public void onSuccess() {
            // Results can arrive after the fragment has detached. The isAdded check keeps
            // getString, which throws when detached, and the activity calls from running.
            if (isAdded()) {
                activity.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(activity,
                        getString(R.string.psdk_modify_pwd_apply_success));

                // Maps the last strength value to a pingback name. 0 or any value outside 1 to 3
                // leaves the name empty, and it is still sent.
                String pwdStrength = "";
                switch (ModifyPwdApplyFragment.this.pwdStrength) {
                    case 0:
                        break;
                    case 1:
                        pwdStrength = "setpwd_weak";
                        break;
                    case 2:
                        pwdStrength = "setpwd_medium";
                        break;
                    case 3:
                        pwdStrength = "setpwd_strong";
                        break;
                }
                PassportPingback.sendSeatPingback(pwdStrength,getRpage());
                // Navigation runs after the toast and pingback, because it may finish the
                // activity.
                navigateAfterSuccess();
            }
        }

        public void onFailure(String code, String errMsg) {
            if (isAdded()) {
                PassportPingback.sendEventPingback(getRpage(), code);
                // With inspectFlag set, the inspection page opens at once. Otherwise the pingback
                // and the return to the entrance page wait until the dialog is dismissed.
                if ("P00159".equals(code)) { //需要安全检测
                    activity.dismissLoadingBar();
                    if (inspectFlag) {

                        SafetyInspectionFragment.openInspectSafePage(activity);
                    } else {
                        AccountDialogs.showMessageDialog(activity, errMsg, new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                PassportPingback.sendSeatPingback("psprt_P00159_1/1",getRpage());
                                activity.showPage(PageId.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
                            }
                        });
                    }
                } else if ("P00223".equals(code)) {
                    // Without agent info or an agent phone, P00223 goes straight to the safe page.
                    // Otherwise verifyCenterInit runs first, and the loading bar stays up until
                    // its callback dismisses it.
                    if (LoginState.getInstance().getAgentInfo() == null
                            || ConfigProvider.isBlank(LoginState.getInstance().getAgentInfo().getPhone())) {
                        activity.dismissLoadingBar();
                        goToSafePage();
                        return;
                    }
                    PassportApi.verifyCenterInit(phoneNumber, areaCode, new ApiCallback<AccountInfo2>() {
                        @Override
                        public void onSuccess(AccountInfo2 result) {
                            if (!isAdded()) {
                                return;
                            }
                            // Both result codes end on the safe page. Only the A00000 branch
                            // stores the account info and clears the slide token. A network failure
                            // shows the original errMsg and code instead.
                            if ("A00000".equals(result.getCode())) {
                                activity.dismissLoadingBar();
                                PassportManager.getInstance().setAccountInfo(result);
                                AccountInfo agentInfo = LoginState.getInstance().getAgentInfo();
                                // Account type 2 with login mode 3 takes the id from getUserId;
                                // every other combination takes getUid.
                                if (agentInfo.getAccountType() == 2 && agentInfo.getLoginMode() == 3) {
                                    PassportManager.getInstance().setUserId(result.getUserId());
                                } else {
                                    PassportManager.getInstance().setUserId(result.getUid());
                                }
                                PassportManager.getInstance().setSlideToken(null);
                                goToSafePage();
                            } else {
                                activity.dismissLoadingBar();
                                goToSafePage();
                            }
                        }

                        @Override
                        public void onFailure(Object result) {
                            if (!isAdded()) {
                                return;
                            }
                            activity.dismissLoadingBar();
                            AccountDialogs.showSimpleMessage(activity, errMsg, code, getRpage());
                        }
                    });
                } else {
                    activity.dismissLoadingBar();
                    // Only P00148 adds a page pingback, named by auto-login state. Every code in
                    // this branch then shows the server message with its code.
                    if ("P00148".equals(code)) {
                        if (LoginState.getInstance().isAutoLogin()) {
                            PassportPingback.sendPagePingback("al_findpwd_mstdev_setrskpwd");
                        } else {
                            PassportPingback.sendPagePingback("al_findpwd_phone_setrskpwd");
                        }
                    }
                    AccountDialogs.showSimpleMessage(activity, errMsg, code, getRpage());
                }
            }
        }

        // A timeout keeps the user on this page with the fields intact, so they can submit again.
        public void onTimeout() {
            if (isAdded()) {
                activity.dismissLoadingBar();
                PassportPingback.sendSeatPingback("psprt_timeout",getRpage());
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        }

        @Override
        public void onNeedVerify() {
            // Uses request code 2. The captcha result comes back through onActivityResult.
            activity.dismissLoadingBar();
            PassportPingback.sendSeatPingback("psprt_P00915",getRpage());
            AccountActions.startCaptchaVerify(activity, activity.getCurrentFragment(), 2);
        }
    };

    /**
     * Forwards the four identifying values and adds UI_ACTION 200 for pageAction 11 or 201 for 8.
     * Any other pageAction puts no UI_ACTION.
     */
    private void goToSafePage() {
        Bundle argBundle = new Bundle();
        argBundle.putString("phoneNumber", phoneNumber);
        argBundle.putString("areaCode", areaCode);
        argBundle.putString("email", email);
        argBundle.putInt("page_action_vcode", pageAction);
        if (pageAction == 11) {
            argBundle.putInt("UI_ACTION", 200);
        }else if (pageAction == 8) {
            argBundle.putInt("UI_ACTION", 201);
        }
        activity.showPage(PhoneAccountActivity.PageId.INSPECT_SAFE_PAGE.ordinal(), true, argBundle);
    }

    /**
     * Takes the password from the first field as it is now. Success, failure and timeout all end
     * on UNDERLOGIN and differ only in toast and pingback. No strength pingback is sent and
     * navigateAfterSuccess is not called.
     */
    private void submitToken(String token) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        String newPassword = etPasswd.getText().toString();
        PassportManager.getInstance().saveNewPasswordByCaptcha(newPassword, token, new ResultCallback2() {
            @Override
            public void onSuccess() {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    activity.switchToPage(PageId.UNDERLOGIN.ordinal());
                    PassportSdk.getLocalStore().toast(activity,
                            R.string.psdk_modify_pwd_apply_success);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    PassportPingback.sendEventPingback(getRpage(), code);
                    activity.switchToPage(PageId.UNDERLOGIN.ordinal());
                    PassportSdk.getLocalStore().toast(activity, msg);
                }
            }

            @Override
            public void onTimeout() {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    PassportPingback.sendSeatPingback("psprt_timeout",getRpage());
                    activity.switchToPage(PageId.UNDERLOGIN.ordinal());
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Logged in, call type 4 shows UNDERLOGIN and any other type finishes the activity. Logged
     * out, types 1, 2 and 3 open the phone, re-password and mail login pages, and others finish.
     * For example, logged out with type 2 lands on LOGIN_REPWD.
     */
    private void navigateAfterSuccess() {
        int requestType = MdeviceState.getInstance().getModifyPwdCall().value;
        if (PassportSdk.isLoggedIn()) {
            switch (requestType) {
                case 4:
                    activity.showPage(PageId.UNDERLOGIN.ordinal(), true, null);
                    break;
                default:
                    activity.finish();
                    break;
            }
        } else {
            switch (requestType) {
                case 1:
                    activity.showPage(PageId.LOGIN_PHONE.ordinal(), true, null);
                    break;
                case 2:
                    activity.showPage(PageId.LOGIN_REPWD.ordinal(), true, null);
                    break;
                case 3:
                    activity.showPage(PageId.LOGIN_MAIL.ordinal(), true, null);
                    break;
                default:
                    activity.finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2, the captcha request, is handled. A null intent passes a null token
        // to submitToken, and any non-OK result returns to UNDERLOGIN with a failure toast.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String token = (data != null) ? data.getStringExtra("token") : null;
            submitToken(token);
        } else if (requestCode == 2) {
            activity.switchToPage(PageId.UNDERLOGIN.ordinal());
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_modify_pwd_apply_fail);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones loadArguments reads, so onViewCreated restores from either
        // source by the same names.
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);

        outState.putInt("page_action_vcode", pageAction);
        outState.putString("email", email);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned here because initViews reads rootView for every lookup.
        rootView = view;

        // Saved state takes priority over the activity data, so after recreation the fields hold
        // what onSaveInstanceState stored.
        if (null == savedInstanceState) {
            loadArguments();
        } else {
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            pageAction = savedInstanceState.getInt("page_action_vcode");
            email = savedInstanceState.getString("email");
        }

        initViews();
        bindListeners();
        AccountActions.showSoftInput(
                etPasswd,
                activity);
        // Runs after the fields are restored, so getRpage and any page-specific data are ready.
        trackPageShown();
    }
}
