/*
 * Shows a relogin prompt with a message, from any context. launch shows the dialog on an Activity,
 * or starts this transparent-host activity that shows the same dialog and finishes when it closes.
 * createReloginDialog sends a seat pingback keyed by the code, and for two specific codes also
 * page and button pingbacks. Its relogin button opens PhoneAccountActivity with an action id
 * chosen by the code. Pause and resume are reported to the SDK's account manager listener.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.AlertDialogBuilder;
import org.velreren.video.module.icommunication.ModuleCommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class GuideReLoginActivity extends Activity {
    /**
     * An empty msg does nothing. A null context falls back to the SDK context. An Activity context
     * gets the dialog directly; any other context launches this activity with msg and code as
     * extras.
     */
    public static void launch(Context context, String msg, String code) {
        if (!TextUtils.isEmpty(msg)) {
            if (context == null) {
                context = PassportSdk.getContext();
            }
            if (context instanceof Activity) {
                createReloginDialog((Activity)context, msg, code);
            } else {
                Intent intent = new Intent(context, GuideReLoginActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("msg", msg);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * A zero enter and exit animation, so the host activity closes without a visible transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read through getStringExtraSafe rather than directly from the Intent.
        final String msg = ConfigProvider.getStringExtraSafe(getIntent(), "msg");
        final String code = ConfigProvider.getStringExtraSafe(getIntent(), "code");
        // A launch without a message has nothing to show, so the activity closes at once.
        if (TextUtils.isEmpty(msg)) {
            finish();
        } else {
            Dialog dialog = createReloginDialog(this, msg, code);
            // Dismissing the dialog by either button or Back finishes this activity, so it never
            // stays on screen empty.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    /**
     * The seat pingback key is "login_out_" plus the code, for example "login_out_A00001". A blank
     * code uses the value the passport module returns for the requested bean instead.
     */
    private static Dialog createReloginDialog(final Activity activity, String msg,
                                       final String code) {
        ModuleCommunication passportModule = ModuleManager.getInstance()
            .getPassportModule();
        StringBuilder sb = new StringBuilder();
        if (ConfigProvider.isBlank(code)) {
            sb.append("login_out_").append((Object) passportModule
                .getDataFromModule(PassportExBean.obtain(127)));
        } else {
            sb.append("login_out_").append(code);
        }
        PassportPingback.sendSeatPingback(sb.toString(), "");
        AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(activity);
        AlertDialogBuilder.Builder alertDialogBuilder = builder.setMessage(msg).setNegativeButton(R.string.psdk_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only codes "A00001" and "unknow" send the extra cancel pingbacks. Other
                        // codes only dismiss.
                        if ("A00001".equals(code)) {
                            PassportPingback.sendSeatPingback("auth_expire_cancel", "auth_expire");
                        } else if ("unknow".equals(code)) {
                            PassportPingback.sendSeatPingback("accguard_loggedout_cancel", "accguard_loggedout");
                        }
                    }
                }).setPositiveButton(activity.getString(R.string.psdk_logout_relogin),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if ("A00001".equals(code)) {
                            PassportPingback.sendSeatPingback("auth_expire_relogin", "auth_expire");
                        } else if ("unknow".equals(code)) {
                            PassportPingback.sendSeatPingback("accguard_loggedout_relogin", "accguard_loggedout");
                        }
                        // Code "unknow" opens the account screen with action id 13, and every
                        // other code, null included, with action id 1.
                        if ("unknow".equals(code)) {
                            Intent intent = new Intent(activity, PhoneAccountActivity.class);
                            intent.putExtra("actionid", 13);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, PhoneAccountActivity.class);
                            intent.putExtra("actionid", 1);
                            activity.startActivity(intent);
                        }
                    }
                });
        // Back cancels the dialog but a touch outside does not, so a background tap cannot skip
        // the prompt.
        AlertDialogBuilder alertDialog = alertDialogBuilder.setCancelable(true).create();
        alertDialog.setCanceledOnTouchOutside(false);
        if ("A00001".equals(code)) {
            PassportPingback.sendPagePingback("auth_expire");
        } else if ("unknow".equals(code)) {
            PassportPingback.sendPagePingback("accguard_loggedout");
        }
        return alertDialog;
    }

    /**
     * Both lifecycle callbacks forward this activity to the account manager's listener so it
     * tracks the foreground activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PassportSdk.getAccountManager().listener().onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PassportSdk.getAccountManager().listener().onActivityResume(this);
    }
}
