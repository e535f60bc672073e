/*
 * Collects an email verification code and checks it with PassportApi.checkVerifyCenterCode. It
 * then routes to the next account step, chosen by pageAction, inspectFlag and fromSecondInspect.
 * The code boxes, resend button and error reset live in VerifyViewHolder. VerifyPageState, built
 * with this page as its listener, receives message 1 when a countdown should start and message 2
 * after each server reply. Page state is read from the activity's data Bundle on first creation
 * and from saved state after recreation, using the keys onSaveInstanceState writes. As the
 * LiteCallback, onSuccess submits the typed code and onSecondaryAction asks for a new email.
 */
package org.velreren.android.video.ui.account.modifypwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.safetyinspection.AccountFlowHelper;
import org.velreren.android.video.ui.account.verify2.VerifyPageState;
import org.velreren.android.video.ui.account.page.AccountPage;
import org.velreren.android.video.ui.account.util.AccountFormatUtils;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteCallback;
import org.velreren.android.video.ui.account.lite.VerifyViewHolder;

public class VerifyEmailCodeFragment extends AccountPage implements VerifyPageState.VerifyPageListener, LiteCallback {
    /**
     * Created with the page as listener when the fragment object is built, so it exists before any
     * view; onDestroyView removes its pending message 1.
     */
    private VerifyPageState handler = new VerifyPageState(this);
    /**
     * Set only in initViews, which onViewCreated calls before anything that reads it.
     */
    private VerifyViewHolder holder;
    private boolean inspectFlag;
    private boolean fromSecondInspect;
    /**
     * Action code passed in by the opening page; it picks the pingback page name and the route
     * after a good code. A missing value reads as 0.
     */
    private int pageAction;

    private String phoneNumber;
    private String areaCode;
    /**
     * Rebuilt in onSuccess by joining the boxes' text.
     */
    private String verifyCode;
    private String email;

    private void initViews() {
        holder = new VerifyViewHolder(rootView, this);
    }

    /**
     * Sends message 1 to start the resend countdown when the page is shown, and clears lastInput.
     */
    private void setupView(Bundle currentBundle) {
        holder.phoneText.setText(Html.fromHtml(getSentEmailText()));
        handler.sendEmptyMessage(1);
        holder.lastInput = null;
    }

    /**
     * Fills psdk_modify_pwd_emailsent_text2 with the address after AccountFormatUtils.maskEmail;
     * setupView parses the result as HTML.
     */
    private String getSentEmailText() {
        String emailStr = AccountFormatUtils.maskEmail(email);
        String tip = getString(R.string.psdk_modify_pwd_emailsent_text2);
        return String.format(tip, emailStr);
    }

    /**
     * Callback for resendEmailCode. Each branch returns early once detached. Failure and timeout
     * send message 2 to the countdown handler and tell the user why.
     */
    private ResultCallback2 requestCallback = new ResultCallback2() {
        @Override
        public void onSuccess() {
            if (!VerifyEmailCodeFragment.this.isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_email_code_send_success);
            // Resets holder.currentIndex and clears every box so a fresh code can be typed.
            holder.currentIndex = 0;
            for (TextView input : holder.codeInputs) {
                input.setText(null);
            }
            AccountActions.showSoftInput(holder.getInputView(), activity);
        }

        @Override
        public void onFailure(String code, String error) {
            if (!VerifyEmailCodeFragment.this.isAdded()) {
                return;
            }

            activity.dismissLoadingBar();
            PassportPingback.sendEventPingback(getPageName(), code);
            handler.sendEmptyMessage(2);
            // The error text and server code go into the dialog, with the page name as context.
            AccountDialogs.showSimpleMessage(activity, error, code, getPageName());
        }

        @Override
        public void onTimeout() {
            if (!VerifyEmailCodeFragment.this.isAdded()) {
                return;
            }

            activity.dismissLoadingBar();
            handler.sendEmptyMessage(2);
            PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
        }
    };

    /**
     * Marks the logout page as reached from a second inspection and passes on the action code that
     * led here.
     */
    private void openLogoutPage(int from) {
        Bundle oBundle = new Bundle();
        oBundle.putBoolean("from_second_inspect", true);
        oBundle.putInt("from_second_inspect_action", from);
        activity.showPage(PhoneAccountActivity.PageId.ACCOUNT_LOGOUT_PAGE.ordinal(), true, oBundle);
    }

    /**
     * The apply page always gets KEY_INSPECT_FLAG true, plus the action, phone and area code this
     * page received.
     */
    private void openModifyPwdApply() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", pageAction);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        activity.showPage(PhoneAccountActivity.PageId.MODIFY_PWD_APPLY.ordinal(), true, bundle);
    }

    /**
     * Opens the bind-phone page with action code 2 and the inspect flag, using the two-argument
     * showPage.
     */
    private void openBindPhone() {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        activity.showPage(PhoneAccountActivity.PageId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    /**
     * Uses showPageNoBack instead of showPage, with action code 7.
     */
    private void openChangePhone() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 7);
        activity.showPageNoBack(PhoneAccountActivity.PageId.CHANGE_PHONE.ordinal(), bundle);
    }

    /**
     * Sends the typed code through checkVerifyCenterCode. On success the next step depends on
     * pageAction: 8 or 11 opens the password apply page; 6, 2 and 7 run only when inspectFlag is
     * set; 15, 16 and 17 open the logout page. Any other action gets only the toast.
     */
    private void checkVerifyCode() {
        ResultCallback2 cb = new ResultCallback2() {
            @Override
            public void onSuccess() {
                // 页面要是销毁了，就什么都不做了
                if (!VerifyEmailCodeFragment.this.isAdded()) {
                    return;
                }

                // Message 2 goes to the countdown handler on every success, before routing.
                handler.sendEmptyMessage(2);
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_my_account_vcode_success);

                // Trace: pageAction 8 goes to openModifyPwdApply whatever inspectFlag is. Action 2
                // with inspectFlag and fromSecondInspect binds the phone through
                // AccountFlowHelper; 2 with inspectFlag but without fromSecondInspect opens the
                // bind-phone page. Action 2 with inspectFlag false matches no branch, so only the
                // toast shows.
                if (pageAction == 8
                    || pageAction == 11) {
                    activity.dismissLoadingBar();
                    openModifyPwdApply();
                } else if (pageAction == 6 && inspectFlag) {
                    AccountFlowHelper.setPrimaryDevice(activity, pageAction, phoneNumber, areaCode, email, false,
                        getPageName());
                } else if (pageAction == 2 && inspectFlag) {
                    if (fromSecondInspect) {
                        AccountFlowHelper.bindPhoneNumber(activity, phoneNumber, areaCode, pageAction, false,
                            getPageName());
                    } else {
                        activity.dismissLoadingBar();
                        openBindPhone();
                    }
                } else if (pageAction == 7 && inspectFlag) {
                    if (fromSecondInspect) {
                        AccountFlowHelper.bindPhoneNumber(activity, phoneNumber, areaCode, pageAction, false,
                            getPageName());
                    } else {
                        activity.dismissLoadingBar();
                        openChangePhone();
                    }
                } else if (pageAction == 15 // 注销账号需要二次验证
                           || pageAction == 17
                           || pageAction == 16) {
                    // The keyboard is hidden before leaving for the logout page.
                    AccountActions.hideSoftInput(activity);
                    openLogoutPage(pageAction);
                }
            }

            @Override
            public void onFailure(String code, String error) {
                // 页面要是销毁了，就什么都不做了
                if (!VerifyEmailCodeFragment.this.isAdded()) {
                    return;
                }

                activity.dismissLoadingBar();
                PassportPingback.sendEventPingback(getPageName(), code);

                handler.sendEmptyMessage(2);

                // The server code doubles as the pingback seat, sent when the user confirms the
                // dialog.
                showRetryDialog(error, code);
            }

            @Override
            public void onTimeout() {
                // 页面要是销毁了，就什么都不做了
                if (!VerifyEmailCodeFragment.this.isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PassportPingback.sendSeatPingback("psprt_timeout", getPageName());

                handler.sendEmptyMessage(2);
                // Timeout passes a null seat, so showErrorAndReset sends no event pingback.
                showErrorAndReset(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        };

        PassportApi.checkVerifyCenterCode(verifyCode, cb);
    }

    /**
     * The countdown starts before the request, so the button stays locked while waiting; the
     * result goes to requestCallback.
     */
    private void resendEmailCode() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));

        handler.sendEmptyMessage(1);

        // The resend needs the device id and slide token held by PassportManager.
        PassportApi.sendVerifyCenterEmail(PassportManager.getInstance().getDeviceId(),
            PassportManager.getInstance().getSlideToken(), requestCallback);
    }

    /**
     * Reads only when the activity data is a Bundle. Missing keys fall back to Bundle defaults: 0,
     * null or false.
     */
    private void readArguments() {
        Object _obj = activity.getData();
        Bundle bundle = (_obj != null && _obj instanceof Bundle) ? (Bundle)_obj : null;
        if (bundle != null) {
            pageAction = bundle.getInt("page_action_vcode");

            email = bundle.getString("email");

            phoneNumber = bundle.getString("phoneNumber");
            areaCode = bundle.getString("areaCode");

            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
        }
    }

    private void showKeyboardDelayed() {
        View view = holder.getInputView();
        // The keyboard request is posted through the input view to run 100 ms later.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountActions.showSoftInput(holder.getInputView(), activity);
            }
        }, 100L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verify_email_code;
    }

    @Override
    protected String getPageTag() {
        return "PhoneVerifyEmailCodeUI";
    }

    /**
     * Only message 1 is cleared, after the superclass call.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeMessages(1);
    }

    /**
     * Maps pageAction to a pingback page name: 8 gives "al_findpwd_input_verification", and 15
     * falls through to "bn_input_verification". For 9 the name depends on state, checked in order:
     * logged in, then QR login enabled, else the phone name.
     */
    @Override
    protected String getPageName() {
        if (pageAction == 5) {
            return "resl_input_verification";
        } else if (pageAction == 4) {
            return "sl_input_verification";
        } else if (pageAction == 1) {
            return "input_verification";
        } else if (pageAction == 3) {
            return "xsb_sryzm";
        } else if (pageAction == 9){
            if(LoginState.getInstance().isLoggedIn()){
                return "ol_verification_sms";
            } else if(LoginState.getInstance().isQrLoginEnabled()){
                return "al_verification_sms";
            }else{
                return "input_verification_phone";
            }
        } else if (pageAction == 8) {
            return "al_findpwd_input_verification";
        }
        return "bn_input_verification";
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putString("email", email);
        bundle.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        // These keys match readArguments and the restore branch of onViewCreated, so a recreated
        // page rebuilds the same state.
        bundle.putInt("page_action_vcode", pageAction);
        bundle.putBoolean("from_second_inspect", fromSecondInspect);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        
        // A null saved state means a first open, so values come from activity data; otherwise they
        // come from what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            readArguments();
        } else {
            pageAction = savedInstanceState.getInt("page_action_vcode");
            email = savedInstanceState.getString("email");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
        }
        initViews();
        setupView(savedInstanceState);
        // Order matters: initViews must create the holder before setupView and showKeyboardDelayed
        // read it.
        showKeyboardDelayed();
        trackPageShown();
    }

    @Override
    public void onCountDown(int countdown) {
        // Shows the seconds left on the resend button and keeps it disabled.
        holder.resendButton.setText(activity.getString(R.string.psdk_modify_pwd_emailsent_retip, countdown));
        holder.resendButton.setEnabled(false);
    }

    @Override
    public void resetSendButton() {
        // Restores the get-code label and re-enables the button once the countdown ends.
        holder.resendButton.setText(R.string.psdk_bind_phone_number_get_verify_code);
        holder.resendButton.setEnabled(true);
    }

    @Override
    public void onViewClick(View view) {
        AccountActions.showSoftInput(view, activity);
    }

    /**
     * The boxes are re-enabled and marked selected at once, but clearing, refocus and the delayed
     * error reset wait until OK is tapped. A non-null seat is sent as an event pingback at that
     * moment.
     */
    public void showRetryDialog(String message, final String seat) {
        holder.lastInput = null;
        for (View input : holder.codeBoxes) {
            input.setEnabled(true);
            input.setSelected(true);
        }
        AccountDialogs.showMessageWithAction(activity, message, activity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seat != null) {
                    PassportPingback.sendEventPingback(getPageName(), seat, "1/1");
                }
                holder.currentIndex = 0;
                holder.getInputView().requestFocus();
                for (TextView input : holder.codeInputs) {
                    input.setText(null);
                }
                holder.showingError = true;
                // errorResetRunnable runs 650 ms later, while showingError is true.
                holder.uiHandler.postDelayed(holder.errorResetRunnable, 650L);
            }
        });
    }

    /**
     * The same reset as showRetryDialog, done immediately, with a toast in place of a dialog.
     */
    public void showErrorAndReset(String message, String seat) {
        holder.lastInput = null;
        for (View input : holder.codeBoxes) {
            input.setEnabled(true);
            input.setSelected(true);
        }
        PassportSdk.getLocalStore().toast(activity, message);
        if (seat != null) {
            PassportPingback.sendEventPingback(getPageName(), seat, "1/1");
        }
        holder.currentIndex = 0;
        holder.getInputView().requestFocus();
        for (TextView input : holder.codeInputs) {
            input.setText(null);
        }
        holder.showingError = true;
        holder.uiHandler.postDelayed(holder.errorResetRunnable, 650L);
    }

    @Override
    public void onSuccess() {
        holder.lastInput = null;
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        verifyCode = "";
        // Joins each box's text in order: boxes "4", "8", "1", "5" give "4815", which
        // checkVerifyCode then sends.
        for (EditText editText : holder.codeInputs) {
            verifyCode += editText.getText().toString();
        }
        checkVerifyCode();
    }

    @Override
    public void onSecondaryAction() {
        // The resend tap is logged as "iv_resent" before the request goes out.
        PassportPingback.sendSeatPingback("iv_resent", getPageName());
        resendEmailCode();
    }
}
