/*
 * Drives changing the avatar from an edit page: it asks for camera or storage permission, launches
 * the camera or an image picker, passes the result through the system cropper, then scales, saves
 * and uploads the image. avatarPath is the shared state. launchImageSource and cropImage each set
 * it to a freshly generated temp path, and onActivityResult reads it back to find the captured or
 * cropped file. Request codes tie the steps together: 0 for capture, 1 for a pre-KitKat pick with
 * crop, 5 for a KitKat-and-later pick, and 2 for crop. Uploads run on AsyncTask's serial executor
 * and report through a main-looper handler, which updates the callback and the saved user info.
 */
package org.velreren.android.video.ui.account.lite.edit;

import android.Manifest;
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
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.edit.AvatarUploader;
import org.velreren.android.video.ui.account.edit.EditInfoCallback;
import org.velreren.android.video.ui.account.edit.EditInfoUtils;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.utils.BitmapUtils;
import org.velreren.basecore.utils.FileUriUtils;
import org.velreren.video.module.icommunication.ModuleManager;

public class AvatarEditor {

    /**
     * Temp file path for the image in progress; it is restored from the "mAvatarPath" bundle
     * entry, so a result that arrives after recreation can still find its file.
     */
    private String avatarPath;

    /**
     * Evaluated once at class load; it decides the crop output size and which picker intent is
     * sent.
     */
    private static final boolean isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    private AccountBaseActivity activity;
    private Fragment fragment;
    private EditInfoCallback callback;
    private boolean enabled = true;

    private String tempFileName = "EditPersonalTemp";
    /**
     * Set true after a successful upload and never reset by this class.
     */
    private boolean avatarUpdated;
    /**
     * Message 1 carries the new icon string as obj, and message 2 carries either an error string
     * or nothing; any other code is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1: // upload succeeded
                    avatarUpdated = true;
                    callback.hideLoadingBar();
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_upload_avator_success);
                    String icon = (String) msg.obj;
                    saveIcon(icon);
                    callback.onAvatarChanged(icon);
                    break;
                case 2: // upload failed
                    callback.hideLoadingBar();
                    // Error strings with this prefix show the part after the first '#' in a
                    // dialog, so "P00181#text" shows "text". Failures from the background task
                    // send an empty message 2, whose null obj gets the generic failure toast.
                    if (msg.obj instanceof String && ((String)msg.obj).startsWith("P00181")) {
                        String tips = (String)msg.obj;
                        int index = (tips.indexOf("#"));
                        AccountDialogs.showMessageDialogSilently(activity,
                                tips.substring(index + 1), null);
                    } else {
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_upload_avator_failure);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public AvatarEditor(AccountBaseActivity activity, Fragment fragment,
                        EditInfoCallback callback, View contentView, Bundle bundle) {
        this.activity = activity;
        this.fragment = fragment;
        this.callback = callback;
        // The bundle is null on first creation, and avatarPath then stays null until
        // launchImageSource sets it.
        if (bundle != null) {
            avatarPath = bundle.getString("mAvatarPath");
        }
        enabled = true;
    }

    /**
     * Called from the executor thread rather than the UI thread; the uploader's replies reach
     * handler, which runs on the main looper.
     */
    private void uploadAvatar() {
        if (avatarPath == null || ConfigProvider.isBlank(avatarPath)) {
            return;
        }
        AvatarUploader uploader = new AvatarUploader();
        uploader.setHandler(handler);
        if (!ConfigProvider.isBlank(avatarPath)) {
            PassportExBean exBean = PassportExBean.obtain(101);
            UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(exBean);
            String cookie_qencry = userInfo.getLoginResponse().cookie_qencry;
            uploader.uploadAvatar(avatarPath, cookie_qencry);
        }
    }

    /**
     * Asks the system cropper for a square JPEG, 200x200 on KitKat and later, written to a fresh
     * temp path that becomes avatarPath. The request-code-2 result therefore reads the cropped
     * file from avatarPath.
     */
    private void cropImage(Uri sourceUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        if (isKitKatOrLater) {
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
        }
        intent.putExtra("scale", true);
        avatarPath = EditInfoUtils.generateImageSavePath(activity, tempFileName);
        Uri output = FileUriUtils.getFileUri(activity, avatarPath);
        // With no URI for the output, only the sdcard hint is shown and no cropper is
        // started.
        if (null == output) {
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_half_info_enter_sdcard);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            // The read and write grants let the cropper read the source and write the output URI;
            // grantUriPermissions is called with the same intent and output after the activity is
            // started.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // request code 2: crop
                fragment.startActivityForResult(intent, 2);
            } catch (Exception e) {
                // A failed start, such as ActivityNotFoundException when no cropper handles the
                // action, is only logged, and the user gets no other signal.
                LogBuffer.log("EditNameIconViewHolder", e.toString());
            }
            FileUriUtils.grantUriPermissions(activity, intent, output);
        }
    }

    private void launchImageSource(int id) {
        // Both sources first get a new temp path and file URI, so the later result handling knows
        // where the image should be.
        avatarPath = EditInfoUtils.generateImageSavePath(activity, tempFileName);
        Uri output = FileUriUtils.getFileUri(activity, avatarPath);

        switch (id) {
            case 0: { // take a picture
                // Deletes any old file at the path. onActivityResult treats a valid picture there
                // as a finished capture, so a stale file would otherwise be cropped even after the
                // capture was cancelled.
                if (output != null && EditInfoUtils.isValidPicturePath(avatarPath)) {
                    new File(avatarPath).delete();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    fragment.startActivityForResult(intent, 0);
                } catch (Exception e) {
                    LogBuffer.logFormat("EditNameIconViewHolder",
                            "startActivityForResult:%s", e.getMessage());
                }
                FileUriUtils.grantUriPermissions(activity, intent, output);
                break;
            }
            case 1: { // pick an image
                // Before KitKat, the picker is asked to crop to 300x300 and write to output, so
                // its code-1 result goes straight to upload without cropImage. From KitKat on, a
                // plain openable image pick returns as code 5 and is copied and cropped in
                // onActivityResult.
                if (!isKitKatOrLater) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                    intent.setType("image/*");
                    // aspectX aspectY 是宽高的比例
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    // outputX outputY 是裁剪图片宽高
                    intent.putExtra("outputX", 300);
                    intent.putExtra("outputY", 300);
                    intent.putExtra("scale", false);
                    intent.putExtra("return-data", false);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", false);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        fragment.startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        LogBuffer.log("EditNameIconViewHolder", e.toString());
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        // request code 5: pick an image on KitKat and later
                        fragment.startActivityForResult(intent, 5);
                    } catch (Exception e) {
                        LogBuffer.log("EditNameIconViewHolder", e.toString());
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /* 响应头像编辑 */
    public void onAvatarOptionClick(int id) {
        // The left option asks for camera permission and the right one for storage. Each reports
        // the outcome to the account manager listener and launches the source only when
        // grantResult is true; a denial only notifies the listener.
        if (id == R.id.psdk_half_info_images_left) { // 使用相机拍照
            activity.checkPermission(Manifest.permission.CAMERA, 1, new AccountBaseActivity.PermissionCallback() {
                @Override
                public void onPermissionGranted(String permission, boolean grantResult, boolean neverAskAgain) {
                    PassportSdk.getAccountManager().listener().onRequestPermissionsResult_camera(activity, grantResult, neverAskAgain);
                    if (grantResult)
                        launchImageSource(0);
                }

                @Override
                public void onPermissionDenied(boolean grantResult, boolean neverAskAgain) {
                    PassportSdk.getAccountManager().listener().onNeverAskAgainChecked_camera(activity, grantResult, neverAskAgain);
                }
            });
        } else if (id == R.id.psdk_half_info_images_right) { // 从相册选张图片
            activity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3, new AccountBaseActivity.PermissionCallback() {
                @Override
                public void onPermissionGranted(String permission, boolean grantResult, boolean neverAskAgain) {
                    PassportSdk.getAccountManager().listener().onRequestPermissionsResult_storage(activity, grantResult, neverAskAgain);
                    if (grantResult)
                        launchImageSource(1);
                }

                @Override
                public void onPermissionDenied(boolean grantResult, boolean neverAskAgain) {
                    PassportSdk.getAccountManager().listener().onNeverAskAgainChecked_storage(activity, grantResult, neverAskAgain);
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Built from avatarPath before branching; a null URI skips the decode-and-upload cases 1
        // and 2.
        Uri sourceUri = FileUriUtils.getFileUri(activity, avatarPath);

        /* 已拍得的图片有效时, 即使拍照结果失败也直接进行剪切 */
        if (requestCode == 0
                && EditInfoUtils.isValidPicturePath(avatarPath)) {
            cropImage(sourceUri);
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    // Reached only when the capture path fails isValidPicturePath, because a valid
                    // path takes the branch above; the orientation check runs before cropping.
                    EditInfoUtils.checkPictureOrientation(avatarPath);
                    cropImage(sourceUri);
                    break;
                }
                case 1: {
                    if (sourceUri != null) {
                        // Shows the saving bar before the background work; the handler's
                        // hideLoadingBar clears it when the upload reports back.
                        callback.showLoadingBar();
                        // Decoding, scaling and saving run off the UI thread, in order, on the
                        // serial executor. The scaled bitmap overwrites the file at avatarPath
                        // before upload; if decoding returns null, the file is uploaded as it is.
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {

                            public void run() {
                                try {
                                    if (activity != null) {
                                        Bitmap bitmap = EditInfoUtils.decodeScaledBitmap(
                                                activity, avatarPath);
                                        if (bitmap != null) {
                                            BitmapUtils.prepareBitmap(bitmap);
                                            BitmapUtils.saveBitmap(avatarPath, bitmap);
                                            // Recycled right after saving to free its pixel memory
                                            // before the upload starts.
                                            bitmap.recycle();
                                        }
                                        uploadAvatar();
                                    }
                                } catch (Throwable throwable) {
                                    LogBuffer.log("EditNameIconViewHolder", throwable.toString());
                                    // Any throwable becomes message 2, so the handler hides the
                                    // saving bar and shows the failure toast instead of leaving
                                    // the bar on screen.
                                    handler.sendEmptyMessage(2);
                                }
                            }

                        });
                    }
                    break;
                }
                case 2: {
                    if (sourceUri != null) {
                        callback.showLoadingBar();

                        // The same decode, save and upload sequence as case 1, applied to the
                        // cropped file that the cropper wrote at avatarPath.
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {

                            public void run() {
                                try {
                                    if (activity != null) {
                                        Bitmap bitmap = EditInfoUtils.decodeScaledBitmap(
                                                activity, avatarPath);
                                        if (bitmap != null) {
                                            BitmapUtils.prepareBitmap(bitmap);
                                            BitmapUtils.saveBitmap(avatarPath, bitmap);
                                            bitmap.recycle();
                                        }
                                        uploadAvatar();
                                    }
                                } catch (Exception ex) {
                                    LogBuffer.log("EditNameIconViewHolder", ex.toString());
                                    handler.sendEmptyMessage(2);
                                }
                            }

                        });
                    }
                    break;
                }
                case 5: {
                    if (data != null) {
                        // The document-URI lookup is tried first, and the plain content-URI lookup
                        // runs only when it yields a blank path; if both are blank, this case ends
                        // without any message.
                        String path = EditInfoUtils.getPathFromDocumentUri(
                                activity.getContentResolver(), data.getData());
                        if (ConfigProvider.isBlank(path)) {
                            path = EditInfoUtils.getPathFromUri(activity.getContentResolver(),
                                    data.getData());
                        }
                        if (!ConfigProvider.isBlank(path)) {
                            File imageFile = new File(path);
                            if (imageFile.exists()) {
                                FileInputStream fis = null;
                                try {
                                    fis = new FileInputStream(imageFile);
                                    // The picked file is copied into a new temp path so the
                                    // cropper works on this app's own copy; cropImage then
                                    // generates the output path and sets avatarPath.
                                    String saveImagePath = EditInfoUtils.generateImageSavePath(
                                            activity, tempFileName);
                                    EditInfoUtils.writeFile(saveImagePath, fis);
                                    cropImage(FileUriUtils.getFileUri(activity, saveImagePath));
                                } catch (FileNotFoundException e) {
                                    LogBuffer.logFormat("EditNameIconViewHolder",
                                            "cropImageUri:%s", e.getMessage());
                                } finally {
                                    // The stream is closed in finally whether or not the copy
                                    // succeeded; only a missing file is caught above.
                                    if (fis != null) {
                                        try {
                                            fis.close();
                                        } catch (IOException e) {
                                            LogBuffer.logFormat("EditNameIconViewHolder",
                                                    "inputStream.close:%s", e.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            // Any non-OK result that is not a valid capture ends the flow through onResultNotOk.
            callback.onResultNotOk();
        }
    }

    /**
     * 更新用户头像
     */
    public void saveIcon(String icon) {
        //更新用户头像
        UserInfo userInfo = PassportSdk.getUserInfoCopy();
        if (userInfo.getLoginResponse() != null) {
            userInfo.getLoginResponse().icon = icon;
        }
        PassportSdk.saveUserInfo(userInfo);
    }
}
