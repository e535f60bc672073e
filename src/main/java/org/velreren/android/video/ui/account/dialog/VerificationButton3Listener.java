/*
 * Button handler that dismisses its Dialog, logs a fixed Pingback, and finally forwards the click
 * to the optional listener.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.view.View;

import com.iqiyi.passportsdk.util.Pingback;

final class VerificationButton3Listener implements View.OnClickListener {

    final Dialog dialog;
    final View.OnClickListener listener;

    VerificationButton3Listener(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Reported on every click, after the dismissal and before any listener code runs.
        Pingback.sendPingback("register_account", "new_account");
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
