/*
 * Runs the screen where the user types the SMS code for phone verification, login or binding.
 * Arguments supply the phone number, area code and page action, and showing the dialog requests a
 * code at once while a countdown drives the resend button. When all boxes are filled,
 * onInputComplete joins the digits and, based on actionId, either logs in by SMS or verifies the
 * phone; for action 9 it then branches on the session's verify result. The small callback and
 * listener classes keep a reference to this dialog and act on its shared fields: views,
 * countdownHandler, loadingDialog and the phone data.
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
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.account.SimpleCallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.util.PassportLogger;
import com.iqiyi.passportsdk.util.PassportUtils;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.dialog.LoadingDialog;
import org.velreren.android.video.ui.account.phoneverify.CountdownHandler;
import org.velreren.android.video.ui.account.prefs.AccountMaskUtils;
import org.velreren.android.video.ui.account.view.AccountViewHelper;
import org.velreren.android.video.ui.account.R;

public class VerifySmsDialog extends BaseLiteDialogFragment implements CountdownHandler.CountdownListener, LiteAccountCallback {

    /**
     * Arguments are set before show, so readArguments in onCreateDialog can read phoneNumber,
     * areaCode, areaName and page_action_vcode.
     */
    public static void showDialog(FragmentManager fm, String tag, Bundle bundle) {
        VerifySmsDialog dialog = new VerifySmsDialog();
        dialog.setArguments(bundle);
        dialog.show(fm, tag);
    }

    View rootView = null;

    /**
     * Comes from the arguments, or from the saved state bundle when the arguments leave it empty.
     */
    String phoneNumber;
    String areaCode = "";
    /**
     * Holds all code inputs joined in order, built in onInputComplete and sent by the verify,
     * login and bind requests.
     */
    String verifyCode;
    String areaName = "";

    /**
     * Page action from page_action_vcode; it chooses login or verify in onInputComplete, and it
     * sets the page name, the SMS-page check and the value getLayoutId returns.
     */
    int actionId;
    /**
     * Captcha token from the 1505 result, sent with the next code request.
     */
    String token;

    // 倒计时
    CountdownHandler countdownHandler = new CountdownHandler(this);
    /**
     * A single instance is reused by every resendVerifyCode call.
     */
    SimpleCallback sendCodeCallback = new SendCodeCallback(this);

    LoadingDialog loadingDialog;
    /**
     * Created in initViews2 during onCreateDialog, so it must exist before any method that reads
     * views runs.
     */
    VerifyViewHolder views;

    @Override
    public void onCountdownFinished() {
        views.resendButton.setText(R.string.psdk_bind_phone_number_get_verify_code);
        views.resendButton.setEnabled(true);
    }

    @Override
    public void onCountdownTick(int millisLeft) {
        views.resendButton.setText(activity.getString(R.string.psdk_bind_phone_number_remain_counter, millisLeft));
        // Resend stays disabled while ticks arrive; onCountdownFinished turns it back on.
        views.resendButton.setEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful captcha result with code 1505, the code
        // SendCodeCallback.onCaptchaRequired uses, resends the SMS; any other result leaves the
        // dialog unchanged.
        if (requestCode == 1505 && resultCode == Activity.RESULT_OK) {
            // A null intent gives a null token.
            token = (data != null ? data.getStringExtra("token") : null);
            resendVerifyCode(true);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = View.inflate(activity, R.layout.psdk_lite_verify_sms, null);
        // Arguments must be read before initData, which formats phoneNumber and areaCode into the
        // phone text.
        readArguments();

        // Builds views before initData, which writes into views.phoneText.
        initViews2();
        initData(savedInstanceState);

        AccountViewHelper.applyTheme(activity);
        Pingback.sendEmbedPingback(getPageName());

        return createDialog(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending message 1, the message that initData and resendVerifyCode send to the
        // countdown handler, so no ticks reach views after they are destroyed.
        countdownHandler.removeMessages(1);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Leaving the dialog without finishing the activity and without a login, for example by
        // back, returns to the SMS login screen.
        if (!activity.isFinishing() && !PassportSdk.isLoggedIn()){
            SmsLoginFragment.launch(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focuses the view from getInputView each time the fragment resumes.
        onViewReady(views.getInputView());
    }

    @Override
    public void onInputComplete() {
        Pingback.sendEmbedPingback("iv_sent", getPageName());
        views.lastInput = null;
        // initViews shows the loading dialog; every request callback dismisses it through
        // initData().
        initViews();
        // The code starts empty so an earlier code is not kept in front; boxes holding 1, 2, 3, 4,
        // 5, 6 give 123456.
        verifyCode = "";
        for (EditText editText : views.codeInputs) {
            verifyCode = verifyCode + editText.getText().toString();
        }
        // actions 1, 4 and 5 log in by SMS, the others verify the phone first
        if (actionId != 4 && actionId != 1 && actionId != 5) {
            sendVerifyCode();
        } else {
            loginBySms();
        }
    }

    void initData(Bundle savedInstanceState) {
        // Saved state is used only when the arguments gave no phone number.
        if (TextUtils.isEmpty(phoneNumber) && savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }
        views.phoneText.setText(formatPhone());
        // Sends message 1 to the countdown handler, the same message resendVerifyCode sends.
        countdownHandler.sendEmptyMessage(1);
        views.lastInput = null;
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
    }

    public void fillVerifyCode(String code) {
        // Hands the code to the view holder, which places it in the boxes.
        views.fillCode(code);
    }

    public void onError(String errorText, String code) {
        views.lastInput = null;

        // Turns every box back on and selects it, so the boxes are ready for new input.
        for (View line: views.codeBoxes) {
            line.setEnabled(true);
            line.setSelected(true);
        }

        PassportSdk.getDeviceApi().showToast(activity, errorText);
        // Focus moves back to the first input before the inputs are emptied.
        views.currentIndex = 0;
        views.getInputView().requestFocus();

        for (TextView tv : views.codeInputs) {
            tv.setText(null);
        }

        views.showingError = true;
        // showingError is set, then errorResetRunnable is posted to run 850 ms later.
        views.uiHandler.postDelayed(views.errorResetRunnable, 850L);
    }

    void checkVerifyCode(String vcode, boolean isPhoneSms) {
        // Sends the code with area code and phone; the reply arrives in LoginSmsCallback.
        PassportSdk.fetchWithParams(areaCode, phoneNumber, vcode, new LoginSmsCallback(this));
    }

    @Override
    public void onShow() {
        // Showing the dialog requests an SMS code at once, without a captcha token.
        resendVerifyCode(false);
    }

    void sendBindVerify(final boolean isUnbind) {
        // handleVerifyResult calls this with true; the reply goes to BindPasswordCallback.
        AccountApi.getInstance().loginByVerifyCode(isUnbind, areaCode, phoneNumber, verifyCode, "", new BindPasswordCallback(this));
    }


    void resendVerifyCode(boolean isCapchaVerify) {
        // Shows the loading dialog; SendCodeCallback dismisses it for every outcome.
        initViews();
        Pingback.sendEmbedPingback("iv_resent", getPageName());

        // Message 1 goes to the countdown handler before the request, whatever the request's
        // outcome.
        countdownHandler.sendEmptyMessage(1);

        // The token variant is used only for the resend that onActivityResult starts after a
        // captcha.
        if (isCapchaVerify) {
            AccountApi.getInstance().sendSmsCode(getActionType(), phoneNumber, areaCode, token, sendCodeCallback);
        } else {
            AccountApi.getInstance().sendSmsCode(getActionType(), phoneNumber, areaCode, sendCodeCallback);
        }
    }

    @Override
    protected int getLayoutId() {
        // Returns the page action, not a layout resource; UseUpClickListener forwards it as
        // page_action_upsms.
        return actionId;
    }

    @Override
    protected void initViews() {
        String message = activity.getString(R.string.psdk_loading_wait);

        // Errors while building or showing the loading dialog are logged and dropped, so the
        // caller still sends its request.
        try {
            // Built once and reused; later calls only update the text and show it again.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.getWindow().setGravity(Gravity.CENTER);
                loadingDialog.setMessage(message);
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCustomStyle(true);
            }
            // message comes from resources just above, so this refreshes the text on a reused
            // dialog.
            if (!PassportUtils.isEmpty(message)) {
                loadingDialog.updateMessage(message);
            }
            loadingDialog.show();

        } catch (Exception e) {
            PassportLogger.log("showLoading", e.toString());
        }
    }

    @Override
    protected void initData() {
        // loadingDialog is null if initViews never ran, so this check avoids a
        // NullPointerException.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    void initViews2() {
        // Needs rootView already inflated; it also sets up the back and close buttons.
        views = new VerifyViewHolder(rootView, this);
        rootView.findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
        rootView.findViewById(R.id.iv_close).setOnClickListener(new CloseClickListener(this));
    }

    String formatPhone() {
        // Masking and layout of the number are left to AccountMaskUtils.
        return AccountMaskUtils.formatPhoneNumber(areaCode, phoneNumber);
    }

    void handleVerifyResult() {
        VerifyPhoneResult result = LoginSession.getInstance().getVerifyPhoneResult();
        // Four (status, retryTimes) pairs pick the next request: (0,1) sendBindVerify with true,
        // (0,0) sendBindSms, (1,0) login by phone code, and (1,1) unbind, passing the current
        // login state.
        if (result.status == 0 && result.retryTimes == 1) {
            sendBindVerify(true);
        } else if (result.status == 0 && result.retryTimes == 0) {
            AccountApi.getInstance().sendBindSms(areaCode, phoneNumber, verifyCode, new VerifyOkCallback(this));
        } else if (result.status == 1 && result.retryTimes == 0) {
            AccountApi.getInstance().sendPhoneCodeForLogin(areaCode, phoneNumber, verifyCode, new LoginAccountCallback(this));
        } else if (result.status == 1 && result.retryTimes == 1) {
            // Captured now, so BindCallback decides on its toast from the state at request time.
            boolean isLoggedIn = PassportSdk.isLoggedIn();
            AccountApi.getInstance().sendUnbindCode(areaCode, phoneNumber, verifyCode, new BindCallback(this, isLoggedIn));
        }
    }

    String getPageName() {
        // Action 9 has its own page name; every other action shares sl_input_verification.
        return actionId == 9 ? "ol_verification_sms" : "sl_input_verification";
    }

    void sendVerifyCode() {
        // The reply goes to ResendCallback, which continues to handleVerifyResult for action 9.
        AccountApi.getInstance().verifyPhone(areaCode, verifyCode, phoneNumber, getActionType(), new ResendCallback(this));
    }

    void loginBySms() {
        // The result goes to ActionCallback, and retries come back through checkVerifyCode.
        PassportSdk.login(getActionType(), areaCode, phoneNumber, verifyCode, new ActionCallback(this));
    }

    boolean isSmsPage() {
        // SendCodeCallback.onOverLimit uses this to choose between the use-up dialog and a plain
        // toast.
        return actionId == 4
                || actionId == 5
                || actionId == 3
                || actionId == 2;
    }

    void readArguments() {
        Bundle bundle = getArguments();
        // Without arguments every field keeps its default: actionId 0, empty areaCode and
        // areaName, and a null phoneNumber.
        if (bundle != null) {
            phoneNumber = bundle.getString("phoneNumber", "");
            areaCode = bundle.getString("areaCode", "");
            // There is no default here, so a missing areaName becomes null.
            areaName = bundle.getString("areaName");
            // A missing key gives 0, which takes the verify path in onInputComplete because 0 is
            // not 1, 4 or 5.
            actionId = bundle.getInt("page_action_vcode");
        }
    }
}
