/*
 * Hosts the fingerprint setup flow, driven by the action extra that startFingerActivity puts in
 * the intent. For the setup action, onCreate asks the passport manager whether fingerprint login
 * is supported. For the guide action, it shows the registration guide dialog straight away. A
 * failed support query also falls back to that dialog. The dialog's confirm button hands
 * registration to FingerLoginHelper.registerFinger, and its cancel button finishes the activity.
 */
package org.velreren.android.video.ui.account.login.finger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;

public class FingerLoginActivity extends AccountBaseActivity {
    /**
     * Value that FingerLoginHelper stores under KEY_FINGER_FROM when it opens the SMS re-login
     * page from a finger login.
     */
    public static final int FROM_FINGER_LOGIN = 30002;

    public static final int ACTION_FINGER_SETUP = 1000;//设置指纹
    public static final int ACTION_FINGER_BEFORE_SET_GUIDE = 1001;//设置指纹前对话框

    public static final String KEY_ACTION = "key_action";
    public static final String KEY_FINGER_FROM = "KEY_FINGER_FROM";
    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-activity contexts, such as an application
     * context, because Android needs a new task to start an activity from them.
     */
    public static void startFingerActivity(Context context, int action) {
        Intent intent = new Intent(context, FingerLoginActivity.class);
        intent.putExtra(KEY_ACTION, action);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void requestFingerSetup(final AccountBaseActivity activity) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        // Type is 1 when the manager reports fingerprint enabled and 2 otherwise; the outcome of
        // the query, not the type, picks the branch below.
        int type = PassportManager.getInstance().getFingerprintEnabled() ? 1 : 2;
        PassportManager.getInstance().queryFingerprintSupport(type, new ResultCallback2() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                activity.finish();
                // Success needs no guide; the activity finishes and listeners of the finger
                // register broadcast get the success result.
                FingerLoginHelper.sendFingerResultBroadcast(activity, "FINGER_SET_RESULT_SUCCESS");
            }

            @Override
            public void onFailure(String code, String msg) {
                activity.dismissLoadingBar();
                // Any server failure, whatever its code, falls back to asking the user to register
                // a finger, and the activity stays open behind the dialog.
                showRegisterGuide(activity);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                activity.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogBuffer.log("PassportFingerLoginActivity: ", "on create");
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // A missing extra reads as 0, which matches neither action, so no flow starts.
                int action = intent.getIntExtra(KEY_ACTION, 0);
                if (action == ACTION_FINGER_SETUP) {
                    requestFingerSetup(this);
                } else if (action == ACTION_FINGER_BEFORE_SET_GUIDE) {
                    // Opened straight into the guide, so cancelling also sends the cancel
                    // broadcast and logs the user out.
                    showRegisterGuide(this, true);
                }
            }
        } catch (Exception e) {
            LogBuffer.log("PassportFingerLoginActivity: ", e.getMessage());
            finish();
        }
    }

    private void showRegisterGuide(final AccountBaseActivity activity) {
        showRegisterGuide(activity, false);
    }


    /**
     * Clears the SDK's registered flag before the dialog shows; sendFingerLogin and enableFinger
     * in FingerLoginHelper set it back to true when they succeed.
     */
    private void showRegisterGuide(final AccountBaseActivity activity, final boolean sendResult) {
        com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.setFingerRegistered(false);
        // 要求设置
        AccountDialogs.buildFingerprintGuideDialog(activity, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PassportPingback.sendSeatPingback("psprt_cncl", "open_finger");
                activity.finish();
                if (sendResult) {
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("PASSPORT_FINGER_REGISTER_GUIDE_CANCEL"));
                    // Only reached when the guide came straight from onCreate; logout is called
                    // with false.
                    PassportSdk.logout(false);
                }
                LogBuffer.log("PassportFingerLoginActivity: ", "user cancel register finger");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                PassportPingback.sendSeatPingback("open_fingerbtn", "open_finger");
                // The loading bar shown above is dismissed by registerFinger's callbacks, and the
                // null uid is passed on to loginByUid.
                FingerLoginHelper.registerFinger(activity, null);
            }
        });
    }
}
