package org.velreren.basecore.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Directories of the app: the app's external files directory where there is one, else its
 * internal files directory. Each directory is made when missing.
 */
public class StorageUtils {

    private static File mkdirs(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The shared public directory of a type (Environment.DIRECTORY_*).
     */
    public static File getPublicDir(Context context, String type) {
        return mkdirs(Environment.getExternalStoragePublicDirectory(type));
    }

    public static File getDirectory(Context context, String type) {
        return getPublicDir(context, type);
    }

    /**
     * The app's own directory for a type or a relative path, on external storage when mounted.
     */
    public static File getStorageDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        return mkdirs(dir != null ? dir : new File(context.getFilesDir(), type));
    }

    public static File getPreferredDir(Context context, String relativePath) {
        return getStorageDir(context, relativePath);
    }

    /**
     * The internal directory for a relative path.
     */
    public static File getFallbackDir(Context context, String relativePath) {
        return mkdirs(new File(context.getFilesDir(), relativePath));
    }

    public static File getSubDir(Context context, String name) {
        return getFallbackDir(context, name);
    }

    public static File getSubDir(File base, String name) {
        return mkdirs(new File(base, name));
    }
}
