/*
 * Static helpers for the profile edit pages. They build and clear temporary image paths under the
 * public Pictures folder when external storage is mounted, or under the cache dir otherwise. They
 * also turn picked image Uris into file paths, reset EXIF orientation, decode a downscaled bitmap
 * and copy a stream to a file. The remaining helpers convert between "yyyy-MM-dd" text, epoch
 * seconds and milliseconds in the default time zone, map gender codes to text and back, and pick a
 * star sign. generateImageSavePath and clearTempFiles choose the folder the same way, so files
 * named by the first are removed by the second.
 */
package org.velreren.android.video.ui.account.edit;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.FileSizeUtils;

/**
 * 维护个人信息工具类
 */

public class EditInfoUtils {

    private static final String TAG = "EditInfoUtils";

    /**
     * Single-column projection read by getPathFromUri; the value is taken from column 0.
     */
    private static final String[] DATA_PROJECTION = new String[]{
            MediaStore.Images.ImageColumns.DATA
    };

    /**
     * Returns a path named IMG_yyyyMMdd_HHmmss.jpg; two calls within the same second give the same
     * path.
     */
    @NonNull
    public static String generateImageSavePath(Context context, String folderName) {
        File tempRootFile;

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String timestamp = formatter.format(date);

        String fileName = timestamp + ".jpg";

        if (isExternalStorageMounted()) {
            tempRootFile = new File(StorageUtils.getPublicDir(context, Environment.DIRECTORY_PICTURES), folderName);
        } else {
            //内部存储
            tempRootFile = new File(context.getCacheDir(), folderName);
        }
        // If the folder is missing and cannot be created, the file goes straight into the cache
        // dir, where clearTempFiles will not find it.
        if (!tempRootFile.exists() && !tempRootFile.mkdirs()) {
            LogBuffer.log("obtainImageSavePath", "create tempRootFile fail");
            tempRootFile = context.getCacheDir();
        }
        return new File(tempRootFile, fileName).getPath();
    }

    /**
     * Editing is refused only when the login error code is 7, 17 or 30.
     */
    public static boolean canEditInfo() {
        return LoginState.getInstance().getLoginErrorCode() != 7 && LoginState.getInstance().getLoginErrorCode()
                != 17
                && LoginState.getInstance().getLoginErrorCode() != 30;
    }


    /**
     * A "file" Uri returns its path directly. A "content" Uri is queried for the data column: it
     * gives "" when there is no row and null when the query throws. Any other scheme returns null.
     */
    public static String getPathFromUri(ContentResolver resolver, Uri uri) {
        String path = null;
        Cursor cursor = null;
        if (uri.getScheme().equals("file")) {
            path = uri.getPath();
        } else if (uri.getScheme().equals("content")) {
            try {
                cursor = resolver.query(uri, DATA_PROJECTION, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                } else {
                    path = "";
                }
            } catch (Exception ignored) {
                path = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * Only the orientation tag is rewritten to normal and saved. The pixels stay as stored, and IO
     * errors are only logged.
     */
    public static void checkPictureOrientation(String filePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface
                        .ORIENTATION_NORMAL));
                exifInterface.saveAttributes();
                LogBuffer.log("checkPicture", "reset orientation normal");
            }

        } catch (IOException e) {
            LogBuffer.logFormat("EditInfoUtils", "checkPicture:%s", e.getMessage());
        }
    }

    /**
     * 从Uri中获取图片路径
     *
     * @param resolver 内容解析器
     * @param uri      图片Uri
     * @return 返回路径，若空或长度为0，则无效
     */
    public static String getPathFromDocumentUri(ContentResolver resolver, Uri uri) {
        String path = "";
        Cursor cursor = null;
        try {
            // getDocumentId is reached by reflection. Any failure, such as a platform without
            // DocumentsContract, leaves path empty and the method returns null.
            Class documentsContracts = Class.forName("android.provider.DocumentsContract");
            Method getDocumentId = documentsContracts.getDeclaredMethod("getDocumentId", Uri.class);
            path = (String) getDocumentId.invoke(documentsContracts, uri);
        } catch (Exception e) {
            LogBuffer.logFormat("EditInfoUtils", "getPathByDocUri:%s", e.getMessage());
            path = "";
        }
        // Document ids look like "image:42"; the part after the first ':' ("42") is looked up by
        // _ID in external images. No matching row returns null, and query exceptions propagate
        // after the cursor is closed.
        if (!ConfigProvider.isBlank(path) && path.contains(":")) {
            String imgId = path.split(":")[1];
            String[] projection = new String[]{MediaStore.Images.Media.DATA};
            try {
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        MediaStore.Images.Media._ID + "=?", new String[]{imgId}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(projection[0]));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 以绝对路径加载经过压缩处理的Bitmap
     *
     * @param context 上下文
     * @param path    文件路径
     * @return 返回Bitmap，可能为空
     */
    public static Bitmap decodeScaledBitmap(Context context, String path) {
        // Decodes in two passes. The first reads only the bounds; the second samples by the ratio
        // of the long side to the 120x200 box. Example: a 4000x3000 landscape image gives 4000/120
        // = 33.3, truncated to 33. Square images and images within the box keep 1.
        final int width = 120;
        final int height = 200;
        int scale = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;

        if (imgWidth > imgHeight && imgWidth > width) {
            scale = (int) (options.outWidth / (float) width);
        } else if (imgWidth < imgHeight && imgHeight > height) {
            scale = (int) (options.outHeight / (float) height);
        }
        // An unreadable file reports negative bounds and keeps a sample size of 1; decodeFile then
        // returns null.
        options.inSampleSize = scale > 0 ? scale : 1;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Copies in 1 KB chunks and closes both streams in every case. A read or write error is only
     * logged, which can leave a partial file.
     */
    public static void writeFile(String newPath, FileInputStream inputStream) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(newPath));
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {

                fileOutputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            LogBuffer.logFormat(TAG, "writeFile:%s", e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogBuffer.logFormat(TAG, "inputStream.close:%s", e.getMessage());
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LogBuffer.logFormat(TAG, "outputStream.close:%s", e.getMessage());
                }
            }
        }
    }

    public static String formatSecondsString(String time) {
        if (!TextUtils.isEmpty(time)) {
            // Seconds become milliseconds by appending three zeros: "86400" becomes "86400000".
            return formatTimestampString(time + "000");
        }
        return null;
    }

    /**
     * Returns epoch seconds for a "yyyy-MM-dd" string. On a parse failure it falls back to the
     * current time rather than failing.
     */
    public static long convertDateToTimestamp(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            LogBuffer.logFormat(TAG, "convertDateToTimestamp:%s", e.getMessage());
        }
        return date.getTime() / 1000;
    }

    /**
     * 将时间戳字符串转化为yyyy-MM-dd日期字符串
     *
     * @param time 时间(毫秒)
     * @return 返回字符串
     */
    public static String formatTimestampString(String time) {
        String date = "";
        try {
            long timestamp = Long.parseLong(time);
            date = formatDate(timestamp);
        } catch (Exception e) {
            LogBuffer.logFormat(TAG, "convertTimestampStrToString:%s", e.getMessage());
        }
        return date;
    }

    /**
     * 格式化时间
     *
     * @param time 时间(毫秒)
     * @return 时间文字
     */
    public static String formatDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 从代码转化为文字表示是男性还是女性
     *
     * @param genderFlag 代码 1 或 0
     * @return 男或女
     */
    public static String genderToText(String genderFlag) {
        String gender = "";
        if (!TextUtils.isEmpty(genderFlag)) {
            if (genderFlag.equals("0")) {
                gender = "女";
            } else if (genderFlag.equals("1")) {
                gender = "男";
            }
        }
        return gender;
    }

    /**
     * Empty or unrecognised text defaults to code "1".
     */
    public static String textToGenderCode(String gender) {
        String genderCode = "1";
        if (!TextUtils.isEmpty(gender)) {
            if (gender.equals("男")) {
                genderCode = "1";
            } else if (gender.equals("女")) {
                genderCode = "0";
            }
        }
        return genderCode;
    }

    /**
     * A path counts as valid only if the file exists and its reported size is non-zero.
     */
    public static boolean isValidPicturePath(String picPath) {
        File file = new File(picPath);
        return file.exists() && FileSizeUtils.getFileSize(picPath) != 0;
    }

    /**
     * The argument must be non-null, since trim is called on it directly.
     */
    static boolean isNotBlank(String str) {
        return str.trim().length() > 0;
    }

    /**
     * 判断SD卡是否可用
     */
    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * month is 0-based, and days[i] is the first day of the sign that starts in 1-based month i+1.
     * Jan 10: month 0 becomes 1, 10 < 20 moves it back to 0, giving entry 0. Dec 25: month becomes
     * 12, 25 >= 22 keeps it, and 12 > 11 wraps it to entry 0. The array resource must therefore
     * have at least 12 entries.
     */
    static String getAstroSign(Context context, int month, int day) {
        String[] astroArr = context.getResources().getStringArray(R.array.psdk_astro);
        String astro = "";

        // 每月星座分界日
        int[] days = new int[]{20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};

        month += 1;
        if (day < days[month - 1]) {
            month -= 1;
        }

        if (month > 11) {
            month = 0;
        }
        astro = astroArr[month];

        return astro;
    }

    public static boolean isAvailable() {
        return true;
    }

    /**
     * 清空上次残留临时文件
     * 头像不会实时存，退出直接清掉
     *
     * @param context    上下文
     * @param folderName 文件夹
     */
    public static void clearTempFiles(Context context, String folderName) {
        File tempRootFile;
        if (isExternalStorageMounted()) {
            tempRootFile = new File(StorageUtils.getPublicDir(context, Environment.DIRECTORY_PICTURES), folderName);
        } else {
            //内部存储
            tempRootFile = new File(context.getCacheDir(), folderName);
        }
        if (tempRootFile.exists()) {
            File[] files = tempRootFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.exists()) {
                        boolean del = file.delete();
                        LogBuffer.logFormat("clearTempFile", "delete file %s,%s", file.getName(), del);
                    }

                }
            }
        }
    }
}
