/*
 * Dismisses its Dialog and forwards the clicked View to the optional listener; unlike the other
 * verification buttons, it sends no Pingback.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.view.View;

final class VerificationButton4Listener implements View.OnClickListener {

    final Dialog dialog;
    final View.OnClickListener listener;

    VerificationButton4Listener(Dialog dialog, View.OnClickListener listener) {

        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first, so the listener runs after the dialog has gone.
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
