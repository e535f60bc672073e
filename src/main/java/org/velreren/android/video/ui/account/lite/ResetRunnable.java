/*
 * When run, sends message 0 to the holder's uiHandler, so the reset happens through that handler's
 * queue.
 */
package org.velreren.android.video.ui.account.lite;

class ResetRunnable implements Runnable {
    final VerifyViewHolder verifyCodeView;

    ResetRunnable(VerifyViewHolder verifyCodeView) {
        this.verifyCodeView = verifyCodeView;
    }

    @Override
    public void run() {
        verifyCodeView.uiHandler.sendEmptyMessage(0);
    }
}
