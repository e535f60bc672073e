/*
 * Opens help when the help link under the code boxes is tapped. If the device offers interflow
 * service or SMS support, it opens the fragment's problems dialog. Otherwise it shows a no-SMS
 * alert whose dismiss listener does nothing.
 */
package org.velreren.android.video.ui.account.verify2;

import android.view.View;

import com.iqiyi.passportsdk.interflow.InterflowClient;
import com.iqiyi.passportsdk.util.PassportUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;

class ProblemsClickListener implements View.OnClickListener {
    final PhoneVerifyCodeFragment fragment;

    ProblemsClickListener(PhoneVerifyCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (InterflowClient.isInterflowServiceAvailable(this.fragment.activity) || PassportUtils.isSmsSupported(this.fragment.activity)) {
            this.fragment.showHelpDialog();
        } else {
            AccountDialogs.showAlertDialog(this.fragment.activity, this.fragment.getString(R.string.psdk_phone_my_account_no_sms_tip), new ProblemsDismissListener(this));
        }
    }
}
