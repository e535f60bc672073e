/*
 * Wires the nickname input of an edit page: each text change is forwarded to the callback and
 * updates the clear button, the error text and a length counter. The caller must assign the four
 * public views before bindInput, because the watcher uses all of them on every change. The editing
 * flag is only stored and returned here.
 */
package org.velreren.android.video.ui.account.lite.edit;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;

import org.velreren.android.video.ui.account.edit.EditInfoCallback;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.R;

public class NicknameEditor {

    private boolean editing;

    private AccountBaseActivity activity;

    private EditInfoCallback callback;

    public EditText nameInput;//昵称输入框
    public ImageView clearButton;//昵称输入框的clear按钮
    public TextView errorText;
    public TextView countText;//显示输入框的字符个数

    public void setEditing(boolean edit) {
        editing = edit;
    }

    public boolean isEditing() {
        return editing;
    }

    public NicknameEditor(AccountBaseActivity activity, EditInfoCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void bindInput() {
        // Adds the watcher, sets plain text input and places the cursor after any existing text.
        nameInput.addTextChangedListener(new NicknameWatcher());
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nameInput.setSelection(nameInput.getText().length());
    }

    private class NicknameWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = String.valueOf(s);
            callback.onNicknameChanged(content);

            // Each change hides the error text, so an earlier error disappears as soon as the user
            // types.
            errorText.setVisibility(View.INVISIBLE);
            // Empty text hides both the clear button and the counter; any text shows them.
            if (TextUtils.isEmpty(s)) {
                clearButton.setVisibility(View.INVISIBLE);
                countText.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);
                // At 30 characters or more the counter turns red and a toast fires on every
                // further change; at 29 characters the counter keeps the hint color.
                if (content.length() >= 30) {
                    countText.setTextColor(android.graphics.Color.parseColor("#d0021b"));
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_half_info_nickname_within_number);
                } else {
                    countText.setTextColor(activity.getResources().getColor(R.color.psdk_text_hint_color));
                }
                countText.setText(activity.getString(R.string.psdk_half_info_edit_num_count, content.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
