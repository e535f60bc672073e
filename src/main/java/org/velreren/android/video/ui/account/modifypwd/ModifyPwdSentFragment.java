/*
 * Confirms that a password-change email was sent: it shows the address, lets the user resend,
 * opens the mail provider's site in a webview and decides where the back key leads. Resending is
 * throttled by a 60-second countdown in the static CountdownHandler, which reaches the page
 * through a weak reference and keeps the resend text disabled until it ends. The countdown starts
 * when the view is created, on each resend tap and again when a resend fails. The email is always
 * read from MdeviceState, not from page arguments.
 */
package org.velreren.android.video.ui.account.modifypwd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.support.PassportPingback;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.page.AccountPage;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

public class ModifyPwdSentFragment extends AccountPage {
    private TextView emailText;
    private TextView resendText;
    private TextView submitText;

    /**
     * Created lazily by startCountdown; onViewCreated always calls startCountdown, which gives
     * onDestroyView a handler to clear.
     */
    private CountdownHandler countdownHandler;

    private String getEmailSiteUrl(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        String emailSite = email.split("@")[1];
        if ("gmail.com".equals(emailSite)) {
            emailSite = "google.com";
        }
        return "http://mail." + emailSite;
    }

    private void initViews() {
        emailText = (TextView)rootView.findViewById(R.id.tv_emailsent_name);
        resendText = (TextView)rootView.findViewById(R.id.tv_emailsent_resend);
        submitText = (TextView)rootView.findViewById(R.id.tv_submit);

        String email = MdeviceState.getInstance().getEmail();
        
        String text = String.format(getString(R.string.psdk_modify_pwd_emailsent_text2), email);
        emailText.setText(Html.fromHtml(text));
        // The countdown restarts on tap, before the server answers.
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendEmail();
                startCountdown();
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendSeatPingback("go2mil", getPageName());
                
                AccountActions.jumpToSystemWebview(getEmailSiteUrl(MdeviceState.getInstance().getEmail()));
            }
        });
    }

    /**
     * Both callbacks return early once the fragment is detached, so no activity UI is touched
     * after the page leaves.
     */
    private void resendEmail() {
        PassportPingback.sendSeatPingback("iv_resent", getPageName());
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportApi.sendVerifyEmail(MdeviceState.getInstance().getEmail(),
            new ApiCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    if (!ModifyPwdSentFragment.this.isAdded()) {
                        return;
                    }

                    activity.dismissLoadingBar();
                }

                @Override
                public void onFailure(Object data) {
                    if (!ModifyPwdSentFragment.this.isAdded()) {
                        return;
                    }

                    activity.dismissLoadingBar();
                    // A failed send restarts the countdown from 60, so the user waits a full
                    // period again.
                    startCountdown();

                    // A String payload is the server's message and is shown in a dialog. Anything
                    // else, including null, counts as a network failure and gets a timeout
                    // pingback and a toast.
                    if (data != null && data instanceof String) {
                        AccountDialogs.showSimpleMessage(activity, (String)data, null, "");
                    } else {
                        PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                    }
                }
            });
    }

    /**
     * Runs the resend countdown on message 1. Holding the page only weakly means a pending delayed
     * message does not keep the fragment alive.
     */
    private static class CountdownHandler extends Handler {
        private int secondsLeft;
        private WeakReference<ModifyPwdSentFragment> pageRef;

        public CountdownHandler(ModifyPwdSentFragment page) {
            pageRef = new WeakReference<ModifyPwdSentFragment>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            // Trace: startCountdown sets 60 and posts at once. The first tick shows 59 and reposts
            // after one second, and so on down to 0. The tick after that finds 0, resets to 60 and
            // shows the resend button. If the page is gone the chain stops, because nothing is
            // reposted.
            if (1 == msg.what) {
                if (secondsLeft > 0) {
                    secondsLeft--;
                    ModifyPwdSentFragment page = pageRef.get();
                    if (page != null) {
                        page.showResendCountdown(secondsLeft);
                        sendEmptyMessageDelayed(1, 1000L);
                    }
                } else {
                    secondsLeft = 60;
                    ModifyPwdSentFragment page = pageRef.get();
                    if (page != null) {
                        page.showResendButton();
                    }
                }
            }
        }

        public void startCountdown() {
            // Dropping any pending tick keeps two chains from running at once and counting down
            // twice as fast.
            removeMessages(1);
            secondsLeft = 60;
            sendEmptyMessage(1);
        }
    }

    private void showResendCountdown(int seconds) {
        // The remaining seconds fill the format string; the text stays disabled until
        // showResendButton runs.
        resendText.setText(activity.getString(R.string.psdk_modify_pwd_emailsent_retip, seconds));
        resendText.setEnabled(false);
    }

    private void showResendButton() {
        resendText.setText(R.string.psdk_modify_pwd_emailsent_resend);
        resendText.setEnabled(true);
    }

    private void startCountdown() {
        if (countdownHandler == null) {
            countdownHandler = new CountdownHandler(this);
        }
        countdownHandler.startCountdown();
    }

    /**
     * Logged-in users go to the under-login page for call value 4; any other value closes the
     * activity. Logged-out users return to the phone, re-password or mail login page for values 1,
     * 2 and 3; any other value closes the activity.
     */
    private void navigateBack() {
        int modifyFrom = MdeviceState.getInstance().getModifyPwdCall().value;
        
        if (PassportSdk.isLoggedIn()) {
            switch (modifyFrom) {
            case 4:
                activity.showPage(PhoneAccountActivity.PageId.UNDERLOGIN.ordinal(), true, null);
                break;
            default:
                activity.finish();
                break;
            }
        } else {
            switch (modifyFrom) {
            case 1:
                activity.showPage(PhoneAccountActivity.PageId.LOGIN_PHONE.ordinal(), true, null);
                break;
            case 2:
                activity.showPage(PhoneAccountActivity.PageId.LOGIN_REPWD.ordinal(), true, null);
                break;
            case 3:
                activity.showPage(PhoneAccountActivity.PageId.LOGIN_MAIL.ordinal(), true, null);
                break;
            default:
                activity.finish();
            }
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.psdk_modifypwd_sent;
    }

    @Override
    protected String getPageTag() {
        return "ModifyPwdSentUI";
    }

    @Override
    public void onDestroyView() {
        // Clearing the pending tick before the view goes stops later ticks from updating detached
        // views.
        countdownHandler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    protected String getPageName() {
        return "al_findpwd_input_verification";
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initViews();
        startCountdown();
        trackPageShown();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // Only the back key is consumed; every other key returns false so the caller handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.sendSeatPingback("psprt_back", getPageName());
            navigateBack();
            isHandled = true;
        }
        return isHandled;
    }
}
