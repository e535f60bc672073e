/*
 * Runs the avatar-selection flow. After a runtime permission grant it launches the camera or a
 * gallery picker. The returned image goes through the system crop activity, and the result is then
 * rescaled and saved before its path is handed to the EditInfoCallback. avatarPath is the shared
 * state: each launch, and each crop, points it at a freshly generated file, and onActivityResult
 * reads whatever it holds at that moment. Request codes link the steps: 0 is the camera, 1 the
 * pre-KitKat gallery with inline crop, 5 the KitKat-and-later gallery, and 2 the crop output.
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
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velreren.android.video.ui.account.edit.EditInfoCallback;
import org.velreren.android.video.ui.account.edit.EditInfoUtils;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.utils.BitmapUtils;
import org.velreren.basecore.utils.FileUriUtils;

public class AvatarPicker {
    /**
     * KitKat is API level 19. This flag picks which gallery intent startImagePicker sends and
     * whether the crop asks for a fixed output size.
     */
    private static final boolean IS_AT_LEAST_KITKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * Folder name passed to EditInfoUtils.generateImageSavePath for every generated image path.
     */
    private String tempDir = "EditPersonalTemp";
    /**
     * Path that the current step writes and the next onActivityResult reads. startImagePicker
     * reassigns it, and cropImage reassigns it again, so after a crop it names the crop output
     * rather than the source image.
     */
    private String avatarPath;
    /**
     * Receives onAvatarChanged with the final path, or onResultNotOk when a result other than the
     * camera shortcut is not RESULT_OK.
     */
    private EditInfoCallback callback;
    private Fragment fragment;
    private AccountBaseActivity activity;
    private View view;

    private boolean ready;

    public AvatarPicker(AccountBaseActivity context, Fragment fragment, EditInfoCallback callback, View view, Bundle
            savedInstanceState) {
        activity = context;
        this.fragment = fragment;
        this.callback = callback;
        this.view = view;

        // Restores the path under the key mAvatarPath, so a result delivered after the activity is
        // recreated still reads the same file.
        if (savedInstanceState != null) {
            avatarPath = savedInstanceState.getString("mAvatarPath");
        }
        ready = true;
    }

    private void notifyAvatarChanged() {
        callback.onAvatarChanged(avatarPath);
    }

    /**
     * Launches the system crop action on uri with request code 2. It asks for a 1:1 JPEG written
     * to a new file instead of returned as data. If no URI can be built for that file, the SD-card
     * toast is shown and no crop starts, but avatarPath already holds the new path.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY是剪裁图片的宽高
        //        outputX: The width of the output image
        //        outputY: The height of the output image
        if (IS_AT_LEAST_KITKAT) {
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
        }
        intent.putExtra("scale", true);

        // uri was built from the previous avatarPath before this reassignment, so the crop reads
        // one file and writes another.
        avatarPath = EditInfoUtils.generateImageSavePath(activity, tempDir);
        Uri imageCropPath = FileUriUtils.getUri(activity, avatarPath);
        if (imageCropPath == null) {
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_half_info_enter_sdcard);
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropPath);

        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // If no activity handles the crop action, the exception is only logged and no callback
        // fires.
        try {
            fragment.startActivityForResult(intent, 2);
        } catch (Exception e) {
            LogBuffer.log("EditNameIconViewHolder", e.toString());
        }

        // Runs whether or not the launch succeeded, granting access to the crop output URI through
        // the same intent.
        FileUriUtils.grantPermissions(activity, intent, imageCropPath);
    }

    /**
     * Generates a fresh avatarPath before launching, so the camera or the pre-KitKat picker writes
     * to a new file that onActivityResult later reads. sort 0 opens the camera and 1 the gallery;
     * any other value only regenerates the path.
     */
    private void startImagePicker(int sort) {

        avatarPath = EditInfoUtils.generateImageSavePath(activity, tempDir);
        Uri outputUri = FileUriUtils.getUri(activity, avatarPath);

        switch (sort) {
            case 0: {
                // A leftover file at this path would pass the isValidPicturePath check in
                // onActivityResult and be cropped as if the camera had written it.
                if (outputUri != null && EditInfoUtils.isValidPicturePath(avatarPath)) {
                    File file = new File(avatarPath);
                    file.delete();
                }

                // The camera writes the full-size photo to outputUri and returns with request code
                // 0.
                Intent intentImageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentImageCapture.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                intentImageCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentImageCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    fragment.startActivityForResult(intentImageCapture, 0);
                } catch (Exception e) {
                    LogBuffer.logFormat("EditNameIconViewHolder", "startActivityForResult:%s", e.getMessage());
                }

                FileUriUtils.grantPermissions(activity, intentImageCapture, outputUri);
                break;
            }
            case 1: {
                // Before KitKat the picker itself is asked to crop to a 300x300 square at
                // outputUri, returning with code 1, so no separate crop step follows.
                if (!IS_AT_LEAST_KITKAT) {
                    Intent intentImageLocal = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intentImageLocal.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                    intentImageLocal.setType("image/*");
                    intentImageLocal.putExtra("crop", "true");
                    intentImageLocal.putExtra("aspectX", 1);
                    intentImageLocal.putExtra("aspectY", 1);
                    intentImageLocal.putExtra("outputX", 300);
                    intentImageLocal.putExtra("outputY", 300);
                    intentImageLocal.putExtra("scale", false);
                    intentImageLocal.putExtra("return-data", false);
                    intentImageLocal.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intentImageLocal.putExtra("noFaceDetection", false); // no face detection
                    intentImageLocal.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentImageLocal.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        fragment.startActivityForResult(intentImageLocal, 1);
                    } catch (Exception e) {
                        LogBuffer.log("EditNameIconViewHolder", e.toString());
                    }
                } else {
                    // On KitKat and later the picker only returns a content URI with code 5;
                    // onActivityResult copies that image and crops it separately.
                    Intent intentImageLocal = new Intent(Intent.ACTION_GET_CONTENT);
                    intentImageLocal.setType("image/*");
                    intentImageLocal.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        fragment.startActivityForResult(intentImageLocal, 5);
                    } catch (Exception e) {
                        LogBuffer.log("EditNameIconViewHolder", e.toString());
                    }
                }
                break;
            }
        }
    }

    /**
     * The left option requests CAMERA with permission request code 1, and the right requests
     * WRITE_EXTERNAL_STORAGE with code 3; any other id does nothing. The SDK listener is told on
     * both grant and denial, but the picker starts only when the grant reports first as true.
     */
    public void onImageOptionClicked(int id) {
        if (id == R.id.psdk_half_info_images_left) {
            activity.checkPermission(Manifest.permission.CAMERA, 1, new AccountBaseActivity.PermissionCallback() {
                @Override
                public void onPermissionGranted(String permission, boolean first, boolean fresh) {
                    PassportSdk.getAccountManager().listener().onRequestPermissionsResult_camera(activity, first, fresh);
                    if (first) {
                        startImagePicker(0);
                    }
                }

                @Override
                public void onPermissionDenied(boolean neverAsk, boolean first) {
                    PassportSdk.getAccountManager().listener().onNeverAskAgainChecked_camera(activity, neverAsk, first);
                }
            });
        } else if (id == R.id.psdk_half_info_images_right) {
            activity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3, new AccountBaseActivity.PermissionCallback() {
                @Override
                public void onPermissionGranted(String permission, boolean first, boolean fresh) {
                    PassportSdk.getAccountManager().listener().onRequestPermissionsResult_storage(activity, first, fresh);
                    if (first) {
                        startImagePicker(1);
                    }
                }

                @Override
                public void onPermissionDenied(boolean neverAsk, boolean first) {
                    PassportSdk.getAccountManager().listener().onNeverAskAgainChecked_storage(activity, neverAsk, first);
                }
            });
        }
    }

    /**
     * imageUri is derived from avatarPath before any branch runs, so it points at the file named
     * by the latest launch or crop.
     */
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        FileInputStream inputStream = null;
        Uri imageUri = FileUriUtils.getUri(activity, avatarPath);
        // 拍照后的照片处理
        if (requestCode == 0 && EditInfoUtils.isValidPicturePath(avatarPath)) {
            cropImage(imageUri);
            return;
        }

        // RESULT_CANCELED = 0;RESULT_OK = -1;RESULT_FIRST_USER = 1;
        if (resultCode != Activity.RESULT_OK) {
            callback.onResultNotOk();
            return;
        }
        switch (requestCode) {
            // 拍照后的照片处理
            case 0: {
                // Reached only with RESULT_OK when isValidPicturePath rejected avatarPath.
                // Orientation is checked before cropping.
                EditInfoUtils.checkPictureOrientation(avatarPath);
                cropImage(imageUri);
                break;
            }
            // 从本地选取照片后处理
            case 1: {
                // When imageUri is null nothing runs and no callback fires. SERIAL_EXECUTOR runs
                // one task at a time on a background thread, so decoding stays off the calling
                // thread and onAvatarChanged is called from that background thread.
                if (imageUri != null) {
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        public void run() {
                            try {
                                if (activity != null) {
                                    Bitmap bitmap = EditInfoUtils.decodeScaledBitmap(activity, avatarPath);
                                    if (bitmap != null) {
                                        BitmapUtils.adjustBitmap(bitmap);
                                        BitmapUtils.saveBitmap(avatarPath, bitmap);
                                        bitmap.recycle();
                                    }
                                    // Called even when decoding returned null, so the callback can
                                    // receive a path whose file was not rewritten.
                                    notifyAvatarChanged();
                                }
                            } catch (Throwable t) {
                                LogBuffer.log("EditNameIconViewHolder", t.toString());
                            }
                        }
                    });
                }
                break;
            }
            // 裁剪后的照片处理
            case 2: {
                // Processes the crop output at the avatarPath that cropImage set, the same way as
                // case 1.
                if (imageUri != null) {
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        public void run() {
                            try {
                                if (activity != null) {
                                    Bitmap bitmap = EditInfoUtils.decodeScaledBitmap(activity, avatarPath);
                                    if (bitmap != null) {
                                        BitmapUtils.adjustBitmap(bitmap);
                                        BitmapUtils.saveBitmap(avatarPath, bitmap);
                                        bitmap.recycle();
                                    }
                                    notifyAvatarChanged();
                                }
                            } catch (Exception e) {
                                LogBuffer.log("EditNameIconViewHolder", e.toString());
                            }
                        }
                    });
                }
                break;
            }
            // 4.4及以上从本地图库选取照片后处理
            case 5: {
                // A null intent, or a path that cannot be resolved, returns without calling
                // onResultNotOk.
                if (data != null) {
                    // Resolves a file path with getPathFromUri first, then falls back to the
                    // document-URI lookup.
                    String filePath = EditInfoUtils.getPathFromUri(activity.getContentResolver(), data.getData());
                    if (ConfigProvider.isBlank(filePath)) {
                        filePath = EditInfoUtils.getPathFromDocumentUri(activity.getContentResolver(), data.getData());
                    }
                    if (ConfigProvider.isBlank(filePath)) {
                        return;
                    }
                    File imageFile = new File(filePath);
                    // A resolved path whose file does not exist ends silently, with no callback.
                    if (imageFile.exists()) {
                        try {
                            inputStream = new FileInputStream(imageFile);
                            //复制到临时文件夹
                            String tempPath = EditInfoUtils.generateImageSavePath(activity, tempDir);
                            EditInfoUtils.writeFile(tempPath, inputStream);
                            Uri tempImageUri = FileUriUtils.getUri(activity, tempPath);
                            cropImage(tempImageUri);
                        } catch (FileNotFoundException e) {
                            LogBuffer.logFormat("EditNameIconViewHolder", "cropImageUri:%s", e.getMessage());
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    LogBuffer.logFormat("EditNameIconViewHolder", "inputStream.close:%s", e.getMessage());
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}
