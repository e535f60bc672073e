/*
 * Shows a bottom dialog in which the user picks one of two genders and saves it with
 * PassportApi.updateUserInfo. The choice is the third of eleven string fields, and the rest are
 * empty. The radio group listener turns the checked button into "1" or "0" and enables Save. Save
 * shows the loading bar and sends the request, and the callback hides the bar before acting on the
 * result. A "success" result writes the gender into the stored user info, then goToNextStep opens
 * the birthday dialog or finishes the activity. Close and the back key finish the activity without
 * saving.
 */
package org.velreren.android.video.ui.account.lite.avatar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.lite.BaseLiteDialogFragment;
import org.velreren.android.video.ui.account.lite.edit.SelfInfoShowHelper;

public class GenderSelectDialog extends BaseLiteDialogFragment {

    private View contentView;
    private TextView titleText;
    private ImageView closeButton;
    private RadioGroup genderGroup;
    private TextView saveButton;
    /**
     * Holds "-1" until the first check in the radio group replaces it with "1" or "0". Save sends
     * whatever value is here.
     */
    private String gender = "-1";

    public static void showGenderDialog(FragmentActivity fragmentActivity) {
        final GenderSelectDialog genderSelectDialog = new GenderSelectDialog();
        genderSelectDialog.show(fragmentActivity.getSupportFragmentManager(), "LiteGenderUI");
    }

    /**
     * Runs only after a successful save. It clears the gender flag, then swaps this dialog for the
     * birthday dialog on the same activity if the birthday is unset, or finishes the activity if
     * it is already set.
     */
    private void goToNextStep() {
        SelfInfoShowHelper.updateGenderFlag(false);
        if (SelfInfoShowHelper.isBirthdayUnset()) {
            dismiss();
            BirthDialog.showBirthDialog(activity);
            return;
        }
        finishActivity();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = createContentView();
        titleText = contentView.findViewById(R.id.psdk_half_info_title);
        closeButton = contentView.findViewById(R.id.psdk_half_info_close);
        genderGroup = contentView.findViewById(R.id.psdk_half_info_gender_group);
        saveButton = contentView.findViewById(R.id.psdk_half_info_save);
        titleText.setText(R.string.psdk_half_info_select_gender_title);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The left option gives "1". Any other id, including -1 if the group's check is
                // cleared, gives "0".
                if (checkedId == R.id.psdk_half_info_images_left) {
                    gender = "1";
                } else {
                    gender = "0";
                }
                saveButton.setEnabled(true);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Disables Save and shows the saving bar before the request, so a second tap
                // cannot send a duplicate. hideLoadingBar undoes both.
                showLoadingBar();
                PassportApi.updateUserInfo("", "", gender, "", "", "", "", "", "", "", "", new ApiCallback() {
                    public void onError(Object error) {
                        // Skips all UI work when the response arrives after the fragment has been
                        // removed.
                        if (isAdded()) {
                            hideLoadingBar();
                            PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                        }
                    }

                    public void onSaveResult(String saveResult) {
                        if (isAdded()) {
                            hideLoadingBar();
                            // Only the exact string "success" counts as saved. A null result fails
                            // the isEmpty test here, and the null check on the next branch keeps
                            // startsWith from being called on it.
                            if (!TextUtils.isEmpty(saveResult) && saveResult.equals("success")) {
                                // Applies the saved gender to the user info copy and stores it
                                // back, so local state matches what the server accepted.
                                UserInfo userInfo = PassportSdk.getUserInfoCopy();
                                userInfo.getLoginResponse().gender = gender;
                                PassportSdk.saveUserInfo(userInfo);
                                PassportSdk.getLocalStore().toast(activity, R.string.psdk_half_info_save_success);
                                goToNextStep();
                            } else if (saveResult != null && saveResult.startsWith("P00181")) {
                                // Shows the text after the first '#': "P00181#abc" gives "abc".
                                // With no '#', indexOf returns -1 and the whole string is shown.
                                int index = saveResult.indexOf("#");
                                AccountDialogs.showMessageDialogSilently(activity, saveResult.substring(index + 1), null);
                            } else {
                                PassportSdk.getLocalStore().toast(activity, R.string.psdk_half_info_save_failed);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object response) {
                        // Success responses are cast to String and take the same branches as
                        // onSaveResult.
                        onSaveResult((String) response);
                    }
                });
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishActivity();
            }
        });
        return createBottomDialog(contentView);
    }

    @Override
    public void hideLoadingBar() {
        saveButton.setEnabled(true);
        activity.dismissLoadingBar();
    }

    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_half_info_gender_select, null);
    }

    @Override
    protected void onBackKey() {
        // The back key acts like Close: it finishes the activity without saving and leaves the
        // gender flag untouched.
        finishActivity();
    }

    @Override
    public void showLoadingBar() {
        saveButton.setEnabled(false);
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }
}
