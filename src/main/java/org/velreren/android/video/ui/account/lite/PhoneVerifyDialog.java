/*
 * A bottom-sheet dialog fragment that collects an SMS verification code for one phone number and
 * sends it to a login, bind, finger or plain verify request, chosen by the page action read from
 * its arguments. onCreateDialog inflates the layout, reads the arguments, builds the view holder
 * and restores the phone data, then sends message 1 to the VerifyPageState handler, which calls
 * back into onCountDown and resetSendButton. When the view holder reports a complete code through
 * onSuccess, the digits are joined into verifyCode and sent to a request chosen by pageAction.
 * Most network callbacks check isAdded before touching views, hide the loading dialog and, on
 * failure, send message 2 to the handler and call onVerifyFailed to clear the inputs. Resending
 * goes through requestVerifyCode with smsCallback, and a captcha step comes back through
 * onActivityResult with request code 1505.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.account.SmsCallback;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.LoadingProgressDialog;
import org.velreren.android.video.ui.account.edit.EditInfoUtils;
import org.velreren.android.video.ui.account.lite.edit.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.AccountFormatUtils;
import org.velreren.android.video.ui.account.util.LoginPreferences;
import org.velreren.android.video.ui.account.verify2.VerifyPageState;
import org.velreren.android.video.ui.account.view.AccountViewHelper;

/**
 * The dialog is its own VerifyPageListener for the countdown handler and its own LiteCallback, so
 * the view holder built with this instance reports a finished code through onSuccess and a resend
 * tap through onSecondaryAction.
 */
public class PhoneVerifyDialog extends BaseLiteDialogFragment implements
        VerifyPageState.VerifyPageListener, LiteCallback {
    /**
     * Page action read from the arguments; selects what happens with the entered code.
     */
    private int pageAction;
    /**
     * Built in initViews. It holds the code inputs and boxes, the resend button, currentIndex,
     * lastInput and the error flag that several methods here reset.
     */
    VerifyViewHolder viewHolder;
    private View rootView = null;

    /**
     * Starts as the empty string. readArguments also falls back to "" when the key is missing, so
     * it is only null if a saved bundle holds no value for it.
     */
    private String areaCode = "";
    private String phoneNumber;
    /**
     * Set only from the captcha result in onActivityResult and passed only to the voice variant of
     * the resend request.
     */
    private String token;

    /**
     * Filled in onSuccess from the digit inputs. checkSmsCode, verifyPhoneCode, checkAccountStatus
     * and requestPhoneBindCookie read this field, while loginBySms uses its own parameter instead.
     */
    private String verifyCode;


    /**
     * The handler calls back into this dialog through onCountDown and resetSendButton.
     */
    private VerifyPageState timerHandler = new VerifyPageState(this);

    /**
     * Created on the first showLoadingBar call and reused after that. hideLoadingBar only
     * dismisses it, so the same instance is shown again on the next request.
     */
    private LoadingProgressDialog loadingDialog;
    /**
     * 短信的回调
     */
    private SmsCallback smsCallback = new SmsCallback() {

        @Override
        public void onSuccess() {
            // A detached fragment has no usable activity or views, so the success toast and input
            // reset are skipped.
            if (!isAdded()) return;
            hideLoadingBar();
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            // Putting currentIndex back to 0 and clearing every input lets the user type the new
            // code from the first box.
            viewHolder.currentIndex = 0;
            onViewClick(viewHolder.getInputView());
            for (TextView textView : viewHolder.codeInputs) {
                textView.setText(null);
            }
        }

        @Override
        public void onFailure(String code) {
            if (!isAdded()) return;
            hideLoadingBar();
            PassportSdk.getLocalStore().toast(activity, code);
        }

        @Override
        public void onFailed(String code, String errorMsg) {
            // The pingback is sent before the isAdded check, so the failure code is recorded even
            // after the dialog is gone.
            PassportPingback.sendEmbedEventPingback(getPageTag(), new String[]{code});
            if (!isAdded()) return;
            hideLoadingBar();
            timerHandler.sendEmptyMessage(2);
            PassportSdk.getLocalStore().toast(activity, errorMsg);
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) return;
            PassportPingback.sendEmbedSeatPingback("psprt_timeout", getPageTag());
            hideLoadingBar();
            timerHandler.sendEmptyMessage(2);
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_net_err);
        }

        @Override
        public void onOverLimit() {
            if (!isAdded()) return;
            hideLoadingBar();
            // Only page actions 2, 3, 4 and 5 get the confirm dialog. Every other action, 9 for
            // example, gets just a toast with the same text.
            if (isOverLimit()) {
                hideKeyboard(viewHolder.getInputView());
                AccountDialogs.buildConfirmDialog(activity,
                        getString(R.string.psdk_sms_over_limit_tips),
                        getString(R.string.psdk_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        },
                        getString(R.string.psdk_sms_btn_use_up),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Marks the user as logged out, then hands the phone number, area
                                // code and current page action to PhoneAccountActivity with action
                                // id 26 and finishes the current activity.
                                LoginState.getInstance().setLoggedIn(false);
                                Intent intent = new Intent();
                                intent.setClass(activity, PhoneAccountActivity.class);
                                intent.putExtra("actionid", 26);
                                intent.putExtra("phoneNumber", phoneNumber);
                                intent.putExtra("areaCode", areaCode);
                                intent.putExtra("page_action_vcode", getPageAction());
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        });
            } else {
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_sms_over_limit_tips);
            }
        }

        @Override
        public void onNeedVerify() {
            if (!isAdded()) return;
            hideLoadingBar();
            // The request code 1505 is matched in onActivityResult, which resends the code by
            // voice with the returned token.
            AccountActions.startCaptchaVerify(activity, PhoneVerifyDialog.this, 1505);
        }
    };

    /**
     * The saved bundle is read only when the arguments left phoneNumber empty. In every case the
     * phone text is refreshed, message 1 is sent and lastInput is cleared.
     */
    private void restoreFromBundle(Bundle saveInstance) {
        if (TextUtils.isEmpty(phoneNumber) && saveInstance != null) {
            phoneNumber = saveInstance.getString("phoneNumber");
            areaCode = saveInstance.getString("areaCode");
        }
        viewHolder.phoneText.setText(getPhoneDisplay());
        timerHandler.sendEmptyMessage(1);
        viewHolder.lastInput = null;
    }

    /**
     * Arguments must carry phoneNumber, areaCode and page_action_vcode, which readArguments reads
     * when the dialog is created.
     */
    public static void showDialog(FragmentManager manager, String tag, Bundle args) {
        PhoneVerifyDialog dialog = new PhoneVerifyDialog();
        dialog.setArguments(args);
        dialog.show(manager, tag);
    }


    /**
     * Called from verifyPhoneCode's onSuccess with the desc string as verifyCode. The pingback and
     * the saved last login way happen before the isAdded check, so they run even when the dialog
     * is detached.
     */
    private void loginBySms(final String verifyCode, final boolean shouldShowGuideInfo) {
        PassportSdk.refreshAccountInfo(areaCode, phoneNumber, verifyCode,
                new ResultCallback2() {

                    @Override
                    public void onSuccess() {
                        PassportPingback.sendEmbedPingback("mbasmslgnok");
                        LoginPreferences.saveLastLoginWay("LoginBySMSUI");
                        if (!isAdded()) return;
                        hideKeyboard(viewHolder.getInputView());
                        hideLoadingBar();
                        // Every branch ends in guideFingerRegister; the guide flags are reset only when
                        // EditInfoUtils reports availability, otherwise a toast is shown.
                        if (shouldShowGuideInfo) {
                            if (EditInfoUtils.isAvailable()) {
                                SelfInfoShowHelper.resetGuideFlags(activity);
                                guideFingerRegister();
                            } else {
                                PassportSdk.getLocalStore().toast(activity,
                                        getString(R.string.psdk_phone_my_account_reg_success));
                                guideFingerRegister();
                            }
                        } else {
                            guideFingerRegister();
                        }
                    }

                    @Override
                    public void onFailed(String code, String error) {
                        PassportPingback.sendEmbedEventPingback(getPageTag(), new String[]{code});
                        if (!isAdded()) return;
                        hideLoadingBar();
                        timerHandler.sendEmptyMessage(2);
                        onVerifyFailed(error, code);
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) return;
                        PassportPingback.sendEmbedSeatPingback("psprt_timeout", getPageTag());
                        hideLoadingBar();
                        timerHandler.sendEmptyMessage(2);
                        onVerifyFailed(getString(R.string.psdk_net_err), null);
                    }
                });
    }

    /**
     * Uses the verifyCode field and an empty string for the fifth argument. requestPswd is passed
     * through unchanged, and the only caller here passes true.
     */
    private void requestPhoneBindCookie(final boolean requestPswd) {
        PassportManager.getInstance().requestPhoneBindCookie(requestPswd, areaCode, phoneNumber, verifyCode, "",
                new ResultCallback2() {

                    @Override
                    public void onSuccess() {
                        PassportPingback.sendEmbedPingback("ol_verification_setpwd");
                        if (!isAdded()) return;
                        hideKeyboard(viewHolder.getInputView());
                        hideLoadingBar();
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_my_account_bind_success);
                        activity.finish();
                    }

                    @Override
                    public void onFailed(String code, String error) {
                        PassportPingback.sendEmbedEventPingback(getPageTag(), new String[]{code});
                        if (!isAdded()) return;
                        hideLoadingBar();
                        hideKeyboard(viewHolder.getInputView());
                        timerHandler.sendEmptyMessage(2);
                        // P00183 only shows an error dialog, so the code boxes keep their digits.
                        // Every other code goes to onVerifyFailed, which clears them.
                        if ("P00183".equals(code)) {
                            AccountDialogs.showErrorDialog(activity, error, null);
                        } else
                            onVerifyFailed(error, code);
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) return;
                        PassportPingback.sendEmbedSeatPingback("psprt_timeout", getPageTag());
                        hideLoadingBar();
                        hideKeyboard(viewHolder.getInputView());
                        timerHandler.sendEmptyMessage(2);
                        onVerifyFailed(getString(R.string.psdk_net_err), null);
                    }
                });
    }

    /**
     * Page action 9 gives "ol_verification_sms" and any other action gives
     * "sl_input_verification". Every pingback in this dialog uses this tag.
     */
    final String getPageTag() {
        return pageAction == 9 ? "ol_verification_sms" : "sl_input_verification";
    }

    /**
     * voice true sends the captcha token through sendSmsCodeWithType, and false uses sendSmsCode
     * without a token. onSecondaryAction passes false, and onActivityResult passes true after a
     * successful captcha.
     */
    private void requestVerifyCode(boolean voice) {
        // Shows the loading dialog; every callback of smsCallback dismisses it again through
        // hideLoadingBar.
        showLoadingBar();
        PassportPingback.sendEmbedSeatPingback("iv_resent", getPageTag());
        // Message 1 goes to the handler before the request is sent. Failure callbacks in
        // smsCallback later send message 2.
        timerHandler.sendEmptyMessage(1);
        if (voice) {
            PassportManager.getInstance().sendSmsCodeWithType(getActionType(),
                    phoneNumber, areaCode, token, smsCallback);
        } else {
            PassportManager.getInstance().sendSmsCode(getActionType(),
                    phoneNumber, areaCode, smsCallback);
        }

    }

    private void guideFingerRegister() {
        FingerLoginHelper.guideFingerRegister(activity);
    }

    /**
     * Needs rootView to be inflated first. The back button finishes the activity when a user is
     * logged in and otherwise opens LiteSmsLoginDialog, while the close button always finishes the
     * activity.
     */
    private void initViews() {
        viewHolder = new VerifyViewHolder(rootView, this);

        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendEmbedSeatPingback("psprt_back", getPageTag());
                if (PassportSdk.isLoggedIn()) {
                    finishActivity();
                } else {
                    LiteSmsLoginDialog.launch(activity);
                }
            }
        });

        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendEmbedSeatPingback("psprt_close", getPageTag());
                hideKeyboard(viewHolder.getInputView());
                activity.finish();
            }
        });
    }


    private String getPhoneDisplay() {
        return AccountFormatUtils.formatPhoneNumber(areaCode, phoneNumber);
    }

    /**
     * Reached only for page action 9 after checkSmsCode succeeds, and it branches on the stored
     * result's newUser and toBind flags. For example, newUser 0 with toBind 1 requests the bind
     * cookie with requestPswd true, and newUser 1 with toBind 0 calls requestSmsVerify. Pairs
     * other than these four 0/1 combinations start no request.
     */
    private void checkAccountStatus() {
        VerifyPhoneResult response = LoginState.getInstance().getVerifyPhoneResult();
        if (response.newUser == 0 && response.toBind == 1) {
            requestPhoneBindCookie(true);
        } else if (response.newUser == 0 && response.toBind == 0) {
            PassportManager.getInstance().requestSmsLogin(areaCode, phoneNumber, verifyCode, new BaseVerifyCallback() {
                @Override
                public void onSuccess() {
                    PassportPingback.sendEmbedPingback("ol_verification_ok");
                    if (!isAdded()) return;
                    hideKeyboard(viewHolder.getInputView());
                    hideLoadingBar();
                    activity.finish();
                }
            });
        } else if (response.newUser == 1 && response.toBind == 0) {
            PassportManager.getInstance().requestSmsVerify(areaCode, phoneNumber, verifyCode, new BaseVerifyCallback() {
                @Override
                public void onSuccess() {
                    PassportPingback.sendEmbedSeatPingback("login_account", getPageTag());
                    if (!isAdded()) return;
                    hideKeyboard(viewHolder.getInputView());
                    hideLoadingBar();
                    activity.finish();
                }
            });
        } else if (response.newUser == 1 && response.toBind == 1) {
            // The login state is read before the request, so the bind-success toast depends on
            // whether a user was logged in before this call, not after it.
            final boolean isLoggedIn = PassportSdk.isLoggedIn();
            PassportManager.getInstance().requestPhoneCodeLogin(areaCode, phoneNumber, verifyCode, new BaseVerifyCallback() {
                @Override
                public void onSuccess() {
                    PassportPingback.sendEmbedPingback("ol_verification_setpwd");
                    if (!isAdded()) return;
                    hideKeyboard(viewHolder.getInputView());
                    hideLoadingBar();
                    if (isLoggedIn) {
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_my_account_bind_success);
                    }
                    activity.finish();
                }
            });
        }
    }

    /**
     * The loading dialog stays up for page action 9 because checkAccountStatus starts another
     * request whose callbacks hide it. Every other action hides it here after the success toast.
     */
    private void checkSmsCode() {
        PassportManager.getInstance().verifyPhoneLogin(areaCode, verifyCode, phoneNumber, getActionType(), new ResultCallback2() {
            @Override
            public void onSuccess() {
                if (!isAdded()) return;
                timerHandler.sendEmptyMessage(2);
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_my_account_vcode_success);
                if (pageAction == 9) {
                    checkAccountStatus();
                } else {
                    hideLoadingBar();
                }
            }

            @Override
            public void onFailed(String code, String error) {
                PassportPingback.sendEmbedEventPingback(getPageTag(), new String[]{code});
                if (!isAdded()) return;
                hideLoadingBar();
                timerHandler.sendEmptyMessage(2);
                onVerifyFailed(error, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                PassportPingback.sendEmbedSeatPingback("psprt_timeout", getPageTag());
                hideLoadingBar();
                timerHandler.sendEmptyMessage(2);
                onVerifyFailed(getString(R.string.psdk_net_err), null);
            }
        });
    }

    /**
     * On success the loading dialog is not hidden here. loginBySms takes over, and its callbacks
     * hide it.
     */
    private void verifyPhoneCode() {
        PassportSdk.loginWithType(getActionType(),
                areaCode, phoneNumber, verifyCode, new LoginCallback() {
                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) return;
                        hideLoadingBar();
                        PassportPingback.sendEmbedSeatPingback("psprt_timeout", getPageTag());
                        timerHandler.sendEmptyMessage(2);
                        onVerifyFailed(getString(R.string.psdk_net_err), null);
                    }

                    @Override
                    public void onFailed(String code) {
                        if (!isAdded()) return;
                        hideLoadingBar();
                        timerHandler.sendEmptyMessage(2);

                        if (!TextUtils.isEmpty(code) && (code.startsWith("P00182") || code.startsWith("P00180"))) {
                            // the message follows the '#' after the error code
                            int i = code.indexOf("#");
                            AccountDialogs.showErrorDialog(activity, code.substring(i + 1), null);
                        } else {
                            onVerifyFailed(code, null);
                        }
                    }

                    @Override
                    public void onSuccess(String desc, boolean showAccountGuideInfo) {
                        loginBySms(desc, showAccountGuideInfo);
                    }

                    @Override
                    public void onProtect(String error) {
                        if (!isAdded()) return;
                        hideLoadingBar();
                        timerHandler.sendEmptyMessage(2);
                        // A protect result shows a tips dialog instead of going through
                        // onVerifyFailed, so the code inputs are left as they are.
                        AccountDialogs.showTipsDialog(activity, error, getPageTag());
                    }
                });
    }

    /**
     * These page actions get the confirm dialog in smsCallback.onOverLimit instead of a toast.
     */
    private boolean isOverLimit() {
        return pageAction == 4
                || pageAction == 5
                || pageAction == 3
                || pageAction == 2;
    }

    /**
     * Missing arguments leave the fields unchanged. A missing page_action_vcode key gives 0, which
     * onSuccess sends to checkSmsCode.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            phoneNumber = arguments.getString("phoneNumber", "");
            areaCode = arguments.getString("areaCode", "");
            pageAction = arguments.getInt("page_action_vcode");
        }
    }

    /**
     * The dialog can be cancelled with back but not by touching outside it. Any exception while
     * building or showing it is logged and swallowed, so the request still goes ahead without a
     * spinner.
     */
    @Override
    protected void showLoadingBar() {
        String content = activity.getString(R.string.psdk_loading_wait);
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingProgressDialog(activity);
                loadingDialog.getWindow().setGravity(Gravity.CENTER);
                loadingDialog.setMessage(content);
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false); //按到对话框以外的地方时，是否让对话框消失
                loadingDialog.setUseLoadingCircle(true);
            }

            // Sets the message again on each call when the string is not blank, because the dialog
            // object is reused.
            if (!ConfigProvider.isBlank(content)) {
                loadingDialog.updateMessage(content);
            }

            loadingDialog.show();
        } catch (Exception e) {
            LogBuffer.log("showLoading", e.toString());
        }
    }

    /**
     * Called by the VerifyPageState handler when the countdown ends. It restores the get-code text
     * and enables the button again.
     */
    @Override
    public void resetSendButton() {
        viewHolder.resendButton.setText(R.string.psdk_bind_phone_number_get_verify_code);
        viewHolder.resendButton.setEnabled(true);
    }

    /**
     * Only request code 1505 with RESULT_OK resends the code. If data is null the token is null,
     * and other result codes trigger no resend.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1505 must match the request code passed to startCaptchaVerify in onNeedVerify.
        if (requestCode == 1505) {
            if (resultCode == Activity.RESULT_OK) {
                token = data != null ? data.getStringExtra("token") : null;
                requestVerifyCode(true);
            }
        }
    }

    /**
     * The order matters. Arguments must be read before restoreFromBundle checks phoneNumber and
     * before the pingback reads pageAction, and initViews must create viewHolder before
     * restoreFromBundle writes to it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = View.inflate(activity, R.layout.psdk_lite_verify_sms, null);
        readArguments();
        initViews();
        restoreFromBundle(savedInstanceState);
        AccountViewHelper.applyTheme(activity);
        PassportPingback.sendEmbedPingback(getPageTag());
        return createBottomDialog(rootView);
    }


    /**
     * Pending message 1 is removed from the handler when the view is torn down. Message 2 is not
     * removed here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timerHandler.removeMessages(1);
    }

    /**
     * Each time the dialog resumes, the code input gets focus again through onViewClick.
     */
    @Override
    public void onResume() {
        super.onResume();
        onViewClick(viewHolder.getInputView());
    }

    @Override
    public void onCountDown(int remainTime) {
        viewHolder.resendButton.setText(activity.getString(R.string.psdk_bind_phone_number_remain_counter, remainTime));
        // The resend button stays disabled while the counter is shown, and resetSendButton
        // enables it again.
        viewHolder.resendButton.setEnabled(false);
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
    }

    /**
     * Hands the whole code to the view holder, which spreads it over the input boxes.
     */
    public void setVerifyCode(String verifyCode) {
        viewHolder.fillCode(verifyCode);
    }

    /**
     * Resets the input state after a failure: all boxes are enabled and selected, the inputs are
     * cleared with focus back on the first one, showingError is set, and errorResetRunnable is
     * posted 850 ms later. errorCode plays no part in what is shown.
     */
    public void onVerifyFailed(String errorMsg, String errorCode) {
        viewHolder.lastInput = null;
        for (View codeBox : viewHolder.codeBoxes) {
            codeBox.setEnabled(true);
            codeBox.setSelected(true);
        }
        PassportSdk.getLocalStore().toast(activity, errorMsg);
        viewHolder.currentIndex = 0;
        viewHolder.getInputView().requestFocus();
        for (TextView textView : viewHolder.codeInputs) {
            textView.setText(null);
        }
        viewHolder.showingError = true;
        viewHolder.uiHandler.postDelayed(viewHolder.errorResetRunnable, 850);
    }

    @Override
    protected void hideLoadingBar() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * Called by the view holder once the code is complete. The inputs are joined in order, so
     * boxes holding 4, 7 and 1 give "471".
     */
    @Override
    public void onSuccess() {
        PassportPingback.sendEmbedSeatPingback("iv_sent", getPageTag());

        viewHolder.lastInput = null;
        showLoadingBar();

        StringBuilder codeBuilder = new StringBuilder();
        for (EditText editText : viewHolder.codeInputs) {
            codeBuilder.append(editText.getText().toString());
        }
        verifyCode = codeBuilder.toString();
        // Actions 1, 4 and 5 log in by code, 13 binds a finger, and 14 logs in by finger with the
        // encrypted cookie. Any other value, including 9, goes to checkSmsCode.
        switch (pageAction) {
            case 1:
            case 4:
            case 5:
                verifyPhoneCode();
                break;
            case 13:
                FingerLoginHelper.bindFinger(activity, verifyCode);
                break;
            case 14:
                String encryptedCookie = PassportManager.getInstance().getEncryptedCookie();
                FingerLoginHelper.loginWithFinger(activity, encryptedCookie, verifyCode);
                break;
            default:
                checkSmsCode();
                break;
        }
    }


    /**
     * The resend action always asks for a normal SMS. The voice path is only reached after a
     * captcha.
     */
    @Override
    public void onSecondaryAction() {
        requestVerifyCode(false);
    }

    @Override
    protected int getPageAction() {
        return pageAction;
    }

    /**
     * When the keyboard is showing, back only hides it. Otherwise it behaves like the back button
     * set up in initViews.
     */
    @Override
    protected void onBackKey() {
        PassportPingback.sendEmbedSeatPingback("psprt_back", getPageTag());
        if (keyboardVisible) {
            hideKeyboard(viewHolder.getInputView());
        } else if (PassportSdk.isLoggedIn()) {
            finishActivity();
        } else {
            LiteSmsLoginDialog.launch(activity);
        }
    }

    /**
     * Shared failure handling for the requests in checkAccountStatus: pingback, then an isAdded
     * check, hiding the loading dialog and keyboard, message 2, and onVerifyFailed. Each subclass
     * supplies only onSuccess.
     */
    abstract class BaseVerifyCallback implements ResultCallback2 {
        @Override
        public void onFailed(String code, String error) {
            PassportPingback.sendEmbedEventPingback(getPageTag(), new String[]{code});
            if (!isAdded()) return;
            hideLoadingBar();
            hideKeyboard(viewHolder.getInputView());
            timerHandler.sendEmptyMessage(2);
            onVerifyFailed(error, code);
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) return;
            PassportPingback.sendEmbedSeatPingback("psprt_timeout", getPageTag());
            hideLoadingBar();
            hideKeyboard(viewHolder.getInputView());
            timerHandler.sendEmptyMessage(2);
            onVerifyFailed(getString(R.string.psdk_net_err), null);
        }
    }
}
