/*
 * Relays countdown messages from the timer thread to a CountdownDialog: code 0 refreshes its text
 * and -1 dismisses it, while other codes are ignored.
 */
package org.velreren.android.video.ui.account.dialog;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler used to update countdown dialog and close it when necessary
 */
class CountdownHandler extends Handler {

    /**
     * Held weakly so queued messages don't keep a discarded dialog alive; once it is collected,
     * messages are dropped.
     */
    WeakReference<CountdownDialog> dialogRef;
    CountdownDialog dialog;

    public CountdownHandler(CountdownDialog dialog) {
        dialogRef = new WeakReference<CountdownDialog>(dialog);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Base dispatch runs first, then the dialog is acted on.
        super.dispatchMessage(msg);

        dialog = dialogRef.get();
        if (dialog != null) {
            switch (msg.what) {
                case 0:
                    // Update the countdown text.
                    dialog.updateCountdownText();
                    break;

                case -1:
                    dialog.dismiss();
                    break;
            }
        }
    }
}
