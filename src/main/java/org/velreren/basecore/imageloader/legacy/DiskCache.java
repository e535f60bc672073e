/*
 * Keeps downloaded images as files in per-type cache directories, named by the MD5 of their URL,
 * and decodes them back into Bitmaps or GIF drawables. saveBitmap encodes into a .w file and then
 * renames it to .r, while loadBitmap and hasCache only look at .r names, so loads never open a
 * file that is still being written. A per-directory byte counter, guarded by the instance lock,
 * grows on each save and is rebuilt by a background scan that trimCache starts. Once the counter
 * passes the type's limit, the scan deletes the oldest third of the files. Cache type 0 is the
 * default cache and 1 the ad cache; any other type falls back to the default directory.
 */
package org.velreren.basecore.imageloader.legacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecore.imageloader.BaseImageLoader;
import org.velreren.basecore.imageloader.BitmapUtil;
import org.velreren.basecore.imageloader.ImageLog;
import org.velreren.basecore.imageloader.gif.ImageDrawable;
import org.velreren.basecore.imageloader.gif.decoder.GifDecoder;

public class DiskCache {

    /**
     * 图片缓存的地方！
     */
    private static final String DEFAULT_DIR_NAME =
            "image_cache" + File.separator + "default";
    private static final String AD_DIR_NAME =
            "image_cache" + File.separator + "ad";

    /**
     * Indexed by cache type: type 0 may hold 20 MiB, that is 20 × 1024 × 1024 = 20,971,520 bytes,
     * and type 1 may hold 10 MiB.
     */
    private static SparseArray<String> dirNames = new SparseArray<>(3);
    private static SparseArray<Long> sizeLimits = new SparseArray<>(3);
    static {
        dirNames.put(0, DEFAULT_DIR_NAME);
        sizeLimits.put(0, 20 * 1024 * 1024l);

        dirNames.put(1, AD_DIR_NAME);
        sizeLimits.put(1, 10 * 1024 * 1024l);
    }

    /**
     * Resolved directories are memoized per cache type, with one map for the external case and one
     * for the internal case, so the storage-state check only chooses which memo is used.
     */
    private SparseArray<File> internalDirs = new SparseArray<>(3);
    private SparseArray<File> externalDirs = new SparseArray<>(3);
    /**
     * At most one scan thread exists per instance, across all cache types; it is read and cleared
     * only under this instance's lock.
     */
    private Thread cleanupThread = null;
    SparseArray<String> cachePaths = new SparseArray<>(3);
    /**
     * Byte counters are keyed by directory name rather than by cache type, so unknown types share
     * the default counter; for example, type 7 resolves to image_cache/default and reads and adds
     * to type 0's entry.
     */
    private final HashMap<String, Long> dirSizes = new HashMap<>();

    /**
     * A type with no counter yet reads as 0, which trimCache treats as not scanned yet.
     */
    private synchronized long getCurrentSize(int cacheType) {
        Long size = dirSizes.get(getDirName(cacheType));
        return size == null ? 0l : size;
    }

    private synchronized void setCurrentSize(int cacheType, long size) {
        dirSizes.put(getDirName(cacheType), size);
    }

    /**
     * Synchronized so that a save's read-add-write and a concurrent subtraction in the scan thread
     * cannot lose an update; the lock is reentrant, so the nested calls do not block.
     */
    private synchronized void addCurrentSize(int cacheType, long delta) {
        setCurrentSize(cacheType, getCurrentSize(cacheType) + delta);
    }



    /**
     * Missing or empty names fall back to the default directory, which makes the default cache the
     * catch-all.
     */
    private String getDirName(int cacheType) {
        String dirName = dirNames.get(cacheType);
        return TextUtils.isEmpty(dirName) ? DEFAULT_DIR_NAME : dirName;
    }

    /**
     * Produces the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, for use as the cache file name; if MD5 is unavailable, the decimal hashCode is used
     * instead, which may start with a minus sign.
     */
    private static String md5(String str) {
        String md5Str;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] messageDigest = digest.digest();
            md5Str = toHexString(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            md5Str = String.valueOf(str.hashCode());
        }
        return md5Str;
    }

    /**
     * Each byte is masked to 0..255 and left-padded to two digits, so 0x0A gives "a" and then
     * "0a", and 16 digest bytes always give 32 characters.
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String val = Integer.toHexString(bytes[i] & 0xFF);
            if (val.length() == 1) sb.append('0');

            sb.append(val);
        }
        return sb.toString();
    }

    /**
     * Unknown types and limits of 1000 bytes or less fall back to 20 MiB, so type 1 keeps 10 MiB
     * and any type other than 0 or 1 gets 20 MiB.
     */
    private long getSizeLimit(int cacheType) {
        Long sizeLimit = sizeLimits.get(cacheType);
        sizeLimit = sizeLimit == null || sizeLimit <= 1000 ? 20 * 1024 * 1024l : sizeLimit;
        return sizeLimit;
    }

    /**
     * Returns null only for a null context. With external storage mounted, it uses the app's
     * external cache dir, or the internal cache dir when that is null. The directory is checked
     * and created on every call, so a directory removed after it was memoized is recreated.
     */
    private File getDir(Context context, int cacheType) {
        File imageCacheDir = null;
        if (context != null) {
            //外部SDCard是否存在
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                imageCacheDir = externalDirs.get(cacheType);
                if (imageCacheDir == null) {
                    File externalCacheDir = context.getExternalCacheDir();
                    if (externalCacheDir == null) {
                        externalCacheDir = context.getCacheDir();
                    }
                    imageCacheDir = new File(externalCacheDir, getDirName(cacheType));
                    externalDirs.put(cacheType, imageCacheDir);
                }
            } else {
                imageCacheDir = internalDirs.get(cacheType);
                if (imageCacheDir == null) {
                    imageCacheDir = new File(context.getCacheDir(), getDirName(cacheType));
                    internalDirs.put(cacheType, imageCacheDir);
                }
            }
            if (!imageCacheDir.exists()) {
                imageCacheDir.mkdirs();
            }
        }
        return imageCacheDir;
    }

    /**
     * Finished entries carry .r and in-progress writes carry .w; both names come from the same
     * hashed name.
     */
    private File getReadFile(Context context, String filename, int cacheType) {
        filename += ".r";
        return getFile(context, filename, cacheType);
    }

    private File getWriteFile(Context context, String filename, int cacheType) {
        filename += ".w";
        return getFile(context, filename, cacheType);
    }

    /**
     * Any failure while resolving the directory is logged and reported as null, which every caller
     * here treats as a miss.
     */
    private File getFile(Context context, String filename, int cacheType) {
        try {
            File dir = getDir(context, cacheType);
            return new File(dir, filename);
        } catch (Exception e) {
            ImageLog.error("DiskCache", e);
        }
        return null;
    }

    /**
     * Looks up a URL in the cache by hashing it to the .r file name.
     */
    public ResultHolder<?> loadBitmap(Context context, String filename, BaseImageLoader.ImageType type, boolean isFullQuality, int cacheType) {
        return loadBitmapFromPath(context, filename, type,  isFullQuality, cacheType, false);
    }

    /**
     * Returns a holder with an ImageDrawable for GIF and a Bitmap for other types. It returns null
     * when the context is null, the file is missing, or decoding fails or runs out of memory. With
     * isFilePath, the name is used directly as a path and is neither hashed nor suffixed.
     */
    public ResultHolder<?> loadBitmapFromPath(Context context, String filename, BaseImageLoader.ImageType type, boolean isFullQuality, int cacheType, boolean isFilePath) {
        ResultHolder<Object> result = null;
        if (context != null) {
            File file = null;
            //regard filename as the real path
            if (isFilePath) {
                file = new File(filename);
            } else {  //http url
                filename = md5(filename);
                file = getReadFile(context, filename, cacheType);
            }
            if (file != null && file.exists()) {
                switch (type) {
                    case GIF: {
                        FileInputStream stream = null;
                        try {
                            stream = new FileInputStream(file);
                            // The stream is closed in the finally block whether decoding succeeds
                            // or throws.
                            GifDecoder decoder = new GifDecoder(context);
                            ImageDrawable drawable =
                                    decoder.decode(stream, 0, 0);
                            if (drawable != null) {
                                result = new ResultHolder<Object>();
                                result.setValue(drawable);
                                drawable = null;
                            }
                        } catch (Exception e) {
                            ImageLog.error("DiskCache", e);
                        } catch (OutOfMemoryError oom) {
                            System.gc();
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) { }
                            }
                        }
                    }
                    break;
                    default: {
                        Bitmap bitmap = null;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        try {
                            // For reduced quality, a bounds-only pass reads the image size without
                            // allocating pixels, and BitmapUtil picks a sample size against a
                            // width of 480 and a budget of 480 × 800 = 384,000 pixels; full
                            // quality decodes at the stored size.
                            if (!isFullQuality) {
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                                //过大分辨率的图片要进行缩放
                                int reqWidth = 480;
                                int reqHeight = 800;
                                int maxPixel = reqWidth * reqHeight;
                                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, reqWidth, maxPixel);
                            }
                            // This must be reset before the real decode, or decodeFile would
                            // return no bitmap; purgeable and input-shareable let the system
                            // reclaim pixel memory on platforms that honour them.
                            options.inJustDecodeBounds = false;
                            options.inDither = false;
                            options.inPurgeable = true;
                            options.inInputShareable = true;
                            bitmap =
                                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                            // CIRCLE images are cropped after decoding; the decoded source is
                            // recycled only when a circular copy was made, so if cropping fails
                            // the original bitmap is returned.
                            switch (type) {
                                case CIRCLE:
                                    Bitmap circleBitmap = BitmapUtil.toCircle(bitmap);
                                    if (circleBitmap != null) {
                                        bitmap.recycle();
                                        bitmap = circleBitmap;
                                        circleBitmap = null;
                                    }
                                    break;
                                default:
                            }
                            if (bitmap != null) {
                                result = new ResultHolder<Object>();
                                result.setValue(bitmap);
                                bitmap = null;
                            }
                        } catch (Exception e) {
                            ImageLog.error("DiskCache", e);
                        } catch (OutOfMemoryError oom) {
                            System.gc();
                        }
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns at once and does the scan on a new thread; it shares the instance lock with the
     * thread's final reset of cleanupThread.
     */
    public synchronized void trimCache(final Context context, final int cacheType) {
        if (context != null) {
            // Runs when over the limit, or while the size counter is still 0 as it is before the
            // first scan.
            long size = getCurrentSize(cacheType);
            if (getSizeLimit(cacheType) < size || size == 0l) {
                // Only one scan runs per instance, so a call for type 1 while a type 0 scan is
                // running is dropped, not queued.
                if (cleanupThread == null) {
                    cleanupThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Background priority keeps the disk scan from competing with
                            // foreground threads.
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                            try {
                                File cacheDir = getDir(context, cacheType);
                                List<File> files = new ArrayList<File>();
                                if (cacheDir != null) {
                                    File[] cacheFiles = cacheDir.listFiles();
                                    if (cacheFiles != null) {
                                        // The counter of this directory is rebuilt from the
                                        // directory being scanned.
                                        long scannedSize = 0l;
                                        for (File file : cacheFiles) {
                                            if (file != null) {
                                                // Subdirectories are skipped; both finished .r and
                                                // in-progress .w files count toward the size and can
                                                // be deleted.
                                                if (file.exists() && file.isFile()) {
                                                    scannedSize += file.length();
                                                    files.add(file);
                                                }
                                            }
                                        }
                                        // Replacing the counter rather than adding to it makes it
                                        // match the disk again, absorbing changes made outside
                                        // this class; an empty directory scans to 0, so the next
                                        // trim call scans again.
                                        setCurrentSize(cacheType, scannedSize);
                                    }
                                }
                                if (getCurrentSize(cacheType) > getSizeLimit(cacheType)) {
                                    // oldest files first; the oldest third is removed
                                    Collections.sort(files, new LastModifiedComparator());
                                    // Integer division: 10 files remove 3, while fewer than 3
                                    // files remove none, even when the directory is over its
                                    // limit.
                                    int removeFactor = files.size() / 3;
                                    for (int i = 0; i < removeFactor; i++) {
                                        File file = files.get(i);
                                        if (file != null) {
                                            if (file.exists() && file.isFile()) {
                                                addCurrentSize(cacheType, -file.length());
                                                file.delete();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) { }

                            // Cleared under the same monitor that trimCache holds, so the next
                            // call sees null and can start a fresh scan.
                            synchronized (DiskCache.this) { cleanupThread = null; }
                        }
                    });

                    cleanupThread.start();
                }
            }
        }
    }

    /**
     * Orders by modification time, ascending, so index 0 is the oldest file; Long.compare avoids
     * the overflow that subtracting timestamps could cause.
     */
    static class LastModifiedComparator implements Comparator<File> {

        @Override
        public int compare(File f1, File f2) {
            return compareByModified(f1, f2);
        }

        public int compareByModified(File a, File b) {
            return Long.compare(a.lastModified(), b.lastModified());
        }
    }

    /**
     * Writes the held value to disk; a null result, name or context does nothing. The trim check
     * runs first, so its scan may overlap this write, and the new file is counted only after the
     * rename.
     */
    public void saveBitmap(Context context, String filename, ResultHolder result, BaseImageLoader.ImageType type, int cacheType) {
        if (result != null && filename != null && context != null) {
            //图片缓冲是否大于限制的最大空间？
            trimCache(context, cacheType);
            filename = md5(filename);
            File writeFile = getWriteFile(context, filename, cacheType);
            long now = System.currentTimeMillis();
            if (writeFile != null) {
                // A leftover .w from an earlier write is discarded so the new file starts empty.
                if (writeFile.exists()) {
                    writeFile.delete();
                }
                FileOutputStream stream = null;
                try {
                    writeFile.createNewFile();
                    stream = new FileOutputStream(writeFile);
                    switch (type) {
                        // GIFs are stored as the bytes the drawable returns, not re-encoded; the
                        // casts assume the holder carries an ImageDrawable for GIF and a Bitmap
                        // otherwise, as loadBitmapFromPath produces.
                        case GIF: {
                            ImageDrawable drawable =
                                    (ImageDrawable) result.getValue();
                            byte[] bytes = drawable.getBytes();
                            stream.write(bytes);
                            break;
                        }
                        default: {
                            Bitmap bitmap =
                                    (Bitmap) result.getValue();
                            switch (type) {
                                case JPG:
                                    // A JPG that has alpha is written as PNG so its transparency
                                    // survives; the .r name carries no format, and BitmapFactory
                                    // detects the format when decoding.
                                    if (bitmap.hasAlpha()) {
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                    } else {
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    }
                                    break;
                                case PNG:
                                default:
                                    // PNG is lossless, so the quality argument of 100 has no
                                    // effect here.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            }
                            break;
                        }
                    }

                    long save = System.currentTimeMillis();
                    // The old .r is deleted before renaming because File.renameTo can fail when
                    // the target exists; only after the rename does the new file become visible to
                    // loads.
                    File readFile = getReadFile(context, filename, cacheType);
                    if (readFile != null) {
                        if (readFile.exists()) {
                            readFile.delete();
                        }
                        writeFile.renameTo(getReadFile(context, filename, cacheType));
                        readFile = getReadFile(context, filename, cacheType);
                        if (readFile != null) {
                            // The counter grows by the final file length; if the rename failed,
                            // the .r file is absent and length() reports 0.
                            addCurrentSize(cacheType, readFile.length());
                        }
                        long write = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    // On a write error, the partial .w file is removed so truncated data is not
                    // left behind.
                    if (writeFile.exists()) {
                        writeFile.delete();
                    }
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) { }
                    }
                }
            }
        }
    }

    /**
     * Checks only that the finished .r file exists without decoding it, so a corrupt file still
     * reports true.
     */
    public boolean hasCache(Context context, String filename, int cacheType) {
        File file = getReadFile(context, md5(filename), cacheType);
        return file != null && file.exists();
    }
}
