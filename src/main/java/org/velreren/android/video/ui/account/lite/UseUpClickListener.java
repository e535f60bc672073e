/*
 * Handles the use-up button of the over-limit dialog. It clears the session's authorized flag,
 * opens PhoneAccountActivity with action 26, the phone number, the area code and the dialog's
 * layout id, and then finishes the current activity.
 */
package org.velreren.android.video.ui.account.lite;

import android.content.Intent;
import android.view.View;

import com.iqiyi.passportsdk.login.LoginSession;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

class UseUpClickListener implements View.OnClickListener {

    final SendCodeCallback callback;

    UseUpClickListener(SendCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        LoginSession.getInstance().setAuthorized(false);
        Intent intent = new Intent();
        intent.setClass(callback.dialog.activity, PhoneAccountActivity.class);
        intent.putExtra("actionid", 26);
        intent.putExtra("phoneNumber", callback.dialog.phoneNumber);
        intent.putExtra("areaCode", callback.dialog.areaCode);
        // getLayoutId returns actionId, so this passes the dialog's page action under
        // page_action_upsms.
        intent.putExtra("page_action_upsms", callback.dialog.getLayoutId());
        callback.dialog.activity.startActivity(intent);
        callback.dialog.activity.finish();
    }

}
