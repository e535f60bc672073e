/*
 * On click it dismisses the Dialog, sends a fixed Pingback event, then forwards the clicked View
 * to the optional listener.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.view.View;

import com.iqiyi.passportsdk.util.Pingback;

final class VerificationButton1Listener implements View.OnClickListener {

    final Dialog dialog;
    final View.OnClickListener listener;

    VerificationButton1Listener(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Sent on every click after the dismissal, even when no listener was supplied.
        Pingback.sendPingback("bind_account", "new_account");
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
