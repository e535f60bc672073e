/*
 * Lets a logged-in user view and edit their avatar, nickname, gender, birthday and signature, then
 * save them to the passport server and the local account store. onViewCreated builds an
 * AvatarEditor for the avatar and nickname, binds the other views, and asks the passport module
 * for the current profile; applyLoginResponse fills the fields and records each one's original
 * text. Every field change compares against that original, sets a per-field changed flag, and
 * enables or disables the activity's shared title-bar Save button. Saving may first require phone
 * verification, then validates, calls PassportApi.updateUserInfo and writes the new values back
 * locally. A boolean "isBaseLine" in the activity's data bundle switches to a post-registration
 * variant with its own dialogs, pingbacks and exit path.
 */
package org.velreren.android.video.ui.account.edit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;

import java.util.Calendar;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.RegisterSuccessDialog;
import org.velreren.android.video.ui.account.lite.edit.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.page.PageFragment;
import org.velreren.android.video.ui.account.view.AccountViewHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.basecore.widget.drawable.CircleLoadingDrawable;
import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ModuleCommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Fragment that is its own click listener for the layout rows and popup buttons, and implements
 * the overridden callbacks through which AvatarEditor reports uploads, nickname edits and
 * Save-button refreshes.
 */
public class PhoneEditPersonalInfoFragment extends PageFragment implements View.OnClickListener, EditInfoCallback {
    /**
     * Owns the avatar image and nickname field. It is created in onViewCreated, so every method
     * that touches it assumes the view has been created.
     */
    private AvatarEditor avatarEditor;
    private TextView uidText;
    private TextView sexText;
    private TextView birthText;
    private EditText signEdit;
    private LinearLayout signLayout;

    /**
     * Read from the activity's data bundle in onViewCreated. It stays false when there is no
     * bundle.
     */
    private boolean isBaseLine;
    private SexModifyPopup sexPopup;
    private DatePickerPopup birthPicker;
    private Calendar calendar;
    private InputMethodManager inputMethodManager;
    private View rootView = null;
    /**
     * Field text captured by applyLoginResponse after loading. While a value is still null, each
     * change handler clears its flag, so Save stays disabled until the profile arrives.
     */
    private String originalUname;
    private String originalGender;
    private String originalBirthday;
    private String originalSign;
    /**
     * One flag per editable field. Save is enabled while any flag is true: refreshSaveButton only
     * enables and updateSaveButtonState only disables.
     */
    private boolean nicknameChanged;
    private boolean genderChanged;
    private boolean birthdayChanged;
    private boolean signChanged;
    /**
     * Last signature text the watcher accepted. It is put back when an edit pushes the text over
     * 30 characters.
     */
    private String lastSign;
    /**
     * Set after a P00181 save response so that a later back press leaves the page without the
     * "save changes?" dialog.
     */
    private boolean suppressSaveDialog = false;
    /**
     * Server profile loaded by loadLoginResponse. saveUserInfo copies its non-editable fields
     * (real name, province, city, work, edu, industry, email) into the update request unchanged.
     */
    private UserInfo.LoginResponse loginResponse;
    /**
     * The new* values are captured in saveUserInfo before the request and copied into the local
     * UserInfo by updateLocalUserInfo on success. newBirthday holds the timestamp string, not the
     * displayed date.
     */
    private String newUname;
    private String newSign;
    private String newGender;
    private String newBirthday;


    @Override
    protected int getLayoutId() {
        return R.layout.psdk_edit_personal_info;
    }

    //日期选择监听器
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener(){
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            Calendar currentCalendar = Calendar.getInstance();
            if (year > currentCalendar.get(Calendar.YEAR)){//最大选择年
                PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_half_info_year_cant_set_future));
                return;
            }else if (year == currentCalendar.get(Calendar.YEAR)){
                if (monthOfYear > currentCalendar.get(Calendar.MONTH)){//最大选择月
                    PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_half_info_month_cant_set_future));
                    return;
                }else if(monthOfYear == currentCalendar.get(Calendar.MONTH)){
                    if (dayOfMonth > currentCalendar.get(Calendar.DAY_OF_MONTH)){///最大选择日
                        PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_half_info_day_cant_set_future));
                        return;
                    }
                }
            }

            // DatePicker months are 0-based, so one is added. Only month indexes below 9 get a
            // leading zero, and the day is never padded. Example: 1990, index 2, day 5 gives
            // "1990-03-5"; index 11 gives "12".
            String birthday = year+"-"+(monthOfYear < 9 ? "0"+(1+monthOfYear):(1+monthOfYear)+"")+"-"+dayOfMonth;
            birthText.setText(birthday);
            // Rebuilds the picker so the next time it opens it starts at the chosen date.
            updateBirthdayPicker();
            // Picking the original date again clears the flag, so Save can go back to disabled.
            if(originalBirthday!=null&&!originalBirthday.equals(birthday)){
                birthdayChanged = true;
                refreshSaveButton();
            }else{
                birthdayChanged = false;
                updateSaveButtonState();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhoneAccountActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (PhoneAccountActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        Object data = activity.getData();
        if (data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            isBaseLine = bundle.getBoolean("isBaseLine", false);
        }

        // The avatar and nickname views are given to the editor before initViews is called on it.
        avatarEditor = new AvatarEditor(activity, this, this, rootView, savedInstanceState);
        avatarEditor.avatarView = (PDraweeView) rootView.findViewById(R.id.iv_avatar);
        avatarEditor.nicknameEdit = (EditText) rootView.findViewById(R.id.et_nickname);
        avatarEditor.initViews();

        // Order matters here. bindViews must run first because setupSignInput and initData use
        // signEdit and signLayout. loadLoginResponse runs last; it is asynchronous and fills the
        // views later.
        bindViews();
        initListeners();
        initData();
        loadLoginResponse();

        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Runs after the views exist, and hides the rows the SDK's callback registry turns off.
        applyEditVisibility();

        AccountViewHelper.applyTheme(activity);
    }

    private void bindViews() {
        sexText = (TextView) rootView.findViewById(R.id.tv_sex);
        birthText = (TextView) rootView.findViewById(R.id.tv_birth);
        signEdit = (EditText) rootView.findViewById(R.id.et_sign);
        uidText = (TextView) rootView.findViewById(R.id.tv_uid);
        signLayout = (LinearLayout) rootView.findViewById(R.id.sign_layout);
        // Shows the current user id in the resource's format string.
        uidText.setText(String.format(getString(R.string.psdk_edit_info_uid), PassportUserHelper.getUserId()));
        setupSaveButton();
    }

    /**
     * The right title button belongs to the activity and other pages may use it too. That is why
     * this method resets its icon, text, enabled state (from the changed flags) and click handler
     * each time the fragment becomes visible again. On click, a changed nickname on a mainland IP
     * outside Taiwan mode goes through phone verification before saving; every other case saves
     * directly.
     */
    private void setupSaveButton() {
        final PhoneAccountActivity accountActivity = (PhoneAccountActivity) activity;
        accountActivity.getRightButton().setVisibility(View.VISIBLE);
        accountActivity.getRightButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (nicknameChanged || genderChanged || birthdayChanged || signChanged) {
            accountActivity.getRightButton().setEnabled(true);
        } else {
            accountActivity.getRightButton().setEnabled(false);
        }
        accountActivity.getRightButton().setText("保存");
        accountActivity.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (PassportSdk.getAccountManager().isMainlandIP() && !PassportSdk.getAccountManager().isTaiwanMode()) {
                    if (nicknameChanged) {
                        verifyPhoneThen(true);
                    } else {
                        saveUserInfo();
                    }
                } else {
                    saveUserInfo();
                }
            }
        });
    }

    /**
     * calendar holds the moment the view was created and is the default date for the birthday
     * picker. In the baseline variant the signature row is hidden, a registration-success dialog
     * is shown and a page pingback is sent; otherwise a pop pingback is sent.
     */
    private void initData() {
        calendar = Calendar.getInstance();
        if (isBaseLine) {
            signLayout.setVisibility(View.GONE);
            new RegisterSuccessDialog(activity).show();
            PassportPingback.sendPagePingback(getPingbackPage());
        } else {
            PassportPingback.sendPopPingback(getPingbackPage());
        }
    }

    /**
     * Puts the caret at the end of any text already in the field.
     */
    private void setupSignInput() {
        signEdit.addTextChangedListener(new SignTextWatcher());
        signEdit.setSelection(signEdit.getText().length());
    }


    /**
     * Returns with no message when the module's UserInfo has no login response. Returns with a
     * toast when validateInputs fails. Otherwise it shows the saving bar, builds the full update
     * request from the views plus loginResponse, and handles the reply in the callback.
     */
    private void saveUserInfo() {
        ModuleCommunication module = ModuleManager.getInstance().getPassportModule();
        UserInfo userInfo = (UserInfo) module.getDataFromModule(PassportExBean.obtain(101));
        if (userInfo.getLoginResponse() == null) {
            return;
        }

        if (!validateInputs()) {
            return;
        }

        if (nicknameChanged && isBaseLine) {
            PassportPingback.sendSeatPingback("psprt_nkname_ok", getPingbackPage());
        }

        activity.showLoadingBar(getString(R.string.psdk_tips_saving), false, true);
        // The request carries an empty nickname unless the nickname changed.
        String nickname = "";
        if (nicknameChanged) {
            nickname = avatarEditor.nicknameEdit.getText().toString();
        }

        // newUname takes the current text whether or not it changed, so the local copy always
        // matches the field.
        newUname = avatarEditor.nicknameEdit.getText().toString();
        String realName = loginResponse.real_name;
        // The displayed gender text is turned back into a code, and the displayed birthday text
        // into a timestamp, both through EditInfoUtils.
        String gender = EditInfoUtils.textToGenderCode(sexText.getText().toString());
        newGender = gender;
        String birthday = EditInfoUtils.convertDateToTimestamp(birthText.getText().toString())+"";
        newBirthday = birthday;
        String province = loginResponse.province;
        String city = loginResponse.city;
        String work = loginResponse.work;
        String edu = loginResponse.edu;
        String industry = loginResponse.industry;
        String selfIntro = signEdit.getText().toString();

        newSign = selfIntro;

        String email = loginResponse.email;

        PassportApi.updateUserInfo(nickname, realName, gender, birthday, province, city, work, edu, industry,
                "".equals(selfIntro) ? " ":selfIntro, email, new ApiCallback<String>() {
                    public void onSuccess(String response) {
                        if (!isAdded()) {
                            return;
                        }
                        // On "success", the loading bar plays its success animation. When the
                        // animation reports a user action of type 2, the page is left: login
                        // handling in the baseline variant, RESULT_OK otherwise. The flags of the
                        // fields that changed are cleared in SelfInfoShowHelper, and the local
                        // copy is updated.
                        if (!TextUtils.isEmpty(response) && response.equals("success")) {
                            activity.dismissLoadingBar(true, "保存成功", new CircleLoadingDrawable.AnimationCallback() {
                                @Override
                                public void onAnimationUpdate(int actionPosition, int actionType, boolean isByUser) {
                                    if (isByUser && actionType == 2) {
                                        if (isBaseLine) {
                                            exitToLogin();
                                        } else {
                                            finishWithResult(1);
                                        }
                                    }
                                }
                            });
                            if (nicknameChanged) {
                                SelfInfoShowHelper.setNickFlag(false);
                            }
                            if (genderChanged) {
                                SelfInfoShowHelper.updateGenderFlag(false);
                            }
                            if (birthdayChanged) {
                                SelfInfoShowHelper.setBirthdayFlag(false);
                            }
                            updateLocalUserInfo();
                        } else if(response.startsWith("P00181")){
                            int valueIndex = response.indexOf("#");
                            activity.dismissLoadingBar();
                            AccountDialogs.showMessageDialogSilently(activity, response.substring(valueIndex+1), null);
                            setSuppressSaveDialog(true);
                        } else {
                            // Any other response text is shown as the failure message.
                            activity.dismissLoadingBar(false, response, null);
                        }
                    }

                    @Override
                    public void onFailure(Object data) {
                        if (!isAdded()) {
                            return;
                        }
                        // A failure is reported as a timeout pingback plus a network-error
                        // message.
                        PassportPingback.sendSeatPingback("psprt_timeout", getPingbackPage());
                        activity.dismissLoadingBar(false, getString(R.string.psdk_tips_network_fail_and_try), null);
                    }

                    // Casts the raw response to String and reuses the success handling.
                    public void onResponse(Object response) {
                        onSuccess((String) response);
                    }
                });
    }

    /**
     * 点击保存信息后将新的用户信息保存到账号底层，使编辑后的用户信息生效
     */
    private void updateLocalUserInfo() {
        ModuleCommunication module = ModuleManager.getInstance().getPassportModule();
        // The new values overwrite the local login response, and the whole UserInfo is sent back
        // to the passport module. The icon comes from loginResponse, which onAvatarChanged updates after
        // an avatar upload.
        UserInfo userInfo = (UserInfo) module.getDataFromModule(PassportExBean.obtain(302));
        // Nothing is written back when the module has no login data.
        if (userInfo == null || userInfo.getLoginResponse() == null) {
            return;
        }
        userInfo.getLoginResponse().uname = newUname;
        userInfo.getLoginResponse().self_intro = newSign;
        userInfo.getLoginResponse().birthday = newBirthday;
        userInfo.getLoginResponse().gender = newGender;
        userInfo.getLoginResponse().icon = loginResponse.icon;

        PassportExBean passportExBean = PassportExBean.obtain(300);
        passportExBean.userInfo = userInfo;
        module.sendDataToModule(passportExBean);
    }

    /**
     * A login error code of 0 goes to the UNDERLOGIN page. Any other code finishes the activity.
     */
    private void exitToLogin() {
        if (!isAdded()) {
            return;
        }
        if (LoginState.getInstance().getLoginErrorCode() == 0) {
            activity.showPage(PhoneAccountActivity.PageId.UNDERLOGIN.ordinal(), true, null);
        } else {
            activity.finish();
        }
    }

    /**
     * The loading bar shown here is dismissed by applyLoginResponse on success or by onError. The
     * result is stored in loginResponse before the views are filled.
     */
    private void loadLoginResponse() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_phone_loading_data_waiting));
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(204),
                new ModuleCallback<UserInfo.LoginResponse>()  {
                    @Override
                    public void onResult(UserInfo.LoginResponse data) {
                        loginResponse = data;
                        if (loginResponse != null) {
                            applyLoginResponse(loginResponse);
                        }
                    }
                    @Override
                    public void onError(Object error) {
                        // The empty layout is bound to this fragment's click handler, and tapping
                        // it calls loadLoginResponse again, which acts as a retry.
                        if (isAdded()) {
                            activity.dismissLoadingBar();
                            showEmptyLayout(true);
                        }
                    }
                });
    }

    /**
     * Nickname length counts UTF-16 units from String.length and must be 4 to 30 inclusive.
     * Example: "abc" (3) is rejected and a 30-character name is accepted.
     */
    private boolean validateInputs() {
        String nickname = avatarEditor.nicknameEdit.getText().toString();
        int length = nickname.length();
        if (length < 4 || length > 30) {
            PassportPingback.sendSeatPingback("psprt_nichengbixushisidaosanshiweizifu", getPingbackPage());
            PassportSdk.getLocalStore().toast(activity, "昵称不合法，昵称必须是4~30位字符");
            return false;
        }
        String content = signEdit.getText().toString();
        String info = "";
        // The first match only picks the tag for the log. "\r\n" is tested before "\n" because
        // text containing CRLF also contains "\n". String.contains matches literally, so the last
        // test looks for a backslash followed by the letter s.
        if (content.contains("\r\n")) {
            info = "r";
        } else if (content.contains("\n")) {
            info = "n";
        } else if (content.contains("\t")) {
            info = "t";
        } else if (content.contains("\\s")) {
            info = "s";
        }
        // Any match logs the tag, shows the "no line breaks" toast, sends a pingback and fails
        // validation.
        if (!"".equals(info)) {
            LogBuffer.log("PhoneEditPersonalInfoUI", "contains " + info);
            PassportSdk.getLocalStore().toast(activity, "个性签名不合法，不能含有回车符");
            PassportPingback.sendSeatPingback("psprt_gexingqianmingbunenghanyouhuichefu", getPingbackPage());
            return false;
        } else {
            LogBuffer.log("PhoneEditPersonalInfoUI", "contains null");
            return true;
        }
    }

    /**
     * Parses the birthday text as "year-month-day" and turns the 1-based month back into the
     * picker's 0-based index. Example: "1990-03-5" opens the picker at 1990, index 2, day 5. Empty
     * text, anything that does not split into three parts (such as the placeholder), or a
     * non-numeric part that throws NumberFormatException falls back to resetBirthdayPicker.
     */
    private void updateBirthdayPicker() {
        String dateString = birthText.getText().toString();
        if (!TextUtils.isEmpty(dateString)) {
            try {
                String[] parts = dateString.split("-");
                if (parts != null && parts.length == 3) {
                    int initialYear = Integer.parseInt(parts[0]);
                    int initialMonth = Integer.parseInt(parts[1]);
                    int initialDay = Integer.parseInt(parts[2]);
                    birthPicker = new DatePickerPopup(activity, dateSetListener, initialYear, initialMonth - 1, initialDay);
                } else {
                    resetBirthdayPicker();
                }
            } catch (Exception e) {
                resetBirthdayPicker();
            }
        } else {
            resetBirthdayPicker();
        }
    }

    /**
     * Uses the calendar captured in initData, so the default date is fixed when the view is
     * created.
     */
    private void resetBirthdayPicker() {
        birthPicker = new DatePickerPopup(activity, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /********************View相关start************************/
    private void showGenderPopup() {
        if(sexPopup==null){
            sexPopup = new SexModifyPopup(activity);
            sexPopup.getBoyRadio().setOnClickListener(this);
            sexPopup.getGirlRadio().setOnClickListener(this);
            sexPopup.getCancelView().setOnClickListener(this);
            sexPopup.getOkView().setOnClickListener(this);
        }

        String sex = sexText.getText().toString();
        if(!TextUtils.isEmpty(sex)){
            if(sex.equals("男")){
                sexPopup.getBoyRadio().setChecked(true);
            }else{
                sexPopup.getGirlRadio().setChecked(true);
            }
        }
        sexPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void hideKeyboard() {
        // Posted to the view's queue so it runs after the current event, and only while the input
        // method is active.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager != null && inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    /**
     * Ids not found in the layout are skipped without error.
     */
    private void bindClickListener(int resourceId) {
        if (rootView != null) {
            View view = rootView.findViewById(resourceId);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public boolean initListeners() {
        setupSignInput();
        bindClickListener(R.id.avatar_layout);
        bindClickListener(R.id.sex_layout);
        bindClickListener(R.id.birth_layout);
        bindClickListener(R.id.phoneTitleBack);
        bindClickListener(R.id.phoneEmptyLayout);
        return false;
    }

    /**
     * Switches between the error layout and the edit scroll view; only one is visible at a time.
     */
    private void showEmptyLayout(boolean isShow) {
        if(isShow){
            rootView.findViewById(R.id.phoneEmptyLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sv_edit_info).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.phoneEmptyLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.sv_edit_info).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves at once when the Save button is missing or disabled, or when prompting is turned off.
     * Otherwise it asks first: one button discards with RESULT_CANCELED handling, the other saves
     * using the same phone-verification rule as the title button.
     */
    private void handleBackPress() {
        if(isAdded()){
            PhoneAccountActivity accountActivity = (PhoneAccountActivity) activity;
            if (accountActivity.getRightButton() == null || !accountActivity.getRightButton().isEnabled() || suppressSaveDialog) {
                finishWithResult(0);
                return;
            }

            AccountDialogs.buildConfirmDialog(activity, getString(R.string.psdk_phone_my_account_is_save),
                    getString(R.string.psdk_phone_my_account_not_save),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (nicknameChanged && isBaseLine) {
                                PassportPingback.sendSeatPingback("psprt_nkname_cncl", getPingbackPage());
                            }
                            finishWithResult(0);
                        }
                    },
                    getString(R.string.psdk_phone_my_account_save),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (PassportSdk.getAccountManager().isMainlandIP() && !PassportSdk.getAccountManager().isTaiwanMode()) {
                                if (nicknameChanged) {
                                    verifyPhoneThen(true);
                                } else {
                                    saveUserInfo();
                                }
                            } else {
                                saveUserInfo();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Runs the requested action (save when isSave is true, otherwise open the avatar menu) only
     * when the verification state is 1. For any other state it checks login status with the server
     * and reads the state again. State 0 offers a dialog leading to the phone-verification page;
     * any other state just dismisses the loading bar.
     */
    private void verifyPhoneThen(final boolean isSave) {
        int loginType = PassportUserHelper.getVerificationState();
        if (loginType == 1) {
            if (isSave) {
                saveUserInfo();
                return;
            } else {
                avatarEditor.showMenu();
                return;
            }
        }
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        LoginManager.getInstance().checkLoginStatus(new ResultCallback2() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                int loginType = PassportUserHelper.getVerificationState();
                if (loginType == 1) {
                    if (isSave) {
                        saveUserInfo();
                        return;
                    } else {
                        avatarEditor.showMenu();
                        return;
                    }
                } else if (loginType == 0) {
                    AccountDialogs.buildOptionalButtonDialog(activity,
                            getString(R.string.psdk_verification_phone_entrance_title),
                            getString(R.string.psdk_verify_phone_by_law), getString(R.string.psdk_phone_my_account_cancel),
                            getString(R.string.psdk_please_verify_phone),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Login state is changed before switching pages: retry state
                                    // 2, logged out, QR login disabled.
                                    LoginState.getInstance().setRetryState(true, 2);
                                    LoginState.getInstance().setLoggedIn(false);
                                    LoginState.getInstance().setQrLoginEnabled(false);
                                    activity.switchToPage(PhoneAccountActivity.PageId.VERIFICATION_PHONE_ENTRANCE.ordinal());
                                }
                            }, true);
                }
            }

            @Override
            public void onTimeout() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PassportPingback.sendSeatPingback("psprt_timeout", getPingbackPage());
                PassportSdk.getLocalStore().toast(activity, getString(R.string.psdk_net_err));
            }

            @Override
            public void onFailure(final String errorCode, String message) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PassportPingback.sendEventPingback(getPingbackPage(), new String[]{errorCode});
                // 处理 A00101 接口调用频繁问题
                if ("A00101".equals(errorCode)) {
                    AccountDialogs.buildOptionalButtonDialog(activity, getString(R.string.psdk_frequent_operation_tip),
                            getString(R.string.psdk_frequent_operation_try_later), getString(R.string.psdk_btn_OK), null, null, false);
                } else {
                    PassportSdk.getLocalStore().toast(activity, message);
                }
            }
        });
    }

    /**
     * Pingback page name for all events on this screen; it depends only on the variant.
     */
    private String getPingbackPage() {
        return isBaseLine ? "set_pwd" : "personaldata_modify";
    }

    /**
     * Type 0 sets RESULT_CANCELED and type 1 sets RESULT_OK; any other value finishes without
     * setting a result. The baseline variant and a login error code of 0 never reach setResult.
     */
    private void finishWithResult(final int type) {
        if (!isAdded()) {
            return;
        }
        if (isBaseLine) {
            exitToLogin();
        } else {
            if (LoginState.getInstance().getLoginErrorCode() == 0) {
                activity.switchToPage(PhoneAccountActivity.PageId.UNDERLOGIN.ordinal());
            } else {
                if (type == 0) {
                    activity.setResult(Activity.RESULT_CANCELED);
                } else if (type == 1) {
                    activity.setResult(Activity.RESULT_OK);
                }
                activity.finish();
            }
        }
    }

    /**
     * Caps the signature at 30 characters. setText(lastSign) calls this watcher again with text of
     * at most 30 characters, and that nested call recomputes the flag. During applyLoginResponse's
     * setText, originalSign is still null, so the flag is cleared there.
     */
    class SignTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String signString = signEdit.getText().toString();

            if(signString.length()>30){
                PassportSdk.getLocalStore().toast(activity, "个性签名字符不能超过30");
                signEdit.setText(lastSign);
                signEdit.setSelection(lastSign.length());
            }else{
                if(originalSign!=null&&!originalSign.equals(signString)){
                    signChanged = true;
                    refreshSaveButton();
                }else{
                    signChanged = false;
                    updateSaveButtonState();
                }
                lastSign = signString;
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    private void updateSaveButtonState() {
        final PhoneAccountActivity accountActivity = (PhoneAccountActivity) activity;
        // This only ever disables the button, and only when no field is still changed; enabling is
        // done by refreshSaveButton.
        if (nicknameChanged || genderChanged || birthdayChanged || signChanged) {
        } else {
            accountActivity.getRightButton().setEnabled(false);
        }
    }

    /**
     * Fills the views first and then records the originals from the views' own text, so later
     * comparisons use the same formatting the change handlers produce. In the baseline variant the
     * gender and birthday views are not filled, so their originals are whatever the layout holds.
     * Any exception is logged and the remaining steps are skipped.
     */
    private void applyLoginResponse(UserInfo.LoginResponse response) {
        try {
            showEmptyLayout(false);
            activity.dismissLoadingBar();
            if(response != null) {
                avatarEditor.updateIcon(response.icon);
                avatarEditor.nicknameEdit.setText(response.uname);
                if (!isBaseLine) {
                    sexText.setText(EditInfoUtils.genderToText(response.gender));
                    birthText.setText(EditInfoUtils.formatSecondsString(response.birthday));
                }
                String signString = response.self_intro == null ? "" : response.self_intro;
                // Truncated to the watcher's 30-character limit, so the loaded text is never
                // reverted.
                if(signString.length()>30){
                    signString = signString.substring(0, 30);
                }
                signEdit.setText(signString);
                lastSign = signString;

                // Recorded after the setText calls, so the watcher calls those calls trigger see
                // null originals and leave the flags false.
                originalUname = response.uname;
                originalGender = sexText.getText().toString();
                originalBirthday = birthText.getText().toString();
                originalSign = signEdit.getText().toString();
                //更新本地的用户昵称，头像，手机号
                ModuleCommunication module = ModuleManager.getInstance().getPassportModule();
                // Copies icon, nickname and phone from the loaded profile into the module's
                // UserInfo and saves it through PassportSdk.
                UserInfo userInfo = (UserInfo) module.getDataFromModule(PassportExBean.obtain(302));
                userInfo.getLoginResponse().icon = response.icon;
                userInfo.getLoginResponse().uname = response.uname;
                userInfo.getLoginResponse().phone = response.phone;
                UserInfo.LoginResponse localResponse = userInfo.getLoginResponse();
                localResponse.uname = response.uname;
                localResponse.icon = response.icon;
                localResponse.phone = response.phone;
                userInfo.setLoginResponse(localResponse);
                PassportSdk.saveUserInfo(userInfo);
                // Opens the birthday picker at the loaded date from now on.
                updateBirthdayPicker();
            }

        } catch (Exception e) {
            LogBuffer.log("PhoneEditPersonalInfoUI",e.toString());
        }
    }

    /***************popupwindow点击事件*******************/
    private void setGender(int gender){
        String sexString;
        switch (gender){
            case 1:
                sexString = "男";
                break;
            case 0:
                sexString = "女";
                break;
            default:
                sexString = getResources().getString(R.string.psdk_please_choice);
                break;
        }
        sexText.setText(sexString);
        if(sexPopup!=null){
            sexPopup.dismiss();
        }

        if(originalGender != null && !originalGender.equals(sexString)){
            genderChanged = true;
            refreshSaveButton();
        }else{
            genderChanged = false;
            updateSaveButtonState();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Avatar pick or crop results are handled entirely by the editor.
        avatarEditor.handleActivityResult(requestCode, resultCode, data);
    }

    private void setSuppressSaveDialog(boolean suppress) {
        suppressSaveDialog = suppress;
    }

    // region 以下为点击事件
    @Override
    public void onClick(View v) {
        // Dispatches clicks from the bound rows and from the gender popup's buttons.
        int id = v.getId();
        if (id == R.id.avatar_layout) {
            hideKeyboard();
            if(isBaseLine){
                PassportPingback.sendSeatPingback("psprt_icon", getPingbackPage());
            }
            if (PassportSdk.getAccountManager().isMainlandIP() && !PassportSdk.getAccountManager().isTaiwanMode()) {
                verifyPhoneThen(false);
            } else {
                avatarEditor.showMenu();
            }
        } else if (id == R.id.sex_layout) {
            if(isBaseLine){
                PassportPingback.sendSeatPingback("register_profile_xzxb", "register_profile");
            }
            hideKeyboard();
            showGenderPopup();
        } else if (id == R.id.birth_layout) {
            if(isBaseLine){
                PassportPingback.sendSeatPingback("register_profile_xzsr", "register_profile");
            }
            hideKeyboard();
            updateBirthdayPicker();
            // The picker is rebuilt from the current text just before it opens.
            birthPicker.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } else if (id == R.id.phoneTitleBack) {
            hideKeyboard();
            handleBackPress();
        } else if (id == R.id.tv_cancel) {
            if (sexPopup != null) {
                sexPopup.dismiss();
                // Only the baseline variant resets the field to the placeholder on cancel;
                // otherwise the text is left as it was.
                if(isBaseLine){//重置性别为“请选择”
                    sexText.setText(R.string.psdk_please_choice);
                    genderChanged = false;
                    updateSaveButtonState();
                }
            }
        } else if (id == R.id.tv_sexy_ok) {
            // sexPopup is non-null here because these button listeners are set only in
            // showGenderPopup. When the girl radio is not checked the result is 1, even if neither
            // radio is checked.
            setGender(sexPopup.getGirlRadio().isChecked() ? 0 : 1);
        } else if (id == R.id.phoneEmptyLayout) {
            // Retries the profile load from the error layout.
            loadLoginResponse();
        } else if (id == R.id.et_nickname) {
            if (isBaseLine) {
                PassportPingback.sendSeatPingback("psprt_nkname", getPingbackPage());
            }
        }
    }

    // endregion 以上为点击事件的代码
    @Override
    public void showLoadingBar() {
        // The upload loading bar stays up until hideLoadingBar dismisses it.
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_upload_avator_going));
    }

    @Override
    public void onAvatarChanged(String icon) {
        // The new icon is stored in loginResponse so updateLocalUserInfo writes it back after the
        // next successful save. An avatar change does not set any changed flag.
        if (isBaseLine) {
            PassportPingback.sendSeatPingback("psprt_icon_ok", getPingbackPage());
        }
        if (loginResponse != null) {
            loginResponse.icon = icon;
        }
        SelfInfoShowHelper.setIconFlag(false);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back first dismisses whichever popup is showing, checked in this order: avatar menu,
        // gender, birthday. With none showing it runs the normal back handling. Back is always
        // consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (avatarEditor != null && avatarEditor.menuPopup != null && avatarEditor.menuPopup.isShowing()) {
                    avatarEditor.menuPopup.dismiss();
                }else if(sexPopup!=null&&sexPopup.isShowing()){
                    sexPopup.dismiss();
                }else if(birthPicker!=null&&birthPicker.isShowing()){
                    birthPicker.dismiss();
                }else{
                   handleBackPress();
                }
                return true;
        }
        return false;
    }

    @Override
    public void hideLoadingBar() {
        activity.dismissLoadingBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores this page's Save button, which another page may have reconfigured while this
        // one was hidden.
        if (!hidden) {
            setupSaveButton();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard and removes the avatar editor's temporary file when the view goes
        // away.
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        avatarEditor.clearTempFile();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The editor's state is restored through the savedInstanceState passed to its constructor.
        avatarEditor.saveState(outState);
    }

    @Override
    public void refreshSaveButton() {
        PhoneAccountActivity accountActivity = (PhoneAccountActivity) activity;
        // Only ever enables, and only while at least one field is changed.
        if (nicknameChanged || genderChanged || birthdayChanged || signChanged) {
            accountActivity.getRightButton().setEnabled(true);
        }
    }

    @Override
    public void onResultNotOk() {
        // A cancelled or failed avatar result only sends a pingback, and only in the baseline
        // variant.
        if (isBaseLine) {
            PassportPingback.sendSeatPingback("psprt_icon_cncl", getPingbackPage());
        }
    }

    @Override
    public void onNicknameChanged(String nickName) {
        // A blank nickname counts as unchanged. Example: with original "abcd", typing only spaces
        // clears the flag and may disable Save.
        if(originalUname!=null&&!originalUname.equals(nickName)&&EditInfoUtils.isNotBlank(nickName)){
            nicknameChanged = true;
            refreshSaveButton();
        }else{
            nicknameChanged = false;
            updateSaveButtonState();
        }
    }

    private void applyEditVisibility() {
        // Each row and its divider line are hidden together, driven by one registry flag per
        // field.
        if (!PassportSdk.getCallbackRegistry().isShowEditAvatar()) {
            rootView.findViewById(R.id.avatar_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_avatar).setVisibility(View.GONE);
        }

        if (!PassportSdk.getCallbackRegistry().isShowEditNickName()) {
            rootView.findViewById(R.id.nickname_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_nickname).setVisibility(View.GONE);
        }

        if (!PassportSdk.getCallbackRegistry().isShowEditGender()) {
            rootView.findViewById(R.id.sex_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_gender).setVisibility(View.GONE);
        }

        if (!PassportSdk.getCallbackRegistry().isShowEditBirthday()) {
            rootView.findViewById(R.id.birth_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_birthday).setVisibility(View.GONE);
        }

        if (!PassportSdk.getCallbackRegistry().isShowEditSign()) {
            rootView.findViewById(R.id.sign_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_sign).setVisibility(View.GONE);
        }
    }
}
