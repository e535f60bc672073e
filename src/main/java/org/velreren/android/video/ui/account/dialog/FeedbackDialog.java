/*
 * Builds a dialog asking for a phone number, with cancel and submit buttons, and hands a non-empty
 * number to FeedbackHelper together with the activity.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.iqiyi.passportsdk.feedback.FeedbackHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.view.PEditText;
import org.velreren.basecore.widget.AlertDialogBuilder;

public class FeedbackDialog {
    /**
     * Replaced on each show call, so getInputText always reads the field of the latest dialog
     * built.
     */
    private PEditText phoneInput;
    
    private String getInputText() {
        return phoneInput.getText().toString();
    }
    
    private void submitFeedback(Context context, String phoneNumber) {
        FeedbackHelper.getInstance().submitFeedback(context, phoneNumber);
    }
    
    public void show(final Activity activity) {
        View content = LayoutInflater.from(activity).inflate(R.layout.psdk_feedback_dialog, null);
        phoneInput = (PEditText)content.findViewById(R.id.psdk_et_phone_num);
        AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(activity);
        AlertDialogBuilder alertDialogBuilder = builder.setTitle(R.string.psdk_phone_my_account_login_problem_title)
            .setView(content)
            .setNegativeButton(R.string.psdk_phone_my_account_cancel,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setNegativeButtonTextColor(activity.getResources().getColor(R.color.psdk_default_grean))
            .setPositiveButton(R.string.psdk_phone_my_account_login_problem_submit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String phoneNum = getInputText();
                    // Empty input returns without dismissing or submitting. Whitespace counts as
                    // input and is submitted untrimmed.
                    if (phoneNum.length() == 0) {
                        return;
                    }
                    // Dismissing before submitting means the dialog is already gone when the
                    // submit call runs.
                    dialog.dismiss();
                    submitFeedback(activity, phoneNum);
                }
            })
            .setPositiveButtonTextColor(Color.parseColor("#999999"))
            .setCanceledOnTouchOutside(false)
            .setBackCancelable(Boolean.valueOf(false))
            .create();
    }
}
