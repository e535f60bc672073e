/*
 * Runs the account close flow in one of two modes, chosen by the is_open_logout argument. In open
 * mode the user confirms a protocol dialog and the page applies to close the signed-in account.
 * Otherwise a form with application id and phone number queries close progress or cancels a close.
 * Each request goes through a CloseAccountHelper callback that returns early once the fragment is
 * detached, dismisses the loading bar, then swaps views inflated from ViewStubs through showStage
 * or showResultView. A G00000 failure starts verifyAccount, whose checkLogoutState picks an SMS,
 * uplink SMS, email or security-detect step. pageAction keeps the pending request so onResume can
 * resend it.
 */
package org.velreren.android.video.ui.account.login.logout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.bean.AccountInfo;
import com.iqiyi.passportsdk.bean.AccountInfo2;
import com.iqiyi.passportsdk.callback.VerifyCenterSmsCallback;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.CloseAccountHelper;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.verify2.VerifyPageState;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.page.AccountPage;
import org.velreren.android.video.ui.account.page.PageActivity;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginTypeMapper;

/**
 * Page for closing an account. With is_open_logout it shows confirm tips and, after the protocol
 * dialog, applies to close the signed-in account. Otherwise it shows a form to query or unfreeze a
 * close by application id and phone number. As the VerifyPageListener it receives onCountDown.
 */
public class LogoutFragment extends AccountPage implements OnClickListener, VerifyPageState.VerifyPageListener {
    /**
     * View inflated from logoutTipsStub by the first showStage call and reused by later calls,
     * because a ViewStub inflates only once.
     */
    private View contentView;
    private EditText appIdEdit;
    private EditText usernameEdit;
    private ImageView appIdClearView;
    private ImageView usernameClearView;
    /**
     * The query and unfreeze buttons are enabled by updateButtons only while both form fields hold
     * text.
     */
    private TextView queryProcessText;
    private RecyclerView recyclerView;
    private TextView unfreezeLogoutText;
    /**
     * Null until showProgressBar inflates the inspecting view; onCountDown checks for null before
     * using it.
     */
    private ProgressBar progressBar;

    /**
     * Built with this page as its listener. submitLogout posts message 1 after a successful apply,
     * and onResume and onDestroyView remove any pending message 1.
     */
    private VerifyPageState handler = new VerifyPageState(this);
    /**
     * Starts at 0 and is set to 15, 16 or 17 just before the apply, cancel or query request.
     * onResume switches on it, and the verify pages receive it as page_action_vcode.
     */
    private int pageAction;
    /**
     * In open mode loadLocalInfo fills areaCode, email and phoneNumber from the signed-in user. In
     * query mode updateButtons copies phoneNumber and appId from the form, while areaCode and
     * email keep whatever value they already hold.
     */
    private String areaCode;
    private String email;
    private String phoneNumber;
    private String appId;

    /**
     * Found in onViewCreated; bindConfirmButton, showProgressBar, showStage, showResultView and
     * initInputViews each inflate one of them.
     */
    private ViewStub prepareTipsStub;
    private ViewStub inspectingStub;
    private ViewStub logoutTipsStub;
    private ViewStub queryStub;
    private ViewStub unfreezeSuccessStub;
    /**
     * Set by readArguments from the activity's data Bundle. A missing key reads as 0 or false, so
     * the page falls back to query mode.
     */
    private int secondInspectAction;
    private boolean fromSecondInspect;
    private boolean isOpenLogout;

    /**
     * Receives the result of sendVerifyCenterSms. Each branch first checks isAdded, because the
     * reply can arrive after the fragment is detached, and then dismisses the loading bar that
     * verifyPhoneCode may have shown.
     */
    private VerifyCenterSmsCallback smsCallback = new VerifyCenterSmsCallback() {
        @Override
        public void onSuccess() {
            if (!LogoutFragment.this.isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            // On success a toast confirms the code was sent, the keyboard is hidden, and the SMS
            // code page opens.
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            AccountActions.hideSoftInput(activity);
            jumpToSmsVerify();
        }

        @Override
        public void onSmsOverLimit() {
            if (!LogoutFragment.this.isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            PassportPingback.sendSeatPingback("psprt_P00174",getPageName());
            // Over the SMS limit, a dialog offers cancel, which only sends a pingback, or the
            // uplink SMS page.
            AccountDialogs.buildConfirmDialog(activity,
                    activity.getString(R.string.psdk_sms_over_limit_tips),
                    activity.getString(R.string.psdk_btn_cancel),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.sendSeatPingback("psprt_P00174_1/2",getPageName());
                        }
                    },
                    activity.getString(R.string.psdk_sms_btn_use_up),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpToUpSmsVerify();
                            PassportPingback.sendSeatPingback("psprt_P00174_2/2",getPageName());
                        }
                    });
        }

        @Override
        public void onFailed(String code, String errorMessage) {
            if (!LogoutFragment.this.isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            // The server code is sent as an event pingback and is shown with the message.
            PassportPingback.sendEventPingback(getPageName(), code);
            AccountDialogs.showSimpleMessage(activity, errorMessage, code,getPageName());
        }

        @Override
        public void onNetworkError() {
            if (!LogoutFragment.this.isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            PassportPingback.sendSeatPingback("psprt_timeout",getPageName());
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
        }
    };

    /**
     * Handles the email request sent by sendVerifyCenterEmail. Success opens the email code page.
     */
    private ResultCallback2 emailCallback = new ResultCallback2() {
        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            // The email was sent, so the email code page opens with the same phone, area code and
            // email.
            verifyEmailCode();
        }

        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            PassportPingback.sendEventPingback(getPageName(), code);
            AccountDialogs.showSimpleMessage(activity, msg, code, getPageName());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
        }
    };

    /**
     * Only the dialog's confirm listener goes on to submitLogout; closing the dialog another way
     * sends nothing.
     */
    private void confirmLogout() {
        if(!isAdded()) {
            return;
        }
        AccountDialogs.showLogoutProtocolDialog(activity,new OnClickListener(){
            @Override
            public void onClick(View v) {
                submitLogout(true);
            }
        });
    }

    /**
     * Applies to close the account with the stored device id. clearLoginInfo empties that id in
     * onViewCreated and verifyAccount fills it. Success shows the inspecting progress view; errors
     * branch on the server code.
     */
    private void submitLogout(boolean showLoading) {
        // Recorded first, so that onResume runs submitDeviceCheck after a verify page
        // returns. The value also goes to the verify pages as page_action_vcode.
        setPageAction(15);
        if (showLoading) {
            activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }
        CloseAccountHelper.applyCloseAccount(4 + 30,
                PassportManager.getInstance().getDeviceId(), new ResultCallback2() {
                    @Override
                    public void onSuccess() {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        // The inspecting view is inflated before message 1 is posted, so
                        // progressBar exists when onCountDown is called.
                        showProgressBar();
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        if (!isAdded()) {
                            return;
                        }
                        // P00159 shows the inspect result view. G00000 leaves the loading bar up
                        // and hands over to verifyAccount, which dismisses it in its own callback.
                        // Any other code shows the server message.
                        if ("P00159".equals(errorCode)) {
                            activity.dismissLoadingBar();
                            showInspectResult();
                        } else if ("G00000".equals(errorCode)) {
                            verifyAccount(phoneNumber,areaCode,false);
                        } else {
                            activity.dismissLoadingBar();
                            AccountDialogs.showMessageDialog(activity, errorMessage,
                                    null);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_net_err));
                    }
                });
    }

    /**
     * Turns the agent action chosen by checkLogoutState into a verify step. Actions 0, 1, 6 and 7
     * send an SMS with a loading bar. Actions 2, 3 and 9 open security detect with 101, 100 or
     * 102, the same numbers onActivityResult handles, when a user id is stored; without one they
     * send an SMS and show no bar. Action 4 opens the uplink SMS page, 5 sends an email, 8 shows
     * the inspect result, and other values do nothing.
     */
    private void handleAction(int action) {
        switch (action) {
            case 0:
            case 1:
            case 6:
            case 7:
                verifyPhoneCode(true);
                break;
            case 2:
                String token = PassportManager.getInstance().getUserId();
                if (!TextUtils.isEmpty(token)) {
                    // For example action 2 with a non-empty user id passes 34 and 101, and the
                    // user id goes in as the last argument.
                    startVerifyPage(activity, 34, 101, this, token);
                } else {
                    verifyPhoneCode(false);
                }
                break;
            case 3:
                String rToken = PassportManager.getInstance().getUserId();
                if (!TextUtils.isEmpty(rToken)) {
                    startVerifyPage(activity, 34, 100, this, rToken);
                } else {
                    verifyPhoneCode(false);
                }
                break;
            case 4:
                jumpToUpSmsVerify();
                break;
            case 5:
                sendVerifyCenterEmail(false);
                break;
            case 8:
                showInspectResult();
                break;
            case 9:
                String qToken = PassportManager.getInstance().getUserId();
                if (!TextUtils.isEmpty(qToken)) {
                    startVerifyPage(activity, 34, 102, this, qToken);
                } else {
                    verifyPhoneCode(false);
                }
                break;
            default:
                break;
        }
    }
    /**
     * The call order differs from this method's own parameters: fragment comes before verifyType,
     * requestCode goes last, and the from parameter carries the user id.
     */
    private void startVerifyPage(PageActivity activity, int requestCode,
                                 int verifyType, Fragment fragment, String from) {
        AccountActions.startSecurityDetect(activity, fragment, verifyType, from, requestCode);
    }

    /**
     * The request uses the stored phone number and area code, the device id, and the slide token
     * that onActivityResult stores or verifyAccount clears. Its outcome arrives in smsCallback.
     */
    private void verifyPhoneCode(boolean showLoading) {
        if (showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.sendVerifyCenterSms(phoneNumber, PassportManager.getInstance().getDeviceId(),
                PassportManager.getInstance().getSlideToken(), areaCode, smsCallback);
    }

    /**
     * The parameters shadow the fields of the same names. Every outcome, including a non-A00000
     * code and onFailed, ends in checkLogoutState, which decides the next step from LoginState's
     * agent info.
     */
    private void verifyAccount(String phoneNumber, String areaCode, boolean showLoading) {
        if (showLoading) {
            activity.showLoginLoadingBar(null);
        }
        PassportApi.verifyCenterInit(phoneNumber, areaCode, new ApiCallback() {

            @Override
            public void onSuccess(Object data) {
                handleResult((AccountInfo2) data);
            }

            public void handleResult(final AccountInfo2 accountInfo2) {
                activity.dismissLoadingBar();
                String code = accountInfo2.getCode();
                if ("A00000".equals(code)) {
                    // Only on A00000 are the account info and tokens stored. They feed the later
                    // SMS, email and security-detect requests.
                    PassportManager.getInstance().setAccountInfo(accountInfo2);

                    AccountInfo accountInfo = LoginState.getInstance().getAgentInfo();
                    // The user id comes from the response token only when the agent status is 2
                    // and its action is 3, the case that handleAction sends to security detect
                    // with 100. For any other status it comes from the verify token.
                    if (accountInfo != null && accountInfo.getStatus() == 2 && accountInfo.getAction() == 3) {
                        PassportManager.getInstance().setUserId(accountInfo2.getToken());
                    } else {
                        PassportManager.getInstance().setUserId(accountInfo2.getVerifyToken());
                    }
                    // The device id becomes the response token and the slide token is cleared. The
                    // next SMS or email request therefore carries no slide token until
                    // onActivityResult stores a new one.
                    PassportManager.getInstance().setDeviceId(accountInfo2.getToken());
                    PassportManager.getInstance().setSlideToken(null);

                    checkLogoutState();
                } else {
                    checkLogoutState();
                }
            }

            @Override
            public void onFailed(Object data) {
                activity.dismissLoadingBar();
                checkLogoutState();
            }
        });
    }

    /**
     * The verify SMS page receives page_action_vcode from pageAction, for example 15 after
     * submitLogout, together with the flags marking a second inspect.
     */
    private void jumpToSmsVerify() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("from_second_inspect", true);
        bundle.putInt("page_action_vcode", getPageAction());
        activity.showPageNoBack(PhoneAccountActivity.PageId.VERIFY_SMS_CODE.ordinal(), bundle);
    }

    private void jumpToUpSmsVerify() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("from_second_inspect", true);
        bundle.putInt("page_action_vcode", getPageAction());
        // Unlike the SMS and email pages, this path marks the login state as not logged in before
        // the uplink SMS page opens.
        LoginState.getInstance().setLoggedIn(false);
        activity.showPageNoBack(PhoneAccountActivity.PageId.VERIFY_UP_SMS.ordinal(), bundle);
    }

    /**
     * The email code page gets the same keys as the SMS page, plus the email from loadLocalInfo.
     */
    private void verifyEmailCode() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putString("email", email);
        bundle.putInt("page_action_vcode", getPageAction());
        bundle.putBoolean("from_second_inspect", true);
        activity.showPageNoBack(PhoneAccountActivity.PageId.VERIFY_EMAIL_CODE.ordinal(), bundle);
    }

    /**
     * Status 0 or 1 leaves the page unchanged, 2 routes by the agent action, and 3 shows the
     * inspect result. A null agent info or any other status does nothing, after verifyAccount has
     * already dismissed the loading bar.
     */
    private void checkLogoutState() {
        AccountInfo accountInfo = LoginState.getInstance().getAgentInfo();
        if (accountInfo != null) {
            switch (accountInfo.getStatus()) {
                case 0:
                case 1:
                    doNothing();
                    break;
                case 2:
                    handleAction(accountInfo.getAction());
                    break;
                case 3:
                    showInspectResult();
                    break;
                default:
                    break;
            }
        }
    }

    private void doNothing() { }

    /**
     * Runs from onResume when pageAction is 15 and confirms the close. On success, cached login
     * data leads to the rights list in stage 1; otherwise checkDeviceLogout queries the result and
     * leads to the frozen view.
     */
    private void submitDeviceCheck() {
        activity.showLoginLoadingBar(null);
        CloseAccountHelper.confirmCloseAccount(new ResultCallback2() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                if (LoginState.getInstance().getLoginData() != null) { // rights data is cached, show it
                    showStage(1);
                } else { // no cached data, query the close-account result
                    checkDeviceLogout(false);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                if ("P00159".equals(errorCode)) {
                    activity.dismissLoadingBar();
                    showInspectResult();
                } else {
                    activity.dismissLoadingBar();
                    AccountDialogs.showMessageDialog(activity, errorMessage,
                            null);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_net_err));
            }
        });
    }

    /**
     * A null capture only shows the failure toast. Otherwise the bitmap goes to the album and the
     * success toast is shown.
     */
    private void saveScreenshot(Activity activity) {
        Bitmap bmp = ConfigProvider.captureScreen(activity, true);

        if (bmp != null) {
            saveImageToAlbum(activity, bmp);
            PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_save_photo_to_album_success));
        } else {
            PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_save_photo_to_album_fail));
        }
    }

    /**
     * Passing true selects the inspect-level icon and title in showResultView.
     */
    private void showInspectResult() {
        showResultView(true);
    }

    private void saveScreenshotWithPermission() {
        // If write access is granted the screen is captured; if it is denied only a toast is
        // shown.
        activity.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", 50000,
                new AccountBaseActivity.PermissionCallback() {
                    @Override
                    public void onPermissionGranted(String method, boolean aBoolean, boolean isShow) {
                        saveScreenshot(activity);
                    }

                    @Override
                    public void onPermissionDenied(boolean isSecondRequest, boolean forbidden) {
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_not_have_write_right);
                    }
                });
    }

    private void showUnfreezeSuccess() {
        // Passing false selects the unfreeze-success icon and title in showResultView.
        showResultView(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any pending countdown message is dropped before a request is resent. On the first resume
        // pageAction is still 0, so nothing is sent.
        handler.removeMessages(1);
        switch (getPageAction()) {
            case 15:
                // For 15 the close is confirmed rather than applied again, while 16 and 17 resend
                // the same cancel or query request.
                submitDeviceCheck();
                break;

            case 16:
                submitUnfreeze();
                break;

            case 17:
                submitUnfreezeQuery();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCountDown(int left) {
        if (!isHidden() && progressBar != null) {
            // The bar shows 60 minus the reported value, so left = 45 gives 15. Nothing happens while
            // the page is hidden or before showProgressBar has created the bar.
            progressBar.setProgress(60 - left);
        }
    }

    @Override
    protected String getPageName() {
        // This name is the page for every pingback and message dialog on this page.
        return "login_logout";
    }

    @Override
    protected String getPageTag() {
        return "PassportLogoutUI---> ";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_logout_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // The arguments are read before the stubs and the mode branch, because isOpenLogout
        // selects which stub gets inflated.
        readArguments();

        prepareTipsStub = (ViewStub) rootView.findViewById(R.id.psdk_vs_prepare_logout_tips);
        inspectingStub = (ViewStub)  rootView.findViewById(R.id.psdk_vs_inspecting_logout);
        logoutTipsStub = (ViewStub) rootView.findViewById(R.id.psdk_logout_tips_vs);
        queryStub = (ViewStub) rootView.findViewById(R.id.ll_login_query_vs);
        unfreezeSuccessStub = (ViewStub) rootView.findViewById(R.id.psdk_vs_unfreeze_success_page);

        trackPageShown();
        // Device id, user id and slide token are emptied, so the first requests carry none until
        // verifyAccount or onActivityResult sets them.
        clearLoginInfo();

        if(isOpenLogout){
            // Open mode inflates the confirm tips and loads phone, area code and email from the
            // signed-in user. Query mode inflates the input form instead.
            bindConfirmButton();
            loadLocalInfo();
        }else {
            initInputViews();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data continues. The returned token is stored as the slide token,
        // which verifyPhoneCode and sendVerifyCenterEmail send next.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String token = data.getStringExtra("token");
            PassportManager.getInstance().setSlideToken(token);
            saveTokenFromIntent(data);
            // 100 only shows the inspecting progress view, 101 sends the SMS again with a loading
            // bar, and 102 sends the email again. Any other code just keeps the stored token.
            switch (requestCode) {
                case 100:
                    showProgressBar();
                    break;
                case 101:
                    verifyPhoneCode(true);
                    break;
                case 102:
                    sendVerifyCenterEmail(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the page becomes visible again. The arguments are reread, and if
        // from_second_inspect is set the request named by from_second_inspect_action is sent
        // again. Here 15 applies again through submitLogout, unlike onResume, where 15 confirms.
        if (!hidden) {
            readArguments();
            if (fromSecondInspect) {
                switch (secondInspectAction) {
                    case 15:
                        submitLogout(true);
                        break;
                    case 16:
                        submitUnfreeze();
                        break;
                    case 17:
                        submitUnfreezeQuery();
                        break;
                    default:
                        // An unknown action sends nothing; it only removes a loading bar left from
                        // an earlier step.
                        activity.dismissLoadingBar();
                        break;
                }
            }
        }
    }

    private void loadLocalInfo(){
        // This repeats the mode check, so in query mode the fields keep their values and email
        // stays unset.
        if(isOpenLogout){
            phoneNumber = PassportUserHelper.getPhone();
            areaCode = PassportUserHelper.getAreaCode();
            email = PassportUserHelper.getEmail();
        }
    }

    private void sendVerifyCenterEmail(boolean showLoading) {
        if (showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }

        // Only the device id and slide token are sent. The email field goes no further than the
        // code page's bundle.
        PassportApi.sendVerifyCenterEmail(
                PassportManager.getInstance().getDeviceId(),
                PassportManager.getInstance().getSlideToken(),
                emailCallback);
    }

    private void finishPage() {
        // This finishes the host activity, not just this page, so the whole flow closes.
        activity.finish();
    }

    private void clearLoginInfo() {
        PassportManager manager = PassportManager.getInstance();
        manager.setDeviceId(null);
        manager.setUserId(null);
        manager.setSlideToken(null);
    }

    private void saveTokenFromIntent(Intent data) {
        // A missing token extra stores null as the slide token.
        String token = data.getStringExtra("token");
        PassportManager.getInstance().setSlideToken(token);
    }

    /**
     * Queries the close result. Success shows stage 2, the frozen view, which also logs the user
     * out; P00159 shows the inspect result and other codes show the message.
     */
    private void checkDeviceLogout(final boolean showLoading) {
        if (showLoading) {
            activity.showLoginLoadingBar(null);
        }

        CloseAccountHelper.detectCloseAccountResult(new ResultCallback2() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                showStage(2);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                if ("P00159".equals(errorCode)) {
                    showInspectResult();
                } else {
                    AccountDialogs.showMessageDialog(activity, errorMessage,
                            null);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();

                PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_net_err));
            }
        });
    }

    private void notifyLogoutDone() {
        // Called at the end of showFrozenView, after the frozen details are filled in.
        PassportSdk.logout(false);
    }

    private void readArguments() {
        Object data = activity.getData();
        // Only Bundle data updates the fields; any other data leaves their previous values.
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            secondInspectAction = bundle.getInt("from_second_inspect_action");
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
            isOpenLogout = bundle.getBoolean("is_open_logout");
        }
    }

    private void setPageAction(int pageAction) {
        this.pageAction = pageAction;
    }

    private int getPageAction() {
        return pageAction;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clearing a field fires its TextWatcher, which hides the clear icon and disables both
        // action buttons.
        if (id == R.id.psdk_iv_appid_del) {
            appIdEdit.setText(null);
        } else if (id == R.id.psdk_iv_username_del) {
            usernameEdit.setText(null);
        } else if (id == R.id.psdk_query_process_tv) {
            submitUnfreezeQuery();

        } else if (id == R.id.psdk_unfreeze_logout_tv) {
            submitUnfreeze();
        } else if (id == R.id.psdk_logout_result_close) {
            // The close button exists only on the result view from showResultView.
            finishPage();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No message 1 reaches this page after its views are destroyed.
        handler.removeMessages(1);
    }

    private void submitUnfreezeQuery() {
        // The form values in appId and phoneNumber come from updateButtons, and the device id is
        // sent as the token. Success shows stage 3, the progress list. G00000 keeps the loading
        // bar up for verifyAccount; any other code shows a toast.
        activity.showLoginLoadingBar(null);
        AccountActions.hideSoftInput(activity);
        // The action is set before the request because mapLoginTypeToId reads it back, so here it
        // maps 17. onResume also replays the query when the page returns.
        setPageAction(17);
        String token = PassportManager.getInstance().getDeviceId();
        CloseAccountHelper.queryCloseAccountProgress(appId, phoneNumber,
                LoginTypeMapper.mapLoginTypeToId(getPageAction()), token, new ResultCallback2() {
                    @Override
                    public void onSuccess() {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        showStage(3);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        if (!isAdded()) {
                            return;
                        }
                        if ("P00159".equals(errorCode)) {
                            activity.dismissLoadingBar();
                            showInspectResult();
                        } else if ("G00000".equals(errorCode)) {
                            verifyAccount(phoneNumber,areaCode,false);
                        } else {
                            activity.dismissLoadingBar();
                            PassportSdk.getLocalStore().toast(activity, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        PassportSdk.getLocalStore().toast(activity,
                                R.string.psdk_tips_network_fail_and_try);
                    }
                });
    }

    private void submitUnfreeze() {
        // The action is set first so onResume can resend the cancel and mapLoginTypeToId maps 16.
        // Success shows the unfreeze success view.
        setPageAction(16);
        AccountActions.hideSoftInput(activity);
        activity.showLoginLoadingBar(null);
        String token = PassportManager.getInstance().getDeviceId();
        CloseAccountHelper.cancelCloseAccount(appId, phoneNumber,
                LoginTypeMapper.mapLoginTypeToId(getPageAction()), token, new ResultCallback2() {

                    @Override
                    public void onSuccess() {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        showUnfreezeSuccess();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        if ("P00159".equals(errorCode)) {
                            activity.dismissLoadingBar();
                            showInspectResult();
                        } else if ("G00000".equals(errorCode)) {
                            verifyAccount(phoneNumber,areaCode,false);
                        } else {
                            activity.dismissLoadingBar();
                            PassportSdk.getLocalStore().toast(activity,
                                    errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        PassportSdk.getLocalStore().toast(activity,
                                R.string.psdk_tips_network_fail_and_try);
                    }
                });
    }

    private void saveImageToAlbum(final Activity activity, final Bitmap mBitmap){
        // The album entry is named from the current time with the pattern yyyyMMdd_HHmmss plus
        // .jpg, and it has no description.
        MediaStore.Images.Media.insertImage(activity.getContentResolver(), mBitmap, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date())+".jpg", null);
    }

    private void updateButtons() {
        // Both fields are read on every text change. The buttons are enabled only when both hold
        // text, so an app id with an empty phone leaves both disabled. A single space counts as
        // text, since nothing is trimmed.
        phoneNumber = usernameEdit.getText().toString();
        appId = appIdEdit.getText().toString();
        boolean enable = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(phoneNumber);

        unfreezeLogoutText.setEnabled((enable)?true:false);
        queryProcessText.setEnabled((enable)?true:false);
    }

    private void initInputViews() {
        // Inflates the query form and sends clicks on the clear icons and both buttons to onClick.
        // Each text watcher shows its clear icon only while its field holds text, then calls
        // updateButtons.
        View queryView = queryStub.inflate();
        appIdEdit = (EditText) queryView.findViewById(R.id.psdk_et_appid);
        appIdClearView = (ImageView) queryView.findViewById(R.id.psdk_iv_appid_del);
        usernameEdit = (EditText) queryView.findViewById(R.id.psdk_et_username);
        usernameClearView = (ImageView) queryView.findViewById(R.id.psdk_iv_username_del);
        queryProcessText = (TextView) queryView.findViewById(R.id.psdk_query_process_tv);
        unfreezeLogoutText = (TextView) queryView.findViewById(R.id.psdk_unfreeze_logout_tv);

        appIdClearView.setOnClickListener(this);
        usernameClearView.setOnClickListener(this);
        unfreezeLogoutText.setOnClickListener(this);
        queryProcessText.setOnClickListener(this);

        appIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    appIdClearView.setVisibility(View.VISIBLE);
                } else {
                    appIdClearView.setVisibility(View.GONE);
                }
                updateButtons();
            }
        });

        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    usernameClearView.setVisibility(View.VISIBLE);
                } else {
                    usernameClearView.setVisibility(View.GONE);
                }
                updateButtons();
            }
        });
    }

    private void bindConfirmButton() {
        // Inflates the confirm tips; the confirm view opens the protocol dialog through
        // confirmLogout.
        View view = prepareTipsStub.inflate();
        View confirmView = view.findViewById(R.id.tv_confirm_logout);
        confirmView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });
    }

    private void showStage(int stage){
        // Hides the tips, inspecting and query views. A ViewStub that was already inflated passes
        // GONE on to its inflated view.
        prepareTipsStub.setVisibility(View.GONE);
        inspectingStub.setVisibility(View.GONE);
        queryStub.setVisibility(View.GONE);

        // getParent is non-null only before the stub inflates, so the tips layout is inflated once
        // and contentView is reused after that.
        if(logoutTipsStub.getParent() != null){
            contentView = logoutTipsStub.inflate();
        }

        if(contentView != null){
            recyclerView = (RecyclerView) contentView.findViewById(R.id.psdk_logout_rc);

            // 1 shows the rights list, 2 the frozen view and 3 the progress list. Any other value
            // only inflates the layout and finds the list.
            switch (stage){
                case 1:
                    showRightsView(contentView);
                    break;
                case 2:
                    showFrozenView(contentView);
                    break;
                case 3:
                    showProcessingView(contentView);
                    break;
                default:
                    break;
            }
        }


    }

    private void showResultView(boolean hasRight) {
        prepareTipsStub.setVisibility(View.GONE);
        inspectingStub.setVisibility(View.GONE);
        queryStub.setVisibility(View.GONE);
        // Inflates the result layout and points its close button at onClick, which finishes the
        // activity.
        View resultView = unfreezeSuccessStub.inflate();
        TextView closeView = (TextView) resultView.findViewById(R.id.psdk_logout_result_close);
        closeView.setEnabled(true);
        closeView.setOnClickListener(this);

        ImageView titleIV = (ImageView) resultView.findViewById(R.id.psdk_logout_result_title_iv);
        TextView titleTV = (TextView) resultView.findViewById(R.id.psdk_logout_result_title_tv);

        titleIV.setImageResource(hasRight ? R.drawable.psdk_icon_inspect_level3 : R.drawable.psdk_set_password_ok);
        titleTV.setText(hasRight ? R.string.psdk_inspect_pwd_level3 : R.string.psdk_accout_unfreeze_success);
    }

    private void showProgressBar() {
        // Hides the confirm tips and inflates the inspecting layout. The bar is kept so
        // onCountDown can move it.
        prepareTipsStub.setVisibility(View.GONE);
        View view = inspectingStub.inflate();
        progressBar = (ProgressBar) view.findViewById(R.id.psdk_logout_progress_bar);
    }

    private void showRightsView(View view){
        // Only showStage(1) calls this, and submitDeviceCheck calls showStage(1) only after it has
        // found non-null login data.
        JSONObject data = LoginState.getInstance().getLoginData();

        int result = data.optInt("result");

        JSONArray info = data.optJSONArray("detail");

        // With a missing or empty detail array the list is skipped and the close result is queried
        // instead, with a loading bar.
        if (info == null || info.length() == 0) {
            checkDeviceLogout(true);
            return;
        }

        ImageView iconIV = (ImageView) view.findViewById(R.id.psdk_logout_img_title);
        iconIV.setImageResource(
                result == 0 ? R.drawable.psdk_icon_dialog_warn : R.drawable.psdk_icon_dialog_warn);

        TextView titleTV = (TextView) view.findViewById(R.id.psdk_logout_title);
        // result 0 uses the cannot-close title; any other value uses the close-with-rights title.
        titleTV.setText(
                result == 0 ? R.string.psdk_inspect_cant_logout : R.string.psdk_inspect_logout_with_right);

        List<LogoutRecordAdapter.Record> dataLists = new ArrayList<>();
        for (int i = 0; i < info.length(); i++) {
            // A bad entry is logged and skipped, so the list can be shorter than the array.
            try {
                JSONObject json = info.getJSONObject(i);
                LogoutRecordAdapter.Record record = new LogoutRecordAdapter.Record();
                record.title = json.optString("rights");
                record.desc = json.optString("desc");
                dataLists.add(record);
            } catch (JSONException e) {
                LogBuffer.log("PassportLogoutUI---> ", e.getMessage());
            }
        }

        showRecords(dataLists, false);

        TextView cancel = (TextView) view.findViewById(R.id.psdk_logout_1_btn);
        TextView continueLogout = (TextView) view.findViewById(R.id.psdk_logout_2_btn);

        // result 1 offers cancel, which finishes, and continue, which queries the close result.
        // result 0 hides continue and turns cancel into a close button. Any other result leaves
        // both buttons with their layout text and no listener.
        if (result == 1) {
            cancel.setText(R.string.psdk_cancel_logout);
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishPage();
                }
            });

            continueLogout.setText(R.string.psdk_con_logout);
            continueLogout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkDeviceLogout(true);
                }
            });
        } else if (result == 0) {
            continueLogout.setVisibility(View.GONE);
            cancel.setText(R.string.psdk_close);
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishPage();
                }
            });
        }
    }

    /**
     * Fills the frozen view with the application id, three fixed records and a screenshot button,
     * then logs out through notifyLogoutDone.
     */
    private void showFrozenView(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.psdk_logout_img_title);
        TextView titleTV = (TextView) view.findViewById(R.id.psdk_logout_title);
        TextView appIdTV = (TextView) view.findViewById(R.id.psdk_logout_appid);
        TextView cancel = (TextView) view.findViewById(R.id.psdk_logout_1_btn);

        cancel.setText(R.string.psdk_cut_screen);
        View continueLogout = view.findViewById(R.id.psdk_logout_2_btn);
        continueLogout.setVisibility(View.GONE);

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveScreenshotWithPermission();
            }
        });

        imageView.setImageResource(R.drawable.psdk_set_password_ok);
        titleTV.setText(R.string.psdk_logout_commit_already);

        // The extra data holds applyID and a frozen_time object whose from and to values are in
        // seconds.
        JSONObject extra = LoginState.getInstance().getExtraData();
        String applyId = extra.optString("applyID");
        JSONObject frozenTime = extra.optJSONObject("frozen_time");

        // A missing key gives 0, which formatTime shows as the start of the epoch.
        long from = frozenTime.optLong("from");
        long to = frozenTime.optLong("to");

        appIdTV.setVisibility(View.VISIBLE);
        appIdTV.setText(activity.getString(R.string.psdk_logout_appid_num, applyId));

        List<LogoutRecordAdapter.Record> lists = new ArrayList<>();
        String title1 = activity.getString(R.string.psdk_logout_result_title_1);
        String des1 = activity.getString(R.string.psdk_logout_result_des_1);

        LogoutRecordAdapter.Record info1 = new LogoutRecordAdapter.Record();
        info1.title = title1;
        info1.desc = des1;
        lists.add(info1);

        // The second record's title carries the freeze window with both ends formatted by
        // formatTime.
        String freezeTime = activity.getString(R.string.psdk_logout_freeze_time, formatTime(from), formatTime(to));
        String des2 = activity.getString(R.string.psdk_logout_result_des_2);

        LogoutRecordAdapter.Record info2 = new LogoutRecordAdapter.Record();
        info2.title = freezeTime;
        info2.desc = des2;
        lists.add(info2);

        String title3 = activity.getString(R.string.psdk_logout_result_title_3);
        String des3 = activity.getString(R.string.psdk_logout_result_des_3);

        LogoutRecordAdapter.Record info3 = new LogoutRecordAdapter.Record();
        info3.title = title3;
        info3.desc = des3;
        lists.add(info3);

        showRecords(lists, false);
        notifyLogoutDone();
    }

    /**
     * The progress list comes from LoginState's data array, with one record per entry. Each
     * record's title is the entry's time in seconds, formatted, and its text is the entry's desc.
     */
    private void showProcessingView(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.psdk_logout_img_title);
        imageView.setVisibility(View.GONE);

        TextView titleTV = (TextView) view.findViewById(R.id.psdk_logout_title);
        TextView cancel = (TextView) view.findViewById(R.id.psdk_logout_1_btn);

        View continueLogout = view.findViewById(R.id.psdk_logout_2_btn);
        continueLogout.setVisibility(View.GONE);

        cancel.setText(activity.getString(R.string.psdk_close));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });

        titleTV.setText(R.string.psdk_logout_process);
        titleTV.setGravity(Gravity.LEFT);
        titleTV.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        JSONArray info = LoginState.getInstance().getDataArray();

        // With no entries, only the title and close button are set and the list gets no adapter.
        if (info == null || info.length() == 0) {
            return;
        }

        List<LogoutRecordAdapter.Record> lists = new ArrayList<>();
        for (int i = 0; i < info.length(); i++) {
            JSONObject json = null;
            try {
                json = info.getJSONObject(i);

                LogoutRecordAdapter.Record record = new LogoutRecordAdapter.Record();
                record.title = formatTime(json.optLong("time"));
                record.desc = json.optString("desc");
                lists.add(record);
            } catch (JSONException e) {
                LogBuffer.log("PassportLogoutUI---> ", e.getMessage());
            }
        }

        showRecords(lists, true);
    }

    /**
     * Writes to the recyclerView that showStage looked up, so it must run after showStage. Each
     * call installs a new adapter, and showTime is true only for the progress list.
     */
    private void showRecords(List<LogoutRecordAdapter.Record> lists, boolean showTime){
        LogoutRecordAdapter adapter = new LogoutRecordAdapter(activity, lists, showTime);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    // converts a timestamp in seconds to a local date-time string
    private String formatTime(long ts){
        // Seconds become milliseconds, so 1500 gives 1500000 ms, formatted in the device's default
        // time zone.
        Date date = new Date(ts*1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }
}
