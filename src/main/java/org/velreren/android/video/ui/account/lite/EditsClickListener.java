/*
 * On a click, passes the holder's current input view, not the clicked view, to
 * callback.onViewClick.
 */
package org.velreren.android.video.ui.account.lite;

import android.view.View;

class EditsClickListener implements View.OnClickListener {
    final VerifyViewHolder verifyCodeView;

    EditsClickListener(VerifyViewHolder verifyCodeView) {
        this.verifyCodeView = verifyCodeView;
    }

    @Override
    public void onClick(View view) {
        verifyCodeView.callback.onViewClick(verifyCodeView.getInputView());
    }
}
