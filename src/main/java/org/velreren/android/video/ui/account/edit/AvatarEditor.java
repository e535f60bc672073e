/*
 * Drives changing the account avatar and nickname. showMenu opens a full-screen popup whose two
 * buttons check the camera or storage permission and launch a capture or picker activity through
 * the fragment. handleActivityResult then routes each request code either to cropping or to a
 * background decode, resave and upload. avatarPath is the shared state: each launch or crop
 * assigns a fresh temp path, and the later result reads the image from it. Upload outcomes reach
 * resultHandler on the main thread, which updates editView, the stored user info and avatarView,
 * while saveState, the constructor and clearTempFile keep or remove the temp files across
 * recreation.
 */
package org.velreren.android.video.ui.account.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.basecore.utils.BitmapUtils;
import org.velreren.basecore.utils.FileUriUtils;
import org.velreren.video.module.icommunication.ModuleManager;

public class AvatarEditor implements View.OnClickListener {

    /**
     * Chooses between the two gallery flows in startImagePicker and decides whether cropImage asks
     * for a fixed output size.
     */
    private static final boolean isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    private AccountBaseActivity activity;
    private View anchorView;
    /**
     * Path of the temp image that the pending activity result will read; startImagePicker and
     * cropImage reassign it, and saveState stores it under "mAvatarPath".
     */
    private String avatarPath;
    /**
     * Assigned from outside this class; it must be set before initViews or updateIcon run.
     */
    public PDraweeView avatarView;
    private EditInfoCallback editView;
    /**
     * Together with uploaded, decides whether handleBack finishes the activity.
     */
    private boolean finishOnBack;
    private Fragment fragment;
    PopupWindow menuPopup;
    /**
     * Assigned from outside this class; it must be set before initViews runs, since the watcher
     * reads it on every edit.
     */
    public EditText nicknameEdit;
    /**
     * Set true by a successful upload message; read by handleBack and getUploaded.
     */
    private boolean uploaded;

    /**
     * Cleared by saveState so that clearTempFile keeps the file avatarPath names for the recreated
     * editor.
     */
    private boolean deleteTempOnStop = true;
    /**
     * Passed to every generateImageSavePath and clearTempFiles call here, which ties the temp
     * files created to the ones cleaned up.
     */
    private String tempFileName = "EditPersonalTemp";

    // what == 1: upload succeeded, obj is the new icon url; what == 2: upload failed
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so editView and the views are touched on the UI thread even
        // though upload results come from other threads. Nothing happens once activity is null.
        public void handleMessage(Message msg) {
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        uploaded = true;
                        editView.hideLoadingBar();
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_upload_avator_success);
                        String url = (String) msg.obj;
                        editView.onAvatarChanged(url);
                        // Only a non-blank URL refreshes the save button, while onAvatarChanged
                        // and updateIcon receive the URL either way.
                        if (!ConfigProvider.isBlank(url)) {
                            editView.refreshSaveButton();
                        }
                        updateIcon(url);
                        return;
                    case 2:
                        editView.hideLoadingBar();
                        if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                            String tips = (String) msg.obj;
                            // Shows the text after the first '#'. For "P00181#abc" index is 6 and
                            // the dialog shows "abc"; with no '#' index is -1 and the whole string
                            // is shown.
                            int index = tips.indexOf("#");
                            AccountDialogs.showMessageDialogSilently(activity, tips.substring(index + 1), null);
                            return;
                        }
                        // Every other failure, including an empty message with no obj, gets the
                        // generic failure toast.
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_upload_avator_failure);
                        return;
                    default:
                }
            }
        }
    };

    /**
     * savedInstanceState restores avatarPath, so a result that arrives after recreation still
     * finds the image path.
     */
    public AvatarEditor(AccountBaseActivity activity, Fragment fragment,
                        EditInfoCallback editView, View anchorView, Bundle savedInstanceState) {
        this.activity = activity;
        this.fragment = fragment;
        this.editView = editView;
        this.anchorView = anchorView;
        if (savedInstanceState != null) {
            avatarPath = savedInstanceState.getString("mAvatarPath");
        }
        deleteTempOnStop = true;
    }

    /**
     * which 0 starts the camera with request 0; which 1 starts a picker with request 1 before
     * KitKat or request 5 from KitKat on; any other value only reassigns avatarPath.
     */
    private void startImagePicker(int which) {
        // A new temp path is made before launching, so the result handler reads the image from the
        // path of this launch.
        avatarPath = EditInfoUtils.generateImageSavePath(activity, tempFileName);
        Uri outputUri = FileUriUtils.getUri(activity, avatarPath);
        switch (which) {
            case 0:
                if (outputUri != null && EditInfoUtils.isValidPicturePath(avatarPath)) {
                    // Removes a leftover file. For request 0, handleActivityResult crops whenever
                    // isValidPicturePath accepts the path, whatever the result code. A stale file
                    // would therefore be cropped even after a cancelled capture.
                    new File(avatarPath).delete();
                }
                Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes the full image to outputUri instead of returning it in the
                // result intent.
                takePictureIntent.putExtra("output", outputUri);
                // The flags grant read and write access to the output URI.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    fragment.startActivityForResult(takePictureIntent, 0);
                } catch (Exception exc) {
                    LogBuffer.logFormat("EditNameIconViewHolder", "startActivityForResult:%s", exc.getMessage());
                }
                FileUriUtils.grantUriPermission(activity, takePictureIntent, outputUri);
                return;
            case 1:
                if (!isKitKatOrLater) {
                    // Before KitKat the picker itself is asked to crop to a 300x300 square JPEG at
                    // outputUri, so request 1 needs no separate crop step.
                    Intent pickIntent = new Intent("android.intent.action.GET_CONTENT", null);
                    pickIntent.putExtra("output", outputUri);
                    pickIntent.setType("image/*");
                    pickIntent.putExtra("crop", "true");
                    pickIntent.putExtra("aspectX", 1);
                    pickIntent.putExtra("aspectY", 1);
                    pickIntent.putExtra("outputX", 300);
                    pickIntent.putExtra("outputY", 300);
                    pickIntent.putExtra("scale", false);
                    pickIntent.putExtra("return-data", false);
                    pickIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    pickIntent.putExtra("noFaceDetection", false);
                    pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    pickIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        fragment.startActivityForResult(pickIntent, 1);
                        return;
                    } catch (Exception e) {
                        LogBuffer.log("EditNameIconViewHolder", e.toString());
                        return;
                    }
                }
                // From KitKat on the picker only returns a content URI; request 5 copies that
                // image to a temp file and then crops the copy.
                Intent pick19Intent = new Intent("android.intent.action.GET_CONTENT");
                pick19Intent.setType("image/*");
                pick19Intent.addCategory("android.intent.category.OPENABLE");
                try {
                    fragment.startActivityForResult(pick19Intent, 5);
                    return;
                } catch (Exception e) {
                    LogBuffer.log("EditNameIconViewHolder", e.toString());
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Starts the square crop with request 2. Its output goes to a new avatarPath, which the
     * request 2 result then decodes and uploads.
     */
    private void cropImage(Uri sourceUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(sourceUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        // The 200x200 output size is requested only from KitKat on.
        if (isKitKatOrLater) {
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 200);
        }
        cropIntent.putExtra("scale", true);
        // avatarPath is reassigned even when cropUri turns out null and no crop starts.
        avatarPath = EditInfoUtils.generateImageSavePath(activity, tempFileName);
        Uri cropUri = FileUriUtils.getUri(activity, avatarPath);
        // A null URI means there is no save location; the user gets a toast and no crop starts.
        if (cropUri == null) {
            PassportSdk.getLocalStore().toast(activity, "请插入内存卡后重试");
            return;
        }
        cropIntent.putExtra("output", cropUri);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            fragment.startActivityForResult(cropIntent, 2);
        } catch (Exception e) {
            LogBuffer.log("EditNameIconViewHolder", e.toString());
        }
        FileUriUtils.grantUriPermission(activity, cropIntent, cropUri);
    }

    /**
     * Runs on the serial executor thread started by handleActivityResult. It needs a non-blank
     * avatarPath; otherwise nothing is uploaded and resultHandler receives no message.
     */
    private void uploadAvatarFile() {
        if (avatarPath != null && !ConfigProvider.isBlank(avatarPath)) {
            AvatarUploader uploader = new AvatarUploader();
            uploader.setHandler(resultHandler);
            if (!ConfigProvider.isBlank(avatarPath)) {
                // The cookie_qencry of the login response is passed to the uploader as the auth
                // cookie.
                UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                        .getDataFromModule(PassportExBean.obtain(101));
                uploader.uploadAvatar(avatarPath, userInfo.getLoginResponse().cookie_qencry);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the root layout dismisses menuPopup but keeps it for reuse. The two choices
        // dismiss and drop it, so the next showMenu builds a new one.
        int id = v.getId();
        if (id == R.id.avatar_root_layout) {
            if (menuPopup != null) {
                menuPopup.dismiss();
            }
        } else if (id == R.id.avatar_popup_menu_choice_one) {
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
                menuPopup = null;
            }
            activity.checkPermission("android.permission.CAMERA", 1,
                    new AccountBaseActivity.PermissionCallback() {
                        @Override
                        public void onPermissionGranted(String permission, boolean requested, boolean needCheckAgain) {
                            PassportSdk.getAccountManager().listener()
                                    .onRequestPermissionsResult_camera(activity, requested, needCheckAgain);
                            // The camera starts only when requested is true; the passport listener
                            // is told of the outcome either way.
                            if (requested) {
                                startImagePicker(0);
                            }
                        }

                        @Override
                        public void onPermissionDenied(boolean requested, boolean needCheckAgain) {
                            PassportSdk.getAccountManager().listener()
                                    .onNeverAskAgainChecked_camera(activity, requested, needCheckAgain);
                        }
                    });
        } else if (id == R.id.avatar_popup_menu_choice_two) {
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
                menuPopup = null;
            }
            activity.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", 3,
                    new AccountBaseActivity.PermissionCallback() {
                        @Override
                        public void onPermissionGranted(String permission, boolean requested, boolean needCheckAgain) {
                            PassportSdk.getAccountManager().listener()
                                    .onRequestPermissionsResult_storage(activity, requested, needCheckAgain);
                            // Works like the camera branch, but starts the gallery flow with
                            // startImagePicker(1).
                            if (requested) {
                                startImagePicker(1);
                            }
                        }

                        @Override
                        public void onPermissionDenied(boolean requested, boolean needCheckAgain) {
                            PassportSdk.getAccountManager().listener()
                                    .onNeverAskAgainChecked_storage(activity, requested, needCheckAgain);
                        }
                    });
        }
    }

    /**
     * sourceUri comes from the current avatarPath and may be null. A camera result with an
     * accepted picture file is cropped directly. Other results proceed only on RESULT_OK (-1), and
     * any other code ends in editView.onResultNotOk.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Built from avatarPath as set by the launch that produced this result, before cropImage
        // can reassign it.
        Uri sourceUri = FileUriUtils.getUri(activity, avatarPath);
        if (requestCode != 0 || !EditInfoUtils.isValidPicturePath(avatarPath)) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 0:
                        // Request 0 reaches this case only when isValidPicturePath rejected the
                        // path.
                        EditInfoUtils.checkPictureOrientation(avatarPath);
                        cropImage(sourceUri);
                        return;
                    case 1:
                        if (sourceUri != null) {
                            editView.showLoadingBar();
                            // Decoding and saving run off the UI thread; SERIAL_EXECUTOR runs
                            // these tasks one at a time.
                            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                                public void run() {
                                    try {
                                        if (activity != null) {
                                            // The image is decoded scaled, prepared and written
                                            // back over the same path. If decoding yields null,
                                            // the file is uploaded unchanged.
                                            Bitmap faceBitmap = EditInfoUtils.decodeScaledBitmap(activity, avatarPath);
                                            if (faceBitmap != null) {
                                                BitmapUtils.prepareBitmap(faceBitmap);
                                                BitmapUtils.saveBitmap(avatarPath, faceBitmap);
                                                faceBitmap.recycle();
                                            }
                                            uploadAvatarFile();
                                        }
                                    } catch (Throwable e) {
                                        // Any throwable sends what 2, which hides the loading bar
                                        // and shows the failure toast.
                                        LogBuffer.log("EditNameIconViewHolder", e.toString());
                                        resultHandler.sendEmptyMessage(2);
                                    }
                                }
                            });
                            return;
                        }
                        return;
                    case 2:
                        // The crop result is handled the same way as request 1.
                        if (sourceUri != null) {
                            editView.showLoadingBar();
                            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                                public void run() {
                                    try {
                                        if (activity != null) {
                                            Bitmap faceBitmap = EditInfoUtils.decodeScaledBitmap(activity, avatarPath);
                                            if (faceBitmap != null) {
                                                BitmapUtils.prepareBitmap(faceBitmap);
                                                BitmapUtils.saveBitmap(avatarPath, faceBitmap);
                                                faceBitmap.recycle();
                                            }
                                            uploadAvatarFile();
                                        }
                                    } catch (Exception e) {
                                        LogBuffer.log("EditNameIconViewHolder", e.toString());
                                        resultHandler.sendEmptyMessage(2);
                                    }
                                }
                            });
                            return;
                        }
                        return;
                    case 5:
                        // A null intent, an unresolved path or a missing file returns silently,
                        // without onResultNotOk.
                        if (data != null) {
                            // Resolves a file path from the document URI first, then falls back to
                            // getPathFromUri when that is blank.
                            String imagePath = EditInfoUtils.getPathFromDocumentUri(activity.getContentResolver(), data.getData());
                            if (ConfigProvider.isBlank(imagePath)) {
                                imagePath = EditInfoUtils.getPathFromUri(activity.getContentResolver(), data.getData());
                            }
                            if (ConfigProvider.isBlank(imagePath)) {
                                return;
                            }
                            File input = new File(imagePath);
                            if (input.exists()) {
                                FileInputStream inputStream = null;
                                try {
                                    inputStream = new FileInputStream(input);
                                    // copy the picked image into the temp file, then crop the copy
                                    imagePath = EditInfoUtils.generateImageSavePath(activity, tempFileName);
                                    EditInfoUtils.writeFile(imagePath, inputStream);
                                    // cropImage assigns a new avatarPath for its output, so this
                                    // copy only serves as the crop input.
                                    cropImage(FileUriUtils.getUri(activity, imagePath));
                                } catch (FileNotFoundException exc) {
                                    // Only FileNotFoundException is caught here; the stream is
                                    // closed in finally either way.
                                    LogBuffer.logFormat("EditNameIconViewHolder", "cropImageUri:%s", exc.getMessage());
                                } finally {
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException exc) {
                                            LogBuffer.logFormat("EditNameIconViewHolder", "inputStream.close:%s", exc.getMessage());
                                        }
                                    }
                                }
                            }
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
            editView.onResultNotOk();
        } else {
            // Unlike case 0, this direct crop skips checkPictureOrientation.
            cropImage(sourceUri);
        }
    }

    /**
     * Call this while the host saves its state. Besides storing avatarPath, it stops clearTempFile
     * from deleting the temp files for the rest of this instance's life.
     */
    public void saveState(Bundle bundle) {
        bundle.putString("mAvatarPath", avatarPath);
        deleteTempOnStop = false;
    }

    /**
     * Writes the URL into a copy of the stored user info, saves that copy back through
     * PassportSdk, then shows the URL in avatarView. The icon is set only when a login response
     * exists, but the save and the view update happen regardless.
     */
    public void updateIcon(String iconUrl) {
        UserInfo user = PassportSdk.getUserInfoCopy();
        if (user.getLoginResponse() != null) {
            user.getLoginResponse().icon = iconUrl;
        }
        PassportSdk.saveUserInfo(user);
        avatarView.setImageURI(Uri.parse(iconUrl));
    }

    /**
     * Passes each edit to editView unless the nickname exceeds 30 bytes.
     */
    private class NicknameWatcher implements TextWatcher {
        NicknameWatcher() {
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String nickname = nicknameEdit.getText().toString();
            // The limit counts bytes in the default charset, not characters. With UTF-8, 10
            // Chinese characters are 30 bytes and pass, while 11 are 33 bytes and trigger the
            // toast; editView is not told of that text.
            if (nickname.getBytes().length > 30) {
                PassportSdk.getLocalStore().toast(activity, "昵称必须是4~30位字符串");
            } else {
                editView.onNicknameChanged(nickname);
            }
        }
    }

    /**
     * Takes effect in handleBack only once uploaded is also true.
     */
    public void setFinishOnBack(boolean finishOnBack) {
        this.finishOnBack = finishOnBack;
    }

    public boolean getUploaded() {
        return uploaded;
    }

    /**
     * avatarView and nicknameEdit must be assigned first. Shows the default head icon, installs
     * NicknameWatcher and puts the cursor after the existing text.
     */
    public void initViews() {
        avatarView.setImageResource(R.drawable.psdk_edit_head_icon);
        nicknameEdit.addTextChangedListener(new NicknameWatcher());
        nicknameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nicknameEdit.setSelection(nicknameEdit.getText().length());
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    /**
     * Builds the full-screen popup on first use and wires its three views to onClick, then shows
     * it over anchorView.
     */
    public void showMenu() {
        if (menuPopup == null) {
            View contentView = LayoutInflater.from(activity).inflate(
                    R.layout.psdk_avatar_modify_popup_menu_layout, null);
            menuPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentView.findViewById(R.id.avatar_popup_menu_choice_one).setOnClickListener(this);
            contentView.findViewById(R.id.avatar_popup_menu_choice_two).setOnClickListener(this);
            contentView.findViewById(R.id.avatar_root_layout).setOnClickListener(this);
        }
        menuPopup.showAtLocation(anchorView, 17, 0, 0);
    }

    /**
     * Skipped after saveState, so the file recorded in the saved state survives.
     */
    public void clearTempFile() {
        if (deleteTempOnStop) {
            EditInfoUtils.clearTempFiles(activity, tempFileName);
        }
    }

    /**
     * Returns true when back was consumed: first by closing an open menu, otherwise by finishing
     * the activity when finishOnBack and uploaded are both set. false leaves back handling to the
     * caller.
     */
    public boolean handleBack() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            return true;
        } else if (!finishOnBack || !uploaded) {
            return false;
        } else {
            activity.finish();
            return true;
        }
    }
}
