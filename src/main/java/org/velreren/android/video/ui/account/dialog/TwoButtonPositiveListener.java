/*
 * Adapts a View.OnClickListener to a dialog button: the dialog is dismissed, then the listener, if
 * present, is called.
 */
package org.velreren.android.video.ui.account.dialog;

import android.content.DialogInterface;
import android.view.View;

final class TwoButtonPositiveListener implements DialogInterface.OnClickListener {

    final View.OnClickListener listener;

    TwoButtonPositiveListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {// 相应事件
        dialog.dismiss();
        if (listener != null) {
            // The listener is called with a null View, so it must not depend on its argument.
            listener.onClick(null);
        }
    }
}
