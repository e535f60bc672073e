package org.velreren.android.video.ui.account.lite;

import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.velreren.android.video.ui.account.R;

/**
 * Six single-digit boxes for an SMS code. currentIndex points at the box that takes the next digit, and
 * each box is matched to the line at the same position.
 */
public class VerifyViewHolder {
    public boolean showingError = false;
    /**
     * showingError is cleared only by ResetHandler on message 0, which resetTask also posts.
     */
    public Runnable errorResetRunnable = new ResetRunnable(this);
    public Handler uiHandler = new ResetHandler(this, Looper.getMainLooper());
    public ArrayList<EditText> codeInputs;
    public ArrayList<View> codeBoxes;
    public int currentIndex;
    public TextView phoneText;
    public TextView resendButton;
    public String lastInput;
    LiteCallback callback;

    public VerifyViewHolder(View parent, LiteCallback callback) {
        this.callback = callback;
        codeInputs = new ArrayList<EditText>();
        codeBoxes = new ArrayList<View>();
        currentIndex = 0;

        codeInputs.add((EditText) parent.findViewById(R.id.enter_pwd_block1));
        codeInputs.add((EditText) parent.findViewById(R.id.enter_pwd_block2));
        codeInputs.add((EditText) parent.findViewById(R.id.enter_pwd_block3));
        codeInputs.add((EditText) parent.findViewById(R.id.enter_pwd_block4));
        codeInputs.add((EditText) parent.findViewById(R.id.enter_pwd_block5));
        codeInputs.add((EditText) parent.findViewById(R.id.enter_pwd_block6));

        codeBoxes.add(parent.findViewById(R.id.vcode_line1));
        codeBoxes.add(parent.findViewById(R.id.vcode_line2));
        codeBoxes.add(parent.findViewById(R.id.vcode_line3));
        codeBoxes.add(parent.findViewById(R.id.vcode_line4));
        codeBoxes.add(parent.findViewById(R.id.vcode_line5));
        codeBoxes.add(parent.findViewById(R.id.vcode_line6));

        // Every box holds at most one digit: DigitInputFilter rejects non-digit input and
        // LengthFilter caps the text at one character.
        for (EditText block: codeInputs) {
            block.addTextChangedListener(new BlockTextWatcher(this));
            block.setOnFocusChangeListener(new BlockFocusListener(this));
            block.setKeyListener(new BlockKeyListener(this));
            block.setFilters(new InputFilter[] { new DigitInputFilter(this), new InputFilter.LengthFilter(1) });
        }
        parent.findViewById(R.id.enter_pwd_edits).setOnClickListener(new EditsClickListener(this));

        phoneText = (TextView) parent.findViewById(R.id.tv_sms_phone);
        resendButton = (TextView) parent.findViewById(R.id.tv_verify_code);
        resendButton.setOnClickListener(new VerifyCodeClickListener(this));
    }

    /**
     * BlockTextWatcher keeps currentIndex between 0 and 5.
     */
    public EditText getInputView() {
        return codeInputs.get(currentIndex);
    }

    /**
     * code must not be empty. The first digit goes into the current box and the rest waits in
     * lastInput, which BlockTextWatcher uses one digit per step. For example, "123456" at
     * currentIndex 0 puts "1" and leaves "23456". A one-character code leaves lastInput unchanged.
     */
    public void fillCode(String code) {
        char first = code.charAt(0);
        if (code.length() > 1) {
            lastInput = code.substring(1);
        }
        getInputView().setText(String.valueOf(first));
    }
}
