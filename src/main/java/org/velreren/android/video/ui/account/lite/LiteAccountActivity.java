/*
 * Hosts the lite login dialogs and chooses which one to open. onCreate reads actionid (default 1),
 * resets parts of the shared LoginState, and routes to phone verification, a self-info page or the
 * login flow. The login flow finishes at once when the user is already logged in. Otherwise it
 * picks fingerprint relogin or the SNS dialog when the last login way is restricted, or else calls
 * startQuickLogin. startQuickLogin races a passport module phone prefetch against a 3 s timer;
 * prefetchTimedOut and prefetchDone decide which side calls navigateAfterLogin, which picks the
 * mobile, re-SMS or SMS dialog.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.edit.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.AccountFormatUtils;
import org.velreren.android.video.ui.account.util.LoginPreferences;
import org.velreren.android.video.ui.account.util.SmsCountDownTimer;
import org.velreren.basecore.lifecycle.ActivityStateHelper;
import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ModuleCommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 极速版登录流程
 */

public class LiteAccountActivity extends AccountBaseActivity {
    /**
     * Set when the timer finishes. Once it is true, a later prefetch answer only sends a pingback.
     */
    private boolean prefetchTimedOut = false;
    /**
     * Set by a prefetch answer that arrives before the timeout, which stops the timer from
     * navigating a second time.
     */
    private boolean prefetchDone = false;
    /**
     * The prefetch timer, kept so that onDestroy can cancel it.
     */
    private SmsCountDownTimer prefetchTimer;

    private void startQuickLogin() {
        // When the mobile SDK is not enabled, no prefetch is attempted and navigation takes the
        // failure path.
        boolean isSdkEnable = PassportSdk.getAccountManager().sdkLogin().isMobileSdkEnable(this);
        if (isSdkEnable) {
            LoginState loginState = LoginState.getInstance();
            // A number that was already prefetched skips the wait entirely.
            if (loginState.checkPrefetch()) {
                navigateAfterLogin(true);
            } else {
                showLoginLoadingBar(this.getString(R.string.psdk_on_loading));
                final long startTime = System.currentTimeMillis();
                // The timer starts before the module request, so the 3 s window covers the whole
                // request.
                prefetchPhone();
                ModuleCommunication module = ModuleManager.getInstance().getPassportModule();
                PassportExBean exBean = PassportExBean.obtain(311);
                exBean.context = this;
                module.sendDataToModule(exBean,new ModuleCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // A success that arrives after the timeout is only counted by a pingback,
                        // because the timer has already navigated.
                        if (!prefetchTimedOut){
                            prefetchDone = true;
                            LogBuffer.logFormat("AccountBaseActivity", "prefetch phone success time is %d", System.currentTimeMillis() - startTime);
                            navigateAfterLogin(true);
                        }else {
                            PassportPingback.sendPagePingback("quick_getphoneex");
                        }
                    }

                    @Override
                    public void onFailure(Object error) {
                        // Failure follows the same rule as success, but navigates with false.
                        if (!prefetchTimedOut){
                            prefetchDone = true;
                            LogBuffer.logFormat("AccountBaseActivity", "prefetch phone fail time is %d", System.currentTimeMillis() - startTime);
                            navigateAfterLogin(false);
                        }else {
                            PassportPingback.sendPagePingback("quick_getphoneex");
                        }
                    }
                });
            }
        } else {
            navigateAfterLogin(false);
        }
    }

    /**
     * 启动
     *
     * @param activity
     * @param actionId
     */
    public static void launch(Activity activity, int actionId) {
        Intent intent = new Intent(activity, LiteAccountActivity.class);
        intent.putExtra("actionid", actionId);
        activity.startActivity(intent);
    }

    /**
     * 预取号完成以后的界面跳转
     *
     * @param prefetchSuccess
     */
    private void navigateAfterLogin(boolean prefetchSuccess) {
        // The loading bar from startQuickLogin is dismissed first on every path.
        dismissLoadingBar();
        UserInfo userInfo = PassportSdk.getUserInfo();
        String phoneNumber = userInfo.getUserAccount();
        if (prefetchSuccess) {
            // The prefetch succeeded but no account is on record, so the mobile dialog opens.
            if (ConfigProvider.isBlank(phoneNumber)) {
                LiteMobileLoginDialog.launch(LiteAccountActivity.this);
            } else {
                String formattedPhoneNumber = AccountFormatUtils.formatPhoneNumber(userInfo.getAreaCode(), phoneNumber);
                String accountName = LoginState.getInstance().getAccountName();
                // On success, the mobile dialog opens when the account name contains or equals the
                // formatted number, or when the account contains '@'. Otherwise the re-SMS
                // fragment opens if there is an area code, and the SMS dialog opens if there is
                // not.
                if (accountName.contains(formattedPhoneNumber) || formattedPhoneNumber.equals(accountName) || phoneNumber.contains("@")) {
                    LiteMobileLoginDialog.launch(LiteAccountActivity.this);
                } else {
                    if (!TextUtils.isEmpty(userInfo.getAreaCode())) {
                        LiteReSmsLoginFragment.showDialog(this);
                    } else {
                        LiteSmsLoginDialog.launch(LiteAccountActivity.this);
                    }
                }
            }
        } else {
            // On failure, re-SMS needs both an area code and an account without '@'. For example,
            // an account with '@' goes to SMS login even when an area code is set.
            if (!TextUtils.isEmpty(userInfo.getAreaCode()) && !phoneNumber.contains("@")) {
                LiteReSmsLoginFragment.showDialog(this);
            } else {
                LiteSmsLoginDialog.launch(LiteAccountActivity.this);
            }
        }
    }

    /**
     * The timer runs 3000 ms in total with 1000 ms ticks, and only its finish is used. It marks
     * the timeout even if the prefetch already answered. A timer still running when the activity
     * is destroyed is cancelled there.
     */
    private void prefetchPhone() {
        prefetchTimer = new SmsCountDownTimer(3000, 1000);
        prefetchTimer.setOnFinishListener(new SmsCountDownTimer.OnFinishListener() {
            @Override
            public void onFinished() {
                LogBuffer.log("AccountBaseActivity", "prefetch phone is over 2s");
                // The flag is set before the check, so any prefetch answer arriving afterwards is
                // ignored apart from its pingback.
                prefetchTimedOut = true;
                if (!prefetchDone) {
                    navigateAfterLogin(false);
                }
            }
        });
        prefetchTimer.start();
    }

    private void jumpToVerifyPhonePage() {
        // The LoginState flags are set before the verify page opens.
        LoginState.getInstance().setLoggedIn(true);
        LoginState.getInstance().setQrLoginEnabled(false);
        LiteBaseSmsDialog.jumpToVerifyPhonePage(this);
    }

    private void jumpToNewDevicePage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);

        // Opens the phone account flow with action 9, then closes this activity.
        AccountActions.startPhoneAccount(this, 9, false, -1);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the exit animation. LITE_FINISH tells local receivers, such as the dialogs, that
        // the lite flow has ended.
        overridePendingTransition(0, 0);
        Intent intent = new Intent("IPassportAction.BroadCast.LITE_FINISH");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void jumpToPageId(int pageId) {
        // Only 6000 and 6001 are handled; other ids do nothing.
        switch (pageId) {
            case 6000:
                jumpToVerifyPhonePage();
                break;
            case 6001:
                jumpToNewDevicePage();
                break;
        }
    }

    @Override
    public void jumpToSmsVerifyPage(Context context, int actionId, boolean isQR, Bundle bundle) {
        // Only the bundle is used; context, actionId and isQR do not affect the dialog.
        PhoneVerifyDialog.showDialog(getSupportFragmentManager(), "LiteSmsVerifyUI", bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the SDK's own automatic fingerprint dialog; this module's FingerLoginHelper
        // decides when fingerprint login is offered.
        com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.setAutoShowDialog(false);
        FingerLoginHelper.refreshFingerState();
        ActivityStateHelper.get(this).register();
        Intent intent = getIntent();
        // A missing extra defaults to 1, which falls into the default login branch.
        int actionId = ConfigProvider.getIntExtraSafe(intent, "actionid", 1);
        // The throttled task is kept only for action 17.
        if (actionId != 17) {
            LoginState.getInstance().setThrottledTask(null);
        }
        // Action 34 keeps the session flag and agent info; every other action clears them.
        if (actionId != 34){
            LoginState.getInstance().setSessionValid(false);
            LoginState.getInstance().setAgentInfo(null);
        }
        switch (actionId) {
            case 16:
                LiteBaseSmsDialog.jumpToVerifyPhonePage(this);
                break;
            case 32:
                SelfInfoShowHelper.openSelfInfoPage(this);
                break;
            case 34:
                SelfInfoShowHelper.openSelfInfoForPaopao(this);
                break;
            default:
                // When already logged in, the activity closes immediately, and return skips the
                // rest of onCreate.
                if (PassportSdk.isLoggedIn()) {
                    finish();
                    return;
                }

                // A restricted last login way skips quick login. Fingerprint relogin is used when
                // available, otherwise the SNS dialog opens.
                if (LoginPreferences.isLastLoginWayRestricted()) {
                    boolean isFinger = FingerLoginHelper.canFingerLogin();
                    if (isFinger) {
                        LiteReSmsLoginFragment.showDialog(this);
                    } else {
                        LiteSnsLoginDialog.launch(LiteAccountActivity.this);
                    }
                } else {
                    startQuickLogin();
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStateHelper.get(this).unregister();
        // Cancels a pending timer so that onFinished cannot navigate after the activity is
        // destroyed.
        if (prefetchTimer != null) {
            prefetchTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the SDK account listener.
        PassportSdk.getAccountManager().listener().onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PassportSdk.getAccountManager().listener().onActivityResume(this);
    }
}
