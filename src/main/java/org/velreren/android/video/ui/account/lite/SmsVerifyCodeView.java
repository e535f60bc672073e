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
 * Six single-digit boxes for an SMS code. index points at the box that takes the next digit, and
 * each box is matched to the line at the same position.
 */
public class SmsVerifyCodeView {
    public boolean locked = false;
    /**
     * locked is cleared only by ResetHandler on message 0, which resetTask also posts.
     */
    public Runnable resetTask = new ResetRunnable(this);
    public Handler resetHandler = new ResetHandler(this, Looper.getMainLooper());
    public ArrayList<EditText> blocks;
    public ArrayList<View> vcodeLines;
    public int index;
    public TextView phoneText;
    public TextView verifyCodeText;
    public String pendingDigits;
    LiteAccountCallback callback;

    public SmsVerifyCodeView(View parent, LiteAccountCallback c) {
        callback = c;
        blocks = new ArrayList<EditText>();
        vcodeLines = new ArrayList<View>();
        index = 0;

        blocks.add((EditText) parent.findViewById(R.id.enter_pwd_block1));
        blocks.add((EditText) parent.findViewById(R.id.enter_pwd_block2));
        blocks.add((EditText) parent.findViewById(R.id.enter_pwd_block3));
        blocks.add((EditText) parent.findViewById(R.id.enter_pwd_block4));
        blocks.add((EditText) parent.findViewById(R.id.enter_pwd_block5));
        blocks.add((EditText) parent.findViewById(R.id.enter_pwd_block6));

        vcodeLines.add(parent.findViewById(R.id.vcode_line1));
        vcodeLines.add(parent.findViewById(R.id.vcode_line2));
        vcodeLines.add(parent.findViewById(R.id.vcode_line3));
        vcodeLines.add(parent.findViewById(R.id.vcode_line4));
        vcodeLines.add(parent.findViewById(R.id.vcode_line5));
        vcodeLines.add(parent.findViewById(R.id.vcode_line6));

        // Every box holds at most one digit: DigitInputFilter rejects non-digit input and
        // LengthFilter caps the text at one character.
        for (EditText block: blocks) {
            block.addTextChangedListener(new BlockTextWatcher(this));
            block.setOnFocusChangeListener(new BlockFocusListener(this));
            block.setKeyListener(new BlockKeyListener(this));
            block.setFilters(new InputFilter[] { new DigitInputFilter(this), new InputFilter.LengthFilter(1) });
        }
        parent.findViewById(R.id.enter_pwd_edits).setOnClickListener(new EditsClickListener(this));

        phoneText = (TextView) parent.findViewById(R.id.tv_sms_phone);
        verifyCodeText = (TextView) parent.findViewById(R.id.tv_verify_code);
        verifyCodeText.setOnClickListener(new VerifyCodeClickListener(this));
    }

    /**
     * BlockTextWatcher keeps index between 0 and 5.
     */
    public EditText getCurrentBlock() {
        return blocks.get(index);
    }

    /**
     * code must not be empty. The first digit goes into the current box and the rest waits in
     * pendingDigits, which BlockTextWatcher uses one digit per step. For example, "123456" at
     * index 0 puts "1" and leaves "23456". A one-character code leaves pendingDigits unchanged.
     */
    public void fillCode(String code) {
        char first = code.charAt(0);
        if (code.length() > 1) {
            pendingDigits = code.substring(1);
        }
        getCurrentBlock().setText(String.valueOf(first));
    }
}
