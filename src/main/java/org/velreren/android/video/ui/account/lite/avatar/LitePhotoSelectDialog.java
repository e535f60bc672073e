/*
 * Shows a bottom dialog with two avatar options and hands each option click's view id to
 * AvatarEditor. The editor also receives this fragment's activity results and reports back through
 * the EditInfoCallback methods. The source value passed at creation is kept in the arguments and
 * the saved state, and handleResult uses it to choose the next screen. Back, Close, the back key
 * and onAvatarChanged all end in handleResult. Only onAvatarChanged first clears the icon flag.
 * The nickname, save-button and not-OK callbacks do nothing here.
 */
package org.velreren.android.video.ui.account.lite.avatar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.edit.EditInfoCallback;
import org.velreren.android.video.ui.account.lite.BaseLiteDialogFragment;
import org.velreren.android.video.ui.account.lite.edit.AvatarEditor;
import org.velreren.android.video.ui.account.lite.edit.SelfInfoShowHelper;

public class LitePhotoSelectDialog extends BaseLiteDialogFragment implements EditInfoCallback {

    private AvatarEditor photoHelper;
    private View contentView;

    private ImageView closeButton, backButton;
    private TextView leftButton, rightButton;
    /**
     * Decides handleResult's target. It is written to the saved state under the same key the
     * arguments use, so it survives recreation.
     */
    private int source;

    /**
     * Puts from into the arguments that onCreate reads. A fragment created without them keeps
     * source 0 and finishes the activity on every exit.
     */
    public static LitePhotoSelectDialog newInstance(int from) {
        Bundle bundle = new Bundle();
        bundle.putInt("LitePhotoSelectUI_FROM", from);
        LitePhotoSelectDialog fragment = new LitePhotoSelectDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 1000 opens the edit-info dialog and 1002 opens the single-avatar dialog, each after
     * dismissing this one. Any other source, including 0 when no arguments were set, finishes the
     * activity. avatar is "" from Back, null from Close or the back key, and the helper's message
     * from onAvatarChanged.
     */
    private void handleResult(int source, String avatar) {
        switch (source) {
            case 1000:
                dismiss();
                LiteEditInfoDialog.showEditInfoDialog(activity, avatar);
                break;
            case 1002:
                dismiss();
                LiteSingleAvatarDialog.showDialog(activity, avatar);
                break;
            default:
                finishActivity();
                break;
        }
    }

    public static void showPhotoDialog(FragmentActivity activity, int from) {
        LitePhotoSelectDialog photoDialog = LitePhotoSelectDialog.newInstance(from);
        photoDialog.show(activity.getSupportFragmentManager(), "LitePhotoSelectUI");
    }

    /**
     * Only shows the saving bar; hideLoadingBar hides it.
     */
    public void showLoadingBar() {
        activity.showLoginLoadingBar(this.getString(R.string.psdk_tips_saving));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the helper. photoHelper is created in onCreateDialog, so this
        // expects the dialog to have been built.
        photoHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First creation reads the arguments, and recreation reads the value onSaveInstanceState
        // stored, so a restored dialog keeps its original source.
        if (savedInstanceState == null) {
            final Bundle bundle = getArguments();
            if (bundle != null) {
                source = bundle.getInt("LitePhotoSelectUI_FROM");
            }
        } else {
            source = savedInstanceState.getInt("LitePhotoSelectUI_FROM");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = createContentView();
        // Built before any listener, because every option click and activity result goes to it.
        // The saved state is passed so it can restore its own state.
        photoHelper = new AvatarEditor(activity, this, this, contentView, savedInstanceState);

        closeButton = contentView.findViewById(R.id.psdk_half_info_close);
        backButton = contentView.findViewById(R.id.psdk_half_info_back);
        backButton.setVisibility(View.VISIBLE);
        leftButton = contentView.findViewById(R.id.psdk_half_info_images_left);
        rightButton = contentView.findViewById(R.id.psdk_half_info_images_right);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                handleResult(source, "");
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both options share one helper method, which tells them apart by the clicked
                // view's id.
                photoHelper.onAvatarOptionClick(view.getId());
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                photoHelper.onAvatarOptionClick(view.getId());
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                handleResult(source, null);
            }
        });
        return createBottomDialog(contentView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("LitePhotoSelectUI_FROM", source);
    }

    @Override
    public void onAvatarChanged(final String avatar) {
        // Clears the icon flag before navigating, then hands the new avatar to the dialog chosen
        // by source.
        SelfInfoShowHelper.setIconFlag(false);
        handleResult(source, avatar);
    }

    @Override
    public void hideLoadingBar() {
        // Only dismisses the bar, since this dialog has no Save button to re-enable.
        activity.dismissLoadingBar();
    }

    @Override
    public void onResultNotOk() {
        //..do nothing
    }

    @Override
    public void refreshSaveButton() {
        //..do nothing
    }

    @Override
    public void onNicknameChanged(String nickname) {
        //..do nothing
    }

    @Override
    protected void onBackKey() {
        handleResult(source, null);
    }

    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_half_info_pic_select, null);
    }
}
