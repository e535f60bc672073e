/*
 * Dialog button adapter that closes the dialog and then calls the optional View.OnClickListener
 * with no view.
 */
package org.velreren.android.video.ui.account.dialog;

import android.content.DialogInterface;
import android.view.View;

final class NonCancelableListener implements DialogInterface.OnClickListener {

    final View.OnClickListener listener;

    NonCancelableListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            // The listener receives null instead of a View, so it must act without using its
            // argument.
            listener.onClick(null);
        }
    }
}
