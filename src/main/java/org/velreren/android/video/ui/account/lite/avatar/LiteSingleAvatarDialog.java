/*
 * Shows a bottom-sheet dialog that previews one chosen local image as the new avatar and uploads
 * it when save is tapped. The image path comes in through newInstance's arguments, is read in
 * onCreate, and drives the preview built in onCreateDialog. A save tap runs uploadAvatar, which
 * shows the saving bar and hands the main-thread handler to an AvatarUploader. The handler then
 * clears the bar, reports success or failure, stores the new icon in the saved user info and picks
 * the next dialog. Tapping the avatar reopens the photo picker, while close and back both finish
 * the host activity.
 */
package org.velreren.android.video.ui.account.lite.avatar;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.support.ConfigProvider;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.edit.AvatarUploader;
import org.velreren.android.video.ui.account.lite.BaseLiteDialogFragment;
import org.velreren.android.video.ui.account.lite.edit.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.video.module.icommunication.ModuleManager;

public class LiteSingleAvatarDialog extends BaseLiteDialogFragment {

    private String imageUrl;
    private PDraweeView avatarView;
    private TextView saveButton;
    private ImageView closeButton;
    /**
     * Bound to the main looper so upload replies are handled on the UI thread; replies that arrive
     * after the fragment has lost its activity are dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (activity == null)
                return;
            switch (msg.what) {
                case 1: // upload succeeded
                    // Every branch calls hideLoadingBar so the saving bar started in showLoadingBar is
                    // cleared and the save button is enabled again.
                    hideLoadingBar();
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_upload_avator_success);
                    String icon = (String) msg.obj;
                    saveIcon(icon);
                    navigateAfterUpload();
                    break;
                case 2: // upload failed
                    hideLoadingBar();
                    // For an error string with this prefix, the text after the first '#' is shown
                    // in a dialog, so "P00181#text" shows "text"; with no '#', indexOf gives -1
                    // and substring(0) shows the whole string.
                    if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                        String tips = (String) msg.obj;
                        int index = (tips.indexOf("#"));
                        AccountDialogs.showMessageDialogSilently(activity, tips.substring(index + 1), null);
                    } else {
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_upload_avator_failure);
                    }
                    break;
                default:
                    hideLoadingBar();
                    break;
            }
        }
    };
    private View dialogView;

    /**
     * Stores the path under "lite_key_url", the same key onCreate reads back, so the path travels
     * with the fragment's arguments when the system recreates it.
     */
    public static LiteSingleAvatarDialog newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("lite_key_url", url);
        LiteSingleAvatarDialog fragment = new LiteSingleAvatarDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static void showDialog(FragmentActivity activity, String url) {
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        LiteSingleAvatarDialog fragment = LiteSingleAvatarDialog.newInstance(url);
        fragment.show(supportFragmentManager, "LiteSingeAvatarUI");
    }

    private View createDialogView() {
        return View.inflate(activity, R.layout.psdk_half_info_single_avatar, null);
    }

    /**
     * A blank path returns before any loading bar is shown, so tapping save with no image does
     * nothing.
     */
    private void uploadAvatar(String avatarPath) {
        if (ConfigProvider.isBlank(avatarPath)) {
            return;
        }
        AvatarUploader uploader = new AvatarUploader();
        uploader.setHandler(handler);
        if (!ConfigProvider.isBlank(avatarPath)) {
            // Here showLoadingBar blocks further taps on save and shows
            // the saving bar until the handler answers.
            showLoadingBar();
            // The login cookie value is read from the passport module's user info and sent with
            // the path to the uploader; the outcome arrives later as message 1 or 2 on handler.
            PassportExBean exBean = PassportExBean.obtain(101);
            UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(exBean);
            String cookie_qencry = userInfo.getLoginResponse().cookie_qencry;
            uploader.uploadAvatar(avatarPath, cookie_qencry);
        }
    }

    private void showPhotoDialog() {
        // This dialog is dismissed before the picker dialog is opened on the same activity.
        dismiss();
        LitePhotoSelectV2Dialog.showPhotoDialog(activity, 102);
    }

    private void navigateAfterUpload() {
        // After a successful upload the icon flag is cleared. A valid session then ends the flow
        // through exitAccount. Otherwise the first unset field, gender before birthday, gets its
        // own dialog. If both are set, nothing further opens and this dialog stays.
        SelfInfoShowHelper.setIconFlag(false);
        if (LoginState.getInstance().isSessionValid()) {
            exitAccount();
        } else if (SelfInfoShowHelper.isGenderUnset()) {
            dismiss();
            GenderSelectDialog.showGenderDialog(activity);
        } else if (SelfInfoShowHelper.isBirthdayUnset()){
            dismiss();
            BirthDialog.showBirthDialog(activity);
        }
    }

    private void onCloseClicked() {
        finishActivity();
    }

    @Override
    public void showLoadingBar() {
        // Only clickability is turned off here; hideLoadingBar restores it and also sets the
        // button enabled.
        saveButton.setClickable(false);
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            imageUrl = arguments.getString("lite_key_url");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = createDialogView();
        closeButton = (ImageView) dialogView.findViewById(R.id.psdk_half_info_close);
        avatarView = (PDraweeView) dialogView.findViewById(R.id.psdk_half_info_avatar);
        saveButton = (TextView) dialogView.findViewById(R.id.psdk_half_info_save);

        // A non-empty path is shown as a file URI and enables save; an empty one shows the upload
        // placeholder, and a later save tap finds a blank path and returns.
        if (!TextUtils.isEmpty(imageUrl)) {
            avatarView.setImageURI(Uri.parse("file://" + imageUrl));
            saveButton.setEnabled(true);
        } else {
            avatarView.setImageResource(R.drawable.psdk_half_info_upload_img);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadAvatar(imageUrl);
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });

        return createBottomDialog(dialogView);
    }

    @Override
    public void hideLoadingBar() {
        saveButton.setEnabled(true);
        saveButton.setClickable(true);
        activity.dismissLoadingBar();
    }

    /**
     * 更新用户头像
     */
    public void saveIcon(String icon) {
        // Works on a copy of the user info: the icon is set only when a login response exists, and
        // the copy is written back either way.
        UserInfo userInfo = PassportSdk.getUserInfoCopy();
        if (userInfo.getLoginResponse() != null) {
            userInfo.getLoginResponse().icon = icon;
        }
        PassportSdk.saveUserInfo(userInfo);
    }

    @Override
    protected void onBackKey() {
        // The back key behaves like the close button and finishes the whole activity, not just the
        // dialog.
        onCloseClicked();
    }
}
