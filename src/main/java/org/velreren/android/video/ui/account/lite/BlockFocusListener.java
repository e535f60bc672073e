/*
 * When the watched view gains focus, passes the holder's current input view to
 * callback.onViewClick, as a click does; losing focus is ignored.
 */
package org.velreren.android.video.ui.account.lite;

import android.view.View;

class BlockFocusListener implements View.OnFocusChangeListener {
    final VerifyViewHolder verifyCodeView;

    BlockFocusListener(VerifyViewHolder verifyCodeView) {
        this.verifyCodeView = verifyCodeView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            verifyCodeView.callback.onViewClick(verifyCodeView.getInputView());
        }
    }
}
