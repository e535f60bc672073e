/*
 * Forwards a click on the watched view to callback.onSecondaryAction, whichever view was clicked.
 */
package org.velreren.android.video.ui.account.lite;

import android.view.View;

class VerifyCodeClickListener implements View.OnClickListener {
    final VerifyViewHolder verifyCodeView;

    VerifyCodeClickListener(VerifyViewHolder verifyCodeView) {
        this.verifyCodeView = verifyCodeView;
    }

    @Override
    public void onClick(View v) {
        verifyCodeView.callback.onSecondaryAction();
    }
}
