/*
 * Moves forward or back through the six code boxes by comparing how many characters an edit
 * replaced with how many replaced them. beforeTextChanged stores those two counts and
 * afterTextChanged acts on them, so both must run for the same edit in that order.
 */
package org.velreren.android.video.ui.account.lite;

import android.text.Editable;
import android.text.TextWatcher;

class BlockTextWatcher implements TextWatcher {
    /**
     * afterCount is the length of the replacing text and beforeCount the number of characters it
     * replaces.
     */
    int afterCount;
    int beforeCount;
    final VerifyViewHolder verifyCodeView;

    BlockTextWatcher(VerifyViewHolder verifyCodeView) {
        this.verifyCodeView = verifyCodeView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        afterCount = after;
        beforeCount = count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing into an empty box gives 0 and 1; replacing one digit with another gives 1 and 1,
        // which matches neither branch and changes nothing.
        if (afterCount == beforeCount + 1) {           // input
            verifyCodeView.codeBoxes.get(verifyCodeView.currentIndex).setEnabled(false);
            // Index 5 is the sixth and last box, so filling it completes the code and the index is
            // not advanced.
            if (verifyCodeView.currentIndex == 5) {
                verifyCodeView.callback.onSuccess();
            } else {
                verifyCodeView.currentIndex++;
                verifyCodeView.getInputView().requestFocus();
                // Pending characters in lastInput are fed one at a time: with "34" left, the next
                // box gets "3" and "4" remains; that setText re-enters this method, which repeats
                // until lastInput is null.
                if (verifyCodeView.lastInput != null && verifyCodeView.lastInput.length() > 0) {
                    char code = verifyCodeView.lastInput.charAt(0);
                    if (verifyCodeView.lastInput.length() > 1) {
                        verifyCodeView.lastInput = verifyCodeView.lastInput.substring(1);
                    } else {
                        verifyCodeView.lastInput = null;
                    }
                    verifyCodeView.getInputView().setText(String.valueOf(code));
                }
            }
        } else if (afterCount == beforeCount - 1) {     // delete
            // On delete index moves back unless it is already 0 or the cleared box is the one at
            // index, and that box's line is enabled again.
            if (verifyCodeView.currentIndex != 0 && s != verifyCodeView.getInputView().getText())
                verifyCodeView.currentIndex--;
            verifyCodeView.codeBoxes.get(verifyCodeView.currentIndex).setEnabled(true);
            verifyCodeView.getInputView().requestFocus();
        }
    }
}
