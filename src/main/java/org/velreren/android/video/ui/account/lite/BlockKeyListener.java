/*
 * Key handling for the code boxes that reports a number input type and acts only on key-up. Delete
 * ends an error state, clears the current box or clears the box before it, and digit keys are
 * appended to the current input view. Every other key, and every key-down, is left unhandled.
 */
package org.velreren.android.video.ui.account.lite;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

class BlockKeyListener implements KeyListener {
    final VerifyViewHolder verifyCodeView;

    BlockKeyListener(VerifyViewHolder verifyCodeView) {
        this.verifyCodeView = verifyCodeView;
    }

    @Override
    public int getInputType() {
        return android.text.InputType.TYPE_CLASS_NUMBER;
    }

    @Override
    public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        // Delete while an error is shown only sends message 0, the reset message, to uiHandler and
        // returns true without clearing any box.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (verifyCodeView.showingError) {
                verifyCodeView.uiHandler.sendEmptyMessage(0);
            } else {
                // A filled box at index (the last box after a full code) is cleared itself. At the
                // first box there is nothing before it, so delete is consumed and does nothing.
                if (verifyCodeView.getInputView().length() > 0) {
                    verifyCodeView.getInputView().setText(null);
                    return true;
                }
                if (verifyCodeView.currentIndex == 0)
                    return true;

                // Clearing the previous box is a one-character delete; currentIndex itself is not
                // changed here.
                EditText block = verifyCodeView.codeInputs.get(verifyCodeView.currentIndex - 1);
                block.setText(null);
            }
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // The key code minus KEYCODE_0 gives the digit, so KEYCODE_7 appends "7"; returning
            // false leaves the event unconsumed.
            verifyCodeView.getInputView().getText().append("" + (keyCode - KeyEvent.KEYCODE_0));
            return false;
        } else
            return false;

        return true;
    }

    @Override
    public boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return false;
    }

    @Override
    public void clearMetaKeyState(View view, Editable content, int states) {

    }
}
