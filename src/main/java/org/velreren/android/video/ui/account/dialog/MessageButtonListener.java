/*
 * Turns a dialog button press into a call on an optional View.OnClickListener, closing the dialog
 * before the call.
 */
package org.velreren.android.video.ui.account.dialog;

import android.content.DialogInterface;
import android.view.View;

final class MessageButtonListener implements DialogInterface.OnClickListener {
    final View.OnClickListener listener;

    MessageButtonListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {// 相应事件
        dialog.dismiss();
        if (listener != null) {
            // Null is passed as the View because a dialog button click supplies no view to
            // forward.
            listener.onClick(null);
        }
    }
}
