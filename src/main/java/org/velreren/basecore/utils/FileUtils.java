package org.velreren.basecore.utils;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Reads and writes whole text files (UTF-8). A failure reads as "" and writes nothing.
 */
public class FileUtils {
    private final Context context;

    protected FileUtils(Context context) {
        this.context = context;
    }

    /**
     * Text files of one context: relative paths are under its files directory.
     */
    public static FileUtils getInstance(Context context) {
        return new FileUtils(context);
    }

    private String resolve(String path) {
        return path.startsWith("/") || context == null ? path : new File(context.getFilesDir(), path).getAbsolutePath();
    }

    public String readString(String path, String defaultValue) {
        String content = readFile(resolve(path));
        return StringUtils.isEmpty(content) ? defaultValue : content;
    }

    public boolean writeString(String path, String content) {
        return writeFile(content, resolve(path));
    }

    public static String readFile(String path) {
        InputStream in = null;
        try {
            File file = new File(path);
            if (!file.isFile()) {
                return "";
            }
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static boolean writeFile(String content, String path) {
        return writeFile(content, path, false);
    }

    public static boolean writeFile(String content, String path, boolean append) {
        if (content == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file, append);
            out.write(content.getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static boolean writeStringToFile(String content, String path) {
        return writeFile(content, path, false);
    }

    public static Uri getFileUri(Context context, String path) {
        return FileUriUtils.getUri(context, path);
    }
}
