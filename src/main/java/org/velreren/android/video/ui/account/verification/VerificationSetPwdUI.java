/*
 * Password-setting page shown after phone verification. It reads the auth code, area code and
 * phone number from the activity's transform data, then binds its views. A text watcher rates
 * password strength and enables submit. A show-password checkbox saves its state through
 * LoginPreferences, and there are also clear and skip buttons. Submit checks the length and
 * validatePassword before calling refreshAuthCookie asynchronously. Success, the back key and skip
 * all end in goNextPage, and each callback touches the activity only while the page is still
 * added.
 */
package org.velreren.android.video.ui.account.verification;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.account.ActionCallback;
import com.iqiyi.passportsdk.account.PasswordStrengthChecker;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.prefs.LoginPreferences;
import org.velreren.android.video.ui.account.prefs.LoginUtils;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.passwordstrength.PasswordStrengthBase;

/**
 * 验证手机后设置密码界面
 */
public class VerificationSetPwdUI extends PasswordStrengthBase {
    TextView tvSetPwdText;
    EditText etPasswd;  //密码
    TextView tvSubmit;
    TextView tvSkip;
    CheckBox cbShowPasswd;
    View registerStrengthLayout;
    ImageView imgDeleteB;

    /**
     * Recomputed from the whole field on every text change. At submit success only the values 1, 2
     * and 3 send a strength pingback, and any other value sends none.
     */
    int passwordStrength = 0; //密码强度

    /**
     * Set by the skip button just before it sends the back key. This lets onPageKeyEvent leave out
     * the back pingback, since skip already sent its own.
     */
    boolean skipped = false;

    String password;


    /**
     * Filled by readTransformData from the keys of the same names. Each stays null when its key or
     * the Bundle is absent.
     */
    String phoneNumber;
    String areaCode;
    String authCode;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        readTransformData();
        findViews();
        bindListeners();
        // Runs after findViews, because it needs etPasswd to be bound.
        LoginUtils.showSoftKeyboard(etPasswd, pageActivity);
        finishPage();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verification_setpwd;
    }

    @Override
    protected String getPingbackTag() {
        if (LoginSession.getInstance().isAuthorized()) {
            return "ol_verification_setpwd";
        } else if (LoginSession.getInstance().isRemembered()) {
            return "al_verification_setpwd";
        }

        return "verification_phone_setpwd";
    }

    @Override
    protected String getPageName() {
        return "VerificationPhoneSetpwdUI";
    }


    @Override
    public boolean onPageKeyEvent(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Both a skip and a real back go on to goNextPage. Only the pingback differs, and
                // returning true consumes the key.
                if (!skipped) {
                    Pingback.sendPingback("psprt_back", getPingbackTag());
                }
                goNextPage();
                handled = true;
                break;
        }
        return handled;
    }

    void findViews() {
        // The base class's views are bound before this page's own views.
        super.bindViews();
        tvSetPwdText = (TextView) contentView.findViewById(R.id.tv_setPwd_text);
        etPasswd = (EditText) contentView.findViewById(R.id.et_passwd);
        tvSubmit = (TextView) contentView.findViewById(R.id.tv_submit);
        tvSkip = (TextView) contentView.findViewById(R.id.tv_skip);
        cbShowPasswd = (CheckBox) contentView.findViewById(R.id.cb_show_passwd);
        registerStrengthLayout = contentView.findViewById(R.id.registerStrengthLayout);
        imgDeleteB = (ImageView) contentView.findViewById(R.id.img_delete_b);
        // When the session API flag is off, the skip button is removed entirely, so this page can
        // only be left by submit or back.
        if (!PassportSdk.getSessionApi().isFlagEnabled()) {
            tvSkip.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定相关事件
     */
    void bindListeners() {

        etPasswd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                passwordStrength = PasswordStrengthChecker.checkStrength(etPasswd.getText().toString());
                setStrength(passwordStrength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    imgDeleteB.setVisibility(View.VISIBLE);
                } else {
                    imgDeleteB.setVisibility(View.GONE);
                }
                // Submit is enabled only for 1 to 20 characters, so a 21-character entry disables
                // it. The strength layout goes INVISIBLE rather than GONE when empty, so the
                // layout does not shift.
                boolean isEnable = s.toString().length() > 0
                        && s.toString().length() < 21;
                tvSubmit.setEnabled(isEnable);
                if (s.toString().length() > 0) {
                    registerStrengthLayout.setVisibility(View.VISIBLE);
                } else {
                    registerStrengthLayout.setVisibility(View.INVISIBLE);
                }
            }

        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password = etPasswd.getText().toString();
                // An empty password shows a too-short dialog. A password of 1 to 7 characters
                // shows a toast. From 8 characters up it goes through validatePassword, where a
                // non-null message shows a dialog and null submits. For example, "abc12345" has 8
                // characters and reaches validatePassword.
                if (!TextUtils.isEmpty(password)) {
                    if (password.length() < 8) {
                        Pingback.sendPingback("psprt_mimachangduyingweibadaoershigezifu", getPingbackTag());
                        PassportSdk.getDeviceApi().showToast(pageActivity,
                                getString(R.string.psdk_modify_pwd_apply_pwd_length));
                    } else {
                        String error = validatePassword(password);
                        if (error != null) {
                            AccountDialogs.showServerErrorDialog(pageActivity, error, null, "");
                        } else {
                            submitPassword();
                        }
                    }
                } else {
                    Pingback.sendPingback("psprt_mimachangduyingweibadaoershigezifu", getPingbackTag());
                    AccountDialogs.showServerErrorDialog(pageActivity,
                            pageActivity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short), null, "");
                }
            }
        });

        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback.sendPingback("skipsetpwd", getPingbackTag());
                // The flag must be set before sendBackKey, because that key reaches
                // onPageKeyEvent, which reads it.
                skipped = true;
                pageActivity.sendBackKey();
            }
        });

        cbShowPasswd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Pingback.sendPingback("psprt_swvisi", getPingbackTag());
                    etPasswd.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPasswd.setInputType(EditorInfo.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Keeps the cursor at the end of the text after the input type changes, and the
                // choice is saved for the next visit.
                etPasswd.setSelection(etPasswd.length());
                LoginPreferences.setPwdInputShow(isChecked);
            }
        });
        // Restores the saved visibility. setChecked runs after the listener is attached, so if it
        // changes the box state the listener also runs, saving the value and sending its pingback.
        boolean isPwdInputShow = LoginPreferences.isPwdInputShow();
        if (isPwdInputShow) {
            etPasswd.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etPasswd.setInputType(EditorInfo.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        }
        cbShowPasswd.setChecked(isPwdInputShow);

        imgDeleteB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this button and the strength
                // layout and disables submit.
                etPasswd.setText(null);
            }
        });
    }

    void goNextPage() {
        // Login type 0 replaces this page with UNDERLOGIN. Any other type finishes the activity.
        // Unlike the completion page, the step index is not checked.
        if (LoginSession.getInstance().getLoginType() == 0) {
            pageActivity.replaceUIPage(PhoneAccountActivity.PageType.UNDERLOGIN.ordinal(), true, null);
        } else {
            pageActivity.finish();
        }
    }

    /**
     * 提交密码
     */
    void submitPassword() {
        // The loading bar is shown before the async call. Each callback dismisses it only if the
        // page is still added, so a detached page never touches the activity.
        pageActivity.showLoginLoadingBar(pageActivity.getString(R.string.psdk_loading_wait));
        AccountApi.getInstance().refreshAuthCookie(password, true, new ActionCallback() {
            @Override
            public void onSuccess() {
                // Saved before the isAdded check, so the last login way is recorded even when the
                // page has already been removed.
                LoginPreferences.setLastLoginWay("LoginByPhoneUI");
                if (isAdded()) {
                    pageActivity.dismissLoadingBar();
                    switch (passwordStrength) {
                        case 1:
                            Pingback.sendPingback("setpwd_weak", getPingbackTag());
                            break;
                        case 2:
                            Pingback.sendPingback("setpwd_medium", getPingbackTag());
                            break;
                        case 3:
                            Pingback.sendPingback("setpwd_strong", getPingbackTag());
                            break;
                    }
                    goNextPage();
                }
            }

            @Override
            public void onFailure(String code, String reason) {
                if (isAdded()) {
                    pageActivity.dismissLoadingBar();
                    Pingback.sendEvent(getPingbackTag(), code);
                    AccountDialogs.showServerErrorDialog(pageActivity, reason, code, getPingbackTag());
                    // For this code, an extra session-specific pingback follows the error dialog.
                    // A session that is neither authorized nor remembered sends none.
                    if ("P00148".equals(code)) {
                        if(LoginSession.getInstance().isAuthorized()) {
                            Pingback.sendPingback("ol_verification_setrskpwd");
                        } else if (LoginSession.getInstance().isRemembered()) {
                            Pingback.sendPingback("al_verification_setrskpwd");
                        }
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    pageActivity.dismissLoadingBar();
                    Pingback.sendPingback("psprt_timeout", getPingbackTag());
                    PassportSdk.getDeviceApi().showToast(pageActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    void readTransformData() {
        Object data = pageActivity.getTransformData();
        // If the data is not a Bundle, all three fields stay null. A missing key leaves only that
        // field null.
        if (data != null && data instanceof Bundle) {
            Bundle args = (Bundle) data;
            authCode = args.getString("authCode");
            areaCode = args.getString("areaCode");
            phoneNumber = args.getString("phoneNumber");
        }
    }
}
