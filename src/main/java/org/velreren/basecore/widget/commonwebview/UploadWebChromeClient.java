/*
 * Handles file uploads, geolocation prompts, titles and progress for a CommonWebView whose context
 * is an Activity. Uploads start from three places: the legacy openFileChooser overloads,
 * onShowFileChooser, and openImagePicker. The first two answer a WebView callback with a Uri.
 * openImagePicker instead pushes the file's bytes to the page as base64 through a javascript: Url.
 * Each flow builds a system chooser, possibly with a camera or video intent whose output path is
 * remembered in a field. The result comes back only when the Activity forwards onActivityResult
 * and onRequestPermissionsResult here. Those handlers read the remembered paths, callbacks and
 * allow flags left by the request that started the flow.
 */
package org.velreren.basecore.widget.commonwebview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.FileUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.webview.R;

/**
 * Instances are tied to one host view and one Activity context. onActivityResult and
 * onRequestPermissionsResult are public so the Activity can forward its callbacks, and the request
 * codes below share the Activity's code space.
 */
public class UploadWebChromeClient extends WebChromeClient {

    private static final String tag = UploadWebChromeClient.class.getSimpleName();


    /**
     * REQUEST_PERMISSION carries the combined storage and camera request from onShowFileChooser,
     * and REQUEST_LOCATION the geolocation request. The Activity must pass them back unchanged.
     */
    public static final int REQUEST_PERMISSION = 101;
    public static final int REQUEST_LOCATION = 102;
    public static final int REQUEST_CAMERA = 103;
    public static final int REQUEST_READ_EXTERNAL_STORAGE = 104;

    /**
     * The three chooser codes select the branch of onActivityResult that handles a result: a
     * single-Uri callback, a Uri-array callback, or the page-side base64 upload.
     */
    public static final int PICK_FILE_RESULT = 6425;
    public static final int PICK_FILE_RESULT_5 = 6426;
    public static final int PICK_FILE_CUSTOM_RESULT = 6427;
    /**
     * 8 × 1024 × 1024 = 8,388,608 bytes, passed as the size limit extra of the video capture
     * intent.
     */
    private static final Long maxVideoSize = (long) (1024 * 1024 * 8);
    /**
     * Code for the RECORD_AUDIO request made before video capture. Its result reopens the chooser
     * under PICK_FILE_RESULT_5.
     */
    protected static final int PERMISSION_RECORD_VIDEO = 5;

    private Context context;
    private CommonWebView host;
    /**
     * Callback from the single-Uri openFileChooser path, cleared after every PICK_FILE_RESULT
     * result.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Callback for the array path. It is copied from pendingUploadCallback when the chooser
     * actually opens and cleared after each PICK_FILE_RESULT_5 result.
     */
    private ValueCallback<Uri[]> uploadCallbackArray;
    private FileChooserJsBridge chooserHelper;
    /**
     * Set whenever a camera intent is built. onActivityResult treats a file of more than 512 bytes
     * at this path as a fresh photo.
     */
    private String tempImagePath;
    private boolean needSupportCamera = true;
    private boolean uploadChecked = false;
    /**
     * When true, a picked file is copied into tempDir under a timestamped name before it reaches
     * the callback.
     */
    private boolean isIgnoreFileName = true;
    /**
     * These flags gate what startFileChooser offers. onShowFileChooser clears the ones whose
     * permission is missing, and onRequestPermissionsResult sets them again when granted.
     * allowLocation is cleared once location is granted, so the re-entered prompt skips the
     * permission check.
     */
    private boolean allowCamera = true;
    private boolean allowStorage = true;
    private boolean allowLocation = true;
    private File tempDir;

    private ProgressListener progressListener;//进度监听
    private TitleListener titleListener;
    /**
     * Overwritten by every open call. The array path takes the first type from FileChooserParams,
     * and startFileChooser turns an empty value back into the wildcard.
     */
    private String acceptType = "*/*";
    /**
     * Held while a permission request is in flight, so the result handler can either open the
     * chooser or answer null.
     */
    private ValueCallback<Uri[]> pendingUploadCallback = null;
    private FileChooserParams fileChooserParams = null;
    private String tempVideoPath;
    /**
     * "1" selects the front camera in createVideoCaptureIntent; any other value selects the back
     * camera.
     */
    private String cameraFacing = "1";
    /**
     * Saved with geoOrigin so the prompt can be re-entered when the location permission result
     * arrives.
     */
    private GeolocationPermissions.Callback geoCallback;
    private String geoOrigin;

    /**
     * Has an empty default body, so a subclass overrides only what it needs. This client always
     * passes null as the webView argument.
     */
    public static class TitleListener {
        public void onTitleChanged(WebView webView, String title) {

        }
    }

    public interface ProgressListener {
        void onProgressChanged(WebView view, int newProgress);
    }

    /**
     * context is later cast to Activity to start intents and request permissions, so it must be an
     * Activity. The temp directory is prepared here because every camera, video and copy step
     * writes into it.
     */
    public UploadWebChromeClient(@NonNull Context context, @NonNull CommonWebView host) {
        this.context = context;
        this.host = host;
        this.chooserHelper = new FileChooserJsBridge(this);
        initTempDir();
    }

    private void openFileChooser(ValueCallback<Uri> uploadMsg) {
        CoreLogs.Log2.v(tag, "openFileChooser");
        // The helper gets state 0 only when the release string starts with "4.4" and
        // setSupportUploadCheck(true) was called; otherwise it gets 1.
        if (Build.VERSION.RELEASE.substring(0, 3).equals("4.4") && uploadChecked) {
            chooserHelper.setChooserState(0);
        } else {
            chooserHelper.setChooserState(1);
        }
        // When the helper reports no support, the callback is neither stored nor answered.
        if (chooserHelper.isSupport()) {
            this.uploadCallback = uploadMsg;
            startFileChooser(PICK_FILE_RESULT);
        }
    }

    /**
     * Fits the image within 480 × 800 by taking the larger of the rounded width and height ratios,
     * or 1 if it already fits. For 1920 × 1080 the ratios round to 4 and 1, so 4 is returned and
     * the decode comes out about 480 × 270.
     */
    private int calculateInSampleSize(int rawWidth, int rawHeight) {
        int reqHeight = 800;
        int reqWidth = 480;
        return ((rawWidth > reqWidth || rawHeight > reqHeight) ? Math.max(Math.round(rawWidth / (float) reqWidth), Math.round(rawHeight / (float) reqHeight)) : 1);
    }

    /**
     * Maps a picked Uri to one this class can read. Storage-provider documents become file Uris,
     * download and media documents become content Uris, and file Uris of images are swapped for
     * their MediaStore content Uri when one exists. Returns null for null input and for media
     * documents that are not image, video or audio.
     */
    @SuppressLint("NewApi")
    private Uri resolveFileUri(Context context, Uri originalUri) {
        if (originalUri == null)
            return null;
        Uri outputUri = originalUri;

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && DocumentsContract.isDocumentUri(context, originalUri)) {
            final String authority = originalUri.getAuthority();

            if ("com.android.externalstorage.documents".equals(authority)) {
                final String docId = DocumentsContract.getDocumentId(originalUri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("primary".equals(type)) {
                    File storageDir = Environment.getExternalStorageDirectory();
                    if (storageDir != null) {
                        String filePath = storageDir.getAbsolutePath() + "/" + split[1];
                        outputUri = Uri.parse("file://" + filePath);
                    }
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                final String id = DocumentsContract.getDocumentId(originalUri);
                try {
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                    return contentUri;
                } catch (NumberFormatException e) {
                    return originalUri;
                }

            } else if ("com.android.providers.media.documents".equals(authority)) {
                // An id such as "image:17" becomes the matching MediaStore Uri with row 17
                // appended.
                String[] splits = DocumentsContract.getDocumentId(originalUri).split(":");
                final String type = splits[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return ContentUris.withAppendedId(contentUri, Long.parseLong(splits[1]));
            }
        }

        // Decoded so the path can match the DATA column value in the query below.
        final String path = Uri.decode(outputUri.getPath());
        if (outputUri.getScheme().equals("file") && isImageFile(path)) {
            ContentResolver cr = context.getContentResolver();
            Uri mediaUri = null;
            StringBuffer buff = new StringBuffer();
            buff.append("(")
                    .append(MediaStore.Images.ImageColumns.DATA).append("=").append("?")
                    .append(")");
            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID}, buff.toString(), new String[]{path}, null);
            // Zero means no matching row. If several rows match, the id of the last row read wins.
            int index = 0;
            if (cur != null) {
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                }
                cur.close();
            }

            if (index > 0) {
                mediaUri = Uri.parse("content://media/external/images/media/" + index);
                CoreLogs.Log2.v(tag, "uri_temp is ", mediaUri);
                if (mediaUri != null) {
                    outputUri = mediaUri;
                }

            }
        }
        return outputUri;
    }

    /**
     * Copies the file behind originalUri into tempDir under a time-based name that keeps the
     * original extension, and returns a file Uri to the copy. Returns null when no path can be
     * found, or when the copy is missing or differs in length from the source. isImage only picks
     * which path lookup is used.
     */
    private Uri copyToTempFile(Context context, Uri originalUri,boolean isImage) {
        if (originalUri == null)
            return null;


        String fileName = isImage ? queryDataColumn(context, originalUri) : queryDataColumnAlt(context, originalUri);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // The dot is kept, so "/x/a.png" gives ".png". A name without a dot gives no extension.
        String ext = "";
        int index = fileName.lastIndexOf('.');
        if (index != -1) {
            ext = fileName.substring(index);
        }

        Date date = new Date(System.currentTimeMillis());
        // Names differ only to the second, so two copies made in the same second share a name and
        // the later overwrites the earlier.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss",
                Locale.CHINA);
        String timeStamp = dateFormat.format(date);

        String newFileName = timeStamp + ext;
        File source = new File(fileName);
        File dest = new File(tempDir, newFileName);
        copyFile(source, dest);
        // copyFile only logs its failures, so this size comparison is what detects a failed or
        // partial copy.
        if (!dest.exists() || dest.length() != source.length()) {
            return null;
        }
        String path = dest.getAbsolutePath();
        CoreLogs.Log2.v(tag, "path = ", path);
        originalUri = Uri.parse("file://" + Uri.decode(path));

        return originalUri;
    }

    /**
     * 文件名添加时间戳
     */
    private File renameWithTimestamp(String filepath, boolean isImage) {
        // 获取时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss",
                Locale.CHINA);
        String timeStamp = dateFormat.format(new Date());
        File to;
        // For images only a new path is computed and nothing is renamed; the caller writes the
        // compressed photo there. ".../TEMP_.jpg" becomes ".../TEMP_WEBVIEW_<date>_<time>.jpg",
        // and every ".jpg" in the path is replaced.
        if (isImage) {
            to = new File(filepath.replace(".jpg", timeStamp + ".jpg"));
        } else {
            to = new File(filepath.replace(".mp4", timeStamp + ".mp4"));
            // Videos are renamed on disk. If the rename fails, the original path is returned so
            // the caller still gets an existing file.
            if (new File(filepath).renameTo(to)) {
                CoreLogs.Log2.v(tag, "rename video file success");
            } else {
                to = new File(filepath);
            }
        }
        return to;
    }

    /**
     * Builds and starts the system chooser for requestCode, or answers a cancel at once when
     * nothing may be offered. The result returns through onActivityResult once the Activity
     * forwards it.
     */
    private void startFileChooser(int requestCode) {
        if (StringUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }

        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType(acceptType);
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        // Video capture mode replaces the normal choice and needs RECORD_AUDIO first. Without it,
        // the method requests the permission and returns, and PERMISSION_RECORD_VIDEO resumes the
        // flow.
        if (this.host.configuration != null && this.host.configuration.useVideoCapture) {
            if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) this.context, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_RECORD_VIDEO);
                return;
            }
            Intent videoIntent = createVideoCaptureIntent();
            chooserIntent.putExtra(Intent.EXTRA_INTENT, videoIntent);
        } else if (allowStorage || !allowCamera || !needSupportCamera) {
            if (allowStorage && allowCamera && needSupportCamera) {
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent);
                // Building the camera intent also sets tempImagePath, which onActivityResult
                // checks later.
                Intent camera = createCameraIntent();
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
                chooserIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.pick_file));
            } else if (!allowStorage) {
                // Feeding a cancel through onActivityResult answers and clears the pending
                // callback for this request code with null.
                onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                return;
            } else {
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.pick_file));
            }

        } else {
            Intent cameraIntent = createCameraIntent();
            chooserIntent.putExtra(Intent.EXTRA_INTENT, cameraIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.pick_file));
        }
        // The same Activity cast is used for permission requests, so a non-Activity context cannot
        // reach this point.
        Activity activityContext = (Activity) this.context;
        activityContext.startActivityForResult(chooserIntent, requestCode);
    }

    /**
     * Failures while closing are only logged.
     */
    private void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the whole source with FileChannel.transferTo, overwriting any existing target. Errors
     * are printed and swallowed, so callers check the target themselves, as copyToTempFile does by
     * length.
     */
    private void copyFile(File initialFile, File targetFile) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel progressCurrent = null;
        FileChannel targetChannel = null;
        try {
            inputStream = new FileInputStream(initialFile);
            outputStream = new FileOutputStream(targetFile);
            progressCurrent = inputStream.getChannel();
            targetChannel = outputStream.getChannel();
            progressCurrent.transferTo(0, progressCurrent.size(), targetChannel);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(progressCurrent);
            closeQuietly(outputStream);
            closeQuietly(targetChannel);
        }

    }

    /**
     * @param isReceivedTitle 收到title时调用
     * @param newProgress     progress改变时调用
     */
    private void updateTitle(boolean isReceivedTitle, int newProgress, String title) {
        // A received title is always applied, after the error-page check.
        if (isReceivedTitle) {
            // Titles that look like error pages or bare script or page file names give an empty
            // share title, and listeners see an empty string.
            if (isErrorPage(title)) {
                host.setShareTitle("");
                if (titleListener != null) {
                    titleListener.onTitleChanged(null, "");
                }
            } else {
                host.setShareTitle(title);
                if (titleListener != null) {
                    titleListener.onTitleChanged(null, title);
                }
            }
            host.addShareButtonIfNeeded();
            CoreLogs.Log2.v(tag, "onReceivedTitle = ", title);
        } else {
            // During progress updates a title is applied only at 60 or more and only when it
            // differs from the host's current title text, so repeated progress calls do not notify
            // listeners again.
            if (newProgress >= 60) {
                if (title != null && !title.equals(host.getTitleText())) {

                    if (isErrorPage(title)) {
                        host.setShareTitle("");
                        if (titleListener != null) {
                            titleListener.onTitleChanged(null, "");
                        }
                    } else {
                        host.setShareTitle(title);
                        if (titleListener != null) {
                            titleListener.onTitleChanged(null, title);
                        }
                    }
                    host.addShareButtonIfNeeded();
                    CoreLogs.Log2.v(tag, "onProgressTitle = ", title);
                } else if (newProgress == 100) {
                    host.addShareButtonIfNeeded();
                }

            }
        }
    }

    /**
     * Decides by the text after the last dot, ignoring case: "a.JPG" is an image and "a.webp" is
     * not. A path with no dot is compared as a whole.
     */
    private boolean isImageFile(String path) {
        if (!StringUtils.isNullOrEmpty(path)) {
            String ext = path.substring(path.lastIndexOf('.') + 1);
            if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")
                    || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("gif")
                    || ext.equalsIgnoreCase("bmp")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the DATA column of the first row for the Uri. If the query finds no row or throws, a
     * file Uri falls back to its own path and anything else gives null.
     */
    private String queryDataColumn(Context context, Uri contentUri) {
        String filePath = null;
        if (contentUri == null) {
            return null;
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (ContentResolver.SCHEME_FILE.equals(contentUri.getScheme())) {
            filePath = contentUri.getPath();
        }
        return filePath;
    }

    /**
     * Decodes the image scaled by calculateInSampleSize, re-encodes it as JPEG at falling quality
     * until it is small enough, and sends it to the page as base64 through callJsUpload. An image
     * that cannot be decoded sends nothing.
     */
    private void compressImage(String path) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first decode only fills outWidth and outHeight, so the sample size is chosen
            // without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int rawWidth = opts.outWidth;
            int rawHeight = opts.outHeight;
            int inSampleSize = calculateInSampleSize(rawWidth, rawHeight);
            opts.inSampleSize = inSampleSize;
            opts.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(path, opts);
            int options = 100;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (null != bmp) {
                // Quality starts at 100 and drops by 10 each pass until the output is at most 200
                // KB or quality reaches 0. The check runs after the decrement: if quality 100
                // gives 350 KB and 90 gives 180 KB, the loop stops with the quality-90 bytes in
                // the buffer.
                while (true) {
                    baos.reset();
                    bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    options -= 10;
                    int avilable = baos.toByteArray().length / 1024;
                    if (avilable <= 200 || options <= 0) {
                        break;
                    }
                }

                baos.flush();
                baos.close();
                byte[] btBuffer = baos.toByteArray();
                String imgStr = Base64.encodeToString(btBuffer, Base64.NO_WRAP);
                callJsUpload(imgStr, "jpg");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The bitmap is recycled in every exit path because it is not used after encoding.
            if (null != bmp) {
                bmp.recycle();
            }
        }
    }

    /**
     * Sends the file unchanged to the page as base64, but only when it is at most 2 MB (2,097,152
     * bytes). A larger file gets a toast and nothing is sent.
     */
    private void encodeAndUpload(String path, String ext) {
        File f = new File(path);
        long fileSize = f.length();
        CoreLogs.Log2.v(tag, "file size = ", String.valueOf(fileSize / 1024f / 1024f));
        if (fileSize > 2 * 1024 * 1024) {
            ToastUtils.showToast(context, context.getString(R.string.file_too_large));
        } else {
            ByteArrayOutputStream out = null;
            FileInputStream fin = null;
            byte[] buf = new byte[1024];
            int len;
            byte[] btBuffer;
            try {
                out = new ByteArrayOutputStream();
                fin = new FileInputStream(f);
                // Reads in 1 KB chunks until end of file.
                while ((len = fin.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                btBuffer = out.toByteArray();
                String imgStr = Base64.encodeToString(btBuffer, Base64.NO_WRAP);
                callJsUpload(imgStr, ext);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fin);
                closeQuietly(out);
            }
        }
    }

    /**
     * Performs the same DATA-column lookup with the file-Uri fallback. copyToTempFile uses it for
     * non-image picks.
     */
    private String queryDataColumnAlt(Context context, Uri contentUri) {
        String filePath = null;
        if (contentUri == null) {
            return null;
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (ContentResolver.SCHEME_FILE.equals(contentUri.getScheme())) {
            filePath = contentUri.getPath();
        }
        return filePath;
    }

    /**
     * Moves the pending array callback into place and opens the chooser with the page's first
     * accept type; later accept types are not applied. It is reached directly from
     * onShowFileChooser or after the permission result.
     */
    @SuppressLint("NewApi")
    private void startFileChooserWithAccept() {
        uploadCallbackArray = pendingUploadCallback;
        String[] acceptTypeArray;
        // The call is guarded so any failure only loses the type filter, leaving the previous
        // acceptType in force.
        try {
            acceptTypeArray = fileChooserParams.getAcceptTypes();
        } catch (Throwable e) {
            CoreLogs.Log2.e("CustomWebChromeClient", "cant find getAcceptTypes method " + e.getMessage());
            acceptTypeArray = null;
        }
        if (acceptTypeArray != null && acceptTypeArray.length > 0) {
            acceptType = acceptTypeArray[0];
        }
        startFileChooser(PICK_FILE_RESULT_5);
    }

    /**
     * Delivers content by loading a javascript: Url that calls the page's upload function with
     * {_content, _type}. Base64 without line wraps holds only letters, digits, '+', '/' and '=',
     * so it fits inside the single-quoted literal.
     */
    private void callJsUpload(String imgStr, String ext) {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:")
                .append("IqiyiUploader.onupload")
                .append("({\"_content\":'")
                .append(imgStr)
                .append("',\"_type\":\"").append(ext).append("\"})");
        String html = builder.toString();
        CoreLogs.Log2.v(tag, html);
        if (host != null) {
            host.loadUrlNow(html);
        }
    }

    /**
     * "404 Not Found" and "index.html" count as error titles after trimming; "Home" does not.
     */
    private boolean isErrorPage(String title) {
        if (title != null) {
            String str = title.trim();
            if (str.startsWith("502") || str.startsWith("404") || str.startsWith("找不到网页".trim()) || str.endsWith(".js") || str.endsWith(".html")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Maps the EXIF orientation tag to degrees. Any other orientation, including flips, or an
     * unreadable file, gives 0.
     */
    private int readExifRotation(String filePathString) {
        int rotate = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePathString);
            // Read the current orientation from the file
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Switch statement for translating the orientation into rotation
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Answers the pending array callback with null so the page's file input is released, then
     * drops the saved request. It expects pendingUploadCallback to be set, as it is after
     * onShowFileChooser requests permissions.
     */
    private void onPermissionDenied() {
        ToastUtils.showToast(context, context.getString(R.string.permission_not_grannted_storage));
        pendingUploadCallback.onReceiveValue(null);
        fileChooserParams = null;
        pendingUploadCallback = null;
    }

    /**
     * The camera writes to a fixed name in tempDir. That path is kept in tempImagePath because
     * onActivityResult finds the photo through it, not through the result intent.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File takePictureFile = new File(tempDir, "TEMP_.jpg");
        Uri takePictureUri = FileUtils.getFileUri(context,takePictureFile.getPath());
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePictureUri);
        tempImagePath = takePictureFile.getPath();
        return cameraIntent;
    }

    /**
     * Decodes the captured photo at half its width and height, turns it upright from its EXIF
     * orientation, and writes it as JPEG quality 80 to a timestamped name beside the temp file. A
     * 4000 × 3000 photo becomes 2000 × 1500.
     */
    private File compressCapturedPhoto() {
        BufferedOutputStream outStream = null;
        File outputFile = null;
        // Read BitmapFactory Options
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(tempImagePath, options);
        int rotate = readExifRotation(tempImagePath);
        // For 90 and 270 degrees the rotated bitmap has width and height swapped.
        if (rotate != 0) {
            // Getting width & height of the given image.
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Setting pre rotate
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.setRotate(rotate);
            // Rotating Bitmap
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        outputFile = renameWithTimestamp(tempImagePath, true);
        try {
            outStream = new BufferedOutputStream(new FileOutputStream(
                    outputFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return outputFile;
    }

    /**
     * Prefers the app storage directory and falls back to the cache directory; either way files
     * live in a "webview" subfolder. If both are null, tempDir stays null.
     */
    private void initTempDir() {
        File target = StorageUtils.getStorageDir(context, "app/download");
        if (target == null) {
            target = context.getCacheDir();
        }
        if (target != null) {
            File webViewDir = new File(target, "webview");
            if (!webViewDir.exists()) {
                webViewDir.mkdirs();
                CoreLogs.Log2.v(tag, "webview path = ", webViewDir.getAbsolutePath());
            }
            tempDir = webViewDir;
        } else {
            CoreLogs.Log2.v(tag, "webview path = null");
        }
    }

    /**
     * Shared directory for camera output, video output and copied picks; clearTempFiles empties
     * it.
     */
    public File getTempDir() {
        return tempDir;
    }

    /**
     * Supplies an empty full-size frame as the video loading view, so nothing is drawn while a
     * video loads.
     */
    @Override
    public View getVideoLoadingProgressView() {
        FrameLayout progressView = new FrameLayout(context);
        progressView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return progressView;
    }

    /**
     * Logs each console line with its source and line number. Returning true marks the message as
     * handled.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        if (null != message) {
            CoreLogs.Log2.v("qiso", message.message(), " -- From line ", message.lineNumber(), " of ",
                    message.sourceId());
        }
        return true;
    }

    /**
     * Origin and callback are stored before any permission request because the answer arrives
     * later in onRequestPermissionsResult. When both location permissions are held, or
     * allowLocation has been cleared, the origin is allowed without being remembered (retain is
     * false).
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        this.geoOrigin = origin;
        this.geoCallback = callback;
        int coarse = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int find = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!(coarse == PackageManager.PERMISSION_GRANTED && find == PackageManager.PERMISSION_GRANTED) && allowLocation) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_LOCATION);
        } else {
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressListener != null) {
            progressListener.onProgressChanged(view, newProgress);
        }

        // Scaled so page progress 75 already reports 100: 60 reports 80 and 100 reports 133.
        host.setProgress(newProgress * 100 / (75));
        // From 88 upward, every call makes the host refresh its title and tells it loading is
        // nearly done.
        if (newProgress >= 88) {
            host.updateTitle(null, null);
            host.onProgressNearlyDone();
        }


        // When the host shows its error view at full load, the page body is emptied by a script
        // wrapped in try, so a page without a body raises nothing.
        if (newProgress == 100 && host.isErrorShown()) {
            CoreLogs.Log2.d(tag, "newProgress == 100 && commonWebView is empty");
            host.loadUrlWithCookie("javascript:try{document.body.innerHTML=\"\";}catch(e){}");
        }

        CoreLogs.Log2.i(tag, "newProgress = ", newProgress, "| title = ", view.getTitle());
        // Progress-driven title handling runs after the scaled progress is set, using the
        // WebView's current title.
        updateTitle(false, newProgress, view.getTitle());
        host.showDebugProgress(newProgress);

        host.handleFullscreenBack();
    }

    /**
     * Title events go through updateTitle with progress -1, which the received-title branch does
     * not read.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        updateTitle(true, -1, title);

    }

    /**
     * Entry point for file inputs on API 21 and later. It keeps the callback and params and
     * requests any missing storage or camera permission (camera only when camera support is
     * wanted); otherwise it opens the chooser at once. Returning true tells the WebView the
     * callback will be answered later. It returns false only below API 21 when the helper reports
     * support.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        CoreLogs.Log2.v(tag, "onShowFileChooser");
        boolean requestFlag = false;
        boolean enterLollipop;
        chooserHelper.setChooserState(1);
        if (chooserHelper.isSupport()) {
            enterLollipop = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
            if (enterLollipop) {
                this.fileChooserParams = fileChooserParams;
                this.pendingUploadCallback = filePathCallback;
                int readpermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                int camerapermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                String[] permissions = null;
                // Clearing the flags here makes startFileChooser leave out whatever the user does
                // not grant.
                if (readpermission != PackageManager.PERMISSION_GRANTED && camerapermission != PackageManager.PERMISSION_GRANTED && needSupportCamera) {
                    permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    allowStorage = false;
                    allowCamera = false;
                } else if (readpermission != PackageManager.PERMISSION_GRANTED) {
                    permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                    allowStorage = false;
                } else if (camerapermission != PackageManager.PERMISSION_GRANTED && needSupportCamera) {
                    permissions = new String[]{Manifest.permission.CAMERA};
                    allowCamera = false;
                }
                if (permissions != null) {
                    ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_PERMISSION);
                } else {
                    startFileChooserWithAccept();
                }
                requestFlag = true;
            }
        } else {
            requestFlag = true;
        }
        return requestFlag;
    }

    /**
     * Both legacy overloads record the accept type and share the private path that stores the
     * single-Uri callback.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        CoreLogs.Log2.v(tag, "openFileChooser 3.0");
        this.acceptType = acceptType;
        openFileChooser(uploadMsg);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        CoreLogs.Log2.v(tag, "openFileChooser 4.1");
        this.acceptType = acceptType;
        openFileChooser(uploadMsg);
    }

    /**
     * 是否自定义文件名
     */
    public void setIsIgnoreFileName(boolean ignore) {
        // See copyToTempFile for how the copied name is formed.
        isIgnoreFileName = ignore;
    }

    /**
     * Whether the page may be served from the WebView's cache (the online-service page keeps it on).
     */
    public void setCacheEnabled(boolean enabled) {
        // Applies to the host's WebView settings at once and affects later loads.
        host.getWebView().getSettings().setCacheMode(enabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }

    /**
     * 支持拍照上传
     */
    public void setIsNeedSupportCamera(boolean needSupportCamera) {
        // Takes effect on the next chooser. When false, onShowFileChooser does not ask for the
        // camera permission and no camera option is offered.
        this.needSupportCamera = needSupportCamera;
    }

    public void setOnProgressChanged(ProgressListener listener) {
        this.progressListener = listener;

    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    /**
     * Builds the video capture intent with the camera facing from cameraFacing, the 8 MB size
     * limit and quality 1. Output goes to a fixed temp name remembered in tempVideoPath, which
     * onActivityResult checks.
     */
    protected Intent createVideoCaptureIntent() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        if ("1".equals(cameraFacing)) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        intent.putExtra("android.intent.extra.sizeLimit", maxVideoSize);
        intent.putExtra("android.intent.extra.videoQuality", 1);
        File takeVideoFile = new File(tempDir, "TEMP_.mp4");
        Uri takeVideoUri = FileUtils.getFileUri(context,takeVideoFile.getPath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takeVideoUri);
        tempVideoPath = takeVideoFile.getPath();
        return intent;
    }

    /**
     * Each known request code is handled on its own, and any other code is not acted on. A temp
     * file of more than 512 bytes marks a camera capture, and it is deleted after use so the next
     * result is not taken for one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_FILE_RESULT) {
            if (uploadCallback != null && resultCode == Activity.RESULT_OK) {
                // 提取出文件的真实路径
                if (!StringUtils.isEmpty(tempImagePath) && (new File(tempImagePath).length() > 512)) {
                    File tempFile = compressCapturedPhoto();
                    Uri uri = Uri.fromFile(tempFile);
                    uploadCallback.onReceiveValue(uri);
                    boolean delete = new File(tempImagePath).delete();
                    CoreLogs.Log2.v(tag, "delete tempPicture: ", delete);
                } else {
                    if (data != null) {
                        // The picked Uri is normalised first and then optionally copied; a null
                        // from either step reaches the callback as null.
                        Uri result = resolveFileUri(context, data.getData());

                        if (isIgnoreFileName) {
                            result = copyToTempFile(context, result,true);

                        }
                        if (result != null) {
                            CoreLogs.Log2.v(tag, "path = ", result.toString());
                        }
                        uploadCallback.onReceiveValue(result);
                    }
                }
            } else {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                }
            }
            // Cleared on every result for this code, so a later result cannot reach a callback
            // already answered.
            uploadCallback = null;
        }

        // For API >= 21   选择文件
        if (requestCode == PICK_FILE_RESULT_5) {
            if (uploadCallbackArray != null && resultCode == Activity.RESULT_OK) {
                // A photo takes priority over picked data, since the camera leaves its output at
                // tempImagePath.
                if (!StringUtils.isEmpty(tempImagePath) && (new File(tempImagePath).length() > 512)) {  //图片？
                    File tempFile = compressCapturedPhoto();
                    final Uri uri = Uri.fromFile(tempFile);
                    if (uri != null) {
                        uploadCallbackArray.onReceiveValue(new Uri[]{uri});
                    } else {
                        uploadCallbackArray.onReceiveValue(null);
                    }
                    boolean delete = new File(this.tempImagePath).delete();
                    CoreLogs.Log2.v(tag, "delete tempPicture: ", delete);
                } else if (!StringUtils.isEmpty(tempVideoPath) && (new File(tempVideoPath).length() > 512)&&this.host.configuration!=null&&this.host.configuration.useVideoCapture) { //视频？
                    final Uri uri = Uri.fromFile(renameWithTimestamp(tempVideoPath, false));
                    if (uri != null) {
                        uploadCallbackArray.onReceiveValue(new Uri[]{uri});
                    } else {
                        uploadCallbackArray.onReceiveValue(null);
                    }
                    boolean delete = new File(tempVideoPath).delete();
                    CoreLogs.Log2.v(tag, "delete tempPicture: ", delete);
                } else {

                    if (data != null) {
                        Uri result = resolveFileUri(context, data.getData());
                        // In video capture mode every pick is copied using the non-image lookup,
                        // whatever isIgnoreFileName says.
                        if (this.host.configuration != null && this.host.configuration.useVideoCapture) {
                            result = copyToTempFile(context, result,false);
                        }else if (isIgnoreFileName) {
                            result = copyToTempFile(context, result,true);
                        }
                        if (result != null) {
                            uploadCallbackArray.onReceiveValue(new Uri[]{result});
                            CoreLogs.Log2.v(tag, "path = ", result.toString());
                        } else {
                            uploadCallbackArray.onReceiveValue(null);
                        }
                    }
                }
            } else {
                if (uploadCallbackArray != null) {
                    uploadCallbackArray.onReceiveValue(null);
                }
            }
            uploadCallbackArray = null;
        }

        // The custom request answers the page through callJsUpload rather than a WebView callback;
        // a cancel does nothing here.
        if (requestCode == PICK_FILE_CUSTOM_RESULT && resultCode == Activity.RESULT_OK) {
            if (!StringUtils.isEmpty(tempImagePath) && (new File(tempImagePath)
                    .length() > 512)) {
                // A captured photo is reduced twice: first halved and turned upright, then scaled
                // and re-encoded down to about 200 KB.
                compressImage(compressCapturedPhoto().getAbsolutePath());
                boolean deleted = new File(tempImagePath).delete();
                CoreLogs.Log2.v(tag, "delete tempPicture: ", deleted);
            } else {
                if (data != null && data.getData() != null) {
                    Uri result = resolveFileUri(context, data.getData());

                    String fileRealPath = queryDataColumn(context, result);
                    // With an image accept type, non-image files are refused with a toast. With
                    // any other accept type, every file whose path is found is accepted.
                    if (!StringUtils.isEmpty(fileRealPath) && (!acceptType.contains("image") || isImageFile(fileRealPath))) {
                        String ext = fileRealPath.substring(fileRealPath.lastIndexOf('.') + 1);
                        // GIFs and non-images go up unchanged, since JPEG re-encoding would drop a
                        // GIF's animation and cannot decode non-images. Other images are
                        // recompressed.
                        if (ext.equalsIgnoreCase("gif")
                                || !isImageFile(fileRealPath)) {
                            encodeAndUpload(fileRealPath, ext);
                        } else {
                            compressImage(fileRealPath);
                        }
                    } else {
                        ToastUtils
                                .showToast(
                                        context,
                                        context.getString(R.string.not_support_type));
                        CoreLogs.Log2.v(tag, "not_support_type path = ", fileRealPath);
                    }
                }

            }
        }
    }

    /**
     * Must receive the Activity's permission results for the codes this class requested.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // Grants only switch flags back on. Denied ones stay cleared from
                // onShowFileChooser, so the chooser opens with whatever was granted.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (Manifest.permission.CAMERA.equals(permissions[i])) {
                            allowCamera = true;
                        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                            allowStorage = true;
                        }
                    }
                }
                // With neither granted, the page is answered null instead of being shown an empty
                // chooser.
                if (!allowStorage && !allowCamera) {

                    onPermissionDenied();
                } else {
                    startFileChooserWithAccept();
                }
                break;
            // Every permission must be granted, and an empty result array counts as granted.
            // Clearing allowLocation first makes the re-entered prompt take the grant branch
            // instead of asking again. On a denial the stored callback is not answered here.
            case REQUEST_LOCATION:
                boolean allow = true;
                for (int res : grantResults) {
                    if (res != PackageManager.PERMISSION_GRANTED) {
                        allow = false;
                        break;
                    }
                }
                if (allow) {
                    if (geoCallback != null && !TextUtils.isEmpty(geoOrigin)) {
                        allowLocation = false;
                        onGeolocationPermissionsShowPrompt(geoOrigin, geoCallback);
                    }
                }
                break;
            // On grant the chooser reopens as an array request. On denial a cancel goes through
            // onActivityResult, so the array callback set by startFileChooserWithAccept gets null.
            case PERMISSION_RECORD_VIDEO:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (host != null && context != null && context instanceof Activity) {
                            startFileChooser(PICK_FILE_RESULT_5);
                        }
                    } else {
                        ToastUtils.showToast(context, "因录屏权限未开启，该功能尚无法使用，去设置中开启。");
                        onActivityResult(PICK_FILE_RESULT_5, Activity.RESULT_CANCELED, null);
                    }
                }
                break;


        }
    }


    /**
     * Starts the page-driven picker whose result returns to the page as base64 through
     * callJsUpload. cameraFacing matters only when video capture is configured.
     */
    public void openImagePicker(String acceptType, String cameraFacing) {
        this.acceptType = acceptType;
        this.cameraFacing = cameraFacing;
        if (context != null) {
            startFileChooser(PICK_FILE_CUSTOM_RESULT);
        }
    }

    /**
     * @param check 是否检测上传支持
     */
    public void setSupportUploadCheck(boolean check) {
        uploadChecked = check;
        // The helper is exposed to page scripts as "CheckSupportUpload" only when checking is
        // turned on; turning it off later does not remove it.
        if (uploadChecked) {
            host.addJavascriptInterface(chooserHelper, "CheckSupportUpload");
        }
    }

    /**
     * Deletes each direct entry of tempDir, including copies whose Uris were already handed to the
     * page. It relies on tempDir having been set by initTempDir.
     */
    public void clearTempFiles() {
        if (tempDir.exists()) {
            File[] files = tempDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    CoreLogs.Log2.v(tag, "delete file ", file.getName());
                    file.delete();
                }
            }
        }
    }
}
