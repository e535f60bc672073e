/*
 * Rejects an inserted chunk outright when any character in it is not a digit.
 */
package org.velreren.android.video.ui.account.lite;

import android.text.InputFilter;
import android.text.Spanned;

class DigitInputFilter implements InputFilter {
    final VerifyViewHolder verifyCodeView;

    DigitInputFilter(VerifyViewHolder verifyCodeView) {
        this.verifyCodeView = verifyCodeView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning "" drops the whole insert, so pasting "12a" adds nothing; returning null keeps
        // the source as it is.
        for (int i = start; i < end; i++) {
            if (!Character.isDigit(source.charAt(i))) {
                return "";
            }
        }

        return null;
    }
}
