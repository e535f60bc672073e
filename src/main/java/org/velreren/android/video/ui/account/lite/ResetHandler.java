/*
 * On its looper, clears the error state of the code boxes when message 0 arrives; any other
 * message goes to the default Handler handling.
 */
package org.velreren.android.video.ui.account.lite;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

class ResetHandler extends Handler {
    final VerifyViewHolder verifyCodeView;

    ResetHandler(VerifyViewHolder verifyCodeView, Looper looper) {
        super(looper);
        this.verifyCodeView = verifyCodeView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // A pending errorResetRunnable is removed first, so it cannot run a second reset after
            // this one.
            removeCallbacks(verifyCodeView.errorResetRunnable);
            for (View line: verifyCodeView.codeBoxes) {
                line.setEnabled(true);
                line.setSelected(false);
            }
            verifyCodeView.showingError = false;
        } else {
            super.handleMessage(msg);
        }
    }
}
