/*
 * Handler for a button in a custom Dialog: it dismisses that dialog, then forwards the clicked
 * View to the optional listener.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.view.View;

final class ThreeButton1Listener implements View.OnClickListener {
    final Dialog dialog;
    final View.OnClickListener listener;

    ThreeButton1Listener(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the listener runs, so the callback cannot rely on it still
        // showing.
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
