/*
 * Runs a multi-account check after a login succeeds, then hands control back to the subclass
 * through proceedToNext. startAccountCheck either continues at once or shows a loading bar and
 * starts a MultiAccountPresenter bound to this view. The presenter answers through
 * handleAccountCheck, which either continues or opens a MultiAccountDialog that shares the same
 * presenter. The contract's handleLoginResult callback then closes that dialog and acts on the
 * token or error code it receives. The presenter and dialog are both created inside this flow, so
 * the callbacks depend on startAccountCheck having run first.
 */
package org.velreren.android.video.ui.account.login;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.external.callback.PassportCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenter;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.MultiAccountDialog;
import org.velreren.android.video.ui.account.page.AccountPage;

public abstract class BaseLoginView extends AccountPage implements MultiAccountContract.AccountCheckView {
    /**
     * Created in startAccountCheck. It is also given to the dialog and used by handleLoginResult
     * for checkAccount, so it stays null until a check has started.
     */
    private MultiAccountContract.AccountCheckPresenter accountPresenter;
    private MultiAccountDialog multiAccountDialog;

    /**
     * Called whenever login may go on without choosing among accounts: the region skipped the
     * check, the result showed no multiple accounts, or the dialog was closed.
     */
    protected abstract void proceedToNext();

    @Override
    public void handleAccountCheck(MultiAccountResult result) {
        // The loading bar shown by startAccountCheck is dismissed before either branch runs.
        this.activity.dismissLoadingBar();
        // A null result is handled like a single-account result, so the flow still moves on when
        // no answer arrives.
        if (result == null || !result.multiAccount) {
            proceedToNext();
            return;
        }
        this.multiAccountDialog = new MultiAccountDialog();
        // Closing the dialog without making a choice still continues the flow through
        // proceedToNext.
        this.multiAccountDialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseLoginView.this.proceedToNext();
            }
        });
        this.multiAccountDialog.setup(this.accountPresenter, result, this.activity);
        // The tag multiAccount names the dialog inside the activity's fragment manager.
        this.multiAccountDialog.show(this.activity.getSupportFragmentManager(), "multiAccount");
    }

    /**
     * Branch order matters. A non-null token wins over any error code. "P00606" opens phone
     * verification after setting the device state to 4. Any other non-null message is shown with its
     * code. If none of these apply, the result is treated as a network timeout.
     */
    @Override
    public void handleLoginResult(String code, String message, String token) {
        this.multiAccountDialog.dismiss();
        if (token != null) {
            this.activity.showLoginLoadingBar(this.activity.getString(R.string.psdk_loading_wait));
            // The account is checked with the returned token, and each callback below dismisses
            // the loading bar shown just above.
            this.accountPresenter.checkAccount(token, new ResultCallback2() {
                @Override
                public void onSuccess() {
                    BaseLoginView.this.activity.dismissLoadingBar();
                    PassportCallback accountInfo = LoginState.getInstance().getPassportCallback();
                    // The account from the passport callback fills the format string, or an empty
                    // string when there is no callback. The activity finishes after the toast.
                    String format = String.format(BaseLoginView.this.activity.getString(R.string.psdk_use_account_login), accountInfo != null ? accountInfo.account : "");
                    PassportSdk.getLocalStore().toast(BaseLoginView.this.activity, format);
                    BaseLoginView.this.activity.finish();
                }

                @Override
                public void onFailure(String code, String message) {
                    BaseLoginView.this.activity.dismissLoadingBar();
                    AccountDialogs.showSimpleMessage(BaseLoginView.this.activity, message, code, BaseLoginView.this.getPageName());
                }

                @Override
                public void onTimeout() {
                    BaseLoginView.this.activity.dismissLoadingBar();
                    PassportPingback.sendSeatPingback("psprt_timeout", BaseLoginView.this.getPageName());
                    PassportSdk.getLocalStore().toast(BaseLoginView.this.activity, BaseLoginView.this.activity.getString(R.string.psdk_tips_network_fail_and_try));
                }
            });
        } else if ("P00606".equals(code)) {
            MdeviceState.getInstance().setState(4);
            Bundle bundle = new Bundle();
            // The phone number comes from the passport callback and is empty when none is set.
            bundle.putString("phoneNumber", LoginState.getInstance().getPassportCallback() != null ? LoginState.getInstance().getPassportCallback().phone : "");
            this.activity.showPage(PhoneAccountActivity.PageId.VERIFICATION_PHONE_ENTRANCE.ordinal(), true, bundle);
        } else if (message != null) {
            AccountDialogs.showSimpleMessage(this.activity, message, code, getPageName());
        } else {
            PassportPingback.sendSeatPingback("psprt_timeout", getPageName());
            PassportSdk.getLocalStore().toast(this.activity, this.activity.getString(R.string.psdk_tips_network_fail_and_try));
        }
    }

    protected void startAccountCheck() {
        // The check runs only for a mainland IP outside Taiwan mode. Any other case continues at
        // once without a loading bar.
        if (!PassportSdk.getAccountManager().isMainlandIP() || PassportSdk.getAccountManager().isTaiwanMode()) {
            proceedToNext();
            return;
        }
        this.activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        // Each call creates a new presenter, which replaces any earlier one held in the field.
        this.accountPresenter = new MultiAccountPresenter(this);
        this.accountPresenter.start();
    }
}
