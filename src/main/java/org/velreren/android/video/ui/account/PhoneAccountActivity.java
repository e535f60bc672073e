/*
 * Runs the account flows (login, registration, phone and device verification, password change,
 * device protection and logout) as pages in one activity, switching among page fragments
 * registered under PageId ordinals. Every intent, at creation or arriving later, goes through
 * onNewIntent. It reads an action id and other extras, may override that id from an interflow
 * session, a "/login" URI or a reg_key JSON, and copies login context onto the LoginState
 * singleton. It then sends the action to the logged-in or logged-out dispatcher. Work that must
 * wait until after login is parked on LoginState as a ThrottledTask, and the phone-number prefetch
 * races a module callback against a countdown timer through two shared flags.
 */
package org.velreren.android.video.ui.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.interflow.InterflowManager;
import com.iqiyi.passportsdk.interflow.core.LoginUISession;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.login.ThrottledTask;
import com.iqiyi.passportsdk.mdevice.MdeviceRequests;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;
import com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper;
import com.iqiyi.webcontainer.dependent.WebDependent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.edit.PhoneEditPersonalInfoFragment;
import org.velreren.android.video.ui.account.interflow.AuthorizationActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.login.MobileLoginFragment;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.login.PhoneLoginFragment;
import org.velreren.android.video.ui.account.login.QrLoginFragment;
import org.velreren.android.video.ui.account.login.ResmsLoginFragment;
import org.velreren.android.video.ui.account.login.ResnsLoginFragment;
import org.velreren.android.video.ui.account.login.SmsLoginFragment;
import org.velreren.android.video.ui.account.login.helper.LoginHelper;
import org.velreren.android.video.ui.account.login.logout.LogoutFragment;
import org.velreren.android.video.ui.account.modifypwd.ModifyPwdApplyFragment;
import org.velreren.android.video.ui.account.modifypwd.ModifyPwdEmailFragment;
import org.velreren.android.video.ui.account.modifypwd.ModifyPwdEntranceFragment;
import org.velreren.android.video.ui.account.modifypwd.ModifyPwdPhoneFragment;
import org.velreren.android.video.ui.account.modifypwd.ModifyPwdSentFragment;
import org.velreren.android.video.ui.account.modifypwd.VerifyEmailCodeFragment;
import org.velreren.android.video.ui.account.verify2.PhoneVerifyCodeFragment;
import org.velreren.android.video.ui.account.verify2.PhoneVerifySmsFragment;
import org.velreren.android.video.ui.account.auth.VerifyDeviceFragment;
import org.velreren.android.video.ui.account.auth.VerifyDeviceH5Fragment;
import org.velreren.android.video.ui.account.auth.VerifyPhoneNumFragment;
import org.velreren.android.video.ui.account.auth.VerifyQrCodeFragment;
import org.velreren.android.video.ui.account.page.PageActivity;
import org.velreren.android.video.ui.account.safetyinspection.SafetyInspectionFragment;
import org.velreren.android.video.ui.account.setting.AccountProtectFragment;
import org.velreren.android.video.ui.account.setting.AccountSettingFragment;
import org.velreren.android.video.ui.account.setting.DeviceManageLauncher;
import org.velreren.android.video.ui.account.setting.PhoneNumberFragment;
import org.velreren.android.video.ui.account.setting.TrustDeviceFragment;
import org.velreren.android.video.ui.account.sns.BaiduLoginFragment;
import org.velreren.android.video.ui.account.sns.SnsAccountBindFragment;
import org.velreren.android.video.ui.account.sns.SnsBindFragment;
import org.velreren.android.video.ui.account.sns.SnsLoginFragment;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.AccountFormatUtils;
import org.velreren.android.video.ui.account.util.LoginPreferences;
import org.velreren.android.video.ui.account.util.SmsCountDownTimer;
import org.velreren.android.video.ui.account.verification.VerificationPhoneEntranceFragment;
import org.velreren.android.video.ui.account.verification.VerificationPhoneSetPwdFragment;
import org.velreren.android.video.ui.account.verify.BindNumberFragment;
import org.velreren.android.video.ui.account.verify.BindPhoneFragment;
import org.velreren.android.video.ui.account.verify.ChangePhoneFragment;
import org.velreren.android.video.ui.account.verify.SettingPwdFragment;
import org.velreren.android.video.ui.account.view.AccountViewHelper;
import org.velreren.android.video.ui.account.view.PRelativeLayout;
import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ModuleCommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Page changes go through the PageActivity base, while this class sets the shared title bar,
 * chooses the first page from the intent, and saves the current page id so a recreated instance
 * can return to it.
 */
public class PhoneAccountActivity extends PageActivity {
    private View titleLayout = null;
    private TextView rightButton;
    private ImageView questionIcon;
    private TextView titleText;

    /**
     * Overlay shown while the phone-number prefetch is running; hidden by whichever of the
     * prefetch callback or the timer finishes first.
     */
    private PRelativeLayout loadingLayout;
    /**
     * Set only when the launching URI has the path "/login"; finish() reads it to decide whether
     * to relaunch into the app before closing.
     */
    private boolean fromLoginUri;
    /**
     * Action code read from the "actionid" extra (default 1) and possibly rewritten by the
     * interflow, URI and reg_key steps; these codes are a separate numbering from PageId ordinals.
     */
    private int actionId = 1;
    /**
     * Extra bundle under "key_bundle"; handed as-is to the LOGIN_RESMS page and to VERIFY_SMS_CODE
     * for action 36.
     */
    private Bundle keyBundle;
    /**
     * Read from the "loginType" extra; only used to pick the third-party title in the failed-login
     * toast.
     */
    private int loginType = -1;
    /**
     * When true, routeByLastLogin shows the failure toast and lets showSnsLoginFailToast choose
     * the page instead of the last-login-way routing.
     */
    private boolean toastOnFail = false;
    private OtherWayView otherWayView;
    ViewGroup mainContainer;
    /**
     * Page ordinal restored from saved state; -1 means nothing was saved, and
     * dispatchLoggedInAction then falls back to UNDERLOGIN.
     */
    private int currentPageId = -1;
    /**
     * Called by the base class to fill its page table before any page is shown.
     */
    @Override
    public void initPages() {
        registerPageClasses();
    }

    /**
     * The value 2 is only passed to the base PageActivity, which decides what it means.
     */
    @Override
    protected int getMode() {
        return 2;
    }

    /**
     * Resets the header for every page change: the right button and question icon are hidden and
     * made unclickable first, so a page that needs them must show them again after this runs. The
     * title is then chosen by page ordinal.
     */
    @Override
    public void onPageEvent(int pageId) {
        rightButton.setVisibility(View.GONE);
        rightButton.setClickable(false);
        questionIcon.setVisibility(View.GONE);
        questionIcon.setClickable(false);

        // Pages that share a fragment also share a title, e.g. LOGIN_PHONE and LOGIN_MAIL both use
        // PhoneLoginFragment and show the same title.
        if (pageId == PageId.LOGIN_PHONE.ordinal()
            || pageId == PageId.LOGIN_MAIL.ordinal()) {
            setTitleResId(R.string.psdk_phonelogintitle);
        } else if (pageId == PageId.LOGIN_SMS.ordinal()
                || pageId == PageId.REGISTER.ordinal()) {
            setTitleResId(R.string.psdk_login_or_register);
        } else if (pageId == PageId.LOGIN_RESMS.ordinal()) {
            setTitleResId(R.string.psdk_phone_my_account_login_sms);
        } else if (pageId == PageId.LOGIN_RESNS.ordinal()) {
            setTitleResId(R.string.psdk_title_my_account_relogin);
        } else if (pageId == PageId.LOGIN_QR_CODE.ordinal()) {
            setTitleResId(R.string.psdk_title_my_account_scan_login);
        } else if (pageId == PageId.LOGIN_MOBILE.ordinal() || pageId == PageId.LOGIN_REPWD.ordinal()) {
            setTitleResId(R.string.psdk_title_my_account_mobile_login);
        } else if (pageId == PageId.VERIFY_QR_CODE.ordinal()) {
            setTitleResId(R.string.psdk_title_my_account_device_grant);
        } else if (pageId == PageId.UNDERLOGIN.ordinal()) {
            setTitleResId(R.string.psdk_phone_my_setting_account_management);
        } else if (pageId == PageId.SNSBIND.ordinal()) {
            // A title id of 0 hides the whole title bar, which the SNS, H5 and BAIDU_LOGIN pages
            // use so their own content fills the screen.
            setTitleResId(0);
        } else if (pageId == PageId.SNSLOGIN.ordinal()) {
            setTitleResId(0);
        } else if (pageId == PageId.BAIDU_LOGIN.ordinal()) {
            setTitleResId(0);
        } else if (pageId == PageId.VERIFY_DEVICE_H5.ordinal()) {
            setTitleResId(0);
        } else if (pageId == PageId.BIND_PHONE_H5.ordinal()) {
            setTitleResId(0);
        }else if (pageId == PageId.SNSBINDLIST.ordinal()) {
            setTitleResId(R.string.psdk_title_bindsnslist);
        } else if (pageId == PageId.BIND_PHONE_NUMBER.ordinal()) {
            setTitleResId(R.string.psdk_title_bind_phone_number);
        } else if (pageId == PageId.VERIFY_DEVICE.ordinal()) {
            setTitleResId(R.string.psdk_title_my_account_device_grant);
        } else if (pageId == PageId.PRIMARYDEVICE.ordinal()) {
            setTitleResId(R.string.psdk_bind_phone_number_primarydevice);
        }  else if (pageId == PageId.PHONENUMBER.ordinal()) {
            setTitleResId(R.string.psdk_phone_my_account_primarydevice_phone);
        } else if (pageId == PageId.EDIT_PERSONAL_INFO.ordinal()) {
            setTitleResId(R.string.psdk_personal_info);
        } else if (pageId == PageId.VERIFY_SMS_CODE.ordinal() || pageId == PageId.VERIFY_SMS_CODE2.ordinal()) {
            setTitleResId(R.string.psdk_title_verify_phone);
        } else if (pageId == PageId.SETTING_PWD.ordinal()) {
            setTitleResId(R.string.psdk_title_setting_pwd);
        } else if (pageId == PageId.VERIFY_UP_SMS.ordinal()) {
            setTitleResId(R.string.psdk_sms_up_sms_check_title);
        } else if (pageId == PageId.CHANGE_PHONE.ordinal()) {
            setTitleResId(R.string.psdk_title_change_phone);
        } else if (pageId == PageId.ACCOUNT_PROTECT.ordinal()) {
            setTitleResId(R.string.psdk_login_device_protect);
        } else if (pageId == PageId.MODIFY_PWD_ENTRANCE.ordinal()) {
            setTitleResId(R.string.psdk_modify_pwd_title);
        } else if (pageId == PageId.MODIFY_PWD_APPLY.ordinal()) {
            setTitleResId(R.string.psdk_modify_pwd_title);
        } else if (pageId == PageId.MODIFY_PWD_EMAIL.ordinal()) {
            setTitleResId(R.string.psdk_modify_pwd_title);
        } else if (pageId == PageId.MODIFY_PWD_PHONE.ordinal()) {
            setTitleResId(R.string.psdk_modify_pwd_title);
        } else if (pageId == PageId.MODIFY_PWD_SENT.ordinal()) {
            setTitleResId(R.string.psdk_modify_pwd_title);
        } else if (pageId == PageId.VERIFICATION_PHONE_ENTRANCE.ordinal()) {
            setTitleResId(R.string.psdk_verification_phone_entrance_title);
        } else if (pageId == PageId.VERIFICATION_PHONE_SETPWD.ordinal()) {
            setTitleResId(R.string.psdk_login_success);
        } else if (pageId == PageId.TRUST_DEVICE.ordinal()) {
            setTitleResId(R.string.psdk_device__protect_text);
        } else if (pageId == PageId.VERIFY_PHONE_NUM.ordinal()) {
            setTitleResId(R.string.psdk_modify_phone_num_title);
        } else if(pageId == PageId.INSPECT_SAFE_PAGE.ordinal()){
            setTitleResId(R.string.psdk_title_my_account_safety_inspection);
        } else if(pageId == PageId.VERIFY_EMAIL_CODE.ordinal()){
            setTitleResId(R.string.psdk_inspect_enter_email_code);
        } else if (pageId == PageId.ACCOUNT_LOGOUT_PAGE.ordinal()){
            setTitleResId(R.string.psdk_accout_logout_title);
        } // do nothing for others pageId

        // Pages not matched above keep whatever title and visibility the previous page left. The
        // base handler runs only after the header has been set.
        super.onPageEvent(pageId);
    }

    /**
     * Zero clears the text and hides the bar; any other value must be a valid string resource,
     * because getString throws on an unknown id.
     */
    public void setTitleResId(int titleResId) {
        if (titleResId == 0) {
            titleText.setText(null);
            titleLayout.setVisibility(View.GONE);
        } else {
            titleText.setText(getString(titleResId));
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public ImageView getQuestionIcon() {
        return questionIcon;
    }

    /**
     * Pages are identified by their ordinal, never by name. registerPageClasses, onPageEvent,
     * showPage/switchToPage calls and the saved "current_page_id" all use these ints, which run
     * from 0 (LOGIN_PHONE) to 39 (ACCOUNT_LOGOUT_PAGE). Inserting or reordering a constant shifts
     * the ids of every later constant, so every ordinal comparison would then refer to a different
     * page.
     */
    public enum PageId {
        LOGIN_PHONE,
        LOGIN_SMS,
        LOGIN_MAIL,
        LOGIN_REPWD,

        LOGIN_RESMS,
        LOGIN_RESNS,
        LOGIN_QR_CODE,
        LOGIN_MOBILE,
        VERIFY_QR_CODE,

        VERIFY_SMS_CODE,
        VERIFY_SMS_CODE2,
        VERIFY_UP_SMS,
        VERIFY_DEVICE,
        VERIFY_DEVICE_H5,
        UNDERLOGIN,
        SNSBIND,
        SNSLOGIN,
        SNSBINDLIST,
        REGISTER,
        BIND_PHONE_NUMBER,
        PRIMARYDEVICE,
        PHONENUMBER,
        EDIT_PERSONAL_INFO,
        SETTING_PWD,
        BAIDU_LOGIN,
        BIND_PHONE_H5,
        CHANGE_PHONE,
        ACCOUNT_PROTECT,
        MODIFY_PWD_ENTRANCE,
        MODIFY_PWD_PHONE,
        MODIFY_PWD_EMAIL,
        MODIFY_PWD_SENT,
        VERIFY_EMAIL_CODE,
        MODIFY_PWD_APPLY,
        VERIFICATION_PHONE_ENTRANCE,
        VERIFICATION_PHONE_SETPWD,
        TRUST_DEVICE,
        VERIFY_PHONE_NUM,
        INSPECT_SAFE_PAGE,
        ACCOUNT_LOGOUT_PAGE
    }

    /**
     * Several ordinals map to the same fragment class. The fragment presumably tells them apart by
     * the page id or the arguments it receives; a page missing from this table cannot be shown
     * through the base class.
     */
    private void registerPageClasses() {
        registerPage(PageId.LOGIN_PHONE.ordinal(), PhoneLoginFragment.class);
        registerPage(PageId.LOGIN_MAIL.ordinal(), PhoneLoginFragment.class);
        registerPage(PageId.LOGIN_SMS.ordinal(), SmsLoginFragment.class);
        registerPage(PageId.LOGIN_REPWD.ordinal(), PhoneLoginFragment.class);
        registerPage(PageId.LOGIN_RESMS.ordinal(), ResmsLoginFragment.class);
        registerPage(PageId.LOGIN_RESNS.ordinal(), ResnsLoginFragment.class);
        registerPage(PageId.LOGIN_QR_CODE.ordinal(), QrLoginFragment.class);
        registerPage(PageId.LOGIN_MOBILE.ordinal(), MobileLoginFragment.class);
        registerPage(PageId.VERIFY_QR_CODE.ordinal(), VerifyQrCodeFragment.class);
        registerPage(PageId.UNDERLOGIN.ordinal(), AccountSettingFragment.class);
        registerPage(PageId.SNSBIND.ordinal(), SnsAccountBindFragment.class);
        registerPage(PageId.SNSLOGIN.ordinal(), SnsLoginFragment.class);
        registerPage(PageId.SNSBINDLIST.ordinal(), SnsBindFragment.class);
        // Registration reuses the SMS login fragment under its own ordinal, which also gets its
        // own title in onPageEvent.
        registerPage(PageId.REGISTER.ordinal(), SmsLoginFragment.class);
        registerPage(PageId.BIND_PHONE_NUMBER.ordinal(), BindPhoneFragment.class);
        registerPage(PageId.VERIFY_DEVICE.ordinal(), VerifyDeviceFragment.class);
        // PRIMARYDEVICE is registered with DeviceManageLauncher, the same class that mapLoginCode
        // and fetchMdeviceInfo call directly via launch().
        registerPage(PageId.PRIMARYDEVICE.ordinal(), DeviceManageLauncher.class);
        registerPage(PageId.PHONENUMBER.ordinal(), PhoneNumberFragment.class);
        registerPage(PageId.EDIT_PERSONAL_INFO.ordinal(), PhoneEditPersonalInfoFragment.class);

        // Both SMS verification ids use one fragment class and one title.
        registerPage(PageId.VERIFY_SMS_CODE.ordinal(), PhoneVerifyCodeFragment.class);
        registerPage(PageId.VERIFY_SMS_CODE2.ordinal(), PhoneVerifyCodeFragment.class);
        registerPage(PageId.SETTING_PWD.ordinal(), SettingPwdFragment.class);
        registerPage(PageId.BAIDU_LOGIN.ordinal(), BaiduLoginFragment.class);
        registerPage(PageId.VERIFY_DEVICE_H5.ordinal(), VerifyDeviceH5Fragment.class);
        registerPage(PageId.BIND_PHONE_H5.ordinal(), BindNumberFragment.class);
        registerPage(PageId.VERIFY_UP_SMS.ordinal(), PhoneVerifySmsFragment.class);

        registerPage(PageId.CHANGE_PHONE.ordinal(), ChangePhoneFragment.class);
        registerPage(PageId.ACCOUNT_PROTECT.ordinal(), AccountProtectFragment.class);

        registerPage(PageId.MODIFY_PWD_ENTRANCE.ordinal(), ModifyPwdEntranceFragment.class);
        registerPage(PageId.MODIFY_PWD_APPLY.ordinal(), ModifyPwdApplyFragment.class);
        registerPage(PageId.MODIFY_PWD_EMAIL.ordinal(), ModifyPwdEmailFragment.class);
        registerPage(PageId.MODIFY_PWD_PHONE.ordinal(), ModifyPwdPhoneFragment.class);
        registerPage(PageId.MODIFY_PWD_SENT.ordinal(), ModifyPwdSentFragment.class);

        registerPage(PageId.VERIFICATION_PHONE_ENTRANCE.ordinal(), VerificationPhoneEntranceFragment.class);
        registerPage(PageId.VERIFICATION_PHONE_SETPWD.ordinal(), VerificationPhoneSetPwdFragment.class);
        registerPage(PageId.TRUST_DEVICE.ordinal(), TrustDeviceFragment.class);
        registerPage(PageId.VERIFY_PHONE_NUM.ordinal(), VerifyPhoneNumFragment.class);
        registerPage(PageId.VERIFY_EMAIL_CODE.ordinal(), VerifyEmailCodeFragment.class);
        registerPage(PageId.INSPECT_SAFE_PAGE.ordinal(), SafetyInspectionFragment.class);
        registerPage(PageId.ACCOUNT_LOGOUT_PAGE.ordinal(), LogoutFragment.class);
    }

    /**
     * Clears the static TextLine cache so it no longer holds references after this activity is gone.
     */
    private void clearTextLineCache() {
        Class<?> textLineClass;
        Field textLineCached = null;
        try {
            // Reflection on a framework-internal class; if the class or field cannot be found, the
            // exception is only logged and textLineCached stays null, so the rest is skipped.
            textLineClass = Class.forName("android.text.TextLine");
            textLineCached = textLineClass.getDeclaredField("sCached");
            textLineCached.setAccessible(true);
        } catch (Exception e) {
            LogBuffer.log("AccountBaseActivity", e.getMessage());
        }

        if (textLineCached != null) {
            Object sCached = null;
            try {
                // The field is static, so it is read with a null receiver; a read failure is
                // logged and leaves sCached null.
                sCached = textLineCached.get(null);
            } catch (Exception e) {
                LogBuffer.logFormat("AccountBaseActivity", "textLineCached.get:%s", e.getMessage());
            }
            if (sCached != null) {
                // sCached is handled through java.lang.reflect.Array because its element type is
                // not visible here; each slot is set to null rather than replacing the array
                // itself.
                int length = Array.getLength(sCached);
                for (int i = 0; i < length; ++i) {
                    Array.set(sCached, i, null);
                }
            }
        }
    }

    /**
     * Only handles request 101, the AuthorizationActivity started from onNewIntent for a logged-in
     * "/login" URI; any other request code or a non-OK result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                AuthorizationCall loginCall = LoginState.getInstance().getAuthorizationCall();
                // Type 1 is the type onNewIntent stores for the callback-URL flow; for it, the
                // stored URL is opened as a webview client action, with the same bundle
                // UrlLoginCall builds.
                if (loginCall != null && loginCall.type == 1) {
                    Bundle cbParams = new Bundle();
                    cbParams.putString("action", "webview");
                    cbParams.putString("title", null);
                    cbParams.putString("url", loginCall.url);
                    PassportSdk.getAccountManager().clientAction(cbParams);
                }
                // The pending authorization call is cleared whether or not it was type 1, then the
                // activity finishes through the base finish(0, 0) overload.
                LoginState.getInstance().setAuthorizationCall(null);
                finish(0, 0);
            }
        }
    }

    /**
     * Order matters: interflow may end the activity before any layout exists, views must be bound
     * before setPageContainer and onNewIntent, because onPageEvent writes to the title views, and
     * the listener is told only after the first page has been chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FingerLoginHelper.setAutoShowDialog(false);
        LoginHelper.init();

        // The hand-off to another app is considered only when interflow is not already available,
        // the caller did not pass skipInterflow, and no user is logged in.
        if (InterflowManager.isAvailable(this)
                || ConfigProvider.getBooleanExtraSafe(getIntent(), "skipInterflow", false)
                || PassportSdk.isLoggedIn()) {
            // skip interflow
        } else {
            actionId = ConfigProvider.getIntExtraSafe(getIntent(), "actionid", 1);
            // Only actions 1, 7, 17 and 30 can be redirected, and only when a login flag in the
            // SDK's shared preferences is set and canInterflow allows it.
            if ((actionId == 1 || actionId == 7 || actionId == 17 || actionId == 30)
                    && PassportSdk.getLocalStore().getValue(
                            "IS_IQIYI_LOGIN", false, "com.iqiyi.passportsdk.SharedPreferences")
                    && InterflowManager.canInterflow(this)) {
                // finish(0, 0) and return stop onCreate before setContentView, so none of the view
                // fields are set on this path.
                InterflowActivity.startInterflow(this);
                finish(0, 0);
                return;
            }
        }

        // Restores the page the previous instance was showing; it is used only by the logged-in
        // default branch.
        if (savedInstanceState != null) {
            currentPageId = savedInstanceState.getInt("current_page_id", -1);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // initViews must run right after setContentView, because it looks up the title bar,
        // buttons and loading overlay inside this layout.
        setContentView(R.layout.psdk_main_phone_user_root);
        initViews();

        mainContainer = (ViewGroup) findViewById(R.id.mainContainer);
        setPageContainer(mainContainer);

        // 获取指纹
        PassportSdk.getAccountManager().getFingerPrint();

        // The launch intent goes through the same path as later intents, so all routing logic
        // lives in onNewIntent.
        onNewIntent(getIntent());

        // Lets the host's account listener know the activity exists, after the first page has been
        // dispatched.
        PassportSdk.getAccountManager().listener().onAccountActvityCreate(this);
    }

    /**
     * After the base teardown, clears the framework text cache and resets the view helper counter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearTextLineCache();
        AccountViewHelper.resetCounter();
    }

    /**
     * Re-reads all routing extras, so fields left from an earlier intent are overwritten, with the
     * defaults 1, -1, false and null, when an extra is absent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        actionId = ConfigProvider.getIntExtraSafe(intent, "actionid", 1);
        loginType = ConfigProvider.getIntExtraSafe(intent, "loginType", -1);
        toastOnFail = ConfigProvider.getBooleanExtraSafe(intent, "toastLoginFailed", false);
        keyBundle = ConfigProvider.getBundleExtraSafe(intent, "key_bundle");

        // A throttled task from an earlier intent survives only when the action is 17 or 30; for
        // every other action it is dropped before new tasks may be set below.
        if (actionId != 17
                && actionId != 30) {
            LoginState.getInstance().setThrottledTask(null);
        }
        // When the intent carries an interflow login session: a logged-in user gets the
        // authorization screen at once and this activity closes; otherwise action 7 is forced and
        // the call is parked on LoginState to run after login.
        if (LoginUISession.getInstance().parseFromIntent(intent)) {
            InterflowLoginCall interflowCall = new InterflowLoginCall();
            if (PassportSdk.isLoggedIn()) {
                interflowCall.execute();
                finish(0, 0);
                return;
            } else {
                actionId = 7;
                LoginState.getInstance().setThrottledTask(interflowCall);
            }
        }

        // Only a URI whose path is exactly "/login" is handled, and only a non-empty "cburl" that
        // WebDependent reports as a trusted host is used; any other URI still sets fromLoginUri
        // but changes nothing else.
        Uri uri = intent.getData();
        if (uri != null && "/login".equals(uri.getPath())) {
            fromLoginUri = true;
            String callbackUrl = uri.getQueryParameter("cburl");
            // Logged in: stores a type-1 call and opens AuthorizationActivity for result 101,
            // returning before the extras, reg_key and dispatch below. Logged out: action 7 is
            // forced and a UrlLoginCall waits on LoginState.
            if (!TextUtils.isEmpty(callbackUrl) && WebDependent.getInstance().isTrustedHost(callbackUrl)) {
                if (PassportSdk.isLoggedIn()) {
                    AuthorizationCall authorizationCall = new AuthorizationCall();
                    authorizationCall.type = 1;
                    authorizationCall.url = callbackUrl;
                    LoginState.getInstance().setAuthorizationCall(authorizationCall);

                    Intent authIntent = new Intent(this, AuthorizationActivity.class);
                    authIntent.putExtra("INTENT_LOGINCALL", authorizationCall);
                    startActivityForResult(authIntent, 101);
                    return;
                } else {
                    actionId = 7;
                    LoginState.getInstance().setThrottledTask(new UrlLoginCall(callbackUrl));
                }
            }
        }

        // 处理业务传入的reg key
        handleBizParams();
        // Runs after handleBizParams, so LoginState receives the final action id, including any
        // value mapLoginCode wrote over the intent's action or the forced 7.
        LoginState.getInstance().setLoginErrorCode(actionId);
        // Copies tracking extras (rpage, block, rseat, plug, requestCode) into LoginState for the
        // pages to read; missing extras are stored as whatever the Safe getters return, 0 for
        // requestCode.
        LoginState.getInstance().setSource(ConfigProvider.getStringExtraSafe(intent, "rpage"));
        LoginState.getInstance().setDeviceName(ConfigProvider.getStringExtraSafe(intent, "block"));
        LoginState.getInstance().setCodeType(ConfigProvider.getStringExtraSafe(intent, "rseat"));
        LoginState.getInstance().setLoginFrom(ConfigProvider.getStringExtraSafe(intent, "plug"));
        LoginState.getInstance().setAgentType(ConfigProvider.getIntExtraSafe(intent, "requestCode", 0));

        // A fresh OtherWayView is made for every intent; dispatchAction uses it for actions 27 and
        // 28.
        otherWayView = new OtherWayView(this);
        // The login state at this moment picks the dispatcher, so the same action id can lead to
        // different pages, e.g. 3 shows BIND_PHONE_NUMBER through showPage when logged out but
        // through switchToPage when logged in.
        if (PassportSdk.isLoggedIn()) {
            dispatchLoggedInAction(actionId);
        } else {
            dispatchAction(intent, actionId);
        }
    }

    /**
     * 跳转到特定的动作
     * @param intent 外部的Intent
     * @param actionId 动作 id
     */
    private void dispatchAction(Intent intent, int actionId) {
        // Action ids not listed, including the default 1 and the forced 7, fall to
        // routeByLastLogin.
        switch (actionId) {
            case 3:
                showPage(PageId.BIND_PHONE_NUMBER.ordinal(), true, null);
                break;
            // Action 4 sets login mode 3 and starts in register mode, so a failed prefetch lands
            // on REGISTER.
            case 4:
                LoginState.getInstance().setLoginMode(3);
                startLoginOrRegister(true);
                break;
            case 6:
                switchToPage(PageId.BAIDU_LOGIN.ordinal());
                break;
            // The TRANSFERDATA bundle is passed straight to VERIFY_DEVICE; if the extra is missing
            // the page gets null arguments.
            case 9: {
                Bundle args = intent.getBundleExtra("TRANSFERDATA");
                showPage(PageId.VERIFY_DEVICE.ordinal(), args);
                break;
            }
            case 10:
                LogBuffer.log("AccountBaseActivity", "SMS_LOGIN");
                switchToPage(PageId.LOGIN_SMS.ordinal());
                break;
            case 11:
                LoginState.getInstance().setLoginTag("qr_login");
                switchToPage(PageId.LOGIN_QR_CODE.ordinal());
                break;
            case 12:
                LoginState.getInstance().setLoginTag("accguard_unprodevlogin_QR");
                switchToPage(PageId.LOGIN_QR_CODE.ordinal());
                break;
            case 13:
                LoginState.getInstance().setLoginTag("accguard_loggedout_QR");
                switchToPage(PageId.LOGIN_QR_CODE.ordinal());
                break;
            case 15:
                MdeviceState.getInstance().setModifyPwdCall(ModifyPwdCall.withValue(0));
                switchToPage(PageId.MODIFY_PWD_ENTRANCE.ordinal());
                break;
            case 16:
                startVerificationPhone(intent);
                break;
            case 23:
                showPageNoBack(PageId.LOGIN_PHONE.ordinal(), null);
                break;
            // Actions 23, 24 and 30 all open LOGIN_PHONE through showPageNoBack; reg_key code
            // "101" reaches this through action 24.
            case 24:
            case 30:
                showPageNoBack(PageId.LOGIN_PHONE.ordinal(), null);
                break;
            case 25:
                startSnsLogin(intent);
                break;
            case 26:
                goToUpSmsVerify();
                break;
            // Action 27 starts the external login and closes this activity immediately; action 28
            // starts its login but leaves the activity open.
            case 27:
                otherWayView.doWechatLogin(this, false);
                finish();
                break;
            case 28:
                otherWayView.doQqLogin(this);
                break;
            case 29:
                switchToPage(PageId.VERIFY_DEVICE_H5.ordinal());
                break;
            case 33:
                LogBuffer.log("AccountBaseActivity", "LOGIN_MOBILE");
                switchToPage(PageId.LOGIN_MOBILE.ordinal());
                break;
            case 38:
                openLogoutPage();
                break;
            // Example: a logged-out launch with no actionid extra keeps 1, fails every case and
            // routes by the last login way.
            default:
                routeByLastLogin();
                break;
        }
    }

    /**
     * 根据业务传入的 biz_sub_id 设置动作
     * @param errorValue biz_sub_id
     */
    private void mapLoginCode(String errorValue) {
        // Only rewrites the actionId field; dispatch happens later in onNewIntent. Codes not
        // listed leave the action unchanged, and "132" changes nothing but starts device
        // management itself, fetching the device info first when MdeviceState has none.
        switch (errorValue) {
            case "101":
                actionId = 24;
                break;
            case "115":
                actionId = 3;
                break;
            // Example: "121" with the device lock on gives 19, which for a logged-in user opens
            // CHANGE_PHONE with isMdeviceChangePhone; with the lock off it gives 20, which opens
            // PHONENUMBER with verification code type 4.
            case "121":
                if (AccountActions.isDeviceLockOn()) {
                    actionId = 19;
                } else {
                    actionId = 20;
                }
                break;
            case "126":
                if (AccountActions.isDeviceLockOnPwd()) {
                    actionId = 22;
                } else {
                    actionId = 15;
                }
                break;
            case "125":
                actionId = 16;
                break;
            // "408" and "409" map to 0 and 2. Logged out, neither matches dispatchAction, so both
            // route by last login; logged in, 2 opens EDIT_PERSONAL_INFO and 0 takes the default
            // branch.
            case "408":
                actionId = 0;
                break;
            case "409":
                actionId = 2;
                break;
            case "132":
                if (MdeviceState.getInstance().getMdeviceInfo() == null) {
                    fetchMdeviceInfo();
                } else {
                    DeviceManageLauncher.launch(this, MdeviceState.getInstance().getMdeviceInfo());
                }
                break;
            case "133":
            case "145":
                actionId = 14;
                break;
            case "134":
                actionId = 31;
                break;
            case "158":
                actionId = 37;
                break;
            case "159":
                actionId = 38;
                break;
            default:
                // do nothing for other codes
        }
    }

    /**
     * 跳转到手机验证登录页面
     */
    private void startVerificationPhone(Intent intent) {
        // Marks the flow as not logged in with QR login off, unless the intent's boolean extra
        // under "AccountBaseActivity" turns the logged-in flag back on; goToVerificationEntrance
        // always sets it to true.
        LoginState.getInstance().setLoggedIn(false);
        LoginState.getInstance().setQrLoginEnabled(false);
        if (intent.getBooleanExtra("AccountBaseActivity", false)) {
            LoginState.getInstance().setLoggedIn(true);
        }
        switchToPage(PageId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    /**
     * 手机号登录
     */
    private void prefetchPhoneNumber(final boolean registerMode) {
        // When LoginState reports the prefetch check as passed, no module request or timer is
        // started.
        if (LoginState.getInstance().checkPrefetch()) {
            routeToMobileLogin();
            return;
        }

        // From here the module callback and the 3000 timer race; prefetchFinished and
        // prefetchTimedOut make sure only the first one to finish routes.
        loadingLayout.setVisibility(View.VISIBLE);
        final long startTime = System.currentTimeMillis();
        startPrefetchTimer(registerMode);
        ModuleCommunication passportModule = ModuleManager.getInstance().getPassportModule();
        // Request code 311 goes to the passport module with this activity as context; the reply
        // arrives through the ModuleCallback below.
        PassportExBean bean = PassportExBean.obtain(311);
        bean.context = this;
        passportModule.sendDataToModule(bean, new ModuleCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // A late reply after the timer fired is dropped. A success whose result is not a
                // String is also dropped, leaving the timer to route.
                if (prefetchTimedOut || !(result instanceof String)) {
                    return;
                }
                // Marking finished first stops the timer from routing again. Example: a reply at
                // 1200 routes here, and the timer's later onFinished sees prefetchFinished and
                // does nothing.
                prefetchFinished = true;
                LogBuffer.logFormat("AccountBaseActivity", "prefetch phone success time is %d", (System.currentTimeMillis() - startTime));
                loadingLayout.setVisibility(View.GONE);
                routeToMobileLogin();
            }

            @Override
            public void onFailure(Object error) {
                if (prefetchTimedOut) {
                    return;
                }
                prefetchFinished = true;
                LogBuffer.logFormat("AccountBaseActivity", "prefetch phone fail time is %d", (System.currentTimeMillis() - startTime));
                loadingLayout.setVisibility(View.GONE);
                // On failure, register mode goes to REGISTER; in the timeout branch below,
                // register mode goes to LOGIN_SMS instead.
                if (registerMode) {
                    switchToPage(PageId.REGISTER.ordinal());
                } else {
                    routeToLoginPage();
                }
            }
        });
    }

    private void startPrefetchTimer(final boolean registerMode) {
        // Built with 3000L total and 1000L step; only the finish listener is set, so only the end
        // of the countdown matters here.
        SmsCountDownTimer timer = new SmsCountDownTimer(3000L, 1000L);
        timer.setOnFinishListener(new SmsCountDownTimer.OnFinishListener() {
            @Override
            public void onFinished() {
                // Set before checking the other flag, so any callback arriving afterwards returns
                // early even if it succeeds.
                prefetchTimedOut = true;
                if (!prefetchFinished) {
                    PassportPingback.sendPagePingback("quick_getphoneex");
                    loadingLayout.setVisibility(View.GONE);
                    LogBuffer.log("AccountBaseActivity", "prefetch phone is over 2s");
                    if (registerMode) {
                        switchToPage(PageId.LOGIN_SMS.ordinal());
                    } else {
                        routeToLoginPage();
                    }
                }
            }
        });
        timer.start();
    }

    /**
     * Instance fields shared by the anonymous callback and the timer listener.
     */
    private boolean prefetchTimedOut = false;
    private boolean prefetchFinished = false;

    /**
     * 已登录时根据动作跳转不同的页面
     */
    private void dispatchLoggedInAction(int action) {
        // Handles actions for a user who is already logged in; the numbering matches
        // dispatchAction, but the same id may open a different page here.
        switch (action) {
            // Action 1, the default, only tells the user they are already logged in and closes.
            case 1:
                PassportSdk.getLocalStore().toast(this, getString(R.string.psdk_phone_my_account_has_login));
                finish();
                break;
            // When a page was restored, the title bar is hidden before EDIT_PERSONAL_INFO opens,
            // matching the restore branch below; the action id is passed as an Integer argument.
            case 2:
                if (currentPageId != -1) {
                    titleLayout.setVisibility(View.GONE);
                }
                showPage(PageId.EDIT_PERSONAL_INFO.ordinal(), Integer.valueOf(actionId));
                break;
            case 3:
                switchToPage(PageId.BIND_PHONE_NUMBER.ordinal());
                break;
            case 8:
                switchToPage(PageId.BIND_PHONE_H5.ordinal());
                break;
            case 14: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNeedRefreshData", true);
                showPage(PageId.ACCOUNT_PROTECT.ordinal(), bundle);
                break;
            }
            case 15:
                MdeviceState.getInstance().setModifyPwdCall(ModifyPwdCall.withValue(0));
                switchToPage(PageId.MODIFY_PWD_ENTRANCE.ordinal());
                break;
            case 16:
                LoginState.getInstance().setLoggedIn(false);
                LoginState.getInstance().setQrLoginEnabled(false);
                switchToPage(PageId.VERIFICATION_PHONE_ENTRANCE.ordinal());
                break;
            // Actions 18 and 20 build the same phone bundle from PassportUserHelper and differ
            // only in page_action_vcode, 5 versus 4.
            case 18: {
                Bundle phoneArgs = new Bundle();
                phoneArgs.putString("areaCode", PassportUserHelper.getAreaCode());
                phoneArgs.putString("phoneNumber", PassportUserHelper.getPhone());
                phoneArgs.putInt("page_action_vcode", 5);
                showPage(PageId.PHONENUMBER.ordinal(), phoneArgs);
                break;
            }
            case 19: {
                Bundle args = new Bundle();
                args.putBoolean("isMdeviceChangePhone", true);
                showPage(PageId.CHANGE_PHONE.ordinal(), args);
                break;
            }
            case 20: {
                Bundle phoneArgs = new Bundle();
                phoneArgs.putString("areaCode", PassportUserHelper.getAreaCode());
                phoneArgs.putString("phoneNumber", PassportUserHelper.getPhone());
                phoneArgs.putInt("page_action_vcode", 4);
                showPage(PageId.PHONENUMBER.ordinal(), phoneArgs);
                break;
            }
            case 22:
                LoginState.getInstance().setAutoLogin(true);
                switchToPage(PageId.MODIFY_PWD_APPLY.ordinal());
                break;
            case 31: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNeedRefreshData", true);
                showPage(PageId.TRUST_DEVICE.ordinal(), bundle);
                break;
            }
            case 36:
                showPage(PageId.VERIFY_SMS_CODE.ordinal(), keyBundle);
                break;
            case 37:
                openLogoutPageForced();
                break;
            case 38:
                openLogoutPage();
                break;
            // Unknown ids reopen the restored page if there is one, hiding the title for
            // EDIT_PERSONAL_INFO (ordinal 22); otherwise the account management page opens.
            default:
                if (currentPageId != -1) {
                    switchToPage(currentPageId);
                    if (currentPageId == PageId.EDIT_PERSONAL_INFO.ordinal()) {
                        titleLayout.setVisibility(View.GONE);
                    }
                    return;
                }
                switchToPage(PageId.UNDERLOGIN.ordinal());
                break;
        }
    }

    /**
     * 路由登录页面
     */
    private void routeToLoginPage() {
        // Goes to an SMS-based page only when the stored account is non-empty, contains no "@" and
        // has an area code; every other case is decided by routeToSmsOrPhone.
        UserInfo userInfo = PassportSdk.getUserInfo();
        if (!TextUtils.isEmpty(userInfo.getUserAccount()) && !userInfo.getUserAccount().contains("@")) {
            if (!TextUtils.isEmpty(userInfo.getAreaCode())) {
                String wayName = LoginPreferences.getLastLoginWay();
                // A last login way of SMS or the exact finger-login string reopens SMS re-login
                // with keyBundle; any other stored way gets the plain SMS login page.
                if ("LoginBySMSUI".equals(wayName) || "PassportFingerLoginActivity: ".equals(wayName)) {
                    showPage(PageId.LOGIN_RESMS.ordinal(), keyBundle);
                } else {
                    switchToPage(PageId.LOGIN_SMS.ordinal());
                }
            } else {
                routeToSmsOrPhone();
            }
        } else {
            routeToSmsOrPhone();
        }
    }

    /**
     * third login method failed
     *
     */
    private void showSnsLoginFailToast() {
        // Does nothing unless toastOnFail is set; the toast names the third-party login looked up
        // from loginType, then the normal login route runs.
        if (toastOnFail) {
            PassportSdk.getLocalStore().toast(this, getString(R.string.psdk_sns_login_fail,
                    getString(AccountActions.getSnsTitleResId(loginType))));
            routeToLoginPage();
        }
    }

    private void routeToMobileLogin() {
        // Decides between LOGIN_MOBILE and the regular login route from the stored account and the
        // account name LoginState holds.
        UserInfo userInfo = PassportSdk.getUserInfo();
        String account = userInfo.getUserAccount();
        // A phone account opens LOGIN_MOBILE directly; otherwise the account is formatted with its
        // area code and compared with the stored account name.
        if (ConfigProvider.isPhoneAccount(account)) {
            showPage(PageId.LOGIN_MOBILE.ordinal(), (Object) null);
        } else {
            String phoneNumber = AccountFormatUtils.formatPhoneNumber(userInfo.getAreaCode(), account);
            String userName = LoginState.getInstance().getAccountName();
            // The stored account name matches when it contains or equals the formatted number, or
            // when the account is an email address (contains "@"); any other account falls back to
            // routeToLoginPage.
            if (userName.contains(phoneNumber) || phoneNumber.equals(userName) || account.contains("@")) {
                showPage(PageId.LOGIN_MOBILE.ordinal(), (Object) null);
            } else {
                routeToLoginPage();
            }
        }
    }

    /**
     * Handle bizparams, e.g. reg_key
     */
    private void handleBizParams() {
        // Reads reg_key from getIntent(), not from the intent given to onNewIntent.
        String regKey = ConfigProvider.getStringExtraSafe(getIntent(), "reg_key");
        if (!TextUtils.isEmpty(regKey)) {
            JSONObject jsonArg = null;
            try {
                // Invalid JSON is logged and ignored, leaving actionId unchanged. Example:
                // {"biz_params":{"biz_sub_id":"101"}} reaches mapLoginCode with "101" and sets
                // action 24.
                jsonArg = new JSONObject(regKey);
            } catch (JSONException e) {
                LogBuffer.logFormat("AccountBaseActivity", "new JSONObject(reg_key):%s", e.getMessage());
            }

            if (jsonArg != null) {
                JSONObject businessParams = jsonArg.optJSONObject("biz_params");
                if (businessParams != null) {
                    // optString yields an empty string for a missing key, which the isEmpty check
                    // skips.
                    String bizSubId = businessParams.optString("biz_sub_id");
                    if (!TextUtils.isEmpty(bizSubId)) {
                        mapLoginCode(bizSubId);
                    }
                }
            }
        }
    }

    /**
     * All lookups assume the psdk_main_phone_user_root layout; onPageEvent and setTitleResId use
     * these fields without null checks.
     */
    private void initViews() {
        titleLayout = findViewById(R.id.phoneTitleLayout);
        View topBackView = findViewById(R.id.phoneTopMyAccountBack);
        rightButton = (TextView) findViewById(R.id.btn_top_right);
        questionIcon = (ImageView) findViewById(R.id.img_question);
        titleText = (TextView) findViewById(R.id.phoneTitle);

        // The back arrow hides the soft keyboard before the base goBack handles page navigation.
        topBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActions.hideSoftInput(PhoneAccountActivity.this);
                goBack();
            }
        });

        loadingLayout = (PRelativeLayout) findViewById(R.id.pr_on_loading);
    }

    /**
     * Static, so the queued task keeps no reference to this activity; it starts the activity from
     * the SDK context, which needs FLAG_ACTIVITY_NEW_TASK because that context is not an Activity.
     */
    private static class InterflowLoginCall extends ThrottledTask {
        @Override
        public void execute() {
            AuthorizationCall call = new AuthorizationCall();
            // Type 3 marks an interflow call and carries the requesting package name from
            // LoginUISession in the url field.
            call.type = 3;
            call.url = LoginUISession.getInstance().packageName;

            Intent jumpIntent = new Intent();
            jumpIntent.setClassName(PassportSdk.getContext().getPackageName(), AuthorizationActivity.class.getName());
            jumpIntent.putExtra("INTENT_LOGINCALL", call);
            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PassportSdk.getContext().startActivity(jumpIntent);
        }
    }

    /**
     * Queued for a logged-out "/login" URI so that, once it runs after login, it opens the
     * callback URL with the same webview action onActivityResult sends in the logged-in case.
     */
    private static class UrlLoginCall extends ThrottledTask {
        private String url;

        public UrlLoginCall(String url) {
            this.url = url;
        }

        @Override
        public void execute() {
            Bundle cbParams = new Bundle();
            cbParams.putString("action", "webview");
            cbParams.putString("title", null);
            cbParams.putString("url", url);
            PassportSdk.getAccountManager().clientAction(cbParams);
        }
    }

    /**
     * Opens SNSLOGIN only when TRANSFERDATA holds an SNSType under BUNDLEKEY; any other content
     * switches no page.
     */
    private void startSnsLogin(Intent intent) {
        Bundle transferData = intent.getBundleExtra("TRANSFERDATA");
        if (transferData != null) {
            Object data = transferData.getSerializable("BUNDLEKEY");
            if (data instanceof SNSType) {
                SNSType snsType = (SNSType) data;
                showPage(PageId.SNSLOGIN.ordinal(), snsType);
            }
        }
    }

    /**
     * 查询是否有绑定的设备
     */
    private void fetchMdeviceInfo() {

        // The toast and the device launcher use reference.get(), while dismissLoadingBar and
        // finish run on this instance.
        final WeakReference<PageActivity> reference = new WeakReference<PageActivity>(this);

        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceRequests.queryMdeviceInfo(new ApiCallback<MdeviceInfo>() {

            @Override
            public void onSuccess(MdeviceInfo data) {
                // A null body counts as a failure, so the user gets the network toast and the
                // activity closes.
                handleMdeviceInfo(data);
            }

            @Override
            public void onFailure(Object data) {
                dismissLoadingBar();
                PassportSdk.getLocalStore().toast(reference.get(), R.string.psdk_tips_network_fail_and_try);
                finish();
            }

            private void handleMdeviceInfo(MdeviceInfo mdeviceInfo) {
                if (mdeviceInfo == null) {
                    onFailure(null);
                } else {
                    // Caching the info in MdeviceState lets a later "132" code launch device
                    // management directly without a new request.
                    MdeviceState.getInstance().setMdeviceInfo(mdeviceInfo);
                    dismissLoadingBar();
                    DeviceManageLauncher.launch(reference.get(), MdeviceState.getInstance().getMdeviceInfo());
                }
            }
        });
    }

    /**
     * 根据最后登录的方式选择页面
     */
    private void routeByLastLogin () {
        // With toastOnFail set, the call above has already shown the toast and routed, so the
        // last-login-way routing below is skipped.
        showSnsLoginFailToast();

        if (!toastOnFail) {
            if ("LoginByQRCodeUI".equals(LoginPreferences.getLastLoginWay())) {
                switchToPage(PageId.LOGIN_QR_CODE.ordinal());
            } else if (LoginPreferences.isLastLoginWayQuick()) {
                switchToPage(PageId.LOGIN_RESNS.ordinal());
            } else {
                startLoginOrRegister(false);
            }
        }
    }

    /**
     * Copies phone number and area code from the activity's intent; the page_action_upsms extra
     * becomes page_action_vcode, defaulting to 4.
     */
    private void goToUpSmsVerify() {
        Bundle bundle = new Bundle();
        String phoneNumber = ConfigProvider.getStringExtraSafe(getIntent(), "phoneNumber");
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", ConfigProvider.getStringExtraSafe(getIntent(), "areaCode"));
        bundle.putInt("page_action_vcode", ConfigProvider.getIntExtraSafe(getIntent(), "page_action_upsms", 4));
        showPage(PageId.VERIFY_UP_SMS.ordinal(), bundle);
    }

    /**
     * is_open_logout false is used by action 38 in both dispatchers; the forced variant with true
     * is used only by logged-in action 37.
     */
    private void openLogoutPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_open_logout",false);
        showPage(PageId.ACCOUNT_LOGOUT_PAGE.ordinal(), bundle);
    }

    private void openLogoutPageForced() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_open_logout",true);
        showPage(PageId.ACCOUNT_LOGOUT_PAGE.ordinal(), bundle);
    }

    /**
     * 通过配置的形式切换短信登录和手机登录
     */
    private void routeToSmsOrPhone() {
        // A configuration switch picks SMS login or password login as the default logged-out page.
        if (AccountActions.isSmsLoginDefault()) {
            switchToPage(PageId.LOGIN_SMS.ordinal());
        } else {
            switchToPage(PageId.LOGIN_PHONE.ordinal());
        }
    }

    /**
     * Uses the mobile sdk login when it is enabled, otherwise opens the register or login page.
     */
    public void startLoginOrRegister(boolean registerMode) {
        PassportPingback.sendPagePingback("psprt_thirdbtn");
        if (PassportSdk.getAccountManager().sdkLogin().isMobileSdkEnable(this)) {
            prefetchPhoneNumber(registerMode);
        } else if (registerMode) {
            switchToPage(PageId.REGISTER.ordinal());
        } else {
            routeToLoginPage();
        }
    }

    /**
     * Only the isSendSelf flag and the data bundle are used; context and type are ignored.
     */
    @Override
    public void jumpToSmsVerifyPage(Context context, int type, boolean isSendSelf, Bundle data) {
        showPage(PageId.VERIFY_SMS_CODE.ordinal(), isSendSelf, data);
    }

    /**
     * Go to verification entrance.
     */
    private void goToVerificationEntrance() {
        // Unlike startVerificationPhone, this path always marks the user as logged in before
        // opening the verification entrance.
        LoginState.getInstance().setLoggedIn(true);
        LoginState.getInstance().setQrLoginEnabled(false);
        switchToPage(PageId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    private void goToPrimaryDeviceVerify() {
        Bundle bundle = new Bundle();
        // Opens device verification with isSetPrimaryDevice false.
        bundle.putBoolean("isSetPrimaryDevice", false);
        showPage(PageId.VERIFY_DEVICE.ordinal(), bundle);
    }

    /**
     * Only ids 6000 and 6001 are acted on; any other id is ignored. These are not PageId ordinals,
     * which stop at 39.
     */
    @Override
    public void jumpToPageId(int pageId) {
        switch(pageId) {
            case 6000:
                goToVerificationEntrance();
                break;
            case 6001:
                goToPrimaryDeviceVerify();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Applies only after a "/login" URI launch; getRunningTasks is asked for up to 99 tasks
        // and only the entry for this activity's task is checked.
        if (fromLoginUri) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            for (ActivityManager.RunningTaskInfo info : am.getRunningTasks(99)) {
                if (info.id == getTaskId()) {
                    // If this activity is the only one in its task, the app's own URI is started
                    // inside this package first, so closing it does not leave the task empty.
                    if (info.numActivities == 1) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("qiyimobile://self/res.madeindexpage"));
                        intent.setPackage(getPackageName());
                        startActivity(intent);
                    }
                    break;
                }
            }
        }

        // Every path through finish() ends here, including finish(0, 0) calls, if that overload
        // routes through this method.
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the base class's current page so onCreate can put it back into currentPageId.
        outState.putInt("current_page_id", getCurrentPageId());
    }
}
