/*
 * Closes the Dialog, records a fixed Pingback, and then passes the clicked View to the listener if
 * one exists.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.view.View;

import com.iqiyi.passportsdk.util.Pingback;

final class VerificationButton2Listener implements View.OnClickListener {

    final Dialog dialog;
    final View.OnClickListener listener;

    VerificationButton2Listener(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The report goes out whether or not a listener is set, and before the listener runs.
        Pingback.sendPingback("login_account", "new_account");
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
