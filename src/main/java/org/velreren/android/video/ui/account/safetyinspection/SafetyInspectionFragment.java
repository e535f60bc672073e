/*
 * Runs a safety check before an account change, shows the result as a risk level, and routes the
 * user to the verification step or target page. onViewCreated reads the action from saved state or
 * the host's data. It either shows the blocked view at once, or starts an environment check while
 * a spinner turns. The check and a 3-second timer both feed callCounter, and the result view
 * appears only once both have reported. Button taps, slide-verification results (request codes
 * 100–102) and SMS/email code callbacks lead to other pages. Those pages receive the phone, area
 * code, email, action value and fromSecondInspect.
 */
package org.velreren.android.video.ui.account.safetyinspection;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.bean.AccountInfo;
import com.iqiyi.passportsdk.bean.AccountInfo2;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.account.SmsCallback;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.video.ui.account.page.AccountPage;
import org.velreren.android.video.ui.account.page.PageActivity;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.AccountFormatUtils;
import org.velreren.android.video.ui.account.util.LoginTypeMapper;

public class SafetyInspectionFragment extends AccountPage {
    /**
     * Selects the flow this page serves. Values 2, 6, 7, 8 and 11 have their own branches, 0 sends
     * the user straight back, -300 shows only the blocked view, and any other value runs the check
     * with no result branch.
     */
    private int pageActionVcode;
    /**
     * Read only when the page becomes visible again (onHiddenChanged) and in dispatchUiAction;
     * values 200–204 trigger the follow-up handling, and anything else, including the default 0,
     * is ignored.
     */
    private int uiAction;
    private String phoneNumber;
    private String areaCode;
    private String email;
    private ImageView inspectImage;
    private ImageView inspectingOuterImage;
    private TextView inspectText;
    private TextView inspectBtnText;
    private RelativeLayout inspectingLayout;
    private RelativeLayout noNetworkLayout;
    private RelativeLayout inspectLayout;
    private ValueAnimator rotateAnimator;
    /**
     * Shared by the check request chain and the delayed timer; reset to 0 by startInspectCheck so
     * each check run can reach 2 once.
     */
    private AtomicInteger callCounter = new AtomicInteger();
    /**
     * Set only when checkEnvironment answers A00000, so null at finish time means the check failed
     * or gave no usable answer, and showInspectInfoResult falls back.
     */
    private AccountInfo inspectInfo;
    /**
     * Becomes true once handleSecondInspectResult runs. It is passed on to the next pages, and it
     * suppresses the loading bar when a slide verification result comes back.
     */
    private boolean fromSecondInspect = false;

    /**
     * Receives the result of sendVerifyCenterEmail. Every branch first checks isAdded(), so a
     * reply that arrives after the fragment is detached never touches the activity.
     */
    private ResultCallback2 inspectCallback = new ResultCallback2() {
        @Override
        public void onSuccess() {
            if (isAdded()) {
                activity.dismissLoadingBar();
                // The email code was sent, so the user moves on to enter it; the bundle carries
                // the current flags so that page can continue the same flow.
                openVerifyEmailCode();
            }
        }

        @Override
        public void onFailure(String code, String error) {
            if (isAdded()) {
                activity.dismissLoadingBar();
                PassportPingback.sendEventPingback(getPageName(), code);
                AccountDialogs.showSimpleMessage(activity, error, code, getPageName());
            }
        }

        @Override
        public void onTimeout() {
            if (isAdded()) {
                activity.dismissLoadingBar();
                PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        }
    };

    /**
     * Receives the result of sendVerifyCenterSms. Like inspectCallback, it drops replies once the
     * fragment is no longer added.
     */
    private SmsCallback phoneCallback = new SmsCallback() {
        @Override
        public void onSuccess() {
            if (isAdded()) {
                activity.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_email_register_vcodesuccess);
                AccountActions.hideSoftInput(activity);
                openVerifySmsCode();
            }
        }

        @Override
        public void onFailure(String code, String error) {
            if (isAdded()) {
                activity.dismissLoadingBar();
                PassportPingback.sendEventPingback(getPageName(), code);
                AccountDialogs.showSimpleMessage(activity, error, code, getPageName());
            }
        }

        // Reported when too many SMS codes have been requested. It offers a dialog where cancel
        // only sends a pingback and the other button switches to the uplink-SMS page.
        @Override
        public void onOverLimit() {
            if (isAdded()) {
                activity.dismissLoadingBar();
                PassportPingback.sendSeatPingback("psprt_P00174", getPageName());
                AccountDialogs.buildConfirmDialog(activity, activity.getString(R.string.psdk_sms_over_limit_tips), activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.sendSeatPingback("psprt_P00174_1/2", getPageName());
                    }
                }, activity.getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openVerifyUpSms();
                        PassportPingback.sendSeatPingback("psprt_P00174_2/2", getPageName());
                    }
                });
            }
        }

        @Override
        public void onTimeout() {
            if (isAdded()) {
                activity.dismissLoadingBar();
                PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed verification results are ignored entirely, leaving the page as it
        // was.
        if (resultCode == Activity.RESULT_OK) {
            // Runs on any OK result, before dispatch. checkSmsInspect and checkEmailInspect read
            // this token back through PassportManager.getSlideToken().
            saveSlideToken(data);
            // Request codes match the jumpToVerifyPage calls: 100 continues to the action's target
            // page, 101 sends an SMS code and 102 sends an email code. The loading bar is shown
            // only before the second inspection has happened.
            if (requestCode == 100) {
                onSlideTokenResult();
            } else if (requestCode == 101) {
                checkSmsInspect(!fromSecondInspect);
            } else if (requestCode == 102) {
                checkEmailInspect(!fromSecondInspect);
            }
        }
    }

    /**
     * Stores the token even when the extra is absent, in which case getStringExtra yields null and
     * any earlier token is replaced by null.
     */
    private void saveSlideToken(Intent data) {
        String token = data.getStringExtra("token");
        PassportManager.getInstance().setSlideToken(token);
    }

    /**
     * Second step of the check chain, run only when checkEnvironment returned a device id. It
     * fetches the account's ids and then counts as the request chain's one contribution to
     * callCounter.
     */
    private void verifyInspectInfo(final AccountInfo info) {
        PassportApi.verifyCenterInit(phoneNumber, areaCode, new ApiCallback<AccountInfo2>() {
            @Override
            public void onSuccess(AccountInfo2 accountInfo) {
                if ("A00000".equals(accountInfo.getCode())) {
                    // Login type 2 with sub type 3 stores the uid field as the user id; every
                    // other combination stores userId. Later slide verification jumps only happen
                    // when this id is non-empty.
                    if (info.getLoginType() == 2 && info.getSubType() == 3) {
                        PassportManager.getInstance().setUserId(accountInfo.getUid());
                    } else {
                        PassportManager.getInstance().setUserId(accountInfo.getUserId());
                    }
                    if (isSecondCallbackDone()) {
                        handleInspectFinish();
                    }
                } else {
                    // Any code other than A00000 is handed to this callback's own onFailure, so
                    // the counter still advances exactly once.
                    onFailure(accountInfo.getMsg());
                }
            }

            @Override
            public void onFailure(Object error) {
                if (isSecondCallbackDone()) {
                    handleInspectFinish();
                }
            }
        });
    }

    /**
     * Entry point used by other pages. The -300 value makes onViewCreated skip the check and show
     * the blocked view directly.
     */
    public static void openInspectSafePage(PageActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", -300);
        activity.showPage(PhoneAccountActivity.PageId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * The request code given here comes back through onActivityResult, and it decides which step
     * follows a successful verification.
     */
    private void jumpToVerifyPage(PageActivity activity, int type, int requestCode, Fragment fragment, String userId) {
        AccountActions.startSecurityDetect(activity, fragment, requestCode, userId, type);
    }

    /**
     * Asks the passport manager to set or change the master device. On success it shows a toast
     * and opens the primary-device page. Error P00159 leads to the blocked view, and error P00223
     * leads to a further identity step; any other error is shown in a dialog.
     */
    private void verifySlideToken(final boolean showLoading) {
        if (showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        PassportManager.getInstance().setMasterDevice(new ResultCallback2() {
            @Override
            public void onSuccess() {
                if (isAdded()) {
                    stopRotateAnimation();
                    activity.dismissLoadingBar();
                    // A pwd-modify type of "1" picks the change wording; any other value,
                    // including null, picks the set wording. openPrimaryDevice makes the same
                    // choice.
                    if ("1".equals(MdeviceState.getInstance().getPwdModifyType())) {
                        PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_inspect_change_main_device_success));
                    } else {
                        PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_inspect_set_main_device_success));
                    }
                    openPrimaryDevice();
                }
            }

            @Override
            public void onFailure(final String code, final String error) {
                if (isAdded()) {
                    stopRotateAnimation();
                    PassportPingback.sendEventPingback(getPageName(), code);
                    if ("P00159".equals(code)) {
                        activity.dismissLoadingBar();
                        showLevel3Inspect();
                    } else if ("P00223".equals(code)) {
                        // Without agent info or its device id there is nothing to refresh, so the
                        // code goes straight to the second-inspection routing.
                        if (LoginState.getInstance().getAgentInfo() == null || ConfigProvider.isBlank(LoginState.getInstance().getAgentInfo().getDeviceId())) {
                            activity.dismissLoadingBar();
                            handleSecondInspectResult();
                        } else {
                            // Refreshes the account info and user id so the verification triggered
                            // by handleSecondInspectResult works with current ids.
                            PassportApi.verifyCenterInit(phoneNumber, areaCode, new ApiCallback<AccountInfo2>() {
                                @Override
                                public void onSuccess(AccountInfo2 accountInfo) {
                                    if (isAdded()) {
                                        if ("A00000".equals(accountInfo.getCode())) {
                                            activity.dismissLoadingBar();
                                            PassportManager.getInstance().setAccountInfo(accountInfo);
                                            AccountInfo info = LoginState.getInstance().getAgentInfo();
                                            if (info != null && info.getLoginType() == 2 && info.getSubType() == 3) {
                                                PassportManager.getInstance().setUserId(accountInfo.getUid());
                                            } else {
                                                PassportManager.getInstance().setUserId(accountInfo.getUserId());
                                            }
                                            // The old slide token is cleared before a new
                                            // verification round, so a token from the first pass
                                            // is not sent again.
                                            PassportManager.getInstance().setSlideToken(null);
                                            handleSecondInspectResult();
                                        } else {
                                            // A non-A00000 reply skips the refresh but still
                                            // continues to the second-inspection routing.
                                            activity.dismissLoadingBar();
                                            handleSecondInspectResult();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Object obj) {
                                    if (isAdded()) {
                                        activity.dismissLoadingBar();
                                        // This shows the code and message from the original
                                        // setMasterDevice failure, not anything from
                                        // verifyCenterInit.
                                        AccountDialogs.showSimpleMessage(activity, error, code, getPageName());
                                    }
                                }
                            });
                        }
                    } else {
                        activity.dismissLoadingBar();
                        AccountDialogs.showSimpleMessage(activity, error, code, getPageName());
                    }
                }
            }

            @Override
            public void onTimeout() {
                if (isAdded()) {
                    stopRotateAnimation();
                    activity.dismissLoadingBar();
                    PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the spinner so its update listener stops rotating a view that is being
        // destroyed.
        stopRotateAnimation();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses are only reported here; returning the super result leaves the actual
            // navigation to the base page.
            reportBackPressed();
        }
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * Sends a different back pingback for login types 1, 2 and 3. Nothing is sent before
     * inspectInfo is set or for other types.
     */
    private void reportBackPressed() {
        if (inspectInfo != null) {
            switch (inspectInfo.getLoginType()) {
                case 1:
                    PassportPingback.sendSeatPingback("modpsd_noverify_back", "modpsd_noverify");
                    break;
                case 2:
                    PassportPingback.sendSeatPingback("modpsd_smsverify_back", "modpsd_noverify");
                    break;
                case 3:
                    PassportPingback.sendSeatPingback("modpsd_hiskblock_back", "modpsd_noverify");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_safety_inspection;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.rootView = rootView;
        // A fresh start reads the host's data bundle, while a recreation uses the five values
        // saved in onSaveInstanceState. Neither restores fromSecondInspect or inspectInfo.
        if (savedInstanceState == null) {
            restoreArguments();
        } else {
            pageActionVcode = savedInstanceState.getInt("page_action_vcode");
            uiAction = savedInstanceState.getInt("UI_ACTION");
            email = savedInstanceState.getString("email");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }
        // Zero is also what getInt returns when no action was supplied, so a page opened without
        // arguments closes itself.
        if (pageActionVcode == 0) {
            activity.goBack();
        } else if (pageActionVcode == -300) {
            inspectingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_inspecting);
            noNetworkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_network);
            inspectLayout = (RelativeLayout) rootView.findViewById(R.id.rl_inspect);
            showLevel3Inspect();
        } else {
            inspectingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_inspecting);
            noNetworkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_network);
            inspectLayout = (RelativeLayout) rootView.findViewById(R.id.rl_inspect);
            inspectingOuterImage = (ImageView) rootView.findViewById(R.id.iv_inspecting_outer);
            // The outer image must be found before startInspectCheck, because the spinner's update
            // listener rotates it.
            startInspectCheck();
        }
    }

    /**
     * Fields change only when the host's data is a Bundle; otherwise the previous values stay. A
     * missing UI_ACTION becomes 0, which onHiddenChanged ignores.
     */
    private void restoreArguments() {
        Object data = activity.getData();
        if(data instanceof Bundle){
            Bundle bundle = (Bundle)data;
            pageActionVcode = bundle.getInt("page_action_vcode");
            uiAction = bundle.getInt("UI_ACTION", 0);
            phoneNumber = bundle.getString("phoneNumber");
            areaCode = bundle.getString("areaCode");
            email = bundle.getString("email");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page_action_vcode", pageActionVcode);
        outState.putInt("UI_ACTION", uiAction);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("email", email);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Arguments are read again so an action value or uiAction put in the host's data while the
        // page was hidden takes effect.
        if (!hidden) {
            restoreArguments();
            // For uiAction 200–204 the spinner restarts and routing uses the login type of the
            // current agent info; other values leave the page as it is.
            switch (uiAction) {
                case 200:
                case 201:
                case 202:
                case 203:
                case 204:
                    startRotateAnimation();
                    handleSecondInspectResult();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Route taken by login type 1 in the second inspection: 200 and 201 lead to password change,
     * 202 to the master device call without a loading bar, 203 to phone binding and 204 to
     * changing the phone.
     */
    private void dispatchUiAction() {
        switch (uiAction) {
            case 200:
            case 201:
                openModifyPwdApply();
                break;
            case 202:
                verifySlideToken(false);
                break;
            case 203:
                openBindPhone();
                break;
            case 204:
                openChangePhone();
                break;
            default:
                break;
        }
    }

    private void startInspectCheck() {
        // Resetting here lets the no-network retry and the default branch of dispatchInspectAction
        // each start a new two-party count.
        callCounter.set(0);
        // With no active network the no-network view is shown, and tapping it repeats this check.
        if (ConfigProvider.getActiveNetworkInfo(activity) == null) {
            showNoNetworkView();
        } else {
            loadInspectInfo();
        }
    }

    /**
     * Sends the SMS code with the device id and slide token currently held by PassportManager, so
     * these must be set before this call. phoneCallback handles the reply.
     */
    private void checkSmsInspect(boolean showLoading) {
        if (showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.sendVerifyCenterSms(phoneNumber, PassportManager.getInstance().getDeviceId(), PassportManager.getInstance().getSlideToken(), areaCode, phoneCallback);
    }

    private void showNoNetworkView() {
        inspectingLayout.setVisibility(View.GONE);
        inspectLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInspectCheck();
            }
        });
    }

    /**
     * Opens the email code page without a back entry. The bundle carries the inspect flag and the
     * current flow values so that page can finish the same action.
     */
    private void openVerifyEmailCode() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putString("email", email);
        bundle.putInt("page_action_vcode", pageActionVcode);
        bundle.putBoolean("from_second_inspect", fromSecondInspect);
        activity.showPageNoBack(PhoneAccountActivity.PageId.VERIFY_EMAIL_CODE.ordinal(), bundle);
    }

    private void openVerifyUpSms() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("from_second_inspect", fromSecondInspect);
        bundle.putInt("page_action_vcode", getPageActionVcode());
        // The logged-in state is cleared before the uplink-SMS page opens. Both SMS paths pass the
        // action value through getPageActionVcode, which returns the same field.
        LoginState.getInstance().setLoggedIn(false);
        activity.showPageNoBack(PhoneAccountActivity.PageId.VERIFY_UP_SMS.ordinal(), bundle);
    }

    private void openVerifySmsCode() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("from_second_inspect", fromSecondInspect);
        bundle.putInt("page_action_vcode", getPageActionVcode());
        activity.showPageNoBack(PhoneAccountActivity.PageId.VERIFY_SMS_CODE.ordinal(), bundle);
    }

    /**
     * Blocked view. Its only button sends a pingback and leaves the page, so no flow can continue
     * from here.
     */
    private void showLevel3Inspect() {
        if (inspectImage == null) {
            initInspectViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        inspectImage.setImageResource(R.drawable.psdk_icon_inspect_level3);
        inspectText.setText(R.string.psdk_inspect_pwd_level3);
        inspectBtnText.setText(R.string.psdk_iknown);
        inspectBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendSeatPingback("modpsd_hiskblock_button", "modpsd_noverify");
                activity.goBack();
            }
        });
    }

    /**
     * Phone binding always gets action 2, whatever this page's own value is.
     */
    private void openBindPhone() {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        activity.showPage(PhoneAccountActivity.PageId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    /**
     * Unlike the SMS path, this request sends no phone number or email; it uses only the stored
     * device id and slide token.
     */
    private void checkEmailInspect(boolean showLoading) {
        if (showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.sendVerifyCenterEmail(PassportManager.getInstance().getDeviceId(), PassportManager.getInstance().getSlideToken(), inspectCallback);
    }

    private void openModifyPwdPage() {
        openModifyPwdApply();
    }

    /**
     * Medium-risk view for phone verification. pageAction is the sub type (1, 2 or 4) and is
     * handed to dispatchRoute when the button is tapped.
     */
    private void showPhoneLevel2(final int pageAction) {
        if (inspectImage == null) {
            initInspectViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        setLevel2Text();
        // The button is set up only when both the phone number and the area code are present.
        // Otherwise it keeps whatever text and listener it already had.
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(areaCode)) {
            String text = AccountFormatUtils.formatPhoneNumber(areaCode, phoneNumber);
            if (isAdded()) {
                inspectBtnText.setText(String.format(activity.getString(R.string.psdk_modify_pwd_entrance_phone_full), text));
                inspectBtnText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.sendSeatPingback("modpsd_smsverify_button", "modpsd_noverify");
                        dispatchRoute(pageAction);
                    }
                });
            }
        }
    }

    private void setLevel2Text() {
        inspectImage.setImageResource(R.drawable.psdk_icon_inspect_level2);
        // Actions 2 and 7 share the phone-change text, 8 and 11 share the password text, and 6
        // depends on the pwd-modify type. Any other action leaves the previous text.
        switch (pageActionVcode) {
            case 2:
            case 7:
                inspectText.setText(R.string.psdk_inspect_change_phone_level2);
                break;
            case 6:
                if ("1".equals(MdeviceState.getInstance().getPwdModifyType())) {
                    inspectText.setText(R.string.psdk_inspect_change_main_device_level2);
                } else {
                    inspectText.setText(R.string.psdk_inspect_set_main_device_level2);
                }
                break;
            case 8:
            case 11:
                inspectText.setText(R.string.psdk_inspect_pwd_level12);
                break;
        }
    }

    private void showEmailLevel2(final int pageAction) {
        if (inspectImage == null) {
            initInspectViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        inspectImage.setImageResource(R.drawable.psdk_icon_inspect_level2);
        inspectText.setText(R.string.psdk_inspect_pwd_level12);
        // Without an email the button is neither shown nor given a listener, so the user has no
        // way forward from this view.
        if (!TextUtils.isEmpty(email)) {
            String text = AccountFormatUtils.maskEmail(email);
            inspectBtnText.setVisibility(View.VISIBLE);
            inspectBtnText.setText(String.format(activity.getString(R.string.psdk_modify_pwd_entrance_email_full), text));
            inspectBtnText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportPingback.sendSeatPingback("modpsd_emailverify_button", "modpsd_noverify");
                    // Sub type 5 sends the email code directly. Sub type 9 first runs slide
                    // verification, with result code 102, when a user id is known, and otherwise
                    // sends the email code.
                    if (pageAction == 5) {
                        startEmailInspect();
                    } else if (pageAction == 9) {
                        String userId = PassportManager.getInstance().getUserId();
                        if (!TextUtils.isEmpty(userId)) {
                            int type = LoginTypeMapper.mapLoginTypeToId(pageActionVcode);
                            jumpToVerifyPage(activity, type, 102, SafetyInspectionFragment.this, userId);
                        } else {
                            startEmailInspect();
                        }
                    }
                }
            });
        }
    }

    private void startEmailInspect() {
        checkEmailInspect(true);
    }

    private void startSmsInspect() {
        checkSmsInspect(true);
    }

    /**
     * Like openBindPhone, this page always gets its own fixed action value (7) instead of this
     * page's value.
     */
    private void openChangePhone() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 7);
        activity.showPageNoBack(PhoneAccountActivity.PageId.CHANGE_PHONE.ordinal(), bundle);
    }

    /**
     * Runs once per check, when the counter reaches 2. It stops the spinner and, for the five
     * supported actions, shows the result; other actions stop at the stopped spinner.
     */
    private void handleInspectFinish() {
        stopRotateAnimation();
        switch (pageActionVcode) {
            case 2:
            case 6:
            case 7:
            case 8:
            case 11:
                showInspectInfoResult();
                break;
            default:
                break;
        }
    }

    private void stopRotateAnimation() {
        if (rotateAnimator != null) {
            // The listener is removed before cancel so no further update can rotate the image.
            // Nulling the field makes repeated calls harmless.
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    private void startRotateAnimation() {
        if (isAdded()) {
            inspectingLayout.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            inspectLayout.setVisibility(View.GONE);
            // Any running animator is stopped first, so showing the spinner twice never leaves two
            // animators rotating the same view.
            stopRotateAnimation();
            // Angle goes 0→360 linearly in 600 ms and repeats forever: about 0.3 s in, the image
            // is at roughly 180 degrees.
            rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
            rotateAnimator.setDuration(600);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    inspectingOuterImage.setRotation((Float) animation.getAnimatedValue());
                }
            });
            rotateAnimator.start();
        }
    }

    /**
     * Slide verification needs a user id. Without one the verification is skipped and the action's
     * fallback page opens, as the log line records.
     */
    private void jumpToSlideVerify() {
        String userId = PassportManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            int type = LoginTypeMapper.mapLoginTypeToId(pageActionVcode);
            jumpToVerifyPage(activity, type, 100, this, userId);
        } else {
            handleInspectFallback();
            LogBuffer.log("PhoneSafetyInspectionUI", "no slide token ,so default to modifypwd page");
        }
    }

    private void handleSecondInspectResult() {
        // Set before routing so every page opened from here, and the loading-bar choice in
        // onActivityResult, sees it as true.
        fromSecondInspect = true;
        AccountInfo info = LoginState.getInstance().getAgentInfo();
        if (info != null) {
            // Routing uses the agent info from LoginState rather than inspectInfo. Type 1 follows
            // uiAction, type 2 follows the sub type and type 3 shows the blocked view. No agent
            // info, or any other type, does nothing.
            switch (info.getLoginType()) {
                case 1:
                    dispatchUiAction();
                    break;
                case 2:
                    dispatchInspectAction(info.getSubType());
                    break;
                case 3:
                    showLevel3Inspect();
                    break;
            }
        }
    }

    /**
     * After a successful slide verification each action proceeds to its page. For action 6 the
     * master device call is retried, with a loading bar only on the first pass.
     */
    private void onSlideTokenResult() {
        switch (pageActionVcode) {
            case 2:
                openBindPhone();
                break;
            case 6:
                verifySlideToken(!fromSecondInspect);
                break;
            case 7:
                openChangePhone();
                break;
            case 8:
            case 11:
                openModifyPwdApply();
                break;
            default:
                break;
        }
    }

    private void openPrimaryDevice() {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phoneNumber);
        // The primary-device page gets 11 when the pwd-modify type is "1" and 14 otherwise,
        // matching the change/set wording choice.
        if ("1".equals(MdeviceState.getInstance().getPwdModifyType())) {
            bundle.putInt("page_action_primary", 11);
        } else {
            bundle.putInt("page_action_primary", 14);
        }
        activity.showPage(PhoneAccountActivity.PageId.PRIMARYDEVICE.ordinal(), true, bundle);
    }

    /**
     * The spinner starts, then the request chain and a 3-second timer both report to
     * isSecondCallbackDone. For example, if the reply comes after 1.2 s the counter reaches 1 and
     * the timer makes it 2 at 3 s. If the reply comes after 5 s, the timer makes 1 and the reply
     * finishes.
     */
    private void loadInspectInfo() {
        startRotateAnimation();
        fetchInspectInfo();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSecondCallbackDone()) {
                    handleInspectFinish();
                }
            }
        }, 3000L);
    }

    private void fetchInspectInfo() {
        // Values from an earlier check are cleared first, so ids, tokens and agent info from a
        // previous run cannot leak into this one.
        PassportManager.getInstance().setDeviceId(null);
        PassportManager.getInstance().setUserId(null);
        PassportManager.getInstance().setSlideToken(null);
        PassportManager.getInstance().setUid(null);
        LoginState.getInstance().setAgentInfo((AccountInfo) null);
        PassportApi.checkEnvironment(phoneNumber, areaCode, LoginTypeMapper.mapLoginTypeToId(pageActionVcode), new ApiCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                if ("A00000".equals(accountInfo.getCode())) {
                    inspectInfo = accountInfo;
                    // A device id means a second request is needed, and that request does the
                    // counting. Without one, this reply is the chain's single contribution to the
                    // counter.
                    if (!ConfigProvider.isBlank(accountInfo.getDeviceId())) {
                        PassportManager.getInstance().setDeviceId(accountInfo.getDeviceId());
                        verifyInspectInfo(accountInfo);
                    } else if (isSecondCallbackDone()) {
                        handleInspectFinish();
                    }
                } else {
                    // A non-A00000 reply goes to this callback's onFailure, so inspectInfo stays
                    // null and the result path later falls back.
                    onFailure(accountInfo.getMsg());
                }
            }

            @Override
            public void onFailure(Object error) {
                if (isSecondCallbackDone()) {
                    handleInspectFinish();
                }
            }
        });
    }

    /**
     * Finds the result views and wires the help link. Callers test inspectImage to decide whether
     * this has already run, but showInspectInfoResult calls it every time.
     */
    private void initInspectViews() {
        rootView.findViewById(R.id.tv_problems).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportSdk.getAccountManager().startOnlineServiceActivity(activity);
            }
        });
        inspectingLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_inspect).setVisibility(View.VISIBLE);
        inspectImage = (ImageView) rootView.findViewById(R.id.iv_inspect);
        inspectText = (TextView) rootView.findViewById(R.id.tv_inspect);
        inspectBtnText = (TextView) rootView.findViewById(R.id.tv_inspect_btn1);
    }

    private void showInspectInfoResult() {
        // Without a successful check result, the risk views are skipped and the user goes straight
        // to the action's page.
        if (inspectInfo == null || !"A00000".equals(inspectInfo.getCode())) {
            handleInspectFallback();
            return;
        }
        initInspectViews();
        // Login type 1 shows the low-risk view, type 2 branches on the sub type and type 3 shows
        // the blocked view. Other types are only logged, leaving the spinner area stopped.
        switch (inspectInfo.getLoginType()) {
            case 1:
                showLevel1Inspect();
                break;
            case 2:
                handleInspectLevel(inspectInfo.getSubType());
                break;
            case 3:
                showHighRiskInspect();
                break;
            default:
                LogBuffer.log("PhoneSafetyInspectionUI", inspectInfo.toString());
                break;
        }
    }

    /**
     * Shared by a failed check and a missing user id; it goes to the target page without any extra
     * verification. Action 6 calls the master device API without a loading bar.
     */
    private void handleInspectFallback() {
        switch (pageActionVcode) {
            case 2:
                openBindPhone();
                break;
            case 6:
                verifySlideToken(false);
                break;
            case 7:
                openChangePhone();
                break;
            case 8:
                openModifyPwdEntrance();
                break;
            case 11:
                openModifyPwdPage();
                break;
            default:
                break;
        }
    }

    // true once both the info request and the delayed check have reported back
    private boolean isSecondCallbackDone() {
        return callCounter.incrementAndGet() == 2;
    }

    /**
     * Button route for the phone view: 1 sends an SMS code, 2 first runs slide verification with
     * result code 101 when a user id exists (SMS otherwise), and 4 opens the uplink-SMS page.
     */
    private void dispatchRoute(int route) {
        switch (route) {
            case 1:
                startSmsInspect();
                break;
            case 2:
                String userId = PassportManager.getInstance().getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    int type = LoginTypeMapper.mapLoginTypeToId(pageActionVcode);
                    jumpToVerifyPage(activity, type, 101, this, userId);
                } else {
                    startSmsInspect();
                }
                break;
            case 4:
                openVerifyUpSms();
                break;
            default:
                break;
        }
    }

    /**
     * Sub type routing for the second inspection, all without a loading bar. Codes 2, 3 and 9 run
     * slide verification when a user id is set, with result codes 101, 100 and 102, and fall back
     * to SMS when it is not.
     */
    private void dispatchInspectAction(int type) {
        switch (type) {
            case 1:
            case 6:
            case 7:
                checkSmsInspect(false);
                break;
            case 2:
                String userId = PassportManager.getInstance().getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    int typePhone = LoginTypeMapper.mapLoginTypeToId(pageActionVcode);
                    jumpToVerifyPage(activity, typePhone, 101, this, userId);
                } else {
                    checkSmsInspect(false);
                }
                break;
            case 3:
                String userId2 = PassportManager.getInstance().getUserId();
                if (!TextUtils.isEmpty(userId2)) {
                    int typePhone = LoginTypeMapper.mapLoginTypeToId(pageActionVcode);
                    jumpToVerifyPage(activity, typePhone, 100, this, userId2);
                } else {
                    checkSmsInspect(false);
                }
                break;
            case 4:
                openVerifyUpSms();
                break;
            case 5:
                checkEmailInspect(false);
                break;
            case 8:
                showLevel3Inspect();
                break;
            case 9:
                String userId3 = PassportManager.getInstance().getUserId();
                if (!TextUtils.isEmpty(userId3)) {
                    int typePhone = LoginTypeMapper.mapLoginTypeToId(pageActionVcode);
                    jumpToVerifyPage(activity, typePhone, 102, this, userId3);
                } else {
                    checkSmsInspect(false);
                }
                break;
            default:
                // An unknown sub type restarts the whole check, which resets the counter and
                // reloads the inspection.
                startInspectCheck();
                break;
        }
    }

    /**
     * Maps the check's sub type to a view: 1, 2 and 4 to the phone view, 3 to slide verification,
     * and 5 and 9 to the email view. Other values are only logged.
     */
    private void handleInspectLevel(int levelId) {
        switch (levelId) {
            case 1:
            case 2:
            case 4:
                showPhoneLevel2(levelId);
                break;
            case 3:
                jumpToSlideVerify();
                break;
            case 5:
            case 9:
                showEmailLevel2(levelId);
                break;
            default:
                LogBuffer.logFormat("PhoneSafetyInspectionUI", "not in switch case : ", levelId);
                break;
        }
    }

    private void showHighRiskInspect() {
        // Every supported action shows the same blocked view. Password actions 8 and 11 also send
        // a page pingback.
        switch (pageActionVcode) {
            case 2:
            case 6:
            case 7:
                showLevel3Inspect();
                break;
            case 8:
            case 11:
                showLevel3Inspect();
                PassportPingback.sendPagePingback("modpsd_hiskblock");
                break;
            default:
                break;
        }
    }

    /**
     * Passes email, phone and area code on together with this page's action value, so the password
     * page can offer the same contact options.
     */
    private void openModifyPwdApply() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", pageActionVcode);
        bundle.putString("email", email);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        activity.showPageNoBack(PhoneAccountActivity.PageId.MODIFY_PWD_APPLY.ordinal(), bundle);
    }

    /**
     * Relies on initInspectViews having already run through showInspectInfoResult, since
     * inspectImage and inspectBtnText are used without a null check.
     */
    private void showLevel1Inspect() {
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        inspectImage.setImageResource(R.drawable.psdk_icon_inspect_level1);
        setLevel1Text();
        inspectBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendSeatPingback("modpsd_noverify_button", "modpsd_noverify");
                onLevel1ButtonClick();
            }
        });
    }

    /**
     * Same per-action targets as onSlideTokenResult. Here the master device call shows the loading
     * bar because it follows a direct user tap.
     */
    private void onLevel1ButtonClick() {
        switch (pageActionVcode) {
            case 2:
                openBindPhone();
                break;
            case 6:
                verifySlideToken(true);
                break;
            case 7:
                openChangePhone();
                break;
            case 8:
            case 11:
                openModifyPwdApply();
                break;
            default:
                break;
        }
    }

    /**
     * Sets both the description and the button label for each action. Only the password actions
     * send a page pingback; other actions keep the existing texts.
     */
    private void setLevel1Text() {
        switch (pageActionVcode) {
            case 2:
                inspectText.setText(R.string.psdk_inspect_bind_phone_level1);
                inspectBtnText.setText(R.string.psdk_inspect_bind_phone);
                break;
            case 6:
                if ("1".equals(MdeviceState.getInstance().getPwdModifyType())) {
                    inspectText.setText(R.string.psdk_inspect_change_main_device_level1);
                    inspectBtnText.setText(R.string.psdk_inspect_change_main_device);
                } else {
                    inspectText.setText(R.string.psdk_inspect_set_main_device_level1);
                    inspectBtnText.setText(R.string.psdk_inspect_set_main_device);
                }
                break;
            case 7:
                inspectText.setText(R.string.psdk_inspect_change_phone_level1);
                inspectBtnText.setText(R.string.psdk_inspect_change_phone);
                break;
            case 8:
            case 11:
                inspectText.setText(R.string.psdk_inspect_pwd_level0);
                inspectBtnText.setText(R.string.psdk_modify_pwd_title);
                PassportPingback.sendPagePingback("modpsd_noverify");
                break;
        }
    }

    /**
     * Used only by the action 8 fallback; action 11 falls back to openModifyPwdApply through
     * openModifyPwdPage instead.
     */
    private void openModifyPwdEntrance() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", pageActionVcode);
        activity.showPage(PhoneAccountActivity.PageId.MODIFY_PWD_ENTRANCE.ordinal(), bundle);
    }

    @Override
    protected String getPageTag() {
        // Returns null, as getPageName does, so every pingback and dialog on this page receives a
        // null page name.
        return null;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Exposes the current action value, which the SMS page bundles also read through this getter.
     */
    public int getPageActionVcode() {
        return pageActionVcode;
    }
}
