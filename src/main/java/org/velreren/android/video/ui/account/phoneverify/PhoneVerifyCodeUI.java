/*
 * Runs the page where the user types the SMS code sent to a phone number, then submits it through
 * one of several passport requests chosen by pageAction. readArguments takes the phone, area code
 * and pageAction from the activity's transform data. onClose joins the digit blocks into authCode
 * and routes it to a submit method. Each submit callback moves to another page, finishes the
 * activity, or resets the inputs through showRetryDialog. A CountdownHandler drives the resend
 * label through onCountdownTick and onCountdownFinished, and VerifySmsCallback receives the
 * results of every sendSmsCode call.
 */
package org.velreren.android.video.ui.account.phoneverify;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.UserHelper;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.account.ActionCallback;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.account.PhoneCallback;
import com.iqiyi.passportsdk.account.SimpleCallback;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.interflow.InterflowClient;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.mdevice.MdeviceRequests;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.util.PassportUtils;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageType;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.BackTrackingUIPage;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.PhoneVcodeDialog;
import org.velreren.android.video.ui.account.dialog.PhoneVcodeDialog.OnCodeEnteredListener;
import org.velreren.android.video.ui.account.dialog.ProblemsDialog;
import org.velreren.android.video.ui.account.lite.LiteAccountCallback;
import org.velreren.android.video.ui.account.lite.SmsVerifyCodeView;
import org.velreren.android.video.ui.account.prefs.AccountMaskUtils;
import org.velreren.android.video.ui.account.prefs.LoginPreferences;
import org.velreren.android.video.ui.account.prefs.LoginTypeMapper;
import org.velreren.android.video.ui.account.prefs.LoginUtils;

public class PhoneVerifyCodeUI extends BackTrackingUIPage implements CountdownHandler.CountdownListener, OnCodeEnteredListener, LiteAccountCallback {
    /**
     * Defaults to an empty string so getFormattedPhone and the requests have a value when no
     * arguments arrive; initData can overwrite it from saved state.
     */
    String areaCode = "";
    String areaName = "";
    /**
     * Built in onClose from the blocks and sent with every submit request; it is also forwarded to
     * the password and completion pages.
     */
    String authCode;
    /**
     * Built with this page as its CountdownListener. The page posts message 1 on open and before
     * code requests, and message 2 from many failure paths; onDestroyView removes pending message
     * 1.
     */
    CountdownHandler handler = new CountdownHandler(this);
    /**
     * Set once the user confirms leaving in the back-key dialog; after that, onPageKeyEvent lets
     * back presses through.
     */
    boolean cancelled;
    SmsVerifyCodeView codeInputView;
    /**
     * Read from the arguments. It is passed as the flag to bindPhoneNumber and picks
     * page_action_number 1 or 2 after a rebind.
     */
    boolean isMdeviceChangePhone;
    boolean isBaseLine = false;
    /**
     * Selects the submit request in onClose, the pingback tag, the biz type and several follow-up
     * pages. It is 0 when the arguments lack page_action_vcode.
     */
    int pageAction;
    String phoneNumber;
    ProblemsDialog problemsDialog;
    TextView problemsText;
    /**
     * One instance shared by all three sendSmsCode calls, so every send result is handled in
     * VerifySmsCallback.
     */
    SimpleCallback verifyCallback = new VerifySmsCallback(this);
    /**
     * Null until VerifySmsCallback.onFailure creates it. Once it is set, showOrSendVerify shows it
     * again instead of sending a new code.
     */
    PhoneVcodeDialog verifyCodeDialog;

    @Override
    public void onCountdownFinished() {
        // Restores the resend label and re-enables it, undoing the disabled state that each tick
        // sets.
        this.codeInputView.verifyCodeText.setText(R.string.psdk_bind_phone_number_get_verify_code);
        this.codeInputView.verifyCodeText.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 1 with an OK result, the binding is checked with the returned token; the
        // token stays null when no Intent data comes back.
        String token = null;
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            verifyWithToken(data != null ? data.getStringExtra("token") : token);
        } else if (requestCode == 1) {
            this.pageActivity.openUIPage(PageType.UNDERLOGIN.ordinal());
            PassportSdk.getDeviceApi().showToast(this.pageActivity, R.string.psdk_account_changephone_setfail);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            this.pageActivity.showLoginLoadingBar(this.pageActivity.getString(R.string.psdk_loading_wait));
            this.handler.sendEmptyMessage(1);
            String resultToken = data != null ? data.getStringExtra("token") : null;
            AccountApi.getInstance().sendSmsCode(getBizType(), this.phoneNumber, this.areaCode, resultToken, this.verifyCallback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued message 1 once the views are gone, since the tick and finish callbacks
        // write to codeInputView's text view.
        this.handler.removeMessages(1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the phone number and area code are saved. initData restores them when the arguments
        // supplied no phone number.
        outState.putString("phoneNumber", this.phoneNumber);
        outState.putString("areaCode", this.areaCode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.contentView = view;
        // The order matters. Arguments are read first, so initData falls back to saved state only
        // when they gave no phone. initViews must build codeInputView before initData and
        // showKeyboardDelayed use it.
        readArguments();
        initViews();
        initData(savedInstanceState);
        showKeyboardDelayed();
        finishPage();
    }

    // Collects the entered digits and submits them according to the page action.
    @Override
    public void onClose() {
        // pendingDigits is cleared here, in initData and in showRetryDialog, each time the blocks
        // are about to be read or reset.
        this.codeInputView.pendingDigits = null;
        Pingback.sendPingback("iv_sent", getPingbackTag());
        this.pageActivity.showLoginLoadingBar(this.pageActivity.getString(R.string.psdk_loading_wait));
        // Rebuilt from scratch on every close by appending each block's text in order. Blocks
        // holding 4, 0 and 7 give 407, and an empty block adds nothing.
        this.authCode = "";
        for (EditText item : this.codeInputView.blocks) {
            this.authCode += item.getText().toString();
        }
        // Tests run in this order: pageAction 7; 3; then 4, 1 or 5; then 6; then 9 with a device
        // mode of 1 to 3. Anything else, such as 0, 2, 8, or 9 with another mode, goes to
        // verifyAuthCode.
        if (this.pageAction == 7) {
            submitRebindRequest();
        } else if (this.pageAction == 3) {
            verifyXsbBinding();
        } else if (this.pageAction == 4 || this.pageAction == 1 || this.pageAction == 5) {
            submitLoginCode();
        } else if (this.pageAction == 6) {
            submitMdeviceCodeAlt();
        } else if (isMdeviceVerify()) {
            if (MdeviceState.getInstance().getMode() == 1) {
                submitMdeviceCode();
            } else if (MdeviceState.getInstance().getMode() == 2) {
                verifyMdeviceSmsCode();
            } else if (MdeviceState.getInstance().getMode() == 3) {
                verifyMdeviceVoiceCode();
            }
        } else {
            verifyAuthCode();
        }
    }

    @Override
    public void onCountdownTick(int seconds) {
        // Shows the remaining seconds in the resend label and keeps it disabled, so no further
        // code can be requested while the countdown runs.
        this.codeInputView.verifyCodeText.setText(this.pageActivity.getString(R.string.psdk_bind_phone_number_remain_counter, seconds));
        this.codeInputView.verifyCodeText.setEnabled(false);
    }

    void initData(Bundle savedInstanceState) {
        // Saved state is used only when readArguments left the phone empty. TextUtils.isEmpty
        // covers both a null phone (no Bundle) and the empty default (missing key).
        if (TextUtils.isEmpty(this.phoneNumber) && savedInstanceState != null) {
            this.phoneNumber = savedInstanceState.getString("phoneNumber");
            this.areaCode = savedInstanceState.getString("areaCode");
        }
        // Shows the number as formatted by AccountMaskUtils together with the area code.
        this.codeInputView.phoneText.setText(getFormattedPhone());
        // Posts message 1 when the page opens; the code-sending paths post the same message before
        // their requests.
        this.handler.sendEmptyMessage(1);
        this.codeInputView.pendingDigits = null;
    }

    @Override
    public void onViewReady(View view) {
        // Opens the keyboard on the view handed in by the base page; showKeyboardDelayed does the
        // same for the current block.
        LoginUtils.showSoftKeyboard(view, this.pageActivity);
    }

    /**
     * Checks the phone binding with the token returned for request 1. All three outcomes dismiss
     * the loading bar and go back to the logged-in page; they differ only in the toast and the
     * pingback.
     */
    void verifyWithToken(String token) {
        this.pageActivity.showLoginLoadingBar(this.pageActivity.getString(R.string.psdk_loading_wait));
        AccountApi.getInstance().checkPhoneBinding(this.areaCode, this.phoneNumber, token, new ActionCallback() {
            @Override
            public void onSuccess() {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    PhoneVerifyCodeUI.this.pageActivity.openUIPage(PageType.UNDERLOGIN.ordinal());
                    PassportSdk.getDeviceApi().showToast(PhoneVerifyCodeUI.this.pageActivity, R.string.psdk_account_changephone_setsuccuss);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    Pingback.sendEvent(PhoneVerifyCodeUI.this.getPingbackTag(), code);
                    PhoneVerifyCodeUI.this.pageActivity.openUIPage(PageType.UNDERLOGIN.ordinal());
                    PassportSdk.getDeviceApi().showToast(PhoneVerifyCodeUI.this.pageActivity, msg);
                }
            }

            @Override
            public void onTimeout() {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    Pingback.sendPingback("psprt_timeout", PhoneVerifyCodeUI.this.getPingbackTag());
                    PhoneVerifyCodeUI.this.pageActivity.openUIPage(PageType.UNDERLOGIN.ordinal());
                    PassportSdk.getDeviceApi().showToast(PhoneVerifyCodeUI.this.pageActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Resets the input for another try. It clears pending digits, marks every code line enabled
     * and selected, then shows msg in a dialog. code is used only for the OK pingback, so callers
     * pass null for timeouts and messages without a code.
     */
    public void showRetryDialog(String msg, final String code) {
        this.codeInputView.pendingDigits = null;
        for (View line : this.codeInputView.vcodeLines) {
            line.setEnabled(true);
            line.setSelected(true);
        }
        AccountDialogs.showMessageDialog(this.pageActivity, msg, this.pageActivity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (code != null) {
                    Pingback.sendEvent(PhoneVerifyCodeUI.this.getPingbackTag(), code, "1/1");
                }
                // index is reset before getCurrentBlock is called, so focus goes to the block for
                // index 0; then every block is emptied.
                PhoneVerifyCodeUI.this.codeInputView.index = 0;
                PhoneVerifyCodeUI.this.codeInputView.getCurrentBlock().requestFocus();
                for (TextView block : PhoneVerifyCodeUI.this.codeInputView.blocks) {
                    block.setText(null);
                }
                // The lock and the resetTask run, scheduled 650 ms later on the view's
                // resetHandler, are set only when OK is pressed, not when the dialog opens.
                PhoneVerifyCodeUI.this.codeInputView.locked = true;
                PhoneVerifyCodeUI.this.codeInputView.resetHandler.postDelayed(PhoneVerifyCodeUI.this.codeInputView.resetTask, 650);
            }
        });
    }

    /**
     * Second step of the SMS login. submitLoginCode's success passes weibo and newPlatform here,
     * and they go with the area code and phone to PassportSdk.fetchWithParams.
     */
    void submitCode(final String weibo, final boolean newPlatform) {
        PassportSdk.fetchWithParams(this.areaCode, this.phoneNumber, weibo, new ActionCallback() {
            @Override
            public void onSuccess() {
                // Runs before the isAdded check, so for actions 4 and 5 the last login way and the
                // pingback are recorded even if the page has gone.
                if (PhoneVerifyCodeUI.this.pageAction == 4 || PhoneVerifyCodeUI.this.pageAction == 5) {
                    LoginPreferences.setLastLoginWay("LoginBySMSUI");
                    Pingback.sendPingback("mbasmslgnok");
                }
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    // For pageAction 1, newPlatform false shows a long toast and then finishes,
                    // while newPlatform true opens the password page without a toast. Other
                    // actions hide the keyboard and finish.
                    if (PhoneVerifyCodeUI.this.pageAction == 1 && !newPlatform) {
                        Toast.makeText(PhoneVerifyCodeUI.this.pageActivity, R.string.psdk_login_register_sms_tip, 1).show();
                    }
                    if (PhoneVerifyCodeUI.this.pageAction == 1 && newPlatform) {
                        PhoneVerifyCodeUI.this.goToSetPassword();
                    } else {
                        LoginUtils.hideSoftKeyboard(PhoneVerifyCodeUI.this.pageActivity);
                        PhoneVerifyCodeUI.this.pageActivity.finish();
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    Pingback.sendEvent(PhoneVerifyCodeUI.this.getPingbackTag(), code);
                    PhoneVerifyCodeUI.this.showRetryDialog(msg, code);
                }
            }

            @Override
            public void onTimeout() {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    Pingback.sendPingback("psprt_timeout", PhoneVerifyCodeUI.this.getPingbackTag());
                    PhoneVerifyCodeUI.this.showRetryDialog(PhoneVerifyCodeUI.this.getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    /**
     * Logs in with the typed code through loginByVerifyCode, passing an empty string as its fifth
     * argument. Success shows a toast and leaves navigation to navigateAfterBind. Failure and
     * timeout hide the keyboard before the retry dialog.
     */
    void submitAuthCode(final boolean newPlatform) {
        AccountApi.getInstance().loginByVerifyCode(newPlatform, this.areaCode, this.phoneNumber, this.authCode, "", new ActionCallback() {
            @Override
            public void onSuccess() {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    PassportSdk.getDeviceApi().showToast(PhoneVerifyCodeUI.this.pageActivity, R.string.psdk_phone_my_account_bind_success);
                    PhoneVerifyCodeUI.this.navigateAfterBind();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    Pingback.sendEvent(PhoneVerifyCodeUI.this.getPingbackTag(), code);
                    LoginUtils.hideSoftKeyboard(PhoneVerifyCodeUI.this.pageActivity);
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    PhoneVerifyCodeUI.this.showRetryDialog(msg, code);
                }
            }

            @Override
            public void onTimeout() {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    LoginUtils.hideSoftKeyboard(PhoneVerifyCodeUI.this.pageActivity);
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    Pingback.sendPingback("psprt_timeout", PhoneVerifyCodeUI.this.getPingbackTag());
                    PhoneVerifyCodeUI.this.showRetryDialog(PhoneVerifyCodeUI.this.getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verify_code;
    }

    @Override
    protected String getPageName() {
        return "PhoneVerifyCodeUI";
    }

    @Override
    protected String getPingbackTag() {
        // The checks run in the order 5, 4, 1, 3, 9, 8. Any other action, such as 0, 2, 6 or 7,
        // gets bn_input_verification.
        if (this.pageAction == 5) {
            return "resl_input_verification";
        }
        if (this.pageAction == 4) {
            return "sl_input_verification";
        }
        if (this.pageAction == 1) {
            return "input_verification";
        }
        if (this.pageAction == 3) {
            return "xsb_sryzm";
        }
        // For action 9, an authorized session wins over a remembered one: if both are true, the
        // tag is ol_verification_sms.
        if (this.pageAction == 9) {
            if (LoginSession.getInstance().isAuthorized()) {
                return "ol_verification_sms";
            }
            if (LoginSession.getInstance().isRemembered()) {
                return "al_verification_sms";
            }
            return "input_verification_phone";
        } else if (this.pageAction == 8) {
            return "al_findpwd_input_verification";
        } else {
            return "bn_input_verification";
        }
    }

    String getFormattedPhone() {
        return AccountMaskUtils.formatPhoneNumber(this.areaCode, this.phoneNumber);
    }

    /**
     * Runs only after verifyAuthCode succeeds for pageAction 9, and reads the VerifyPhoneResult
     * held by the session. status and retryTimes, each 0 or 1, pick one of four branches; other
     * combinations match none. The loading bar shown in onClose is still up, and each of the four
     * branches dismisses it, either directly or in its callback.
     */
    void handleVerifyResult() {
        VerifyPhoneResult result = LoginSession.getInstance().getVerifyPhoneResult();
        if (result.status == 0 && result.retryTimes == 1) {
            // Logged-in users, and logged-out users whose result type is not 1, both call
            // submitAuthCode(true). Only a logged-out user with type 1 goes to the password page.
            if (PassportSdk.isLoggedIn()) {
                submitAuthCode(true);
            } else if (result.type == 1) {
                this.pageActivity.dismissLoadingBar();
                goToSetPassword();
            } else {
                submitAuthCode(true);
            }
        } else if (result.status == 0 && result.retryTimes == 0) {
            // Sends the bind request with the typed code, then replaces this page with the
            // completion page, passing true.
            AccountApi.getInstance().sendBindSms(this.areaCode, this.phoneNumber, this.authCode, new BaseVerifyCallback(this) {
                @Override
                public void onSuccess() {
                    if (this.outer.isAdded()) {
                        LoginUtils.hideSoftKeyboard(this.outer.pageActivity);
                        this.outer.pageActivity.dismissLoadingBar();
                        this.outer.pageActivity.replaceUIPage(PageType.VERIFICATION_PHONE_COMPLETE.ordinal(), Boolean.valueOf(true));
                    }
                }
            });
        } else if (result.status == 1 && result.retryTimes == 0) {
            showPhoneChoice();
        } else if (result.status == 1 && result.retryTimes == 1) {
            // Login state is captured before the request, so onSuccess branches on the state at
            // send time. If logged in, it shows a toast and finishes; otherwise the password page
            // gets the area code, phone and typed code.
            final boolean isOnLine = PassportSdk.isLoggedIn();
            AccountApi.getInstance().sendUnbindCode(this.areaCode, this.phoneNumber, this.authCode, new BaseVerifyCallback(this) {
                @Override
                public void onSuccess() {
                    if (this.outer.isAdded()) {
                        LoginUtils.hideSoftKeyboard(this.outer.pageActivity);
                        this.outer.pageActivity.dismissLoadingBar();
                        if (isOnLine) {
                            PassportSdk.getDeviceApi().showToast(this.outer.pageActivity, R.string.psdk_phone_my_account_bind_success);
                            this.outer.pageActivity.finish();
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("areaCode", this.outer.areaCode);
                        bundle.putString("phoneNumber", this.outer.phoneNumber);
                        bundle.putString("authCode", this.outer.authCode);
                        this.outer.pageActivity.replaceUIPage(PageType.VERIFICATION_PHONE_SETPWD.ordinal(), true, bundle);
                    }
                }
            });
        }
    }

    /**
     * Shows a dialog with three request buttons and a cancel button, with texts filled from the
     * session's VerifyPhoneResult. Button one sends an unbind code and finishes. Button two sends
     * a login phone code and finishes. Button three sends a rebind code, then asks for
     * confirmation before opening the completion page. Failures in all three go through
     * BaseVerifyCallback.
     */
    void showPhoneChoice() {
        this.pageActivity.dismissLoadingBar();
        // token and phone are read once and captured as finals, so the rebind confirmation text
        // uses the same token as the button text.
        final String token = LoginSession.getInstance().getVerifyPhoneResult().token;
        final String phone = LoginSession.getInstance().getVerifyPhoneResult().phone;
        // The first button's text is formatted with both token and phone, the second with phone
        // only, and the third is fixed.
        AccountDialogs.showVerificationDialog(this.pageActivity, String.format(getString(R.string.psdk_verification_phone_choice_text), phone), String.format(getString(R.string.psdk_verification_phone_choice_btn1), token, phone), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneVerifyCodeUI.this.pageActivity.showLoginLoadingBar(PhoneVerifyCodeUI.this.pageActivity.getString(R.string.psdk_loading_wait));
                AccountApi.getInstance().sendUnbindCode(PhoneVerifyCodeUI.this.areaCode, PhoneVerifyCodeUI.this.phoneNumber, PhoneVerifyCodeUI.this.authCode, new BaseVerifyCallback(PhoneVerifyCodeUI.this) {
                    @Override
                    public void onSuccess() {
                        if (this.outer.isAdded()) {
                            this.outer.pageActivity.dismissLoadingBar();
                            this.outer.pageActivity.finish();
                        }
                    }
                });
            }
        }, String.format(getString(R.string.psdk_verification_phone_choice_btn2), phone), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneVerifyCodeUI.this.pageActivity.showLoginLoadingBar(PhoneVerifyCodeUI.this.pageActivity.getString(R.string.psdk_loading_wait));
                AccountApi.getInstance().sendPhoneCodeForLogin(PhoneVerifyCodeUI.this.areaCode, PhoneVerifyCodeUI.this.phoneNumber, PhoneVerifyCodeUI.this.authCode, new BaseVerifyCallback(PhoneVerifyCodeUI.this) {
                    @Override
                    public void onSuccess() {
                        if (this.outer.isAdded()) {
                            this.outer.pageActivity.dismissLoadingBar();
                            this.outer.pageActivity.finish();
                        }
                    }
                });
            }
        }, getString(R.string.psdk_verification_phone_choice_btn3), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneVerifyCodeUI.this.pageActivity.showLoginLoadingBar(PhoneVerifyCodeUI.this.pageActivity.getString(R.string.psdk_loading_wait));
                AccountApi.getInstance().sendRebindCode(PhoneVerifyCodeUI.this.areaCode, PhoneVerifyCodeUI.this.phoneNumber, PhoneVerifyCodeUI.this.authCode, new BaseVerifyCallback(PhoneVerifyCodeUI.this) {
                    @Override
                    public void onSuccess() {
                        if (this.outer.isAdded()) {
                            LoginUtils.hideSoftKeyboard(this.outer.pageActivity);
                            this.outer.pageActivity.dismissLoadingBar();
                            AccountDialogs.showConfirmDialog(this.outer.pageActivity, String.format(this.outer.getString(R.string.psdk_verification_phone_choice_confirm), token), this.outer.getString(R.string.psdk_btn_cancel), null, this.outer.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("areaCode", PhoneVerifyCodeUI.this.areaCode);
                                    bundle.putString("phoneNumber", PhoneVerifyCodeUI.this.phoneNumber);
                                    bundle.putString("authCode", PhoneVerifyCodeUI.this.authCode);
                                    // Authorization is cleared only after the user confirms;
                                    // cancelling the confirmation leaves the session and this page
                                    // as they are.
                                    LoginSession.getInstance().setAuthorized(false);
                                    PhoneVerifyCodeUI.this.pageActivity.replaceUIPage(PageType.VERIFICATION_PHONE_COMPLETE.ordinal(), true, bundle);
                                }
                            });
                        }
                    }
                });
            }
        }, isSpecialCarrier(), getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneVerifyCodeUI.this.pageActivity.finish();
            }
        });
    }

    /**
     * True only when the session's login source is the string 208 or 218. A null source gives
     * false because equals is called on the literals. The result is passed to
     * showVerificationDialog after the third button.
     */
    boolean isSpecialCarrier() {
        String carrier = LoginSession.getInstance().getLoginFrom();
        return "208".equals(carrier) || "218".equals(carrier);
    }

    /**
     * Called from onShow. Once VerifySmsCallback has created the code dialog, that dialog is shown
     * again and no SMS is sent; until then, a code is requested directly.
     */
    void showOrSendVerify() {
        if (this.verifyCodeDialog != null) {
            this.verifyCodeDialog.show(this.pageActivity.getSupportFragmentManager(), "PhoneVerifyCodeUI");
            return;
        }
        this.pageActivity.showLoginLoadingBar(this.pageActivity.getString(R.string.psdk_loading_wait));
        this.handler.sendEmptyMessage(1);
        AccountApi.getInstance().sendSmsCode(getBizType(), this.phoneNumber, this.areaCode, this.verifyCallback);
    }

    /**
     * Receives the code typed into PhoneVcodeDialog and resends the SMS with it and a null fifth
     * argument. Reusing verifyCallback means VerifySmsCallback dismisses the dialog on success or
     * shows the error inside it on failure.
     */
    @Override
    public void onCodeEntered(String code) {
        this.pageActivity.showLoginLoadingBar(this.pageActivity.getString(R.string.psdk_loading_wait));
        this.handler.sendEmptyMessage(1);
        AccountApi.getInstance().sendSmsCode(getBizType(), this.phoneNumber, this.areaCode, code, null, this.verifyCallback);
    }

    /**
     * Replaces this page with the password page, forwarding the typed code, pageAction under
     * page_action_setpwd, and isBaseLine. The keyboard is hidden first, since this page is swapped
     * out.
     */
    void goToSetPassword() {
        LoginUtils.hideSoftKeyboard(this.pageActivity);
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", this.areaCode);
        bundle.putString("phoneNumber", this.phoneNumber);
        bundle.putString("authCode", this.authCode);
        bundle.putInt("page_action_setpwd", this.pageAction);
        bundle.putBoolean("isBaseLine", this.isBaseLine);
        this.pageActivity.replaceUIPage(PageType.SETTING_PWD.ordinal(), true, bundle);
    }

    void initViews() {
        // codeInputView must exist before initData and showKeyboardDelayed run; it receives this
        // page as its callback.
        this.codeInputView = new SmsVerifyCodeView(this.contentView, this);
        this.problemsText = (TextView) this.contentView.findViewById(R.id.tv_problems);
        this.problemsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The problem list appears only for the app's own package or when SMS is disabled.
                // Otherwise a plain alert with a no-op dismiss listener is shown.
                if (InterflowClient.isSelfPackage(PhoneVerifyCodeUI.this.pageActivity) || PassportUtils.isSmsDisabled(PhoneVerifyCodeUI.this.pageActivity)) {
                    PhoneVerifyCodeUI.this.showProblemDialog();
                } else {
                    AccountDialogs.showAlert(PhoneVerifyCodeUI.this.pageActivity, PhoneVerifyCodeUI.this.getString(R.string.psdk_phone_my_account_no_sms_tip), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                        }
                    });
                }
            }
        });
    }

    void showKeyboardDelayed() {
        // Posted on the current block with a 100 ms delay instead of opening the keyboard directly
        // in onViewCreated. The block is looked up again inside run.
        this.codeInputView.getCurrentBlock().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginUtils.showSoftKeyboard(PhoneVerifyCodeUI.this.codeInputView.getCurrentBlock(), PhoneVerifyCodeUI.this.pageActivity);
            }
        }, 100);
    }

    /**
     * Only a Bundle is read. With no transform data, the fields keep their defaults: pageAction
     * stays 0, which getPingbackTag maps to bn_input_verification and onClose sends to
     * verifyAuthCode. Phone and area code default to empty strings, areaName to null.
     */
    void readArguments() {
        Object data = this.pageActivity.getTransformData();
        if (data != null && (data instanceof Bundle)) {
            Bundle bundle = (Bundle) data;
            this.phoneNumber = bundle.getString("phoneNumber", "");
            this.areaCode = bundle.getString("areaCode", "");
            this.areaName = bundle.getString("areaName");
            this.isBaseLine = bundle.getBoolean("isBaseLine", false);
            this.isMdeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone", false);
            this.pageAction = bundle.getInt("page_action_vcode");
        }
    }

    /**
     * Reached from the problem list. For actions 2, 3, 4 and 5, a dialog lets the user switch to
     * the VERIFY_UP_SMS page. Action 1 gets the registration toast, and any other action the
     * general limit toast.
     */
    void showSmsLimitTips() {
        Pingback.sendPingback("psprt_smsdelay", getPingbackTag());
        if (isSmsLimitAction()) {
            AccountDialogs.showConfirmDialog(this.pageActivity, getString(R.string.psdk_sms_choose_tips), getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pingback.sendPingback("sxdx_ydwt_qx", "sxdx_ydwt");
                }
            }, getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phoneNumber", PhoneVerifyCodeUI.this.phoneNumber);
                    bundle.putString("areaCode", PhoneVerifyCodeUI.this.areaCode);
                    bundle.putString("areaName", PhoneVerifyCodeUI.this.areaName);
                    bundle.putInt("page_action_upsms", PhoneVerifyCodeUI.this.pageAction);
                    // The page is opened on top of this one, not replacing it, after authorization
                    // is cleared in the session.
                    LoginSession.getInstance().setAuthorized(false);
                    PhoneVerifyCodeUI.this.pageActivity.openUIPage(PageType.VERIFY_UP_SMS.ordinal(), bundle);
                    Pingback.sendPingback("sxdx_ydwt_sxyz", "sxdx_ydwt");
                }
            });
        } else if (this.pageAction == 1) {
            PassportSdk.getDeviceApi().showToast(this.pageActivity, R.string.psdk_sms_over_reg_tips);
        } else {
            PassportSdk.getDeviceApi().showToast(this.pageActivity, R.string.psdk_sms_over_limit_tips);
        }
    }

    boolean isSmsLimitAction() {
        // Shared with VerifySmsCallback.onSmsLimit, so both places offer the VERIFY_UP_SMS page
        // for the same actions.
        return this.pageAction == 4 || this.pageAction == 5 || this.pageAction == 3 || this.pageAction == 2;
    }

    @Override
    public boolean onPageKeyEvent(int keyCode, KeyEvent event) {
        // The back pingback is sent for every back press, including
        // the one let through after cancelling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Pingback.sendPingback("psprt_back", getPingbackTag());
        }
        // keyCode 4 is KEYCODE_BACK. Any other key, or a back press after cancelled is set,
        // returns false so the activity handles it.
        if (keyCode != 4 || this.cancelled) {
            return false;
        }
        // The back key is consumed until the user confirms leaving.
        if (this.pageActivity != null) {
            // The first button leaves the page; the second closes the dialog and only sends a
            // pingback.
            AccountDialogs.showConfirmDialog(this.pageActivity, this.pageActivity.getString(R.string.psdk_get_verify_code_back_tip), "不等了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pingback.sendPingback("psprt_cncl", PhoneVerifyCodeUI.this.getPingbackTag());
                    // cancelled is set before sendBackKey, so the re-sent press passes the check
                    // above instead of opening this dialog again. An exception from sendBackKey is
                    // only printed.
                    PhoneVerifyCodeUI.this.cancelled = true;
                    try {
                        PhoneVerifyCodeUI.this.pageActivity.sendBackKey();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "再等等", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pingback.sendPingback("psprt_ok", PhoneVerifyCodeUI.this.getPingbackTag());
                }
            });
        }
        // Returned even when pageActivity is null, so the press is still consumed, just without a
        // dialog.
        return true;
    }

    @Override
    public void onShow() {
        // Resend entry point. After the pingback, showOrSendVerify either reopens the code dialog
        // or requests a new SMS.
        Pingback.sendPingback("iv_resent", getPingbackTag());
        showOrSendVerify();
    }

    public void fillCode(String number) {
        this.codeInputView.fillCode(number);
    }

    void openHelpPage() {
        Pingback.sendPingback("psprt_help", getPingbackTag());
        PassportSdk.getAccountManager().openLoginHelp(this.pageActivity);
    }

    void showAppeal() {
        Pingback.sendPingback("psprt_appeal", getPingbackTag());
        // Falls back to the login help page when the login guard is off.
        if (LoginUtils.isLoginGuardEnabled()) {
            PassportSdk.getAccountManager().openAppealPage();
        } else {
            PassportSdk.getAccountManager().openLoginHelp(this.pageActivity);
        }
    }

    /**
     * Built once and cached, so the list chosen from pageAction at first use is kept; pageAction
     * is set only in readArguments. Positions map differently by action. For actions 1 and 2,
     * position 0 opens the SMS limit tips, and 1 and 2 open help. For other actions, 0 opens the
     * appeal, 1 the SMS limit tips and 2 help.
     */
    void showProblemDialog() {
        if (this.problemsDialog == null) {
            this.problemsDialog = new ProblemsDialog(this.pageActivity);
            if (this.pageAction == 2 || this.pageAction == 1) {
                this.problemsDialog.setProblems(this.pageActivity.getResources().getStringArray(R.array.psdk_account_problems_verify3));
            } else {
                this.problemsDialog.setProblems(this.pageActivity.getResources().getStringArray(R.array.psdk_account_problems_verify2));
            }
            this.problemsDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The dialog is dismissed before acting on the choice; positions beyond 2 do
                    // nothing else.
                    PhoneVerifyCodeUI.this.problemsDialog.dismiss();
                    switch (position) {
                        case 0:
                            if (PhoneVerifyCodeUI.this.pageAction == 2 || PhoneVerifyCodeUI.this.pageAction == 1) {
                                PhoneVerifyCodeUI.this.showSmsLimitTips();
                                return;
                            } else {
                                PhoneVerifyCodeUI.this.showAppeal();
                                return;
                            }
                        case 1:
                            if (PhoneVerifyCodeUI.this.pageAction == 2 || PhoneVerifyCodeUI.this.pageAction == 1) {
                                PhoneVerifyCodeUI.this.openHelpPage();
                                return;
                            } else {
                                PhoneVerifyCodeUI.this.showSmsLimitTips();
                                return;
                            }
                        case 2:
                            PhoneVerifyCodeUI.this.openHelpPage();
                            return;
                        default:
                            return;
                    }
                }
            });
        }
        this.problemsDialog.show();
        // Sent on every show; choosing a help item later sends psprt_help again from openHelpPage.
        Pingback.sendPingback("psprt_help", getPingbackTag());
    }

    /**
     * Maps pageAction through LoginTypeMapper. The result goes to sendSmsCode, verifyPhone and
     * PassportSdk.login, and as a string to the two device requests.
     */
    int getBizType() {
        return LoginTypeMapper.mapLoginTypeToPage(this.pageAction);
    }

    /**
     * Handles pageAction 3 by calling fetchUserInfo with the typed code. On success it records the
     * phone login way and login type 0 even if detached, then follows navigateAfterBind.
     */
    void verifyXsbBinding() {
        Pingback.sendPingback("xsb_sryzm_wcbd", "xsb_sryzm");
        AccountApi.getInstance().fetchUserInfo(this.areaCode, this.phoneNumber, this.authCode, new ActionCallback() {
            @Override
            public void onSuccess() {
                LoginPreferences.setLastLoginWay("LoginByPhoneUI");
                UserHelper.setLoginType(0);
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    PhoneVerifyCodeUI.this.navigateAfterBind();
                    Pingback.sendPingback("xsb_dlcg");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    Pingback.sendEvent(PhoneVerifyCodeUI.this.getPingbackTag(), code);
                    PhoneVerifyCodeUI.this.showRetryDialog(msg, code);
                }
            }

            @Override
            public void onTimeout() {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    Pingback.sendPingback("psprt_timeout", PhoneVerifyCodeUI.this.getPingbackTag());
                    PhoneVerifyCodeUI.this.showRetryDialog(PhoneVerifyCodeUI.this.getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    boolean isMdeviceVerify() {
        // True only for pageAction 9 with a device mode of 1, 2 or 3. For example, action 9 with
        // mode 0 falls through to verifyAuthCode in onClose.
        return this.pageAction == 9 && (MdeviceState.getInstance().getMode() == 1 || MdeviceState.getInstance().getMode() == 2 || MdeviceState.getInstance().getMode() == 3);
    }

    /**
     * Default path in onClose: verifyPhone with the typed code and the biz type. On success,
     * action 8 goes to the password apply page and action 9 continues in handleVerifyResult. Other
     * actions log in with submitAuthCode(false) when the current user's bind_type is not enabled,
     * or open the password page otherwise. Branches that start another request leave the loading
     * bar up for it.
     */
    void verifyAuthCode() {
        AccountApi.getInstance().verifyPhone(this.areaCode, this.authCode, this.phoneNumber, getBizType(), new ActionCallback() {
            @Override
            public void onSuccess() {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    PassportSdk.getDeviceApi().showToast(PhoneVerifyCodeUI.this.pageActivity, R.string.psdk_phone_my_account_vcode_success);
                    if (PhoneVerifyCodeUI.this.pageAction == 8) {
                        PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                        LoginSession.getInstance().setCancelled(false);
                        PhoneVerifyCodeUI.this.pageActivity.replaceUIPage(PageType.MODIFY_PWD_APPLY.ordinal(), true, null);
                    } else if (PhoneVerifyCodeUI.this.pageAction == 9) {
                        PhoneVerifyCodeUI.this.handleVerifyResult();
                    } else if (UserHelper.isNotEnabled(PassportSdk.getCurrentUser().getLoginResponse().bind_type)) {
                        PhoneVerifyCodeUI.this.submitAuthCode(false);
                    } else {
                        PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                        PhoneVerifyCodeUI.this.goToSetPassword();
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    Pingback.sendEvent(PhoneVerifyCodeUI.this.getPingbackTag(), code);
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    PhoneVerifyCodeUI.this.showRetryDialog(msg, code);
                }
            }

            @Override
            public void onTimeout() {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    Pingback.sendPingback("psprt_timeout", PhoneVerifyCodeUI.this.getPingbackTag());
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    PhoneVerifyCodeUI.this.showRetryDialog(PhoneVerifyCodeUI.this.getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    /**
     * Device mode 1: setMdevice with the typed code. On success the mode is reset to 0 and the
     * account protect page opens with isNeedRefreshData true.
     */
    void submitMdeviceCode() {
        MdeviceRequests.setMdevice(this.authCode, this.areaCode, this.phoneNumber, new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    LoginUtils.hideSoftKeyboard(PhoneVerifyCodeUI.this.pageActivity);
                    MdeviceState.getInstance().setMode(0);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isNeedRefreshData", true);
                    PhoneVerifyCodeUI.this.pageActivity.replaceUIPage(PageType.ACCOUNT_PROTECT.ordinal(), true, bundle);
                }
            }

            @Override
            public void onFailure(Object error) {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    // A String error is shown as the message. Null or any other type is treated as
                    // a timeout, with its pingback and the generic network text.
                    if (error == null || !(error instanceof String)) {
                        Pingback.sendPingback("psprt_timeout", PhoneVerifyCodeUI.this.getPingbackTag());
                        PhoneVerifyCodeUI.this.showRetryDialog(PhoneVerifyCodeUI.this.getString(R.string.psdk_tips_network_fail_and_try), null);
                    } else {
                        PhoneVerifyCodeUI.this.showRetryDialog((String) error, null);
                    }
                }
            }
        });
    }

    /**
     * Device mode 2: takes the device stored in MdeviceState offline, passing the phone, typed
     * code, the string 1 and the biz type as a string. The mode returns to 0 before the account
     * protect page opens. A timeout only dismisses the loading bar and shows a toast; no retry
     * dialog is shown.
     */
    void verifyMdeviceSmsCode() {
        MdeviceRequests.offlineDevice(new ActionCallback() {
            @Override
            public void onSuccess() {
                PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                LoginUtils.hideSoftKeyboard(PhoneVerifyCodeUI.this.pageActivity);
                PassportSdk.getDeviceApi().showToast(PhoneVerifyCodeUI.this.pageActivity, R.string.psdk_offline_device_success);
                MdeviceState.getInstance().setMode(0);
                Bundle bundle = new Bundle();
                OnlineDeviceInfo info = MdeviceState.getInstance().getOnlineDevices();
                // A cached device list is updated locally instead of being reloaded.
                if (info != null) {
                    info.devices.remove(MdeviceState.getInstance().getDeviceId());
                    bundle.putBoolean("isNeedRefreshData", false);
                } else {
                    bundle.putBoolean("isNeedRefreshData", true);
                }
                PhoneVerifyCodeUI.this.pageActivity.replaceUIPage(PageType.ACCOUNT_PROTECT.ordinal(), true, bundle);
            }

            @Override
            public void onFailure(String code, String msg) {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    PhoneVerifyCodeUI.this.showRetryDialog(msg, code);
                }
            }

            @Override
            public void onTimeout() {
                PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                PassportSdk.getDeviceApi().showToast(PhoneVerifyCodeUI.this.pageActivity, R.string.psdk_tips_network_fail_and_try);
            }
        }, MdeviceState.getInstance().getDeviceId(), this.phoneNumber, this.authCode, "1", String.valueOf(LoginTypeMapper.mapLoginTypeToPage(this.pageAction)));
    }

    /**
     * Device mode 3: deletes the trusted device held in MdeviceState, with the same argument list
     * as verifyMdeviceSmsCode. It then removes the device from the cached trusted list, if there
     * is one, and opens the trusted device page.
     */
    void verifyMdeviceVoiceCode() {
        MdeviceRequests.deleteTrustDevice(new ActionCallback() {
            @Override
            public void onSuccess() {
                PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                LoginUtils.hideSoftKeyboard(PhoneVerifyCodeUI.this.pageActivity);
                PassportSdk.getDeviceApi().showToast(PhoneVerifyCodeUI.this.pageActivity, R.string.psdk_delete_device_success);
                MdeviceState.getInstance().setMode(0);
                Bundle bundle = new Bundle();
                OnlineDeviceInfo info = MdeviceState.getInstance().getTrustDevices();
                if (info != null) {
                    info.devices.remove(MdeviceState.getInstance().getDeviceId());
                    bundle.putBoolean("isNeedRefreshData", false);
                } else {
                    bundle.putBoolean("isNeedRefreshData", true);
                }
                PhoneVerifyCodeUI.this.pageActivity.replaceUIPage(PageType.TRUST_DEVICE.ordinal(), true, bundle);
            }

            @Override
            public void onFailure(String code, String msg) {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    PhoneVerifyCodeUI.this.showRetryDialog(msg, code);
                }
            }

            @Override
            public void onTimeout() {
                PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                PassportSdk.getDeviceApi().showToast(PhoneVerifyCodeUI.this.pageActivity, R.string.psdk_tips_network_fail_and_try);
            }
        }, MdeviceState.getInstance().getDeviceId(), this.phoneNumber, this.authCode, "1", String.valueOf(LoginTypeMapper.mapLoginTypeToPage(this.pageAction)));
    }

    /**
     * pageAction 6: setMdevice like submitMdeviceCode. Success instead shows an alert whose texts
     * depend on whether MdeviceState's token equals the string 1. The primary device page opens
     * only after the alert is dismissed.
     */
    void submitMdeviceCodeAlt() {
        MdeviceRequests.setMdevice(this.authCode, this.areaCode, this.phoneNumber, new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    String title = PhoneVerifyCodeUI.this.getString(R.string.psdk_account_primarydevice_setsuccuss);
                    String msg = PhoneVerifyCodeUI.this.getString(R.string.psdk_account_primarydevice_setsuccusstext);
                    if ("1".equals(MdeviceState.getInstance().getToken())) {
                        title = PhoneVerifyCodeUI.this.getString(R.string.psdk_account_primarydevice_setsuccuss_edit);
                        msg = PhoneVerifyCodeUI.this.getString(R.string.psdk_account_primarydevice_setsuccusstext_edit);
                    }
                    AccountDialogs.showAlertWithTitle(PhoneVerifyCodeUI.this.pageActivity, title, msg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            Bundle bundle = new Bundle();
                            bundle.putString("areaCode", PhoneVerifyCodeUI.this.areaCode);
                            bundle.putString("phoneNumber", PhoneVerifyCodeUI.this.phoneNumber);
                            // The token is read again at dismiss time: 1 gives page_action_primary
                            // 11, anything else 14.
                            if ("1".equals(MdeviceState.getInstance().getToken())) {
                                bundle.putInt("page_action_primary", 11);
                            } else {
                                bundle.putInt("page_action_primary", 14);
                            }
                            PhoneVerifyCodeUI.this.pageActivity.replaceUIPage(PageType.PRIMARYDEVICE.ordinal(), true, bundle);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object error) {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    if (error == null || !(error instanceof String)) {
                        Pingback.sendPingback("psprt_timeout", PhoneVerifyCodeUI.this.getPingbackTag());
                        PhoneVerifyCodeUI.this.showRetryDialog(PhoneVerifyCodeUI.this.getString(R.string.psdk_tips_network_fail_and_try), null);
                        return;
                    }
                    PhoneVerifyCodeUI.this.showRetryDialog((String) error, null);
                }
            }
        });
    }

    /**
     * pageAction 7: binds the typed phone through bindPhoneNumber. On success, an alert is shown,
     * and when it is dismissed the phone number page opens with page_action_number 1 for a device
     * change or 2 otherwise.
     */
    void submitRebindRequest() {
        AccountApi.getInstance().bindPhoneNumber(this.isMdeviceChangePhone, this.authCode, this.areaCode, this.phoneNumber, new PhoneCallback() {
            @Override
            public void onSuccess() {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    AccountDialogs.showAlert(PhoneVerifyCodeUI.this.pageActivity, PhoneVerifyCodeUI.this.getString(R.string.psdk_account_changephone_setsuccuss), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            Bundle bundle = new Bundle();
                            bundle.putString("areaCode", PhoneVerifyCodeUI.this.areaCode);
                            bundle.putString("phoneNumber", PhoneVerifyCodeUI.this.phoneNumber);
                            if (PhoneVerifyCodeUI.this.isMdeviceChangePhone) {
                                bundle.putInt("page_action_number", 1);
                            } else {
                                bundle.putInt("page_action_number", 2);
                            }
                            PhoneVerifyCodeUI.this.pageActivity.replaceUIPage(PageType.PHONENUMBER.ordinal(), true, bundle);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    Pingback.sendEvent(PhoneVerifyCodeUI.this.getPingbackTag(), code);
                    // Server code P00159 leaves the flow: after the alert closes, the rebind page
                    // opens and this activity finishes. Any other code gets the retry dialog.
                    if ("P00159".equals(code)) {
                        AccountDialogs.showAlert(PhoneVerifyCodeUI.this.pageActivity, msg, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                Pingback.sendPingback("psprt_P00159_1/1", PhoneVerifyCodeUI.this.getPingbackTag());
                                PassportSdk.getAccountManager().openRebindPage((Context) PhoneVerifyCodeUI.this.pageActivity);
                                PhoneVerifyCodeUI.this.pageActivity.finish();
                            }
                        });
                    } else {
                        PhoneVerifyCodeUI.this.showRetryDialog(msg, code);
                    }
                }
            }

            @Override
            public void onTimeout() {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    Pingback.sendPingback("psprt_timeout", PhoneVerifyCodeUI.this.getPingbackTag());
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    PhoneVerifyCodeUI.this.showRetryDialog(PhoneVerifyCodeUI.this.getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }

            @Override
            public void onRedirect() {
                PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                Pingback.sendPingback("psprt_P00913", PhoneVerifyCodeUI.this.getPingbackTag());
                PassportSdk.getAccountManager().redirectToVerify(PhoneVerifyCodeUI.this.pageActivity, PhoneVerifyCodeUI.this.pageActivity.getCurrentUIPage(), 1);
            }
        });
    }

    /**
     * For pageAction 1, 4 and 5: first step of the SMS login through PassportSdk.login. Success
     * only passes weibo and newPlatform to submitCode, which does the page work. Failures carry a
     * message but no code, so the retry dialog sends no code pingback.
     */
    void submitLoginCode() {
        PassportSdk.login(getBizType(), this.areaCode, this.phoneNumber, this.authCode, new LoginCallback() {
            @Override
            public void onTimeout() {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    Pingback.sendPingback("psprt_timeout", PhoneVerifyCodeUI.this.getPingbackTag());
                    PhoneVerifyCodeUI.this.showRetryDialog(PhoneVerifyCodeUI.this.getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }

            @Override
            public void onFailure(String message) {
                if (PhoneVerifyCodeUI.this.isAdded()) {
                    PhoneVerifyCodeUI.this.pageActivity.dismissLoadingBar();
                    PhoneVerifyCodeUI.this.handler.sendEmptyMessage(2);
                    PhoneVerifyCodeUI.this.showRetryDialog(message, null);
                }
            }

            @Override
            public void onSuccess(String weibo, boolean newPlatform) {
                // Sent for pageAction 1 when newPlatform is false, before submitCode shows the
                // matching toast.
                if (PhoneVerifyCodeUI.this.pageAction == 1 && !newPlatform) {
                    Pingback.sendPingback("ar_alreadyreg");
                }
                PhoneVerifyCodeUI.this.submitCode(weibo, newPlatform);
            }
        });
    }

    /**
     * Step index 2 opens the personal info page on top of this one. Otherwise, login type 0
     * replaces this page with the logged-in page, and any other type finishes the activity.
     */
    void navigateAfterBind() {
        LoginUtils.hideSoftKeyboard(this.pageActivity);
        if (LoginSession.getInstance().getStepIndex() == 2) {
            this.pageActivity.openUIPage(PageType.EDIT_PERSONAL_INFO.ordinal());
        } else if (LoginSession.getInstance().getLoginType() == 0) {
            this.pageActivity.replaceUIPage(PageType.UNDERLOGIN.ordinal(), true, null);
        } else {
            this.pageActivity.finish();
        }
    }
}
