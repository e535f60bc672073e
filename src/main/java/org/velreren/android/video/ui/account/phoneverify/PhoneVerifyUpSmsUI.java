/*
 * Lets a user confirm a phone number by sending an SMS from their own device. It fetches a service
 * number, message body and upToken from the server, shows them, opens the SMS composer, then polls
 * the server until it returns an auth code. Polling runs on a Timer thread and passes its outcome
 * to a main-thread Handler by message, which calls onSmsVerified on success or showCheckFailed
 * once the poll count is used up. onSmsVerified then picks one of three submit paths by
 * pageAction, whose callbacks finish the activity, replace this page, or show the retry dialog or
 * error layout. requestUpSms must succeed before polling makes sense, since checkSmsStatus sends
 * the upToken it stored.
 */
package org.velreren.android.video.ui.account.phoneverify;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.account.ActionCallback;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.util.PassportLogger;
import com.iqiyi.passportsdk.util.PassportUtils;
import com.iqiyi.passportsdk.util.Pingback;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.BackTrackingUIPage;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.CountdownDialog;
import org.velreren.android.video.ui.account.dialog.LoadingDialog;
import org.velreren.android.video.ui.account.dialog.ProblemsDialog;
import org.velreren.android.video.ui.account.prefs.AccountMaskUtils;
import org.velreren.android.video.ui.account.prefs.LoginTypeMapper;
import org.velreren.android.video.ui.account.prefs.LoginUtils;

public class PhoneVerifyUpSmsUI extends BackTrackingUIPage implements View.OnClickListener {

    /**
     * Returned as the page name and used as the log tag for poll progress.
     */
    private static final String PINGBACK_LOCATION = "PhoneVerifyUpSMSUI";

    TextView sendButton;
    TextView checkButton;
    TextView phoneNumberText;
    TextView phoneNumberText2;
    TextView phoneNumberText3;
    String areaCode;
    String phoneNumber;
    TextView endTipView;
    LoadingDialog loadingDialog;
    /**
     * Auth code returned by a poll; it is stored before the success message is posted, so every
     * submit path started from onSmsVerified sends it.
     */
    String authCode;
    /**
     * Ticket handed back by PassportSdk.login's onTicket and then sent by submitWithTicket.
     */
    String ticket;
    /**
     * Created in onViewCreated, so its messages are handled on the main thread even though they
     * are posted from the timer thread and from poll replies.
     */
    PhoneVerifyUpSmsUI.MessageHandler handler;
    CountdownDialog countdownDialog;
    /**
     * One Timer per page; once onDestroy cancels it, it rejects new tasks, so polling cannot
     * restart after that.
     */
    Timer countdownTimer;
    /**
     * Current poll task; startPolling schedules it, and it is cancelled either on success or after
     * the last allowed poll.
     */
    TimerTask pollTask;
    /**
     * Token from the upSms response that checkSmsStatus sends with every poll; requestUpSms
     * replaces it on each successful retry.
     */
    String upToken;
    ProblemsDialog problemDialog;
    /**
     * Read from the transform bundle; it chooses the pingback tag, the business type and the
     * submit path. A missing key reads as 0, which takes the default branches.
     */
    int pageAction;
    RelativeLayout errorLayout;
    RelativeLayout mainLayout;
    /**
     * serviceNum is the number the SMS is sent to and content is its body, both from the upSms
     * response.
     */
    String serviceNum;
    String content;

    /**
     * Length of the countdown dialog, in step with the poll window of six checks five seconds
     * apart.
     */
    private static final int WAITING_COUNTDOWN_SECONDS = 30;
    // 30 seconds since we show countdown dialog
    final int maxPollCount = 6;
    /**
     * Counts timer ticks since startPolling: ticks 1 to 6 each query the server, and tick 7 ends
     * polling as a failure.
     */
    int pollCount = 0;
    /**
     * Set when the SMS composer was opened, so the next onResume, usually the return from that
     * app, starts polling once.
     */
    boolean waitingForSms = false;
    /**
     * Guards against scheduling a second task, and makes late poll replies and the exhaustion tick
     * do nothing once polling has ended.
     */
    boolean polling = false;

    @Override
    public void onClick(View view) {
        // Dispatches the four clickable views registered in onViewCreated.
        int id = view.getId();
        // The error layout doubles as a retry button: hiding it and calling requestUpSms fetches
        // fresh SMS details.
        if (id == R.id.sms_error_layout) {
            errorLayout.setVisibility(View.GONE);
            requestUpSms();
        } else if (id == R.id.sms_bind_phone_send) {
            // The selected state works as a latch so repeated taps do not open the composer again;
            // showCheckFailed and timeouts clear it.
            if (!sendButton.isSelected()) {
                sendButton.setSelected(true);
                // An smsto URI with the sms_body extra opens a composer already addressed and
                // filled with the server-provided text.
                String uriString = "smsto" + ":" + serviceNum;
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriString));
                sms.putExtra("sms_body", content);
                // waitingForSms is set only when some app can handle the intent; otherwise polling
                // must be started from the check button.
                if (sms.resolveActivity(pageActivity.getPackageManager()) != null) {
                    try {
                        this.startActivity(sms);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    waitingForSms = true;
                }
                // This pingback is sent whether or not a composer opened.
                Pingback.sendPingback("send_immediat", getPingbackTag());
            }
        } else if (id == R.id.sms_bind_phone_check) {
            // Lets the user start polling by hand after confirming the message was sent; selecting
            // the button on OK keeps it from being offered again until a failure resets it.
            if (!checkButton.isSelected()) {
                String hintText = getString(R.string.psdk_sms_confirm_tips);
                AccountDialogs.showConfirmDialog(pageActivity, hintText, getString(R.string.psdk_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Pingback.sendPingback("sxdx_fbjts_qx", "sxdx_fbjts");
                            }
                        }, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkButton.setSelected(true);
                                // startPolling ignores this call if polling already began from
                                // onResume.
                                startPolling();
                                Pingback.sendPingback("sxdx_fbjts_qr", "sxdx_fbjts");
                            }
                        });
                Pingback.sendPingback("send_already", getPingbackTag());
            }
        } else if (id == R.id.sms_end_tip) {
            showProblemDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops pending poll ticks so no check runs for a destroyed page; the
        // field is nulled because a cancelled Timer cannot be reused.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
        // Dialogs are dismissed here so none stays on screen after the page is gone.
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (waitingForSms) {
            // The flag is cleared before polling so a later resume does not start it again.
            waitingForSms = false;
            startPolling();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainLayout = (RelativeLayout) view.findViewById(R.id.sms_main_layout);
        errorLayout = (RelativeLayout) view.findViewById(R.id.sms_error_layout);
        phoneNumberText = (TextView) view.findViewById(R.id.sms_bind_phone_number);
        phoneNumberText2 = (TextView) view.findViewById(R.id.sms_bind_phone_number2);
        phoneNumberText3 = (TextView) view.findViewById(R.id.sms_bind_phone_number3);
        sendButton = (TextView) view.findViewById(R.id.sms_bind_phone_send);
        checkButton = (TextView) view.findViewById(R.id.sms_bind_phone_check);
        endTipView = (TextView) view.findViewById(R.id.sms_end_tip);
        // All four clickable views share this page's onClick.
        errorLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        endTipView.setOnClickListener(this);
        // requestUpSms answers asynchronously, so the handler, timer and dialogs created next
        // exist before any poll can start.
        requestUpSms();
        initHandlerAndTimer();
        finishPage();
    }

    /**
     * include upToken
     */
    void requestUpSms() {
        // Area code, phone and action are re-read from the activity's transform data on each call,
        // so retries use the same values; without a bundle the fields keep whatever they already
        // hold.
        Bundle bundle = (Bundle) pageActivity.getTransformData();
        if (bundle != null) {
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            pageAction = bundle.getInt("page_action_upsms");
        }
        // Without both values no request is made, and the error layout is shown for a retry.
        if (PassportUtils.isEmpty(areaCode) || PassportUtils.isEmpty(phoneNumber)) {
            showErrorLayout();
            return; // no need to continue, show error click for another try
        }
        pageActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        PassportApi.postRequest(getBusinessType(), phoneNumber, areaCode, new ResponseCallback() {
            @Override
            public void onFailure(Object response) {
                // Each callback checks that the page is still attached before touching views.
                if(pageActivity != null && !isDetached()) {
                    showErrorLayout();
                    pageActivity.dismissLoadingBar();
                }
            }

            @Override
            public void onSuccess(Object response) {
                handleUpSmsResponse((JSONObject) response);
            }

            private void handleUpSmsResponse(JSONObject response) {
                if(pageActivity == null || isDetached()) {
                    return;
                }
                if (response != null) {
                    String code = response.optString("code");
                    // Only the success code reaches the data parsing; any other code, or a null
                    // response, just dismisses the loading bar.
                    if ("A00000".equals(code)) {
                        JSONObject data = null;
                        // A missing data object is logged and leaves the three fields unchanged,
                        // and the empty checks below then judge them.
                        try {
                            data = response.getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (data != null) {
                            serviceNum = data.optString("serviceNum");
                            content = data.optString("content");
                            upToken = data.optString("upToken");
                        }
                        // All three values are needed: serviceNum and content fill the composer,
                        // and upToken drives polling.
                        if (PassportUtils.isEmpty(serviceNum) || PassportUtils.isEmpty(content)
                                || PassportUtils.isEmpty(upToken)) {
                            // show error retry
                            showErrorLayout();
                            pageActivity.dismissLoadingBar();
                            return;
                        }
                        showSmsInstructions();
                    }
                }
                pageActivity.dismissLoadingBar();
            }
        });
    }

    /**
     * Reached from the handler when polls run out, with a null code, and from callbacks that fail
     * with a server error code.
     */
    public void showCheckFailed(final String errorCode) {
        // Both dialogs are closed first so the message dialog is not left behind them.
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        AccountDialogs.showMessageDialog(pageActivity, getString(R.string.psdk_sms_check_fail_tips),
                getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On OK both buttons are unlatched, the error code is sent as an event
                        // when present, and a fresh upSms request replaces serviceNum, content and
                        // upToken, restarting the flow.
                        sendButton.setSelected(false);
                        checkButton.setSelected(false);
                        if (errorCode != null) {
                            Pingback.sendEvent(getPingbackTag(), errorCode, "1/1");
                        }
                        requestUpSms();
                    }
                });
    }

    /**
     * Must run before startPolling, which uses the timer, the countdown dialog and, through the
     * poll task, the handler.
     */
    void initHandlerAndTimer() {
        handler = new PhoneVerifyUpSmsUI.MessageHandler(this);
        countdownTimer = new Timer();
        initDialogs();
    }

    void initDialogs() {
        loadingDialog = new LoadingDialog(pageActivity);
        // 修改提示框显示样式
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        loadingDialog.setCustomStyle(true);
        loadingDialog.setMessage(getString(R.string.psdk_sms_checking_message));
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Consuming every key, back included, together with the non-cancelable flags keeps the
        // loading dialog up until code dismisses it.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        loadingDialog.setDisplayMessage(getString(R.string.psdk_sms_checking_message));

        countdownDialog = new CountdownDialog(pageActivity);
        countdownDialog.setCountdownSeconds(WAITING_COUNTDOWN_SECONDS);
        countdownDialog.setCountdownPrefix(getString(R.string.psdk_sms_checking_message_countdown));
    }

    /**
     * Formatted by AccountMaskUtils from the area code and number, for display only.
     */
    String getMaskedPhone() {
        return AccountMaskUtils.formatPhoneNumber(areaCode, phoneNumber);
    }

    /**
     * Shows the main layout with three lines built from string templates: the masked phone, the
     * message content and the service number; Html.fromHtml renders any markup the templates
     * carry.
     */
    void showSmsInstructions() {
        mainLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        // This local holds the masked form; the phoneNumber field keeps the raw number sent to the
        // server.
        String phoneNumber = getMaskedPhone();
        String sTxt = String.format(getString(R.string.psdk_sms_bind_phone_number), phoneNumber);
        String sTxt2 = String.format(getString(R.string.psdk_sms_bind_phone_number2), content);
        String sTxt3 = String.format(getString(R.string.psdk_sms_bind_phone_number3), serviceNum);
        phoneNumberText.setText(android.text.Html.fromHtml(sTxt));
        phoneNumberText2.setText(android.text.Html.fromHtml(sTxt2));
        phoneNumberText3.setText(android.text.Html.fromHtml(sTxt3));
    }

    void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * The count is reset and a new task built each time, because a cancelled TimerTask cannot be
     * scheduled again. Ticks at 0, 5, 10, 15, 20 and 25 seconds each check; the tick at 30
     * seconds, with the count at 7, reports failure, matching the 30-second countdown.
     */
    void startPolling() {
        if (!polling) {
            countdownDialog.show();
            pollCount = 0;
            createPollTask();
            polling = true;
            // Start polling immediately, then every 5 seconds
            countdownTimer.schedule(pollTask, 0, 5 * 1000);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_sms_send_message;
    }

    @Override
    protected String getPageName() {
        return PINGBACK_LOCATION;
    }

    @Override
    protected String getPingbackTag() {
        // The tag comes from pageAction; action 9 also depends on whether the login session is
        // authorized, remembered or neither, and any other value gets the default tag.
        if (pageAction == 10) {
            return "al_hriskupsms";
        }
        if (pageAction == 4) {
            return "sl_upsms";
        }
        if (pageAction == 9) {
            if (LoginSession.getInstance().isAuthorized()) {
                return "ol_verification_upsms";
            } else if (LoginSession.getInstance().isRemembered()){
                return "al_verification_upsms";
            } else {
                return "verification_upsms";
            }
        }
        if (pageAction == 3) {
            return "psprt_xsbupsms";
        }
        return "upsms";
    }

    /**
     * Holds the page through a WeakReference so queued messages do not keep a destroyed page
     * alive; a cleared reference drops the message.
     */
    private static class MessageHandler extends Handler {

        WeakReference<PhoneVerifyUpSmsUI> activityRef;

        public MessageHandler(PhoneVerifyUpSmsUI activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneVerifyUpSmsUI activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // -1 means an auth code arrived; 1 and any other value are treated as a failed check.
            switch (msg.what) {
                case -1:
                    activity.onSmsVerified();
                    break;
                case 1:
                default:
                    activity.showCheckFailed(null);
                    break;
            }
        }
    }

    /**
     * Runs on the main thread through the handler, after authCode has been stored. Action 9
     * verifies the phone for its business type, action 3 fetches user info, and every other action
     * logs in with the code.
     */
    public void onSmsVerified() {
        // check sms verify code success, close count down
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        if (pageAction == 9) {
            submitVerifyCodeWithBusiness();
        } else if (pageAction == 3) {
            submitVerifyCode();
        } else {
            submitAuthOnly();
        }
    }

    void submitAuthOnly() {
        if(loadingDialog != null) {
            loadingDialog.show();
        }
        submitVerifyPhone();
    }

    void submitVerifyCode() {
        if(loadingDialog != null) {
            loadingDialog.show();
        }
        AccountApi.getInstance().fetchUserInfo(areaCode, phoneNumber, authCode, verifyCallback);
    }

    void submitVerifyPhone() {
        // Logs in with the SMS auth code. A ticket leads to a second step through
        // submitWithTicket, which reports through verifyCallback; a timeout unlatches the buttons
        // and shows the error layout, and a failure shows the retry dialog.
        PassportSdk.login(getBusinessType(), areaCode, phoneNumber, authCode, new LoginCallback() {
            @Override
            public void onTimeout() {
                if (isAdded()) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    sendButton.setSelected(false);
                    checkButton.setSelected(false);
                    Pingback.sendPingback("psprt_timeout", getPingbackTag());
                    showErrorLayout();
                }
            }

            @Override
            public void onFailure(String error) {
                if (isAdded()) {
                    showCheckFailed(null);
                }
            }

            @Override
            public void onTicket(String ticket, boolean isNewDevice) {
                if (isAdded()) {
                    PhoneVerifyUpSmsUI.this.ticket = ticket;
                    submitWithTicket();
                }
            }
        });
    }

    void submitWithTicket() {
        PassportSdk.fetchWithParams(areaCode, phoneNumber, ticket, verifyCallback);
    }

    void submitVerifyCodeWithBusiness() {
        if(loadingDialog != null) {
            loadingDialog.show();
        }
        // On success handleBindResult reads the VerifyPhoneResult held by LoginSession and decides
        // the next step.
        AccountApi.getInstance().verifyPhone(areaCode, authCode, phoneNumber, getBusinessType(), new SmsCheckCallback(this) {
            @Override
            public void onSuccess() {
                handleBindResult();
            }
        });
    }

    int getBusinessType() {
        // Maps pageAction through LoginTypeMapper; the result goes with the upSms request, with
        // each poll as a decimal string, and with the login and verify calls.
        return LoginTypeMapper.mapLoginTypeToPage(pageAction);
    }

    /**
     * Shared failure and timeout handling for the verify, bind and rebind calls, so subclasses
     * only supply onSuccess. It keeps a strong reference to the page and checks isAdded before
     * touching it.
     */
    private abstract static class SmsCheckCallback implements ActionCallback {

        final PhoneVerifyUpSmsUI ui;

        SmsCheckCallback(PhoneVerifyUpSmsUI ui) {
            this.ui = ui;
        }

        @Override
        public void onFailure(String error, String errorDetail) {
            if (ui.isAdded()) {
                // The error code is sent as an event here, and showCheckFailed sends it again if
                // the user taps OK.
                Pingback.sendEvent(ui.getPingbackTag(), error);
                ui.showCheckFailed(error);
            }
        }

        @Override
        public void onTimeout() {
            // Same as verifyCallback's timeout: both buttons are unlatched and the error layout is
            // shown instead of the retry dialog.
            if (ui.isAdded()) {
                if (ui.loadingDialog != null) {
                    ui.loadingDialog.dismiss();
                }
                ui.sendButton.setSelected(false);
                ui.checkButton.setSelected(false);
                Pingback.sendPingback("psprt_timeout", ui.getPingbackTag());
                ui.showErrorLayout();
            }
        }

    }

    /**
     * 满N次或者成功时，结束任务
     */
    public void createPollTask() {
        pollTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; pollCount is shared with startPolling, which resets it
                // before scheduling.
                pollCount++;
                if (pollCount > maxPollCount) {
                    // Checking polling keeps the failure from being posted if a success already
                    // ended polling; cancelling the task stops further ticks.
                    if (polling) {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        this.cancel();
                        PhoneVerifyUpSmsUI.this.polling = false;
                        PassportLogger.log(PINGBACK_LOCATION, "check message finish");
                    }
                } else {
                    PassportLogger.log(PINGBACK_LOCATION, "check message");
                    // checkSmsStatus only sends the request and its reply arrives later, so
                    // several requests can be outstanding; onCheckSuccess accepts a reply only
                    // while polling is still true.
                    checkSmsStatus();
                }
            }
        };
    }

    /**
     * Final callback for the login, fetch-user and ticket paths, and for loginByVerifyCode in
     * handleBindResult.
     */
    ActionCallback verifyCallback = new ActionCallback() {

        @Override
        public void onFailure(String error, String errorDetail) {
            if (isAdded()) {
                Pingback.sendEvent(getPingbackTag(), error);
                showCheckFailed(error);
            }
        }

        @Override
        public void onSuccess() {
            // Success pingbacks go out for actions 10, 4 and 3 even if the page is no longer
            // added; the activity is finished only while it is.
            if (pageAction == 10) {
                Pingback.sendPingback("al_hriskupsms_lgnok");
            } else if (pageAction == 4) {
                Pingback.sendPingback("mbaupsmslgnok");
            } else if (pageAction == 3) {
                Pingback.sendPingback("psprt_xsbupsmsok");
            }

            if (isAdded()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                pageActivity.finish();
            }

        }

        @Override
        public void onTimeout() {
            if (isAdded()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                sendButton.setSelected(false);
                checkButton.setSelected(false);
                Pingback.sendPingback("psprt_timeout", getPingbackTag());
                showErrorLayout();
            }
        }
    };

    void showProblemDialog() {
        // Built once and reused. Item 0 opens the appeal flow when the login guard is enabled and
        // help otherwise, item 1 opens help, and other positions only close the dialog.
        if (problemDialog == null) {
            problemDialog = new ProblemsDialog(pageActivity);
            String[] problems = pageActivity.getResources().getStringArray(R.array.psdk_account_problems_verify4);
            problemDialog.setProblems(problems);
            problemDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    problemDialog.dismissDialog();
                    // 点击条目进行跳转
                    switch (position) {
                        case 0:
                            Pingback.sendPingback("psprt_appeal", getPingbackTag());
                            if (LoginUtils.isLoginGuardEnabled()) {
                                PassportSdk.getAccountManager().openAppeal();
                            } else {
                                PassportSdk.getAccountManager().openHelp(pageActivity);
                            }
                            break;
                        case 1:
                            Pingback.sendPingback("psprt_help", getPingbackTag());
                            PassportSdk.getAccountManager().openHelp(pageActivity);
                            break;

                        default:
                            break;
                    }
                }
            });
        }
        problemDialog.showDialog();
    }

    /**
     * checkSms
     */
    void checkSmsStatus() {
        // Asks the server for the auth code tied to upToken, with the phone number encrypted by
        // RequestSigner. A failed reply is only logged, and the next timer tick tries again.
        PassportApi.fetchAuthCode("" + getBusinessType(), RequestSigner.encryptField(phoneNumber),
                areaCode, "1", upToken, new ResponseCallback() {

                    private void onCheckSuccess(final String verifyCode) {
                        if (polling) {
                            // The code is stored before -1 is posted so the submits started by
                            // onSmsVerified see it; cancelling and nulling pollTask ends the
                            // ticks, and clearing polling turns later replies and the exhaustion
                            // branch into no-ops.
                            authCode = verifyCode;
                            Message msg = new Message();
                            msg.what = -1;
                            handler.sendMessage(msg);
                            pollTask.cancel();
                            pollTask = null;
                            polling = false;
                            PassportLogger.log(PINGBACK_LOCATION, "check message success");
                        }
                    }

                    @Override
                    public void onFailure(Object error) {
                        PassportLogger.log(PINGBACK_LOCATION, "check message fail");
                    }

                    @Override
                    public void onSuccess(Object authCode) {
                        onCheckSuccess((String) authCode);
                    }
                });
    }

    void handleBindResult() {
        // Branches on the status and retryTimes pair of VerifyPhoneResult; for example, status 1
        // with retryTimes 0 opens the phone choice dialog. Any other pair runs none of the
        // branches.
        VerifyPhoneResult result = LoginSession.getInstance().getVerifyPhoneResult();
        if (result.status == 0 && result.retryTimes == 1) {
            // With status 0 and retryTimes 1, a logged-in user, or a result whose type is not 1,
            // logs in with the code; type 1 while logged out goes to set a password.
            if (PassportSdk.isLoggedIn()) {
                AccountApi.getInstance().loginByVerifyCode(true, areaCode, phoneNumber, authCode, "", verifyCallback);
            } else if (result.type == 1) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                gotoSetPassword();
            } else {
                AccountApi.getInstance().loginByVerifyCode(true, areaCode, phoneNumber, authCode, "", verifyCallback);
            }
        } else if (result.status == 0 && result.retryTimes == 0) {
            // With status 0 and retryTimes 0, success of sendBindSms clears the session's
            // authorized flag and replaces this page with the verification-complete page, passing
            // no bundle.
            AccountApi.getInstance().sendBindSms(areaCode, phoneNumber, authCode, new PhoneVerifyUpSmsUI.SmsCheckCallback(this) {
                @Override
                public void onSuccess() {
                    if (isAdded()) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        LoginSession.getInstance().setAuthorized(false);
                        pageActivity.replaceUIPage(PhoneAccountActivity.PageType.VERIFICATION_PHONE_COMPLETE.ordinal(), true, null);
                    }
                }
            });
        } else if (result.status == 1 && result.retryTimes == 0) {
            showPhoneChoiceDialog();
        } else if (result.status == 1 && result.retryTimes == 1) {
            // With status 1 and retryTimes 1, success of sendUnbindCode opens the
            // verification-complete page with the area code, phone and auth code.
            AccountApi.getInstance().sendUnbindCode(areaCode, phoneNumber, authCode, new PhoneVerifyUpSmsUI.SmsCheckCallback(this) {
                @Override
                public void onSuccess() {
                    if (isAdded()) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("areaCode", areaCode);
                        bundle.putString("phoneNumber", phoneNumber);
                        bundle.putString("authCode", authCode);
                        LoginSession.getInstance().setAuthorized(false);
                        pageActivity.replaceUIPage(PhoneAccountActivity.PageType.VERIFICATION_PHONE_COMPLETE.ordinal(), true, bundle);
                    }
                }
            });
        }
    }

    void showPhoneChoiceDialog() {
        // The loading dialog is closed while the user chooses, and each action reopens it until
        // its callback answers.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Token and phone from the verify result fill the dialog texts. The first action calls
        // sendUnbindCode and the second sendPhoneCodeForLogin, each finishing the activity on
        // success; the third calls sendRebindCode and, after a confirm dialog, opens the
        // set-password page; cancel finishes the activity.
        final String token = LoginSession.getInstance().getVerifyPhoneResult().token;
        final String phone = LoginSession.getInstance().getVerifyPhoneResult().phone;
        AccountDialogs.showVerificationDialog(pageActivity, String.format(getString(R.string.psdk_verification_phone_choice_text), phone),
                String.format(getString(R.string.psdk_verification_phone_choice_btn1), token, phone), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                        AccountApi.getInstance().sendUnbindCode(areaCode, phoneNumber, authCode, new PhoneVerifyUpSmsUI.SmsCheckCallback(PhoneVerifyUpSmsUI.this) {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    pageActivity.finish();
                                }
                            }
                        });
                    }
                }, String.format(getString(R.string.psdk_verification_phone_choice_btn2), phone), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                        AccountApi.getInstance().sendPhoneCodeForLogin(areaCode, phoneNumber, authCode, new PhoneVerifyUpSmsUI.SmsCheckCallback(PhoneVerifyUpSmsUI.this) {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    pageActivity.finish();
                                }
                            }
                        });
                    }
                }, getString(R.string.psdk_verification_phone_choice_btn3), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                        AccountApi.getInstance().sendRebindCode(areaCode, phoneNumber, authCode, new SmsCheckCallback(PhoneVerifyUpSmsUI.this) {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    AccountDialogs.showConfirmDialog(pageActivity, String.format(getString(R.string.psdk_verification_phone_choice_confirm), token),
                                            getString(R.string.psdk_btn_cancel), null, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("areaCode", areaCode);
                                            bundle.putString("phoneNumber", phoneNumber);
                                            bundle.putString("authCode", authCode);
                                            LoginSession.getInstance().setAuthorized(false);
                                            pageActivity.replaceUIPage(PhoneAccountActivity.PageType.VERIFICATION_PHONE_SETPWD.ordinal(), true, bundle);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }, isSpecialArea(), getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pageActivity.finish();
                    }
                });
    }

    boolean isSpecialArea() {
        // True only when the session's login source is exactly "208" or "218"; null or any other
        // value gives false.
        String loginFrom = LoginSession.getInstance().getLoginFrom();
        return "208".equals(loginFrom) || "218".equals(loginFrom);
    }

    void gotoSetPassword() {
        // The keyboard is hidden before this page is replaced; the set-password page receives the
        // area code, phone and authCode in its bundle.
        LoginUtils.hideSoftKeyboard(pageActivity);
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("authCode", authCode);
        pageActivity.replaceUIPage(PhoneAccountActivity.PageType.SETTING_PWD.ordinal(), true, bundle);
    }
}
