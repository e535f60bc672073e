package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;

/**
 * Shown after a login when the account check found more accounts for the user: he may switch to
 * the other account (the presenter logs in with it and answers the view through
 * handleLoginResult) or close the dialog and go on with the current one.
 */
public class MultiAccountDialog extends DialogFragment {

    private MultiAccountContract.AccountCheckPresenter presenter;
    private MultiAccountResult result;
    private AccountBaseActivity activity;
    private View.OnClickListener closeListener;

    public void setOnCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
    }

    public void setup(MultiAccountContract.AccountCheckPresenter presenter, MultiAccountResult result,
            AccountBaseActivity activity) {
        this.presenter = presenter;
        this.result = result;
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (presenter == null || result == null || activity == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.psdk_dialog_multi_account, null);
        ((TextView) view.findViewById(R.id.tv_text)).setText(R.string.psdk_multi_account_tip);
        view.findViewById(R.id.tv_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendSeatPingback("psprt_switch", "multi_account");
                activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
                presenter.switchAccount(result);
            }
        });
        view.findViewById(R.id.tv_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendSeatPingback("psprt_close", "multi_account");
                dismiss();
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
        Dialog dialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        PassportPingback.sendPagePingback("multi_account");
        return dialog;
    }

    @Override
    public void dismiss() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
