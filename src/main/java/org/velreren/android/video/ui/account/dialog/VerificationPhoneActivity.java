/*
 * Sets no layout of its own and shows one passport prompt chosen by the integer extra "which", on
 * launch and on each new intent. handleIntent reads the extras, calls showDialogByType, and then
 * ties the activity's lifetime to the dialog that was shown, so dismissing it finishes the
 * activity. loadingDismissed tells this code's own closing of the loading dialog apart from a user
 * cancel; only a cancel finishes the activity. finish is overridden so the activity leaves without
 * a transition animation.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.AccountActions;

public class VerificationPhoneActivity extends Activity {
    private Dialog dialog;
    private LoadingProgressDialog loadingDialog;
    private String message;

    private boolean loadingDismissed = false;

    /**
     * The flag is set before dismiss so that the dismiss listener, which runs as a result, sees a
     * dismissal made by this code and keeps the activity open.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDismissed = true;
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void handleIntent(Intent intent) {
        // A missing "which" falls back to -1, which finishes the activity at once.
        int which = ConfigProvider.getIntExtraSafe(intent, "which", -1);
        // Read before showDialogByType because type 4 shows this text as a toast.
        message = ConfigProvider.getStringExtraSafe(intent, "msg");
        if (which == -1) {
            this.finish();
        } else {
            showDialogByType(VerificationPhoneActivity.this, which);
            if (dialog != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        VerificationPhoneActivity.this.finish();
                    }
                });
            }
            if (loadingDialog != null) {
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The loading dialog can be cancelled with the back key, and that path
                        // leaves the flag false, so the activity finishes with it.
                        if (!loadingDismissed) {
                            VerificationPhoneActivity.this.finish();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations drops the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog = null;
        loadingDialog = null;
        message = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported to the passport SDK's activity listener.
        PassportSdk.getAccountManager().listener().onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PassportSdk.getAccountManager().listener().onActivityResume(this);
    }

    /**
     * Switches on which: 0 shows the loading dialog, 1 dismisses it, 2 and 3 build dialogs, and 4
     * to 6 finish the activity after a toast or a launch.
     */
    public void showDialogByType(final Activity activity, int which) {
        if (which == 0) {
            String msg = activity.getString(R.string.psdk_loading_wait);
            try {
                // An existing loading dialog is reused, and its flag is reset so a later user
                // cancel finishes the activity again.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingProgressDialog(activity);
                }
                loadingDismissed = false;

                loadingDialog.getWindow().setGravity(Gravity.CENTER);
                loadingDialog.setUseLoadingCircle(true);
                loadingDialog.setMessage(msg);
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                if (!ConfigProvider.isBlank(msg)) {
                    loadingDialog.updateMessage(msg);
                }
                loadingDialog.show();
            } catch (Exception e) {
                LogBuffer.log("VerificationPhonectivity", e.toString());
            }
        } else if (1 == which) {
            dismissLoading();
        } else if (2 == which) {
            dialog = AccountDialogs.buildOptionalButtonDialog(
                    activity,
                    activity.getString(R.string.psdk_verification_phone_entrance_title),
                    activity.getString(R.string.psdk_verify_phone_by_law),
                    activity.getString(R.string.psdk_phone_my_account_cancel),
                    activity.getString(R.string.psdk_please_verify_phone),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the login retry state before starting the phone account flow
                            // from the confirm button.
                            LoginState.getInstance().setRetryState(false, 0);
                            AccountActions.startPhoneAccount(activity, 16, false, -1);
                        }
                    },
                    true);
        } else if (3 == which) {
            dialog = AccountDialogs.buildOptionalButtonDialog(activity,
                    activity.getString(R.string.psdk_frequent_operation_tip),
                    activity.getString(R.string.psdk_frequent_operation_try_later),
                    activity.getString(R.string.psdk_btn_OK), null, null, false);
        } else if (4 == which) {
            // Uses the "msg" extra when present, else a generic network error string.
            if (message != null) {
                PassportSdk.getLocalStore().toast(activity, message);
            } else {
                PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_net_err));
            }
            this.finish();
        }else if (5 == which) {
            this.finish();
        }else if (6 == which) {
            // Hands off to LiteAccountActivity and closes this host activity straight away.
            LiteAccountActivity.launch(this, 16);
            this.finish();
        }
    }
}
