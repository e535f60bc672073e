package org.velreren.basecore.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmaps for avatars and web uploads.
 */
public class BitmapUtils {
    static final int MAX_SIDE = 1024;

    /**
     * Builds the bitmap's draw cache before it is saved or shown.
     */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.prepareToDraw();
        }
        return bitmap;
    }

    public static Bitmap adjustBitmap(Bitmap bitmap) {
        return prepareBitmap(bitmap);
    }

    /**
     * The bitmap scaled down so its longer side is at most 1024 px; smaller bitmaps are returned as
     * they are.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= MAX_SIDE) {
            return bitmap;
        }
        float scale = MAX_SIDE / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * Writes the bitmap as a JPEG to path; false when it could not.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
