/*
 * Shows a bottom dialog where the user types a nickname and saves it through
 * PassportApi.requestWithParamsTracked. NicknameEditor holds the input, counter, clear button and
 * error view. onNicknameChanged refreshes Save so it is enabled only while the input has text. On
 * click, lengths outside 4 to 30 are rejected locally. A server "success" updates the stored user
 * name and moves on to the next unset profile step. Other codes show an inline error, a message
 * dialog or a toast. Close and the back key share handleClose, whose target depends on whether a
 * save has succeeded.
 */
package org.velreren.android.video.ui.account.lite.avatar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.edit.EditInfoCallback;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.lite.BaseLiteDialogFragment;
import org.velreren.android.video.ui.account.lite.edit.NicknameEditor;
import org.velreren.android.video.ui.account.lite.edit.SelfInfoShowHelper;

public class NicknameDialog extends BaseLiteDialogFragment implements EditInfoCallback {
    /**
     * Holds the views assigned in onCreateDialog. Its editing flag is set after a successful save
     * and read by handleClose.
     */
    private NicknameEditor nicknameHelper;

    private View contentView;
    private ImageView closeButton;
    private TextView saveButton;

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Checks the length of the raw text. "abc" (3) or a 31-character name gets a toast and
            // no request, while "abcd" (4) up to 30 characters pass.
            boolean checked = true;
            final String nickname = nicknameHelper.nameInput.getText().toString();
            final int length = nickname.length();
            if (length < 4 || length > 30) {
                PassportSdk.getLocalStore().toast(
                        activity, R.string.psdk_half_info_nickname_must_be_legal);
                checked = false;
            }
            if (checked) {
                showLoadingBar();
                // The nickname is the first of eleven string fields; the other ten are empty.
                PassportApi.requestWithParamsTracked(nickname, "", "", "",
                        "", "", "", "",
                        "", "", "", new ApiCallback() {
                            @Override
                            public void onError(Object error) {
                                // Skips UI work once the fragment is no longer added, since the
                                // reply may come after the dialog is gone.
                                if (isAdded()) {
                                    hideLoadingBar();
                                    PassportSdk.getLocalStore().toast(
                                            activity, R.string.psdk_tips_network_fail_and_try);
                                }
                            }

                            public void onSaveResult(String saveResult) {
                                if (isAdded()) {
                                    hideLoadingBar();
                                    // Only the exact string "success" counts as saved.
                                    if (!TextUtils.isEmpty(saveResult) && saveResult.equals("success")) {
                                        // Marks editing, so a later close finishes the activity
                                        // instead of returning to the default-info dialog.
                                        nicknameHelper.setEditing(true);
                                        final UserInfo userInfo = PassportSdk.getUserInfoCopy();
                                        userInfo.getLoginResponse().uname = nickname;
                                        PassportSdk.saveUserInfo(userInfo);
                                        PassportSdk.getLocalStore().toast(
                                                activity, R.string.psdk_half_info_save_success);
                                        goToNextStep();
                                    } else if ("P00600".equals(saveResult)) {
                                        // P00600 shows the inline error view bound to the
                                        // nickname-already-used id and keeps the dialog open for
                                        // another try.
                                        nicknameHelper.errorText.setVisibility(View.VISIBLE);
                                    } else if (saveResult.startsWith("P00181")) {
                                        // Shows the text after the first '#': "P00181#text" gives
                                        // "text". With no '#', the whole result is shown.
                                        int index = saveResult.indexOf("#");
                                        AccountDialogs.showMessageDialogSilently(
                                                activity, saveResult.substring(index + 1), null);
                                    } else {
                                        // An empty result gets the generic failure toast. Any
                                        // other code is shown to the user as raw text.
                                        if (TextUtils.isEmpty(saveResult)) {
                                            PassportSdk.getLocalStore().toast(
                                                    activity, R.string.psdk_half_info_save_failed);
                                        } else {
                                            PassportSdk.getLocalStore().toast(
                                                    activity, saveResult);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(Object response) {
                                onSaveResult((String) response);
                            }
                        });
            }
        }
    };

    public static void showNicknameDialog(FragmentActivity fragmentActivity) {
        final NicknameDialog nicknameDialog = new NicknameDialog();
        nicknameDialog.show(fragmentActivity.getSupportFragmentManager(), "LiteSingleNicknameUI");
    }

    private View createContentView() {
        return View.inflate(activity, R.layout.psdk_half_info_single_nickname, null);
    }

    /**
     * Runs only after a successful save and first clears the nick flag. With a valid session it
     * leaves through exitAccount. Otherwise it opens the gender dialog, or else the birthday
     * dialog, for the first one still unset. If neither is unset, it finishes the activity.
     */
    private void goToNextStep() {
        SelfInfoShowHelper.setNickFlag(false);
        boolean sessionValid = LoginState.getInstance().isSessionValid();
        if (sessionValid) {
            exitAccount();
            return;
        }
        if (SelfInfoShowHelper.isGenderUnset()) {
            dismiss();
            GenderSelectDialog.showGenderDialog(activity);
            return;
        }
        if (SelfInfoShowHelper.isBirthdayUnset()) {
            dismiss();
            BirthDialog.showBirthDialog(activity);
            return;
        }
        finishActivity();
    }

    /**
     * Editing is set only by a successful save. Closing before any save dismisses this dialog and
     * shows the default-info dialog with 201, and closing after a save finishes the activity.
     */
    private void handleClose() {
        if (nicknameHelper.isEditing()) {
            finishActivity();
        } else {
            dismiss();
            LiteDefaultInfoDialog.showDefaultDialog(activity, 201);
        }
    }

    @Override
    public void onAvatarChanged(String avatar) {
        //..do nothing
    }

    @Override
    public void hideLoadingBar() {
        // Re-enables Save after every response, so the user can correct the name and retry.
        saveButton.setEnabled(true);
        activity.dismissLoadingBar();
    }

    @Override
    public void onNicknameChanged(String nickname) {
        refreshSaveButton();
    }

    @Override
    public void refreshSaveButton() {
        // Enables Save for any non-empty text, even one under 4 characters, since the length is
        // checked only on click.
        saveButton.setEnabled(!TextUtils.isEmpty(nicknameHelper.nameInput.getText().toString()));
    }

    @Override
    public void onResultNotOk() {
        //..do nothing
    }

    @Override
    protected void onBackKey() {
        handleClose();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = createContentView();
        closeButton = contentView.findViewById(R.id.psdk_half_info_close);
        saveButton = contentView.findViewById(R.id.psdk_half_info_save);
        saveButton.setOnClickListener(saveClickListener);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                handleClose();
            }
        });

        // All four views are assigned to the helper before bindInput runs.
        nicknameHelper = new NicknameEditor(activity, this);
        nicknameHelper.countText = contentView.findViewById(R.id.psdk_half_info_edit_count);
        nicknameHelper.clearButton = contentView.findViewById(R.id.psdk_half_info_edit_delete);
        nicknameHelper.errorText = contentView.findViewById(R.id.psdk_half_info_nickname_already_used);
        nicknameHelper.nameInput = contentView.findViewById(R.id.psdk_half_info_edit_name);
        nicknameHelper.bindInput();

        nicknameHelper.nameInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });

        nicknameHelper.clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Empties the input and hides the clear button and counter together.
                nicknameHelper.nameInput.setText("");
                nicknameHelper.clearButton.setVisibility(View.INVISIBLE);
                nicknameHelper.countText.setVisibility(View.INVISIBLE);
            }
        });
        return createBottomDialog(contentView);
    }

    @Override
    public void showLoadingBar() {
        // Paired with hideLoadingBar, which re-enables Save and hides the bar.
        saveButton.setEnabled(false);
        activity.showLoginLoadingBar(this.getString(R.string.psdk_tips_saving));
    }
}
