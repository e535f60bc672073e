/*
 * Runs a phone verification page where the user proves ownership of a number by sending an
 * upstream SMS from their own device. On view creation it restores the area code, phone number,
 * inspect flag and action vcode, then fetches the service number, message body and up-token, and
 * shows them. Tapping send opens the SMS app, and returning to the page starts the check, as does
 * confirming through the check button. In inspect mode the server is asked once and
 * handleVerifyResult picks the next page. Otherwise a Timer polls for an auth code every five
 * seconds and posts the result to SmsHandler on the UI thread, and onSmsSendConfirmed then runs
 * one of three login flows chosen by pageActionVcode. Every flow ends in passportCallback or an
 * SmsCallback, which either finish the activity, open another page, or call showSmsError so the
 * user can retry.
 */
package org.velreren.android.video.ui.account.verify2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.bean.AccountInfo2;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.CountdownProgressDialog;
import org.velreren.android.video.ui.account.dialog.LoadingProgressDialog;
import org.velreren.android.video.ui.account.dialog.ProblemsDialog;
import org.velreren.android.video.ui.account.page.AccountPage;
import org.velreren.android.video.ui.account.safetyinspection.AccountFlowHelper;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.AccountFormatUtils;
import org.velreren.android.video.ui.account.util.LoginTypeMapper;

public class PhoneVerifySmsFragment extends AccountPage implements View.OnClickListener {
    private RelativeLayout mainLayout;
    private RelativeLayout errorLayout;
    private TextView bindPhoneNumberView;
    private TextView bindPhoneNumber2View;
    private TextView bindPhoneNumber3View;
    private TextView sendButton;
    private TextView checkButton;
    private TextView endTipView;
    private ProblemsDialog problemsDialog;

    /**
     * Service number, message body and up-token come from startPhoneVerify's response. The first
     * two build the SMS intent in onClick, and the token goes with every poll in
     * checkUpSmsMessage. A blank value in any of them shows the error layout instead.
     */
    String serviceNum;
    String smsContent;
    String upToken;
    /**
     * Created once in initHelpers and cancelled in onDestroy. Every polling round schedules its
     * own TimerTask on this timer.
     */
    private Timer smsTimer;
    /**
     * Number of polls allowed per round before createSmsCheckTask gives up. It is lowered to 5
     * when inspectFlag is set.
     */
    private int maxCheckCount = 6;
    /**
     * Incremented on the Timer thread by each run of smsCheckTask and reset to 0 by startCountdown
     * before a new round begins.
     */
    private int checkCount = 0;
    private SmsHandler handler;
    /**
     * Set once the SMS app has been launched and consumed in onResume, so the countdown starts
     * when the user comes back to this page.
     */
    private boolean smsSentPending = false;
    /**
     * True while a polling round is active. The first poll response to arrive clears it, as do the
     * timeout branch and onDestroy. Later responses and timeouts see it false and do nothing.
     */
    private boolean polling = false;
    private TimerTask smsCheckTask;
    private CountdownProgressDialog countdownDialog;
    LoadingProgressDialog progressDialog;
    private String areaCode;
    private String phoneNumber;
    /**
     * Filled by the poll result in checkUpSmsMessage and passed to every login, bind and register
     * call that follows.
     */
    private String authCode;
    /**
     * Token returned by loginWithType in verifySmsResult and handed on to refreshAccountInfo in
     * sendVerifyCode.
     */
    private String sessionToken;
    private boolean inspectFlag;
    /**
     * Chooses the page name, the pingbacks, the follow-up flow in onSmsSendConfirmed and the next
     * page in handleVerifyResult.
     */
    private int pageActionVcode;
    private String email;
    private boolean fromSecondInspect;

    /**
     * Shared result handler for the final step of the non-inspect flows: refreshAccountInfo,
     * requestPhoneBindCookie, and requestUserInfo through submitVerifyCode.
     */
    ResultCallback2 passportCallback = new ResultCallback2() {
        public void onSuccess() {
            // The success pingback is sent before the isAdded check, so it still goes out when the
            // fragment has already been detached.
            if (pageActionVcode == 10) {
                PassportPingback.sendPagePingback("al_hriskupsms_lgnok");
            } else if (pageActionVcode == 4) {
                PassportPingback.sendPagePingback("mbaupsmslgnok");
            } else if (pageActionVcode == 3) {
                PassportPingback.sendPagePingback("psprt_xsbupsmsok");
            }
            if (!isAdded()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            activity.finish();
        }

        // Code P00183 shows the server message in a plain dialog. Any other code sends a pingback
        // and goes through showSmsError, which offers a retry.
        public void onError(String code, String msg) {
            if (!isAdded()) {
                return;
            } else {
                if ("P00183".equals(code)) {
                    dismissDialogs();
                    AccountDialogs.showMessageDialogSilently(activity, msg, null);
                } else {
                    PassportPingback.sendEventPingback(getPageName(), code);
                    showSmsError(code);
                }
            }
        }

        // Resetting both buttons lets the user tap send or check again, and the error layout
        // offers a tap-to-reload.
        public void onTimeout() {
            if (!isAdded()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            sendButton.setSelected(false);
            checkButton.setSelected(false);
            PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
            showErrorView();
        }
    };

    /**
     * Marks the target page as reached from a second inspection and passes on the vcode that led
     * here.
     */
    private void gotoAccountLogoutPage(int actionVCode) {
        Bundle data = new Bundle();
        data.putBoolean("from_second_inspect", true);
        data.putInt("page_action_vcode", actionVCode);
        activity.showPage(PhoneAccountActivity.PageId.ACCOUNT_LOGOUT_PAGE.ordinal(), true, data);
    }

    /**
     * 验证成功后打开设置密码页面
     */
    private void gotoSettingPwd() {
        // Forwards the verified number and the auth code so the password page can finish the flow
        // without another check.
        AccountActions.hideSoftInput(activity);
        Bundle data = new Bundle();
        data.putString("areaCode", areaCode);
        data.putString("phoneNumber", phoneNumber);
        data.putString("authCode", authCode);
        activity.showPage(PhoneAccountActivity.PageId.SETTING_PWD.ordinal(), true, data);
    }

    /**
     * Second step of requestSmsVerify: it runs only after loginWithType has stored sessionToken,
     * and its result goes to passportCallback.
     */
    private void sendVerifyCode() {
        PassportSdk.refreshAccountInfo(areaCode, phoneNumber, sessionToken, passportCallback);
    }

    /**
     * Reads the page's start values when there is no saved state. Data that is not a Bundle is
     * ignored, and missing area code or phone number default to empty, so startPhoneVerify's blank
     * check then shows the error view.
     */
    private void readArguments() {
        Object data = activity.getData();
        if (data != null && data instanceof Bundle) {
            Bundle arguments = (Bundle) data;
            areaCode = arguments.getString("areaCode", "");
            phoneNumber = arguments.getString("phoneNumber", "");
            inspectFlag = arguments.getBoolean("KEY_INSPECT_FLAG", false);
            pageActionVcode = arguments.getInt("page_action_vcode");
            email = arguments.getString("email");
            fromSecondInspect = arguments.getBoolean("from_second_inspect");
        }
    }

    /**
     * Logs in with the action type mapped from pageActionVcode and the auth code found by polling.
     * Success stores the returned message as sessionToken and continues in sendVerifyCode.
     */
    private void verifySmsResult() {
        PassportSdk.loginWithType(getActionType(), areaCode, phoneNumber, authCode, new LoginCallback() {
            @Override
            public void onSuccess(String message, boolean emailLogin) {
                if (!isAdded()) {
                    return;
                }
                // The message string from onSuccess is kept as the session token for
                // refreshAccountInfo.
                sessionToken = message;
                sendVerifyCode();
            }

            @Override
            public void onProtect(String code) {
                if (!isAdded()) {
                    return;
                }
                // Protected-account codes close both dialogs and are shown through AccountDialogs,
                // with no retry from startPhoneVerify.
                dismissDialogs();
                AccountDialogs.showErrorMessage(activity, code, getPageName());
            }

            @Override
            public void onFailed(String code) {
                if (!isAdded()) {
                    return;
                }
                // showSmsError dismisses the dialogs itself and offers to reload the SMS details.
                showSmsError(code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                // Handled the same way as passportCallback.onTimeout: buttons are reset and the
                // error layout is shown.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                sendButton.setSelected(false);
                checkButton.setSelected(false);
                PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
                showErrorView();
            }
        });
    }

    /**
     * 读取参数并请求上行短信的号码和内容
     */
    private void startPhoneVerify() {
        // Re-reads the arguments whenever the activity still holds them, so this method also works
        // as the retry path from the error layout and the error dialog. Values restored from saved
        // state are overwritten when arguments exist. The email is not re-read here.
        Bundle args = (Bundle) activity.getData();
        if (args != null) {
            areaCode = args.getString("areaCode");
            phoneNumber = args.getString("phoneNumber");
            pageActionVcode = args.getInt("page_action_vcode");
            inspectFlag = args.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = args.getBoolean("from_second_inspect");
        }
        // Without both the number and the area code no request is made, and the error layout is
        // shown with no loading bar.
        if (ConfigProvider.isBlank(areaCode) || ConfigProvider.isBlank(phoneNumber)) {
            showErrorView();
        } else {
            if (!isAdded()) {
                return;
            }
            activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            // Inspect mode fetches the SMS details from the verify center as an AccountInfo2.
            // Otherwise they come from requestUpBizInfo as raw JSON.
            if (inspectFlag) {
                maxCheckCount = 5;
                PassportApi.verifyCenterInit(phoneNumber, areaCode, new ApiCallback<AccountInfo2>() {
                    @Override
                    public void onSuccess(AccountInfo2 data) {
                        handleAccountInfo(data);
                    }

                    public void handleAccountInfo(AccountInfo2 data) {
                        if (!isAdded()) {
                            return;
                        }
                        // All three values must be non-blank before the bind view is shown. The
                        // loading bar is dismissed on either path.
                        serviceNum = data.getServiceNum();
                        smsContent = data.getSmsContent();
                        upToken = data.getUpToken();
                        if (ConfigProvider.isBlank(serviceNum)
                                || ConfigProvider.isBlank(smsContent)
                                || ConfigProvider.isBlank(upToken)) {
                            showErrorView();
                            activity.dismissLoadingBar();
                        } else {
                            showSmsBindView();
                            activity.dismissLoadingBar();
                        }
                    }

                    @Override
                    public void onError(Object data) {
                        if (!isAdded()) {
                            return;
                        }
                        showErrorView();
                        activity.dismissLoadingBar();
                    }
                });
            } else {
                PassportApi.requestUpBizInfo(getActionType(), phoneNumber, areaCode, new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        handleSmsInfo(data);
                    }

                    public void handleSmsInfo(JSONObject response) {
                        if (!isAdded()) {
                            return;
                        }
                        if (response != null) {
                            // Only code A00000 is parsed. A null response or another code just
                            // dismisses the loading bar, and the layouts stay as they were.
                            if ("A00000".equals(response.optString("code"))) {
                                JSONObject dataJson = null;
                                try {
                                    // If data is missing, the exception is logged and the fields
                                    // keep their previous values. The blank check below then
                                    // decides from those.
                                    dataJson = response.getJSONObject("data");
                                } catch (JSONException e) {
                                    LogBuffer.logFormat("PhoneVerifyUpSMSUI", "getJSONObject:%s", e.getMessage());
                                }
                                if (dataJson != null) {
                                    serviceNum = dataJson.optString("serviceNum");
                                    smsContent = dataJson.optString("content");
                                    upToken = dataJson.optString("upToken");
                                }
                                // Example: data {"serviceNum":"x","content":"y","upToken":""}
                                // fails because upToken is blank, so the error view is shown and
                                // the method returns early.
                                if (ConfigProvider.isBlank(serviceNum)
                                        || ConfigProvider.isBlank(smsContent)
                                        || ConfigProvider.isBlank(upToken)) {
                                    showErrorView();
                                    activity.dismissLoadingBar();
                                    return;
                                }
                                showSmsBindView();
                            }
                        }
                        // Reached after a successful bind view and after the ignored non-A00000
                        // responses.
                        activity.dismissLoadingBar();
                    }

                    @Override
                    public void onError(Object data) {
                        if (!isAdded()) {
                            return;
                        }
                        showErrorView();
                        activity.dismissLoadingBar();
                    }
                });
            }
        }
    }

    /**
     * Closes both the countdown and the loading dialogs. Either may still be null if they have not
     * been created yet.
     */
    private void dismissDialogs() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Creates the handler, the timer and both dialogs. startCountdown, the poll task and the
     * result flows depend on these, so they must exist before the user taps send or check.
     */
    private void initHelpers() {
        handler = new SmsHandler(this);
        smsTimer = new Timer();
        initProgressDialogs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_sms_send_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainLayout = (RelativeLayout) view.findViewById(R.id.sms_main_layout);
        errorLayout = (RelativeLayout) view.findViewById(R.id.sms_error_layout);
        bindPhoneNumberView = (TextView) view.findViewById(R.id.sms_bind_phone_number);
        bindPhoneNumber2View = (TextView) view.findViewById(R.id.sms_bind_phone_number2);
        bindPhoneNumber3View = (TextView) view.findViewById(R.id.sms_bind_phone_number3);
        sendButton = (TextView) view.findViewById(R.id.sms_bind_phone_send);
        checkButton = (TextView) view.findViewById(R.id.sms_bind_phone_check);
        endTipView = (TextView) view.findViewById(R.id.sms_end_tip);

        errorLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        endTipView.setOnClickListener(this);
        // Saved state takes precedence over activity arguments. The keys match those written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            readArguments();
        } else {
            areaCode = savedInstanceState.getString("areaCode", "");
            phoneNumber = savedInstanceState.getString("phoneNumber", "");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG", false);
            pageActionVcode = savedInstanceState.getInt("page_action_vcode");
            email = savedInstanceState.getString("email");
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
        }
        // The SMS details are requested first, then the helpers and dialogs are created, then the
        // page view is tracked.
        startPhoneVerify();
        initHelpers();
        trackPageShown();
    }

    /**
     * Built once and reused on later taps. Item 0 opens the appeal flow when the appeal system is
     * on, and online service otherwise. Item 1 opens online service. Other positions only dismiss
     * the dialog.
     */
    private void showProblemsDialog() {
        if (problemsDialog == null) {
            problemsDialog = new ProblemsDialog(activity);
            problemsDialog.setProblems(activity.getResources().getStringArray(R.array.psdk_account_problems_verify4));
            problemsDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    problemsDialog.dismiss();
                    switch (position) {
                        case 0:
                            PassportPingback.sendSeatPingback("psprt_appeal", getPageName());
                            if (AccountActions.isAppealSysOpen()) {
                                AccountActions.sendTransitionAction();
                            } else {
                                PassportSdk.getAccountManager().startOnlineServiceActivity(activity);
                            }
                            break;
                        case 1:
                            PassportPingback.sendSeatPingback("psprt_help", getPageName());
                            PassportSdk.getAccountManager().startOnlineServiceActivity(activity);
                            break;
                    }
                }
            });
        }
        problemsDialog.show();
    }

    /**
     * Moves poll results from the Timer and network threads onto the thread that created it, which
     * is the UI thread since initHelpers runs in onViewCreated. Being static, it reaches the
     * fragment only through the weak reference.
     */
    private static class SmsHandler extends Handler {
        /**
         * Weak so that queued messages do not keep a destroyed fragment alive. Messages that
         * arrive after the fragment has been collected are dropped.
         */
        private WeakReference<PhoneVerifySmsFragment> activityRef;

        public SmsHandler(PhoneVerifySmsFragment fragment) {
            activityRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneVerifySmsFragment fragment = activityRef.get();
            if (fragment != null) {
                // -1 means an auth code arrived, so the follow-up flow runs. 1 (the poll limit)
                // and any other value show the generic failure dialog, because the code passed is
                // null.
                switch (msg.what) {
                    case -1:
                        fragment.onSmsSendConfirmed();
                        break;
                    case 1:
                        fragment.showSmsError(null);
                        break;
                    default:
                        fragment.showSmsError(null);
                        break;
                }
            }
        }
    }

    /**
     * The loading dialog is non-cancelable by back key or touch. The countdown dialog starts at
     * 30, which matches a polling round of six checks five seconds apart.
     */
    private void initProgressDialogs() {
        progressDialog = new LoadingProgressDialog(activity);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        progressDialog.setUseLoadingCircle(true);
        progressDialog.setMessage(getString(R.string.psdk_sms_checking_message));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Returning true consumes every key, including back, so the check cannot be abandoned
        // while a request is in flight.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        progressDialog.updateMessage(getString(R.string.psdk_sms_checking_message));
        countdownDialog = new CountdownProgressDialog(activity);
        countdownDialog.setCountdownStart(30);
        countdownDialog.setTips(getString(R.string.psdk_sms_checking_message_countdown));
    }

    private String getFormattedPhone() {
        return AccountFormatUtils.formatPhoneNumber(areaCode, phoneNumber);
    }

    /**
     * Shows the main layout and fills its three lines with the formatted phone, the message body
     * and the service number. Html.fromHtml lets the resource strings carry markup.
     */
    final void showSmsBindView() {
        mainLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        String formattedPhone = getFormattedPhone();
        String bindPhoneNumberText = String.format(getString(R.string.psdk_sms_bind_phone_number), formattedPhone);
        String bindPhoneNumber2Text = String.format(getString(R.string.psdk_sms_bind_phone_number2),
                smsContent);
        String bindPhoneNumber3Text = String.format(getString(R.string.psdk_sms_bind_phone_number3),
                serviceNum);
        bindPhoneNumberView.setText(Html.fromHtml(bindPhoneNumberText));
        bindPhoneNumber2View.setText(Html.fromHtml(bindPhoneNumber2Text));
        bindPhoneNumber3View.setText(Html.fromHtml(bindPhoneNumber3Text));
    }

    /**
     * 显示出错界面状态
     */
    final void showErrorView() {
        // The error layout is clickable, and onClick hides it and calls startPhoneVerify again.
        errorLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * In inspect mode there is no polling: the server is asked once through checkVerifyCenterCode.
     * Otherwise the polling flag keeps a second tap from starting a second task. checkCount is
     * reset before the new task is created so each round gets the full number of checks.
     */
    private void startCountdown() {
        if (inspectFlag) {
            requestNetworkCheck();
        } else if (!polling) {
            countdownDialog.show();
            checkCount = 0;
            createSmsCheckTask();
            polling = true;
            // Delay 0 and period 5000 ms: with maxCheckCount 6 the polls run at 0, 5, 10, 15, 20
            // and 25 seconds, and the run at 30 seconds has checkCount 7, which posts the timeout.
            smsTimer.schedule(smsCheckTask, 0, 5000);
        }
    }

    /**
     * Single server check used in inspect mode. The phone number is encrypted with RequestSigner
     * before sending, and success continues in handleVerifyResult.
     */
    private void requestNetworkCheck() {
        if (!isAdded()) {
            return;
        }
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        PassportApi.checkVerifyCenterCode(RequestSigner.encryptField(phoneNumber), new ResultCallback2() {
            @Override
            public void onSuccess() {
                handleVerifyResult();
            }

            @Override
            public void onError(String code, String error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                showSmsError(code);
            }

            // A timeout shows a toast and resets only the check button, leaving the page as it is
            // so the user can confirm again.
            @Override
            public void onTimeout() {
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                activity.dismissLoadingBar();
                checkButton.setSelected(false);
            }
        });
    }

    /**
     * 提交验证码
     */
    private void submitVerifyCode() {
        // Path for vcode 3. The request result is forwarded unchanged to passportCallback, so this
        // flow ends the same way as the others.
        if (progressDialog != null) {
            progressDialog.show();
        }
        PassportManager.getInstance().requestUserInfo(areaCode,
                phoneNumber, authCode, new ResultCallback2() {
                    @Override
                    public void onSuccess() {
                        passportCallback.onSuccess();
                    }

                    @Override
                    public void onError(String code, String msg) {
                        passportCallback.onError(code, msg);
                    }

                    @Override
                    public void onTimeout() {
                        passportCallback.onTimeout();
                    }
                });
    }

    /**
     * Offered when the number is already bound but not verified. It reads the masked and full
     * numbers from the stored VerifyPhoneResult to build three choices plus cancel.
     */
    private void showPhoneChoiceDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        final String maskedPhone = LoginState.getInstance().getVerifyPhoneResult().maskedPhone;
        final String phone = LoginState.getInstance().getVerifyPhoneResult().phoneNumber;
        // The button labels embed the phone numbers. The fourth argument tells the dialog whether
        // the login source is 208 or 218, and cancel simply finishes the activity.
        AccountDialogs.showVerificationDialog(activity, String.format(getString(R.string.psdk_verification_phone_choice_text), phone), String.format(getString(R.string.psdk_verification_phone_choice_btn1), maskedPhone, phone), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                // Choice 1 registers through registerThirdParty and finishes the activity with a
                // success toast. Failures go through SmsCallback's shared handlers.
                PassportManager.getInstance().registerThirdParty(areaCode, phoneNumber, authCode, new SmsCallback() {
                    @Override
                    public void onSuccess() {
                        if (!isAdded()) {
                            return;
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_login_success);
                        activity.finish();
                    }
                });
            }
        }, String.format(getString(R.string.psdk_verification_phone_choice_btn2), phone), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                // Choice 2 runs requestSmsVerify and, like choice 1, finishes with a success
                // toast.
                PassportManager.getInstance().requestSmsVerify(areaCode, phoneNumber, authCode, new SmsCallback() {
                    @Override
                    public void onSuccess() {
                        if (!isAdded()) {
                            return;
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_login_success);
                        activity.finish();
                    }
                });
            }
        }, getString(R.string.psdk_verification_phone_choice_btn3), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                // Choice 3 logs in with the phone code, then asks for confirmation before marking
                // the state as logged out and showing the exit dialog.
                PassportManager.getInstance().requestPhoneCodeLogin(areaCode, phoneNumber, authCode, new SmsCallback() {
                    @Override
                    public void onSuccess() {
                        if (!isAdded()) {
                            return;
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        AccountDialogs.buildConfirmDialog(activity, String.format(getString(R.string.psdk_verification_phone_choice_confirm), maskedPhone), getString(R.string.psdk_btn_cancel), null, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoginState.getInstance().setLoggedIn(false);
                                AccountDialogs.showExitConfirmDialog(activity, getString(R.string.psdk_verification_phone_comple_text1), new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // After the exit dialog closes, retry state 2 opens the
                                        // personal info page. Otherwise login error code 0 opens
                                        // the under-login page, and any other code finishes the
                                        // activity.
                                        if (LoginState.getInstance().getRetryState() == 2) {
                                            activity.switchToPage(PhoneAccountActivity.PageId.EDIT_PERSONAL_INFO.ordinal());
                                        } else {
                                            if (LoginState.getInstance().getLoginErrorCode() == 0) {
                                                activity.showPage(PhoneAccountActivity.PageId.UNDERLOGIN.ordinal(), true, null);
                                            } else {
                                                activity.finish();
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }, isSpecialVerifyType(), getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * 提交短信
     */
    private void submitSmsVerification() {
        // Path for vcode 9. The server's verify result is stored in LoginState, and
        // checkVerifyStatus reads it on success.
        if (progressDialog != null) {
            progressDialog.show();
        }
        PassportManager.getInstance().verifyPhoneLogin(areaCode, authCode, phoneNumber, getActionType(),
                new SmsCallback() {
                    @Override
                    public void onSuccess() {
                        checkVerifyStatus();
                    }
                });
    }

    /**
     * True only when LoginState's login source is exactly 208 or 218. A null source returns false.
     */
    private boolean isSpecialVerifyType() {
        String from = LoginState.getInstance().getLoginFrom();
        return "208".equals(from)
                || "218".equals(from);
    }

    /**
     * Branches on the stored bindStatus and verifyStatus pair. Any pair outside the four 0/1
     * combinations does nothing here.
     */
    final void checkVerifyStatus() {
        VerifyPhoneResult result = LoginState.getInstance().getVerifyPhoneResult();
        if (result.bindStatus == 0 && result.verifyStatus == 1) {
            // With bindStatus 0 and verifyStatus 1, a logged-in session or pwdStatus other than 1
            // requests the bind cookie through passportCallback. Example: not logged in with
            // pwdStatus 1 closes the dialog and opens the password-setting page.
            if (PassportSdk.isLoggedIn()) {
                PassportManager.getInstance().requestPhoneBindCookie(true, areaCode,
                        phoneNumber, authCode, "", passportCallback);
            } else if (result.pwdStatus == 1) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                gotoSettingPwd();
            } else {
                PassportManager.getInstance().requestPhoneBindCookie(true, areaCode,
                        phoneNumber, authCode, "", passportCallback);
            }
        } else if (result.bindStatus == 0 && result.verifyStatus == 0) {
            // Not bound and not verified: an SMS login is performed, then the state is marked
            // logged out and the same exit routing as in showPhoneChoiceDialog follows.
            PassportManager.getInstance().requestSmsLogin(areaCode, phoneNumber, authCode,
                    new SmsCallback() {
                        @Override
                        public void onSuccess() {
                            if (!isAdded()) {
                                return;
                            }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            LoginState.getInstance().setLoggedIn(false);
                            AccountDialogs.showExitConfirmDialog(activity, getString(R.string.psdk_verification_phone_comple_text1), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (LoginState.getInstance().getRetryState() == 2) {
                                        activity.switchToPage(PhoneAccountActivity.PageId.EDIT_PERSONAL_INFO.ordinal());
                                    } else {
                                        if (LoginState.getInstance().getLoginErrorCode() == 0) {
                                            activity.showPage(PhoneAccountActivity.PageId.UNDERLOGIN.ordinal(), true, null);
                                        } else {
                                            activity.finish();
                                        }
                                    }
                                }
                            });
                        }
                    });
        } else if (result.bindStatus == 1 && result.verifyStatus == 0) {
            // Bound but not verified: the user picks how to proceed in the choice dialog.
            showPhoneChoiceDialog();
        } else if (result.bindStatus == 1 && result.verifyStatus == 1) {
            // Bound and verified: registers through registerThirdParty and then ends with the same
            // exit dialog and routing.
            PassportManager.getInstance().registerThirdParty(areaCode, phoneNumber, authCode,
                    new SmsCallback() {
                        @Override
                        public void onSuccess() {
                            if (!isAdded()) {
                                return;
                            }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            LoginState.getInstance().setLoggedIn(false);
                            AccountDialogs.showExitConfirmDialog(activity, getString(R.string.psdk_verification_phone_comple_text1), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (LoginState.getInstance().getRetryState() == 2) {
                                        activity.switchToPage(PhoneAccountActivity.PageId.EDIT_PERSONAL_INFO.ordinal());
                                    } else {
                                        if (LoginState.getInstance().getLoginErrorCode() == 0) {
                                            activity.showPage(PhoneAccountActivity.PageId.UNDERLOGIN.ordinal(), true, null);
                                        } else {
                                            activity.finish();
                                        }
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Runs on the UI thread via SmsHandler once polling returns an auth code. It closes the
     * countdown and picks the flow: vcode 9 submits SMS verification, vcode 3 submits the code,
     * and any other value does the two-step login.
     */
    public void onSmsSendConfirmed() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        if (pageActionVcode == 9) {
            submitSmsVerification();
        } else if (pageActionVcode == 3) {
            submitVerifyCode();
        } else {
            requestSmsVerify();
        }
    }

    /**
     * Shows the loading dialog and starts the two-step login: loginWithType, then
     * refreshAccountInfo.
     */
    private void requestSmsVerify() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        verifySmsResult();
    }

    /**
     * Closes both dialogs before showing either error form, so no loading or countdown dialog is
     * left behind it.
     */
    public void showSmsError(final String code) {
        dismissDialogs();
        // Codes starting with P00182 or P00180 carry their message after a hash sign. Example:
        // "P00180#text" shows "text". Without a hash, indexOf gives -1, so the whole code is
        // shown.
        if (!TextUtils.isEmpty(code)
                && (code.startsWith("P00182")
                || code.startsWith("P00180"))) {
            int index = code.indexOf("#");
            AccountDialogs.showMessageDialogSilently(activity, code.substring(index + 1), null);
        } else {
            // Other codes, including null from SmsHandler, show a generic failure dialog that
            // cannot be dismissed without pressing OK.
            AccountDialogs.showNonCancelableDialog(activity, getString(R.string.psdk_sms_check_fail_tips), getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendButton.setSelected(false);
                    checkButton.setSelected(false);
                    if (code != null) {
                        PassportPingback.sendClickPingback(getPageName(), code, "1/1");
                    }
                    // Retry reloads the number and message body from the server, after clearing
                    // both buttons so they can be tapped again.
                    startPhoneVerify();
                }
            });
        }
    }

    /**
     * Builds a fresh TimerTask for each round, since a cancelled TimerTask cannot be scheduled
     * again. Each run increments checkCount and then either sends another poll or, past the limit,
     * ends the round.
     */
    public void createSmsCheckTask() {
        smsCheckTask = new TimerTask() {
            @Override
            public void run() {
                checkCount += 1;
                if (checkCount > maxCheckCount) {
                    // When a poll result has already cleared polling, the timeout branch posts
                    // nothing, so a late run cannot show a failure after success.
                    if (polling) {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        // Cancelling the task stops further runs on the shared timer but leaves
                        // the timer usable for the next round.
                        cancel();
                        polling = false;
                        LogBuffer.log("PhoneVerifyUpSMSUI", "check message finish");
                    }
                } else {
                    LogBuffer.log("PhoneVerifyUpSMSUI", "check message");
                    checkUpSmsMessage();
                }
            }
        };
    }

    /**
     * Asks the server for the auth code produced by the user's upstream SMS, sending the action
     * type as a string, the encrypted phone number, the area code and the up-token.
     */
    private void checkUpSmsMessage() {
        PassportApi.getAuthCode("" + getActionType(),
                RequestSigner.encryptField(phoneNumber), areaCode, "1", upToken, new ApiCallback<String>() {

                    @Override
                    public void onSuccess(String data) {
                        handleCheckResult(data);
                    }

                    public void handleCheckResult(String authCodeInner) {
                        // Polls can overlap because each run starts a new request. The polling
                        // flag lets only the first response that arrives store authCode and post
                        // the success message.
                        if (polling) {
                            authCode = authCodeInner;
                            Message msg = new Message();
                            msg.what = -1;
                            handler.sendMessage(msg);
                            smsCheckTask.cancel();
                            smsCheckTask = null;
                            polling = false;
                            LogBuffer.log("PhoneVerifyUpSMSUI", "check message success");
                        }
                    }

                    @Override
                    public void onError(Object data) {
                        // A failed poll is only logged. The round continues until a code arrives
                        // or the timer passes maxCheckCount.
                        LogBuffer.log("PhoneVerifyUpSMSUI", "check message fail");
                    }
                });
    }

    /**
     * Next step after checkVerifyCenterCode succeeds, chosen by vcode. 8 and 11 open password change, 6
     * sets the primary device, and 15, 16 and 17 open the logout page. 7 and 2 bind or change the
     * phone: directly when fromSecondInspect is set, otherwise on their own pages. Other values do
     * nothing here.
     */
    private void handleVerifyResult() {
        if (pageActionVcode == 8 || pageActionVcode == 11) {
            activity.dismissLoadingBar();
            gotoModifyPwd();
        } else if (pageActionVcode == 6) {
            AccountFlowHelper.setPrimaryDevice(activity, pageActionVcode, phoneNumber,
                    areaCode, email, false, getPageName());
        } else if (pageActionVcode == 7 || pageActionVcode == 2) {
            // Reached from a second inspection, the bind or change goes through AccountFlowHelper
            // with the loading bar still showing. Otherwise the bar is dismissed before the
            // matching page opens.
            if (fromSecondInspect) {
                AccountFlowHelper.bindPhoneNumber(activity, phoneNumber, areaCode, pageActionVcode,
                        false, getPageName());
            } else {
                activity.dismissLoadingBar();
                if (pageActionVcode == 7) {
                    gotoChangePhone();
                } else if (pageActionVcode == 2) {
                    gotoBindPhone();
                }
            }
        } else if (pageActionVcode == 15
                || pageActionVcode == 17
                || pageActionVcode == 16) {
            gotoAccountLogoutPage(pageActionVcode);
        }
    }

    /**
     * Opens the bind page in inspect mode with vcode 2 and passes no phone number.
     */
    private void gotoBindPhone() {
        Bundle data = new Bundle();
        data.putInt("page_action_vcode", 2);
        data.putBoolean("KEY_INSPECT_FLAG", true);
        activity.showPage(PhoneAccountActivity.PageId.BIND_PHONE_NUMBER.ordinal(), data);
    }

    /**
     * Uses showPageNoBack, unlike the bind page, and passes inspect mode with vcode 7.
     */
    private void gotoChangePhone() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 7);
        activity.showPageNoBack(PhoneAccountActivity.PageId.CHANGE_PHONE.ordinal(), bundle);
    }

    /**
     * Forwards the current vcode, 8 or 11, along with the number and area code so the password
     * change page can continue the same inspection.
     */
    private void gotoModifyPwd() {
        Bundle data = new Bundle();
        data.putBoolean("KEY_INSPECT_FLAG", true);
        data.putInt("page_action_vcode", pageActionVcode);
        data.putString("phoneNumber", phoneNumber);
        data.putString("areaCode", areaCode);
        activity.showPage(PhoneAccountActivity.PageId.MODIFY_PWD_APPLY.ordinal(), true, data);
    }

    /**
     * Converts pageActionVcode to the numeric action type used by loginWithType, requestUpBizInfo,
     * verifyPhoneLogin and the poll request.
     */
    private int getActionType() {
        return LoginTypeMapper.mapLoginTypeToId(pageActionVcode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing polling first makes any poll response still in flight, and the task's timeout
        // branch, skip posting to the handler.
        polling = false;
        if (smsTimer != null) {
            // Cancelling and purging the timer stops the current round, and setting the field to
            // null drops the reference.
            smsTimer.cancel();
            smsTimer.purge();
            smsTimer = null;
        }
        // Both dialogs belong to the activity window, so any still showing is dismissed when the
        // fragment is destroyed.
        if ((countdownDialog != null) && (countdownDialog.isShowing())) {
            countdownDialog.dismiss();
        }
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
    }

    /**
     * When the user returns from the SMS app, the pending flag is consumed and the check starts,
     * in the same way as confirming the check button.
     */
    public void onResume() {
        super.onResume();
        if (smsSentPending) {
            smsSentPending = false;
            startCountdown();
        }
    }

    /**
     * Uses the same keys that onViewCreated reads back, so the page restores its number, mode and
     * vcode after recreation.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("areaCode", areaCode);
        outState.putString("phoneNumber", phoneNumber);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putInt("page_action_vcode", pageActionVcode);
        outState.putString("email", email);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the error layout hides it and requests the SMS details again.
        if (id == R.id.sms_error_layout) {
            errorLayout.setVisibility(View.GONE);
            startPhoneVerify();
        } else if (id == R.id.sms_bind_phone_send) {
            if (sendButton.isSelected()) {
                /** if "sent"button is selected, just return **/
                return;
            }
            sendButton.setSelected(true);
            // Builds a SENDTO intent with an smsto URI for the service number and the message body
            // prefilled, so the user only needs to press send.
            Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + serviceNum));
            intent.putExtra("sms_body", smsContent);
            // When no app can handle the intent, the button is unselected again and no countdown
            // is queued. An exception from startActivity is logged, and the pending flag is still
            // set.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    LogBuffer.logFormat("PhoneVerifyUpSMSUI", "startActivity:%s", e.getMessage());
                }
                smsSentPending = true;
            } else {
                sendButton.setSelected(false);
            }

            PassportPingback.sendSeatPingback("send_immediat", getPageName());
        } else if (id == R.id.sms_bind_phone_check) {
            if (checkButton.isSelected()) {
                /** if "check" button is selected, just return **/
                return;
            }
            // A confirmation dialog comes first. Only OK selects the check button and starts the
            // countdown, while the send_already pingback goes out on every tap.
            String tips = getString(R.string.psdk_sms_confirm_tips);
            AccountDialogs.buildConfirmDialog(activity, tips,
                    getString(R.string.psdk_btn_cancel),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PassportPingback.sendSeatPingback("sxdx_fbjts_qx", "sxdx_fbjts");
                        }
                    }, getString(R.string.psdk_btn_OK),
                    new  View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            checkButton.setSelected(true);
                            startCountdown();
                            PassportPingback.sendSeatPingback("sxdx_fbjts_qr", "sxdx_fbjts");
                        }
                    });

            PassportPingback.sendSeatPingback("send_already", getPageName());
        } else if (id == R.id.sms_end_tip) {
            showProblemsDialog();
        }
    }

    @Override
    protected String getPageTag() {
        return "PhoneVerifyUpSMSUI";
    }

    /**
     * Pingback page name for each vcode. For vcode 9 it also depends on whether the user is logged
     * in, then whether QR login is enabled.
     */
    @Override
    protected String getPageName() {
        if (pageActionVcode == 10) {
            return "al_hriskupsms";
        } else if (pageActionVcode == 4) {
            return "sl_upsms";
        } else if (pageActionVcode == 9) {
            if (LoginState.getInstance().isLoggedIn()) {
                return "ol_verification_upsms";
            } else if (LoginState.getInstance().isQrLoginEnabled()) {
                return "al_verification_upsms";
            } else {
                return "verification_upsms";
            }
        } else if (pageActionVcode == 3) {
            return "psprt_xsbupsms";
        } else {
            return "upsms";
        }
    }

    /**
     * Base for the flows that only override onSuccess. Errors send a pingback and go through
     * showSmsError, and timeouts reset both buttons and show the error layout, as passportCallback
     * does.
     */
    abstract class SmsCallback implements ResultCallback2 {
        public void onError(String code, String msg) {
            if (!isAdded()) {
                return;
            } else {
                PassportPingback.sendEventPingback(getPageName(), code);
                showSmsError(code);
            }
        }

        public void onTimeout() {
            if (!isAdded()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            sendButton.setSelected(false);
            checkButton.setSelected(false);
            PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
            showErrorView();
        }
    }
}
