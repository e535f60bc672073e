package org.velreren.android.video.ui.account.lite;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Moves index after a box gains or loses exactly one character, and updates focus and the line
 * state to match.
 */
class BlockTextWatcher implements TextWatcher {
    int afterCount;
    int beforeCount;
    final SmsVerifyCodeView verifyCodeView;

    BlockTextWatcher(SmsVerifyCodeView verifyCodeView) {
        this.verifyCodeView = verifyCodeView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Typing into an empty box gives count 0 and after 1; deleting its digit gives count 1 and
        // after 0.
        afterCount = after;
        beforeCount = count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // On input the line at index is disabled. At the last box (index 5) the callback closes
        // and index stays at 5.
        if (afterCount == beforeCount + 1) {           // input
            verifyCodeView.vcodeLines.get(verifyCodeView.index).setEnabled(false);
            if (verifyCodeView.index == 5) {
                verifyCodeView.callback.onClose();
            } else {
                verifyCodeView.index++;
                verifyCodeView.getCurrentBlock().requestFocus();
                // Writing the next pending digit fires this watcher again in the next box, so
                // "123456" passed to fillCode fills all six boxes in a chain.
                if (verifyCodeView.pendingDigits != null && verifyCodeView.pendingDigits.length() > 0) {
                    char code = verifyCodeView.pendingDigits.charAt(0);
                    if (verifyCodeView.pendingDigits.length() > 1) {
                        verifyCodeView.pendingDigits = verifyCodeView.pendingDigits.substring(1);
                    } else {
                        verifyCodeView.pendingDigits = null;
                    }
                    verifyCodeView.getCurrentBlock().setText(String.valueOf(code));
                }
            }
        } else if (afterCount == beforeCount - 1) {     // delete
            // On delete index moves back unless it is already 0, and that box's line is enabled
            // again.
            if (verifyCodeView.index != 0)
                verifyCodeView.index--;
            verifyCodeView.vcodeLines.get(verifyCodeView.index).setEnabled(true);
            verifyCodeView.getCurrentBlock().requestFocus();
        }
    }
}
