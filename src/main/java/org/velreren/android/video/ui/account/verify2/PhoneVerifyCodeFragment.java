/*
 * Runs the SMS verification-code page. Arguments come from the activity's data Bundle or from
 * saved state. onSuccess joins the code boxes into verifyCode, and handleVerifyType picks a
 * request by pageAction; pageAction 9 is split further by the shared MdeviceState, and 6 and 7 by
 * inspectFlag. Most request callbacks dismiss the loading bar, then either navigate through
 * activity page ids or reset the boxes, usually after handler message 2. Resends use
 * verifyCallback for inspect flows and bindCallback otherwise; the image-code and captcha detours
 * return through onCodeSubmitted and onActivityResult.
 */
package org.velreren.android.video.ui.account.verify2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.account.VerifyCallback;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.account.SmsCallback;
import com.iqiyi.passportsdk.external.callback.PassportCallback;
import com.iqiyi.passportsdk.authorization.AuthorizationRequests;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.MdeviceRequests;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageId;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.ProblemsDialog;
import org.velreren.android.video.ui.account.dialog.VcodeEnterDialog;
import org.velreren.android.video.ui.account.dialog.VcodeEnterDialog.OnCodeSubmitListener;
import org.velreren.android.video.ui.account.edit.EditInfoUtils;
import org.velreren.android.video.ui.account.edit.MultiEditInfoActivity;
import org.velreren.android.video.ui.account.lite.LiteCallback;
import org.velreren.android.video.ui.account.lite.VerifyViewHolder;
import org.velreren.android.video.ui.account.login.BaseLoginView;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.safetyinspection.AccountFlowHelper;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.AccountFormatUtils;
import org.velreren.android.video.ui.account.util.LoginPreferences;
import org.velreren.android.video.ui.account.util.LoginTypeMapper;
import org.velreren.basecore.utils.ScreenTool;

public class PhoneVerifyCodeFragment extends BaseLoginView implements VerifyPageState.VerifyPageListener, OnCodeSubmitListener, LiteCallback {
    /**
     * Package-private so SetPwdCallback can forward it. It starts empty and is overwritten from
     * arguments or saved state, which may leave it null when the saved key is missing.
     */
    String areaCode = "";
    private String areaName = "";
    private boolean isBaseLine = false;
    /**
     * Switches checkSmsCode to the verify-center check and resends to verifyCallback. It also
     * changes the pageAction 2, 6, 7, 8 and 11 branches and makes the over-limit cancel button
     * finish the activity.
     */
    private boolean inspectFlag;
    /**
     * Read only by dispatchResultAction for pageAction 2 or 7 with inspectFlag set, where it hands
     * binding to AccountFlowHelper instead of opening a page.
     */
    private boolean fromSecondInspect;
    /**
     * Passed to requestPhoneReplace. On success it picks page_action_vcode 1 (set) or 2 (clear)
     * for the logged-in page.
     */
    private boolean changePhoneFlag;
    /**
     * Built on the first help request and reused, so its item list is fixed by the pageAction seen
     * at that moment.
     */
    private ProblemsDialog problemsDialog;
    /**
     * Drives the page name, the request chosen in handleVerifyType and the follow-up in
     * dispatchResultAction. It is read from page_action_vcode and is 0 when absent, which routes
     * to checkSmsCode and the bn_input_verification page name.
     */
    private int pageAction;
    private VerifyViewHolder viewHolder;
    private TextView problemsView;
    /**
     * Registered in initViews and removed in onDestroyView, so the help link stops following the
     * keyboard once the view is gone.
     */
    private OnGlobalLayoutListener keyboardListener;
    /**
     * Set only after the user confirms leaving. From then on handleKeyEvent lets the back key pass
     * instead of asking again.
     */
    private boolean exitRequested;
    String phoneNumber;
    /**
     * Created only in bindCallback.onNeedImageVerify. Every send callback dismisses it when
     * present, so the image dialog never stays over an error or success message.
     */
    private VcodeEnterDialog verifyCodeDialog;
    /**
     * Rebuilt from the boxes on every onSuccess and read by all request methods. SetPwdCallback
     * also reads it as the authCode for the set-password page.
     */
    String verifyCode;
    /**
     * Gets message 1 whenever a code send starts or the view is set up, and message 2 after most
     * failed requests. onDestroyView removes only pending message 1.
     */
    private VerifyPageState handler = new VerifyPageState(this);

    /**
     * Result of resends through the verify-center SMS API, which resendVerifyCode uses only when
     * inspectFlag is set. Each outcome first closes any image-code dialog and the loading bar.
     */
    private final SmsCallback verifyCallback = new SmsCallback() {
        @Override
        public void onSuccess() {
            if (isAdded()) {
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }

                activity.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_email_register_vcodesuccess);
                // A new code was sent, so the typing position goes back to box 0 and every box is
                // emptied before the keyboard is shown again.
                viewHolder.currentIndex = 0;
                for (TextView textView : viewHolder.codeInputs) {
                    textView.setText(null);
                }
                AccountActions.showSoftInput(viewHolder.getInputView(), activity);
            }
        }

        @Override
        public void onFailed(String code, String error) {
            if (isAdded()) {
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }

                activity.dismissLoadingBar();
                PassportPingback.sendEventPingback(getPageName(), code);
                // Same failure signal that the verify requests send before showing their error.
                handler.sendEmptyMessage(2);
                AccountDialogs.showErrorDialog(activity, error, code, getPageName());
            }
        }

        @Override
        public void onOverLimit() {
            if (isAdded()) {
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }

                activity.dismissLoadingBar();
                PassportPingback.sendSeatPingback("psprt_P00174", getPageName());
                // The left button finishes the activity only for inspect flows and otherwise just
                // closes the dialog. The right button moves to the up-SMS page with this page's
                // inputs.
                AccountDialogs.showTwoButtonDialog(activity, getString(R.string.psdk_sms_over_limit_tips), "退出",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PassportPingback.sendSeatPingback("psprt_P00174_1/2", getPageName());
                                if (inspectFlag) {
                                    activity.finish();
                                }
                            }
                        }, getString(R.string.psdk_sms_btn_use_up), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The bundle carries phone, area, area name and action so the
                                // up-SMS page keeps the same context. This copy also passes
                                // KEY_INSPECT_FLAG, which bindCallback's copy does not.
                                Bundle args = new Bundle();
                                args.putString("phoneNumber", phoneNumber);
                                args.putString("areaCode", areaCode);
                                args.putString("areaName", areaName);
                                args.putInt("page_action_vcode", pageAction);
                                args.putBoolean("KEY_INSPECT_FLAG", inspectFlag);

                                LoginState.getInstance().setLoggedIn(false);
                                activity.showPage(PageId.VERIFY_UP_SMS.ordinal(), args);
                                PassportPingback.sendSeatPingback("psprt_P00174_2/2", getPageName());
                            }
                        }
                );
            }
        }

        @Override
        public void onNetworkError() {
            if (isAdded()) {
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }

                activity.dismissLoadingBar();
                handler.sendEmptyMessage(2);
                PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        }
    };
    /**
     * Result of every non-inspect send: manual resends, image-code submits through
     * onCodeSubmitted, and captcha results through onActivityResult. Besides the outcomes
     * verifyCallback handles, it covers image-code and captcha requests.
     */
    private SmsCallback bindCallback = new SmsCallback() {
        @Override
        public void onSuccess() {
            if (isAdded()) {
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }

                activity.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_email_register_vcodesuccess);
                viewHolder.currentIndex = 0;
                for (TextView textView : viewHolder.codeInputs) {
                    textView.setText(null);
                }
                AccountActions.showSoftInput(viewHolder.getInputView(), activity);
            }
        }

        @Override
        public void onNeedImageVerify(String token) {
            if (isAdded()) {
                activity.dismissLoadingBar();
                PassportPingback.sendSeatPingback("psprt_P00107", getPageName());

                // verifyCodeDialog is never cleared in this class. After the first image-code
                // request the dialog is reset (new picture, empty boxes) and reused, and
                // resendVerifyCode reopens it instead of sending.
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.showError(null);
                } else {
                    verifyCodeDialog = VcodeEnterDialog.newInstance("PhoneVerifyCodeUI", getPageName());
                    verifyCodeDialog.show(activity.getSupportFragmentManager(), "PhoneVerifyCodeUI");
                }
            }
        }

        @Override
        public void onFailed(String code, String msg) {
            if (isAdded()) {
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }

                activity.dismissLoadingBar();
                PassportPingback.sendEventPingback(getPageName(), code);
                handler.sendEmptyMessage(2);

                // Only pageAction 9 gives the two listed codes their own OK dialogs and page
                // pingbacks. Other codes, and every other action, use the generic error dialog
                // with the code.
                if (pageAction == 9) {
                    if ("P00421".equals(code)) {
                        AccountDialogs.showOneButtonDialog(activity, msg, getString(R.string.psdk_btn_OK), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PassportPingback.sendSeatPingback("psprt_P00421_1/1", getPageName());
                            }
                        });
                        PassportPingback.sendPagePingback("ver_versmstop");
                    } else if ("P00422".equals(code)) {
                        AccountDialogs.showOneButtonDialog(activity, msg, getString(R.string.psdk_btn_OK), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PassportPingback.sendSeatPingback("psprt_P00422_1/1", getPageName());
                            }
                        });
                        PassportPingback.sendPagePingback("ver_vercounttop");
                    } else {
                        AccountDialogs.showErrorDialog(activity, msg, code, getPageName());
                    }
                } else {
                    AccountDialogs.showErrorDialog(activity, msg, code, getPageName());
                }
            }
        }

        @Override
        public void onNetworkError() {
            if (isAdded()) {
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }

                activity.dismissLoadingBar();
                handler.sendEmptyMessage(2);
                PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        }

        @Override
        public void onOverLimit() {
            if (isAdded()) {
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }

                activity.dismissLoadingBar();
                PassportPingback.sendSeatPingback("psprt_P00174", getPageName());

                // Outside inspection, actions where isSmsLimited is false only get a toast. For
                // example pageAction 1 with inspectFlag false gives !false && !false, so a toast;
                // pageAction 4, or any inspect flow, gets the two-button dialog.
                if (!inspectFlag && !isSmsLimited()) {
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_sms_over_limit_tips);
                } else {
                    // Inspect flows get the literal label used in verifyCallback, whose click
                    // finishes the activity; others get the usual cancel label, whose click only
                    // sends the pingback.
                    String cancelText = inspectFlag ? "退出" : getString(R.string.psdk_btn_cancel);
                    AccountDialogs.showTwoButtonDialog(activity, getString(R.string.psdk_sms_over_limit_tips), cancelText,
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.sendSeatPingback("psprt_P00174_1/2", getPageName());
                                    if (inspectFlag) {
                                        activity.finish();
                                    }
                                }
                            }, getString(R.string.psdk_sms_btn_use_up), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle args = new Bundle();
                                    args.putString("phoneNumber", phoneNumber);
                                    args.putString("areaCode", areaCode);
                                    args.putString("areaName", areaName);
                                    args.putInt("page_action_vcode", pageAction);
                                    LoginState.getInstance().setLoggedIn(false);
                                    activity.showPage(PageId.VERIFY_UP_SMS.ordinal(), args);
                                    PassportPingback.sendSeatPingback("psprt_P00174_2/2", getPageName());
                                }
                            });
                    // Picks the page pingback for the over-limit dialog, with pageAction 9
                    // separated from the rest.
                    if (pageAction == 9) {
                        PassportPingback.sendPagePingback("ver_smstop");
                    } else {
                        PassportPingback.sendPagePingback("sxdx_dxsx");
                    }
                }
            }
        }

        // Starts captcha verification with request code 2. A positive result comes back to
        // onActivityResult, which resends the code with the returned token through this same
        // callback.
        @Override
        public void onNeedVerify() {
            activity.dismissLoadingBar();
            PassportPingback.sendSeatPingback("psprt_P00107", getPageName());
            AccountActions.startCaptchaVerify(activity, activity.getCurrentFragment(), 2);
        }
    };

    @Override
    protected String getPageTag() {
        return "PhoneVerifyCodeUI";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verify_code;
    }

    @Override
    protected String getPageName() {
        // Page name sent with every pingback and error dialog. For example, pageAction 9 while
        // logged out with QR login disabled gives input_verification_phone, and any unlisted
        // action such as 0, 2, 6 or 7 gives bn_input_verification.
        return pageAction == 5 ? "resl_input_verification"
                : pageAction == 4 ? "sl_input_verification"
                : pageAction == 1 ? "input_verification"
                : pageAction == 3 ? "xsb_sryzm"
                : pageAction == 9
                ? LoginState.getInstance().isLoggedIn() ? "ol_verification_sms"
                : LoginState.getInstance().isQrLoginEnabled() ? "al_verification_sms" : "input_verification_phone"
                : pageAction == 8 ? "al_findpwd_input_verification" : "bn_input_verification";
    }

    /**
     * Must run after onViewCreated stores rootView, because VerifyViewHolder and the help link are
     * looked up in it.
     */
    private void initViews() {
        viewHolder = new VerifyViewHolder(rootView, this);
        problemsView = (TextView) rootView.findViewById(R.id.tv_problems);
        problemsView.setOnClickListener(new ProblemsClickListener(this));
        keyboardListener = ScreenTool.registerKeyboardListener(activity, new ScreenTool.KeyboardListener() {
            @Override
            public void onKeyboardToggle(boolean isOpen) {
                // New params are built on every toggle, so a closed keyboard puts the margin back
                // to 0 and the help link back at the bottom centre. When open, the margin is the
                // keyboard height minus 20; a height of 700 gives 680.
                RelativeLayout.LayoutParams problemsParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                problemsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                problemsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (isOpen) {
                    problemsParams.bottomMargin = ScreenTool.getKeyboardHeight(activity) - 20;
                }
                problemsView.setLayoutParams(problemsParams);
            }

            @Override
            public void onHeightChanged(int distance) {

            }
        });
    }

    /**
     * A phoneNumber already set by onViewCreated wins. Saved state is read here only when it is
     * still null or empty.
     */
    private void initData(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(phoneNumber) && savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }

        viewHolder.phoneText.setText(formatPhoneNumber());
        // Sent on every view creation, including after a restore, so the page starts in the same
        // handler state as after a send.
        handler.sendEmptyMessage(1);
        // Clearing lastInput keeps the view holder from acting on input left over from before.
        viewHolder.lastInput = null;
    }

    /**
     * The phoneNumber parameter carries the uid from onSuccess. this.phoneNumber is the phone
     * being verified.
     */
    private void loginWithSms(String phoneNumber, final boolean hasPwd) {
        PassportSdk.refreshAccountInfo(areaCode, this.phoneNumber, phoneNumber, new ResultCallback2() {
            @Override
            public void onSuccess() {
                // The last login way is stored before the isAdded check, so it is saved even when
                // the page is gone by the time the refresh ends.
                if (pageAction == 4 || pageAction == 5) {
                    LoginPreferences.saveLastLoginWay("LoginBySMSUI");
                    PassportPingback.sendPagePingback("mbasmslgnok");
                }

                if (pageAction == 1) {
                    LoginPreferences.saveLastLoginWay("LoginBySMSUI");
                }

                if (isAdded()) {
                    activity.dismissLoadingBar();

                    // The success toast is only for users without a password on actions 1 and 4;
                    // pageAction 5, for example, never toasts here.
                    if (!hasPwd && (pageAction == 1 || pageAction == 4)) {
                        PassportSdk.getLocalStore().toast(activity, getString(R.string.psdk_login_success));
                    }
                    // pageAction 1 with a password opens account editing when allowed, otherwise
                    // toasts and finishes. Every other case hides the keyboard and runs
                    // startAccountCheck.
                    if (pageAction == 1 && hasPwd) {
                        PassportPingback.sendPagePingback("set_pwd");

                        if (EditInfoUtils.canEditInfo()) {
                            jumpToAccountHome();
                        } else {
                            AccountActions.hideSoftInput(activity);
                            PassportSdk.getLocalStore().toast(activity, getString(R.string.psdk_phone_my_account_reg_success));
                            activity.finish();
                        }
                    } else {
                        AccountActions.hideSoftInput(activity);
                        startAccountCheck();
                    }
                }
            }

            @Override
            public void onFailed(String code, String error) {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    PassportPingback.sendEventPingback(getPageName(), code);

                    showDialogAndReset(error, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    PassportPingback.sendSeatPingback("psprt_timeout", getPageName());

                    showDialogAndReset(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });

    }

    /**
     * Sets device mode with the entered code, phone and area. jumpToTrustDevice is true for device
     * state 5 (TRUST_DEVICE page) and false for state 1 (ACCOUNT_PROTECT page).
     */
    private void verifyMdevice(final boolean jumpToTrustDevice) {
        MdeviceRequests.setDeviceMode(verifyCode, areaCode, phoneNumber, new ApiCallback() {
            @Override
            public void onFailed(Object data) {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);

                    // A String failure is a server message and gets a toast reset. Any other
                    // payload, null included, is treated as a network failure with a dialog reset.
                    if (data instanceof String) {
                        showErrorAndReset((String) data, null);
                    } else {
                        PassportPingback.sendSeatPingback("psprt_timeout", getPageName());

                        showDialogAndReset(getString(R.string.psdk_tips_network_fail_and_try), null);
                    }
                }
            }

            // Not an override. onSuccess forwards here after casting its payload to Void, and the
            // payload is never read.
            public void handleSuccess(Void data) {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    AccountActions.hideSoftInput(activity);
                    // Device state returns to 0 before navigating. A later flow 9 submit therefore
                    // goes to checkSmsCode unless the state is set again.
                    MdeviceState.getInstance().setState(0);
                    Bundle args = new Bundle();
                    // The next page is asked to reload its data, because the device set changed on
                    // the server.
                    args.putBoolean("isNeedRefreshData", true);
                    if (jumpToTrustDevice) {
                        activity.showPage(PageId.TRUST_DEVICE.ordinal(), true, args);
                    } else {
                        activity.showPage(PageId.ACCOUNT_PROTECT.ordinal(), true, args);
                    }
                }
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((Void) data);
            }

        });
    }

    private void finishAccountFlow() {
        AccountActions.hideSoftInput(activity);

        // Retry state is checked first, so a retry state of 2 opens personal-info editing even
        // when the login error code is 0.
        if (LoginState.getInstance().getRetryState() == 2) {
            activity.switchToPage(PageId.EDIT_PERSONAL_INFO.ordinal());
        } else if (LoginState.getInstance().getLoginErrorCode() == 0) {
            activity.showPage(PageId.UNDERLOGIN.ordinal(), true, null);
        } else {
            activity.finish();
        }
    }

    /**
     * Package-private so ProblemsClickListener can open it. The dialog is built once, and later
     * calls only show it again and send the help pingback.
     */
    final void showHelpDialog() {
        if (problemsDialog == null) {
            problemsDialog = new ProblemsDialog(activity);

            if (pageAction == 2 || pageAction == 1) {
                problemsDialog.setProblems(activity.getResources().getStringArray(R.array.psdk_account_problems_verify3));
            } else {
                problemsDialog.setProblems(activity.getResources().getStringArray(R.array.psdk_account_problems_verify2));
            }
            problemsDialog.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                        long id) {
                    problemsDialog.dismiss();
                    // The meaning of a position depends on the list. For pageAction 1 or 2, 0 is
                    // the SMS tip and 1 is online service. For other actions, 0 is appeal and 1 is
                    // the SMS tip. Position 2 is online service in both lists.
                    switch (position) {
                        case 0:
                            if (pageAction != 2 && pageAction != 1) {
                                openAppeal();
                            } else {
                                showSmsLimitTip();
                            }
                            break;
                        case 1:
                            if (pageAction != 2 && pageAction != 1) {
                                showSmsLimitTip();
                            } else {
                                openOnlineService();
                            }
                            break;
                        case 2:
                            openOnlineService();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        problemsDialog.show();
        PassportPingback.sendSeatPingback("psprt_help", getPageName());
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The back pingback is sent for every back press, even when the key is then passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.sendSeatPingback("psprt_back", getPageName());
        }
        // Non-back keys, and back after the user confirmed leaving, return false so the host
        // handles them.
        if (keyCode != KeyEvent.KEYCODE_BACK || exitRequested) {
            return false;
        }
        // A detached fragment still consumes back, so no dialog is shown and the host does
        // nothing.
        if (!isAdded()) {
            return true;
        }
        AccountDialogs.showTwoButtonDialog(activity, activity.getString(R.string.psdk_get_verify_code_back_tip),
                getString(R.string.psdk_no_wait),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.sendSeatPingback("psprt_cncl", getPageName());
                        exitRequested = true;
                        // goBack runs inside try so an exception is only logged and the click does
                        // not crash the page.
                        try {
                            activity.goBack();
                        } catch (Exception e) {
                            LogBuffer.logFormat("PhoneVerifyCodeUI", "sendBackKey:%s", e.getMessage());
                        }
                    }
                }, getString(R.string.psdk_wait_again), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.sendSeatPingback("psprt_ok", getPageName());
                    }
                });
        // Consuming the first back keeps the user here until they choose in the dialog.
        return true;
    }

    private void handleVerifyType(int pageAction) {
        // Picks the request for the entered code; most branches leave the loading bar from
        // onSuccess for their callbacks to dismiss. pageAction 9 is split by the shared device
        // state: state 5 calls verifyMdevice(true), state 3 calls deleteDevice, and 0 or any
        // unlisted state calls checkSmsCode.
        switch (pageAction) {
            case 1:
            case 4:
            case 5:
                sendVerifyCode();
                return;
            case 3:
                verifyWithSms();
                return;
            case 9:
                int mdeviceState = MdeviceState.getInstance().getState();
                if (mdeviceState == 1) {
                    verifyMdevice(false);
                    return;
                } else if (mdeviceState == 5) {
                    verifyMdevice(true);
                    return;
                } else if (mdeviceState == 2) {
                    offlineDevice();
                    return;
                } else if (mdeviceState == 3) {
                    deleteDevice();
                    return;
                } else if (mdeviceState == 4) {
                    loginWithDeviceToken();
                    return;
                } else {
                    checkSmsCode();
                    return;
                }
            case 6:
                // For pageAction 6 and 7, inspect flows only check the code, and the follow-up
                // runs in dispatchResultAction. Other flows go straight to the primary-device or
                // replace-phone request.
                if (inspectFlag) {
                    checkSmsCode();
                    return;
                } else {
                    verifyPrimaryDevice();
                    return;
                }
            case 7:
                if (inspectFlag) {
                    checkSmsCode();
                    return;
                } else {
                    changePhoneByCode();
                    return;
                }
            // The fingerprint actions hand the code to FingerLoginHelper; pageAction 14 also
            // passes the encrypted cookie from PassportManager.
            case 13:
                FingerLoginHelper.bindFinger(activity, verifyCode);
                return;
            case 14:
                String cookie = PassportManager.getInstance().getEncryptedCookie();
                FingerLoginHelper.loginWithFinger(activity, cookie, verifyCode);
                return;
            default:
                checkSmsCode();
                return;
        }
    }

    /**
     * Runs after change-phone captcha request 1 succeeds; the token may be null when the result
     * carried no Intent. Every outcome returns to the logged-in page, and only the toast differs.
     */
    private void requestPhoneToken(String token) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportManager.getInstance().requestPhoneRebind(areaCode, phoneNumber, token, new ResultCallback2() {
            @Override
            public void onSuccess() {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    activity.switchToPage(PageId.UNDERLOGIN.ordinal());
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_account_changephone_setsuccuss);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    PassportPingback.sendEventPingback(getPageName(), code);
                    activity.switchToPage(PageId.UNDERLOGIN.ordinal());
                    PassportSdk.getLocalStore().toast(activity, msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
                    activity.switchToPage(PageId.UNDERLOGIN.ordinal());
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * force is true only from handleVerifyPhoneResult when verifyType is 0 and bindType is 1.
     * dispatchResultAction always passes false.
     */
    private void bindPhone(boolean force) {
        PassportManager.getInstance().requestPhoneBindCookie(force, areaCode, phoneNumber, verifyCode, "", new ResultCallback2() {
            @Override
            public void onSuccess() {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    AccountActions.hideSoftInput(activity);
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_my_account_bind_success);
                    // The next page is chosen from LoginState in the same way as after the other
                    // bind completions.
                    finishAccountFlow();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    PassportPingback.sendEventPingback(getPageName(), code);
                    AccountActions.hideSoftInput(activity);
                    handler.sendEmptyMessage(2);
                    // P00183 gets a plain tip dialog and the boxes keep their contents. Other
                    // codes go through showDialogAndReset with the code as rseat.
                    if ("P00183".equals(code)) {
                        AccountDialogs.showTipDialog(activity, msg, null);
                    } else {
                        showDialogAndReset(msg, code);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    AccountActions.hideSoftInput(activity);
                    handler.sendEmptyMessage(2);
                    PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
                    showDialogAndReset(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    /**
     * Runs after checkSmsCode succeeds while the loading bar is still up. Each branch either
     * dismisses it or starts a request whose callbacks do.
     */
    private void dispatchResultAction(int pageAction) {
        // Cases 6, 2 and 7 fall through on purpose. pageAction 6 without inspectFlag skips its
        // branch, then the 2/7 branch, and lands in default, so it calls bindPhone(false), the
        // same as 2 and 7 without inspectFlag.
        switch (pageAction) {
            case 6:
                if (inspectFlag) {
                    AccountFlowHelper.setPrimaryDevice(activity, pageAction, phoneNumber, areaCode, PassportUserHelper.getEmail(), false, getPageName());
                    return;
                }
            case 2:
            case 7:
                if (inspectFlag) {
                    // From a second inspection, AccountFlowHelper binds with the loading bar still
                    // up. Otherwise the bar is dismissed and pageAction 7 or 2 opens its own entry
                    // page.
                    if (fromSecondInspect) {
                        AccountFlowHelper.bindPhoneNumber(activity, phoneNumber, areaCode, pageAction, false, getPageName());
                        return;
                    }
                    activity.dismissLoadingBar();
                    if (pageAction == 7) {
                        gotoChangePhone();
                        return;
                    } else if (pageAction == 2) {
                        gotoBindPhone();
                        return;
                    } else {
                        return;
                    }
                }
            // Even though default sits before the later cases, the switch still matches 8, 11, 9,
            // 12 and 15 to 17 by value. Only unlisted actions and the fall-through above reach
            // bindPhone(false).
            default:
                bindPhone(false);
                return;
            case 8:
            case 11:
                activity.dismissLoadingBar();
                // Inspect flows pass phone, area and action to the password-change page. Otherwise
                // auto-login is switched off and the page gets no bundle.
                if (inspectFlag) {
                    Bundle args = new Bundle();
                    args.putBoolean("KEY_INSPECT_FLAG", true);
                    args.putInt("page_action_vcode", pageAction);
                    args.putString("phoneNumber", phoneNumber);
                    args.putString("areaCode", areaCode);
                    activity.showPage(PageId.MODIFY_PWD_APPLY.ordinal(), true, args);
                    return;
                }
                LoginState.getInstance().setAutoLogin(false);
                activity.showPage(PageId.MODIFY_PWD_APPLY.ordinal(), true, null);
                return;
            case 9:
                // The loading bar stays up; the branches in handleVerifyPhoneResult dismiss it
                // through their callbacks or the choice dialog.
                handleVerifyPhoneResult();
                return;
            case 12:
                activity.dismissLoadingBar();
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
                bundle.putBoolean("isMdeviceChangePhone", false);
                // Opened without a back entry, with isMdeviceChangePhone false so the change-phone
                // page starts a plain change.
                activity.showPageNoBack(PageId.CHANGE_PHONE.ordinal(), bundle);
                return;
            case 15:
            case 16:
            case 17:
                activity.dismissLoadingBar();
                AccountActions.hideSoftInput(activity);
                // The action number is forwarded so the logout page knows which inspection step
                // led there.
                gotoLogoutPage(pageAction);
                return;
        }
    }

    /**
     * Works in two steps. requestToken trades the code for a device token, using the id of the
     * stored PassportCallback; loginWithToken then signs in with it. Success toasts the account
     * name and finishes the activity.
     */
    private void loginWithDeviceToken() {
        PassportCallback passportCallback = LoginState.getInstance().getPassportCallback();
        final AuthorizationRequests requests = new AuthorizationRequests();
        requests.requestToken(passportCallback.id, verifyCode,
                areaCode, phoneNumber, new ApiCallback() {
                    @Override
                    public void onFailed(Object msg) {
                        // A non-null failure payload is used as a String message in a toast reset.
                        // Null is handled as a network failure with only a toast.
                        if (msg != null) {
                            if (isAdded()) {
                                activity.dismissLoadingBar();
                                handler.sendEmptyMessage(2);
                                showErrorAndReset((String) msg, null);
                            }
                        } else {
                            activity.dismissLoadingBar();
                            PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                        }
                    }

                    @Override
                    public void onSuccess(Object deviceToken) {
                        // Device state goes back to 0 once the token arrives, before the token
                        // login has finished.
                        MdeviceState.getInstance().setState(0);
                        final String token = (String) deviceToken;
                        requests.loginWithToken(token, new ResultCallback2() {
                            @Override
                            public void onSuccess() {
                                activity.dismissLoadingBar();
                                PassportCallback passportCallback = LoginState.getInstance().getPassportCallback();
                                // The account name falls back to empty text when no
                                // PassportCallback is stored any more.
                                String toastText = String.format(getString(R.string.psdk_use_account_login), passportCallback != null ? passportCallback.name : "");
                                PassportSdk.getLocalStore().toast(activity, toastText);
                                activity.finish();
                            }

                            @Override
                            public void onFailed(String code, String msg) {
                                activity.dismissLoadingBar();
                                handler.sendEmptyMessage(2);
                                showDialogAndReset(msg, code);
                            }

                            @Override
                            public void onNetworkError() {
                                activity.dismissLoadingBar();
                                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                            }
                        });
                    }
                });
    }

    private void handleVerifyPhoneResult() {
        VerifyPhoneResult verifyResult = LoginState.getInstance().getVerifyPhoneResult();
        // Each of the four 0/1 combinations of verifyType and bindType has its own request. For
        // example verifyType 1 with bindType 0 drops the loading bar and offers the choice dialog.
        if (verifyResult.verifyType == 0 && verifyResult.bindType == 1) {
            bindPhone(true);
        } else if (verifyResult.verifyType == 0 && verifyResult.bindType == 0) {
            PassportManager.getInstance().requestSmsLogin(areaCode, phoneNumber, verifyCode, new BindPhoneCallback(this));
        } else if (verifyResult.verifyType == 1 && verifyResult.bindType == 0) {
            showPhoneChoiceDialog();
        } else if (verifyResult.verifyType == 1 && verifyResult.bindType == 1) {
            // The login state is read before registering, so SetPwdCallback can tell an existing
            // session from a new one.
            boolean wasLoggedIn = PassportSdk.isLoggedIn();
            PassportManager.getInstance().registerThirdParty(areaCode, phoneNumber, verifyCode, new SetPwdCallback(this, wasLoggedIn));
        }
    }

    /**
     * Offers registerThirdParty, requestSmsVerify and requestPhoneCodeLogin for the same
     * code, plus a cancel button that finishes the activity.
     */
    private void showPhoneChoiceDialog() {
        // The loading bar from onSuccess is closed before the choice dialog. Each button shows it
        // again for its own request.
        activity.dismissLoadingBar();

        String phoneMask = LoginState.getInstance().getVerifyPhoneResult().phoneMask;
        String mobile = LoginState.getInstance().getVerifyPhoneResult().mobile;

        // All three actions send the same area, phone and code. Their callbacks extend
        // BaseVerifyCallback, so failures reset the boxes here.
        AccountDialogs.showVerificationDialog(activity, String.format(getString(R.string.psdk_verification_phone_choice_text), mobile),
                String.format(getString(R.string.psdk_verification_phone_choice_btn1), phoneMask, mobile),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                        PassportManager.getInstance().registerThirdParty(areaCode, phoneNumber, verifyCode, new BaseVerifyCallback() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    activity.dismissLoadingBar();
                                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_login_success);
                                    activity.finish();
                                }
                            }
                        });
                    }

                }, String.format(getString(R.string.psdk_verification_phone_choice_btn2), mobile),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                        PassportManager.getInstance().requestSmsVerify(areaCode, phoneNumber, verifyCode, new BaseVerifyCallback() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    activity.dismissLoadingBar();
                                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_login_success);
                                    activity.finish();
                                }
                            }
                        });
                    }
                }, getString(R.string.psdk_verification_phone_choice_btn3),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                        PassportManager.getInstance().requestPhoneCodeLogin(areaCode, phoneNumber, verifyCode, new BaseVerifyCallback() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    // phoneMask is copied into a final local for the nested
                                    // listener below.
                                    final String fPhoneMask = phoneMask;
                                    AccountActions.hideSoftInput(activity);
                                    activity.dismissLoadingBar();
                                    AccountDialogs.showTwoButtonDialog(activity, String.format(getString(R.string.psdk_verification_phone_choice_confirm), fPhoneMask),
                                            getString(R.string.psdk_btn_cancel),
                                            null, getString(R.string.psdk_btn_OK), new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The session flag is cleared before the complete
                                                    // dialog, whose dismissal picks the next page from
                                                    // LoginState like finishAccountFlow.
                                                    LoginState.getInstance().setLoggedIn(false);
                                                    AccountDialogs.showCompleteDialog(activity, getString(R.string.psdk_verification_phone_comple_text1), new OnDismissListener() {

                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            if (LoginState.getInstance().getRetryState() == 2) {
                                                                activity.switchToPage(PageId.EDIT_PERSONAL_INFO.ordinal());
                                                            } else if (LoginState.getInstance().getLoginErrorCode() == 0) {
                                                                activity.showPage(PageId.UNDERLOGIN.ordinal(), true, null);
                                                            } else {
                                                                activity.finish();
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                }
                            }
                        });
                    }
                }, isOverseasCode(), getString(R.string.psdk_btn_cancel),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
    }

    private boolean isOverseasCode() {
        // True only when the login-from value is 208 or 218. Any other value, null included, gives
        // false.
        String from = LoginState.getInstance().getLoginFrom();
        if ("208".equals(from) || "218".equals(from)) {
            return true;
        }
        return false;
    }

    /**
     * Logs in with the entered code using the mapped action type. On success, loginWithSms
     * refreshes the account with the returned uid, and the loading bar stays up until that refresh
     * answers.
     */
    private void sendVerifyCode() {
        PassportSdk.loginWithType(getActionType(), areaCode, phoneNumber, verifyCode, new LoginCallback() {
            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
                    showDialogAndReset(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    // A message starting with P00182 carries its text after the first '#', so
                    // 'P00182#Try later' shows 'Try later'. Without a '#', indexOf returns -1,
                    // substring(0) keeps the whole message, and a tip dialog is shown instead of a
                    // reset.
                    if (TextUtils.isEmpty(msg) || !msg.startsWith("P00182")) {
                        showErrorAndReset(msg, null);
                    } else {
                        int pos = msg.indexOf("#");
                        String text = msg.substring(pos + 1);
                        AccountDialogs.showTipDialog(activity, text, null);
                    }
                }
            }

            @Override
            public void onSuccess(String uid, boolean hasPwd) {
                // Sent before the account refresh, so it is recorded even when the refresh fails.
                if (pageAction == 1 && !hasPwd) {
                    PassportPingback.sendPagePingback("ar_alreadyreg");
                }
                loginWithSms(uid, hasPwd);
            }

            @Override
            public void onNeedVerify(String msg) {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    AccountDialogs.showErrorMessage(activity, msg, getPageName());

                }
            }
        });
    }

    private void jumpToAccountHome() {
        // The edit-info activity starts and this activity finishes, so this page is gone once the
        // edit screen is shown.
        AccountActions.hideSoftInput(activity);
        startActivity(new Intent(activity,
                MultiEditInfoActivity.class));
        activity.finish();
    }

    private void verifyWithSms() {
        // Used for pageAction 3. On success the login way and login type 0 are stored before the
        // isAdded check, and the flow ends through finishAccountFlow.
        PassportPingback.sendSeatPingback("xsb_sryzm_wcbd", "xsb_sryzm");
        PassportManager.getInstance().requestUserInfo(areaCode, phoneNumber, verifyCode, new ResultCallback2() {
            @Override
            public void onSuccess() {
                LoginPreferences.saveLastLoginWay("LoginByPhoneUI");
                PassportUserHelper.setLoginType(0);
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    finishAccountFlow();
                    PassportPingback.sendPagePingback("xsb_dlcg");
                }
            }

            @Override
            public void onFailed(String code, String error) {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    PassportPingback.sendEventPingback(getPageName(), code);
                    showErrorAndReset(error, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
                    showDialogAndReset(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    private void checkSmsCode() {
        // Only the success path leaves the loading bar up, because dispatchResultAction decides
        // when to dismiss it. Failures dismiss it at once and reset the boxes.
        ResultCallback2 callback = new ResultCallback2() {
            @Override
            public void onSuccess() {
                if (isAdded()) {
                    handler.sendEmptyMessage(2);
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_my_account_vcode_success);
                    dispatchResultAction(pageAction);
                }
            }

            @Override
            public void onFailed(String code, String error) {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    PassportPingback.sendEventPingback(getPageName(), code);
                    handler.sendEmptyMessage(2);
                    showDialogAndReset(error, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
                    handler.sendEmptyMessage(2);
                    // A network failure here resets with a toast, while a server failure resets
                    // through a dialog.
                    showErrorAndReset(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        };
        // Inspect flows check against the verify-center with the code alone. Other flows send
        // area, phone and the mapped action type as well.
        if (inspectFlag) {
            PassportApi.checkVerifyCenterCode(verifyCode, callback);
        } else {
            PassportManager.getInstance().verifyPhoneLogin(areaCode, verifyCode,
                    phoneNumber, getActionType(), callback);
        }
    }

    private void changePhoneByCode() {
        VerifyCallback changePhoneCallback = new VerifyCallback() {
            @Override
            public void onSuccess() {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    PassportSdk.getLocalStore().toast(activity, getString(R.string.psdk_account_changephone_setsuccuss));
                    Bundle bundle = new Bundle();
                    bundle.putString("areaCode", areaCode);
                    bundle.putString("phoneNumber", phoneNumber);
                    // The flag picks page_action_vcode 1 or 2 for the logged-in page, matching the
                    // mode sent with requestPhoneReplace.
                    if (changePhoneFlag) {
                        bundle.putInt("page_action_vcode", 1);
                    } else {
                        bundle.putInt("page_action_vcode", 2);
                    }
                    activity.showPage(PageId.UNDERLOGIN.ordinal(), true, bundle);
                }
            }

            @Override
            public void onFailed(String code, String error) {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    PassportPingback.sendEventPingback(getPageName(), code);
                    // P00159 starts the bind-phone flow and finishes this activity once its alert
                    // is dismissed. P00183 gets a tip dialog, and other codes get a toast reset.
                    if ("P00159".equals(code)) {
                        AccountDialogs.showAlertDialog(activity, error, new OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                PassportPingback.sendSeatPingback("psprt_P00159_1/1", getPageName());
                                AccountActions.startBindPhoneNumber(activity);
                                activity.finish();
                            }
                        });
                    } else {
                        if ("P00183".equals(code)) {
                            AccountDialogs.showTipDialog(activity, error, null);
                        } else {
                            showErrorAndReset(error, code);
                        }
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
                    handler.sendEmptyMessage(2);
                    showDialogAndReset(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }

            // Starts captcha request 1. A positive result goes to requestPhoneToken through
            // onActivityResult; a cancelled one returns to the logged-in page.
            @Override
            public void onNeedVerify() {
                activity.dismissLoadingBar();
                PassportPingback.sendSeatPingback("psprt_P00913", getPageName());
                AccountActions.startCaptchaVerify(activity, activity.getCurrentFragment(), 1);
                return;
            }
        };
        PassportManager.getInstance().requestPhoneReplace(changePhoneFlag, verifyCode, areaCode, phoneNumber, changePhoneCallback);
    }

    private void verifyPrimaryDevice() {
        // Makes the same setDeviceMode call as verifyMdevice, but for pageAction 6 outside
        // inspection. Success shows a result dialog first instead of moving on at once.
        MdeviceRequests.setDeviceMode(verifyCode, areaCode, phoneNumber, new ApiCallback() {
            @Override
            public void onFailed(Object data) {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    // Non-String payloads, null included, count as network failures with a dialog.
                    // String payloads become a toast reset.
                    if (data == null || !(data instanceof String)) {
                        PassportPingback.sendSeatPingback("psprt_timeout", getPageName());

                        showDialogAndReset(getString(R.string.psdk_tips_network_fail_and_try), null);
                    } else {
                        showErrorAndReset((String) data, null);
                    }
                }
            }

            public void handleSuccess(Void data) {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    showPrimaryDeviceResult();
                }
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((Void) data);
            }

        });
    }

    private void showPrimaryDeviceResult() {
        String title;
        String content;
        // A pwd modify type of "1" selects the edit texts here and page_action_primary 11 on
        // dismiss. Any other value, null included, selects the plain texts and 14.
        if ("1".equals(MdeviceState.getInstance().getPwdModifyType())) {
            title = getString(R.string.psdk_account_primarydevice_setsuccuss_edit);
            content = getString(R.string.psdk_account_primarydevice_setsuccusstext_edit);
        } else {
            title = getString(R.string.psdk_account_primarydevice_setsuccuss);
            content = getString(R.string.psdk_account_primarydevice_setsuccusstext);
        }
        AccountDialogs.showResultDialog(activity, title, content,
                new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Bundle args = new Bundle();
                        args.putString("areaCode", areaCode);
                        args.putString("phoneNumber", phoneNumber);
                        if ("1".equals(MdeviceState.getInstance().getPwdModifyType())) {
                            args.putInt("page_action_primary", 11);
                        } else {
                            args.putInt("page_action_primary", 14);
                        }
                        activity.showPage(PageId.PRIMARYDEVICE.ordinal(), true, args);
                    }
                });
    }

    private boolean isSmsLimited() {
        // True for pageAction 2, 3, 4 and 5. It decides between dialog and toast both for the
        // over-limit send result and for the help list's SMS tip.
        return pageAction == 4 || pageAction == 5 || pageAction == 3 || pageAction == 2;
    }

    private void deleteDevice() {
        // Deletes the selected trust device with the code. On success it sets device state to 0
        // and removes the device from the cached list; the next page is asked to reload only when
        // no cached list exists.
        MdeviceRequests.deleteTrustDevice(new ResultCallback2() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                AccountActions.hideSoftInput(activity);
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_delete_device_success);
                MdeviceState.getInstance().setState(0);
                Bundle bundle = new Bundle();
                OnlineDeviceInfo deviceInfo = MdeviceState.getInstance().getTrustDevices();
                if (deviceInfo != null) {
                    deviceInfo.devices.remove(MdeviceState.getInstance().getSelectedDevice());
                    bundle.putBoolean("isNeedRefreshData", false);
                } else {
                    bundle.putBoolean("isNeedRefreshData", true);
                }
                activity.showPage(PageId.TRUST_DEVICE.ordinal(), true, bundle);
            }

            @Override
            public void onFailed(String code, String error) {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    showErrorAndReset(error, code);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        }, MdeviceState.getInstance().getSelectedDevice(), phoneNumber, verifyCode, "1", String.valueOf(LoginTypeMapper.mapLoginTypeToId(pageAction)));
    }

    private void openOnlineService() {
        PassportPingback.sendSeatPingback("psprt_help", getPageName());
        // Sends its own help pingback, apart from the one sent when the help dialog opened.
        PassportSdk.getAccountManager().startOnlineServiceActivity(activity);
    }

    private void openAppeal() {
        PassportPingback.sendSeatPingback("psprt_appeal", getPageName());
        // When the appeal system is open, a transition action is sent; otherwise the user goes to
        // online service.
        if (AccountActions.isAppealSysOpen()) {
            AccountActions.sendTransitionAction();
        } else {
            PassportSdk.getAccountManager().startOnlineServiceActivity(activity);
        }
    }

    private void offlineDevice() {
        // Signs out the selected online device with the code. Success clears it from the cached
        // online list the same way deleteDevice does, then returns to ACCOUNT_PROTECT.
        MdeviceRequests.kickDevice(new ResultCallback2() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                AccountActions.hideSoftInput(activity);
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_offline_device_success);
                MdeviceState.getInstance().setState(0);
                Bundle args = new Bundle();
                OnlineDeviceInfo deviceInfo = MdeviceState.getInstance().getOnlineDevices();
                if (deviceInfo != null) {
                    deviceInfo.devices.remove(MdeviceState.getInstance().getSelectedDevice());
                    args.putBoolean("isNeedRefreshData", false);
                } else {
                    args.putBoolean("isNeedRefreshData", true);
                }
                activity.showPage(PageId.ACCOUNT_PROTECT.ordinal(), true, args);
            }

            @Override
            public void onFailed(String code, String error) {
                if (isAdded()) {
                    activity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    showErrorAndReset(error, code);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
            }

        }, MdeviceState.getInstance().getSelectedDevice(), phoneNumber, verifyCode, "1", String.valueOf(LoginTypeMapper.mapLoginTypeToId(pageAction)));
    }

    private void showSmsLimitTip() {
        PassportPingback.sendSeatPingback("psprt_smsdelay", getPageName());
        if (isAdded()) {
            // Actions where isSmsLimited is true get a one-button dialog. pageAction 1 gets the
            // same text as a toast, and all other actions get the over-limit text as a toast.
            if (isSmsLimited()) {
                AccountDialogs.showOneButtonDialog(activity, getString(R.string.psdk_sms_over_reg_tips), getString(R.string.psdk_btn_cancel),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PassportPingback.sendSeatPingback("sxdx_ydwt_qx", "sxdx_ydwt");
                            }
                        });
            } else if (pageAction == 1) {
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_sms_over_reg_tips);
            } else {
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_sms_over_limit_tips);
            }
        }
    }

    private void showKeyboardDelayed() {
        // Posted on the input view with a 100 ms delay, so the keyboard request runs after
        // onViewCreated has returned.
        viewHolder.getInputView().postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountActions.showSoftInput(viewHolder.getInputView(), activity);
            }
        }, 100);
    }

    private void readArgumentsFromBundle() {
        // Fields change only when the activity data is a Bundle; otherwise pageAction stays 0, the
        // flags stay false and phoneNumber stays null. Missing phone or area become empty, while a
        // missing areaName becomes null.
        Object data = this.activity.getData();
        if (data != null && (data instanceof Bundle)) {
            Bundle bundle = (Bundle) data;
            this.phoneNumber = bundle.getString("phoneNumber", "");
            this.areaCode = bundle.getString("areaCode", "");
            this.areaName = bundle.getString("areaName");
            this.inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG", false);
            this.isBaseLine = bundle.getBoolean("isBaseLine", false);
            this.changePhoneFlag = bundle.getBoolean("isMdeviceChangePhone", false);
            this.pageAction = bundle.getInt("page_action_vcode");
            this.fromSecondInspect = bundle.getBoolean("from_second_inspect");
        }
    }

    private String formatPhoneNumber() {
        return AccountFormatUtils.formatPhoneNumber(areaCode, phoneNumber);
    }

    private int getActionType() {
        // This id goes with every login, verify, send and device request made from this page.
        return LoginTypeMapper.mapLoginTypeToId(pageAction);
    }

    private void gotoLogoutPage(int pageAction) {
        // Marked as coming from a second inspection, with the action passed on to the logout page.
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_second_inspect", true);
        bundle.putInt("from_second_inspect_action", pageAction);
        activity.showPage(PageId.ACCOUNT_LOGOUT_PAGE.ordinal(), true, bundle);
    }

    private void resendVerifyCode() {
        // After the first image-code request, the send path is never taken again. Otherwise the
        // loading bar and message 1 come first, and inspect flows send through the verify-center
        // API with device id and slide token.
        if (verifyCodeDialog != null) {
            verifyCodeDialog.show(activity.getSupportFragmentManager(), "PhoneVerifyCodeUI");
        } else {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            handler.sendEmptyMessage(1);
            if (inspectFlag) {
                PassportApi.sendVerifyCenterSms(phoneNumber, PassportManager.getInstance().getDeviceId(),
                        PassportManager.getInstance().getSlideToken(), areaCode, verifyCallback);
            } else {
                PassportManager.getInstance().sendSmsCode(getActionType(), phoneNumber, areaCode, bindCallback);
            }
        }
    }

    private void gotoChangePhone() {
        // Shown without a back entry, in inspect mode, with pageAction 7 so that page continues
        // the replace-phone flow.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 7);
        activity.showPageNoBack(PageId.CHANGE_PHONE.ordinal(), bundle);
    }

    private void gotoBindPhone() {
        // Opened with a normal back entry, in inspect mode, with pageAction 2.
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        activity.showPage(PageId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    @Override
    public void resetSendButton() {
        // Restores the send label and enables the button after a countdown.
        viewHolder.resendButton.setText(R.string.psdk_bind_phone_number_get_verify_code);
        viewHolder.resendButton.setEnabled(true);
    }

    /**
     * Request 1 is the change-phone second verification and request 2
     * the SMS one. A cancelled request 1 returns to UNDERLOGIN with a failure toast; a cancelled
     * request 2 does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String token = null;
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // token stays null when the result carries no Intent, and requestPhoneToken is still
            // called with it.
            token = data != null ? data.getStringExtra("token") : token;
            requestPhoneToken(token);
            return;
        } else if (requestCode == 1) {
            activity.switchToPage(PageId.UNDERLOGIN.ordinal());
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_account_changephone_setfail);
            return;
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // A positive captcha result for a send restarts the send with the token, through
            // bindCallback again.
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            handler.sendEmptyMessage(1);

            token = data != null ? data.getStringExtra("token") : null;
            PassportManager.getInstance().sendSmsCodeWithType(getActionType(),
                    phoneNumber, areaCode, token, bindCallback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard listener is unregistered so it no longer moves views that are gone; only
        // pending message 1 is removed from the handler.
        ScreenTool.removeKeyboardListener(activity, keyboardListener);
        handler.removeMessages(1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the argument keys, so onViewCreated restores each field by the same name
        // it was first read with.
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("areaName", areaName);
        outState.putBoolean("isBaseLine", isBaseLine);
        outState.putBoolean("isMdeviceChangePhone", changePhoneFlag);
        outState.putInt("page_action_vcode", pageAction);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView must be set here, before initViews looks up views in it.
        rootView = view;

        // Saved state wins over activity data after recreation; missing saved keys restore as
        // null, false or 0.
        if (savedInstanceState == null) {
            readArgumentsFromBundle();
        } else {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            areaName = savedInstanceState.getString("areaName");
            isBaseLine = savedInstanceState.getBoolean("isBaseLine");
            changePhoneFlag = savedInstanceState.getBoolean("isMdeviceChangePhone");
            pageAction = savedInstanceState.getInt("page_action_vcode");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
        }

        initViews();
        initData(savedInstanceState);
        showKeyboardDelayed();
        trackPageShown();
    }

    @Override
    public void onCountDown(int left) {
        // Shows the count left on the send button and keeps it disabled until resetSendButton runs.
        viewHolder.resendButton.setText(activity.getString(R.string.psdk_bind_phone_number_remain_counter, left));
        viewHolder.resendButton.setEnabled(false);
    }

    @Override
    public void onViewClick(View v) {
        // Any tapped view gets the soft keyboard.
        AccountActions.showSoftInput(v, activity);
    }

    /**
     * Public toast reset that sends no pingback.
     */
    public void showToastAndReset(String msg) {
        showErrorAndReset(msg, null);
    }

    /**
     * When rseat is not null it is sent with the click pingback. The code boxes are re-enabled at
     * once but emptied only when OK is pressed; resetRunnable then runs 650 ms later with
     * isResetting set.
     */
    public void showDialogAndReset(String msg, String rseat) {
        // The boxes are re-enabled and selected at once, while the dialog is still up.
        viewHolder.lastInput = null;
        for (View v : viewHolder.codeBoxes) {
            v.setEnabled(true);
            v.setSelected(true);
        }
        AccountDialogs.showOneButtonDialog(activity, msg, activity.getString(R.string.psdk_btn_OK), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rseat != null) {
                    PassportPingback.sendClickPingback(getPageName(), rseat, "1/1");
                }

                viewHolder.currentIndex = 0;
                viewHolder.getInputView().requestFocus();
                for (TextView view : viewHolder.codeInputs) {
                    view.setText(null);
                }
                viewHolder.showingError = true;
                viewHolder.uiHandler.postDelayed(viewHolder.errorResetRunnable, 650);
            }
        });
    }

    public void showErrorAndReset(String error, String rseat) {
        // Toast version of showDialogAndReset. It does the same box reset at once and sends the
        // rseat pingback without waiting for a click.
        viewHolder.lastInput = null;
        for (View v : viewHolder.codeBoxes) {
            v.setEnabled(true);
            v.setSelected(true);
        }
        PassportSdk.getLocalStore().toast(activity, error);
        if (rseat != null) {
            PassportPingback.sendClickPingback(getPageName(), rseat, "1/1");
        }

        viewHolder.currentIndex = 0;
        viewHolder.getInputView().requestFocus();
        for (TextView view : viewHolder.codeInputs) {
            view.setText(null);
        }
        viewHolder.showingError = true;
        viewHolder.uiHandler.postDelayed(viewHolder.errorResetRunnable, 650);
    }

    @Override
    public void onSuccess() {
        viewHolder.lastInput = null;
        PassportPingback.sendSeatPingback("iv_sent", getPageName());
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        // Box texts are joined in order: boxes holding 1, 2, 3, 4, 5 and 6 give "123456", and
        // empty boxes add nothing. The loading bar shown above is left for the chosen request's
        // callbacks.
        verifyCode = "";
        for (EditText editText : viewHolder.codeInputs) {
            verifyCode = verifyCode + editText.getText().toString();
        }

        handleVerifyType(pageAction);
    }

    @Override
    public void onSecondaryAction() {
        PassportPingback.sendSeatPingback("iv_resent", getPageName());
        // Manual resend; image-code and captcha detours may come back through onCodeSubmitted or
        // onActivityResult.
        resendVerifyCode();
    }

    @Override
    public void onCodeSubmitted(String token) {
        // The image code's token restarts the send through bindCallback, which may ask for another
        // image and reuse the same dialog.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        handler.sendEmptyMessage(1);
        PassportManager.getInstance().sendSmsCodeFull(getActionType(),
                phoneNumber, areaCode, token, null, bindCallback);
    }

    @Override
    protected void proceedToNext() {
        // Next step after this page: starts the fingerprint registration guide.
        FingerLoginHelper.guideFingerRegister(activity);
    }

    /**
     * Shared failure handling for request callbacks: hide the loading bar and keyboard, send
     * message 2, then reset through a dialog, with the code as rseat. Subclasses supply onSuccess,
     * and ones outside the fragment must bind it with fragment.super().
     */
    abstract class BaseVerifyCallback implements ResultCallback2 {
        BaseVerifyCallback() {
        }

        @Override
        public void onFailed(String code, String error) {
            if (isAdded()) {
                activity.dismissLoadingBar();
                AccountActions.hideSoftInput(activity);
                PassportPingback.sendEventPingback(getPageName(), code);
                handler.sendEmptyMessage(2);
                showDialogAndReset(error, code);
            }
        }

        @Override
        public void onNetworkError() {
            if (isAdded()) {
                activity.dismissLoadingBar();
                AccountActions.hideSoftInput(activity);
                handler.sendEmptyMessage(2);
                PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
                showDialogAndReset(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        }
    }

}
