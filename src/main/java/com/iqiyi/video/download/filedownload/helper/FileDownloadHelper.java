/*
 * Static helpers for a file-download engine: retry back-off delays, post-download verification,
 * renaming and unzipping, free-space checks, file create and delete, traffic headers for mobile
 * connections, and ping-based host diagnostics. Most methods are independent and catch their own
 * exceptions, logging them and returning a fallback such as false, null or an empty string. The
 * one shared state is the static free-space cache (availSize, lastSdCheckTime, isSdFull), which
 * isStorageEnough writes and checkSdFull reads to decide whether to query storage again. A typical
 * finish calls verifyDownloadedFile, then renameFile, then unzipIfNeeded.
 */
package com.iqiyi.video.download.filedownload.helper;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.callbacks.CallbackHolder;
import com.iqiyi.video.download.filedownload.zip.FileUnzipper;
import com.iqiyi.video.download.filedownload.zip.FileVerifier;
import com.iqiyi.video.download.utils.DownloadExceptionLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.basecore.utils.NetworkType;
import org.velreren.basecore.utils.NetworkUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.storage.StorageRegistry;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

public class FileDownloadHelper {

    /**
     * Returns a delay in milliseconds: nextInt(6) gives 0 to 5, so the base is 5 to 10 seconds,
     * plus 5 seconds for each failure with no response. For example, two failures give 15000 to
     * 20000 ms.
     */
    public static int randomRetryDelay(Random random, int failTimesForNoResponse) {
        return ((random.nextInt(6) + 5) + failTimesForNoResponse * 5) * 1000;
    }

    /**
     * Returns -1 once currentIndex reaches maxRetryCount, which tells the caller to stop retrying.
     * Otherwise the step repeats in a cycle of six.
     */
    public static int randomDelayByIndex(Random random, int currentIndex, int maxRetryCount) {
        if (currentIndex >= maxRetryCount) {
            return -1;
        }
        // index runs from 1 to 6, so the delay is 10 to 40 seconds. For example, currentIndex 7
        // gives index 2, so 10 s plus 5 to 10 s, which is 15000 to 20000 ms.
        int index = currentIndex % 6 + 1;
        return (index * 5 + (random.nextInt(6) + 5)) * 1000;
    }

    /**
     * Last free-space figure read by isStorageEnough. It starts at 0, so the first checkSdFull
     * call always queries storage.
     */
    private static long availSize;
    private static long lastSdCheckTime = 0;
    private static boolean isSdFull = false;

    /**
     * Checks the temporary file first and the final file second, so the check works before or
     * after renameFile. When neither exists, the empty path goes to FileVerifier. When the config
     * is null or no check is asked for, it returns 0 without touching the files.
     */
    public static int verifyDownloadedFile(FileDownloadObject downloadObject, File tmp, File target) {
        int verifyResult = 0; // 0:not validate, 1 success, 2 fail

        if (downloadObject.downloadConfig != null && downloadObject.downloadConfig.needVerify) {  // needVerify: the file has a sign to check
            String targetPath = "";
            if (tmp != null && tmp.exists()) {
                targetPath = tmp.getAbsolutePath();
            } else if (target != null && target.exists()) {
                targetPath = target.getAbsolutePath();
            }
            boolean verifySuccess = FileVerifier.verify(downloadObject.downloadConfig.verifyWay, targetPath, downloadObject.downloadConfig.verifySign);
            Log2.log("FileDownloadHelper", downloadObject.getFileName(), " verify path  = ", targetPath);
            Log2.log("FileDownloadHelper", downloadObject.getFileName(), " verify way   = ", downloadObject.downloadConfig.verifyWay);
            Log2.log("FileDownloadHelper", downloadObject.getFileName(), " verify sign  = ", downloadObject.downloadConfig.verifySign);
            Log2.log("FileDownloadHelper", downloadObject.getFileName(), " verify result = ", verifySuccess);
            verifyResult = verifySuccess ? 1 : 2;
        }
        return verifyResult;
    }


    /**
     * Wraps the download object and status in a bean built with a fixed code of 2000, for handing
     * to callbacks.
     */
    public static FileDownloadExBean buildExBean(FileDownloadObject downloadObject, int status) {
        FileDownloadExBean bean = new FileDownloadExBean(2000);
        bean.setStatus(status);
        bean.setDownloadObject(downloadObject);
        return bean;
    }



    /**
     * Maps the network status to a short label. Any enum value not listed here falls through to
     * "unknown".
     */
    public static String getNetType(Context context) {
        NetworkType networkType = NetworkUtils.getNetworkStatus(context);

        String net_type = "";

        switch (networkType) {
            case MOBILE_2G:
                net_type = "2G";
                break;
            case MOBILE_3G:
                net_type = "3G";
                break;
            case MOBILE_4G:
                net_type = "4G";
                break;
            case WIFI:
                net_type = "wifi";
                break;
            case OFF:
                net_type = "none";
                break;
            default:
                net_type = "unknown";
                break;
        }
        Log2.log("FileDownloadHelper", "NetType:", net_type);
        return net_type;
    }



    /**
     * Adds traffic headers only on a mobile network with a non-null connection. It expects params
     * of the form "key=value", optionally followed by a separator and "userid=<id>". All failures
     * are logged or swallowed, so the request goes ahead without the headers.
     */
    public static void addTrafficParamsToHeader(Context context, HttpURLConnection httpURLConnection) {
        try {
            boolean isMobile = NetworkUtils.isMobileNetwork(context);
            Log2.log("FileDownloadHelper", "isMobileNetwork:", isMobile);
            if (isMobile && httpURLConnection != null) {
                String trafficParams = "";
                String trafficValue = "";
                if (CallbackHolder.getCallback() != null) {
                    trafficParams = CallbackHolder.getKeyProvider().getTrafficParams();
                }
                if (!TextUtils.isEmpty(trafficParams)) {
                    Log2.log("FileDownloadHelper", "trafficParams:", trafficParams);

                    // For example, "a=1&userid=42" gives index 4. trafficValue becomes "a=1",
                    // because the single separator character before "userid" is dropped, and a
                    // "userid: 42" header is added.
                    int index = trafficParams.indexOf("userid=");
                    if (index != -1) {
                        trafficValue = index > 0 ? trafficParams.substring(0, index - 1) : "";
                        try {
                            String trafficKeyValue = trafficParams.substring(index);
                            if (!TextUtils.isEmpty(trafficKeyValue)) {
                                String[] traffics = trafficKeyValue.split("=");
                                // The user-id header is added only when the tail splits into
                                // exactly two parts; an id that itself contains '=' is skipped.
                                if (traffics != null && traffics.length == 2) {
                                    httpURLConnection.addRequestProperty(traffics[0], traffics[1]);
                                    Log2.log("FileDownloadHelper", "key:", traffics[0], "  value:", traffics[1]);
                                }
                            }
                        } catch (Exception e) {
                            ExceptionLogger.printStackTrace(e);
                        }
                    } else {
                        // With no "userid=" marker, the whole string is taken as one key=value
                        // pair.
                        trafficValue = trafficParams;
                    }

                    if (!TextUtils.isEmpty(trafficValue)) {
                        Log2.log("FileDownloadHelper", "trafficValue:", trafficValue);
                        String[] values = trafficValue.split("=");
                        if (values != null && values.length == 2) {
                            httpURLConnection.addRequestProperty(values[0], values[1]);
                            Log2.log("FileDownloadHelper", "key:", values[0], "  value:", values[1]);
                        } else {
                            Log2.log("FileDownloadHelper", "addTrafficParamsToHeader:split traffic value failed");
                        }
                    } else {
                        Log2.log("FileDownloadHelper", "addTrafficParamsToHeader:parse traffic value failed");
                    }
                } else {
                    Log2.log("FileDownloadHelper", "addTrafficParamsToHeader:get traffic params failed");
                }
            }
        } catch (Exception e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

    /**
     * Removes the file through deleteFileSafely when it exists; any exception is logged and not
     * rethrown.
     */
    public static void deleteFile(File file) {
        try {
            if (file != null && file.exists()) {
                deleteFileSafely(file.getAbsolutePath());
            }
        } catch (Exception e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

    /**
     * Returns 0 for an unknown or zero total so the division is never by zero. The result is
     * truncated, so 999 of 1000 gives 99, and it can exceed 100 if downloadedSize passes
     * totalSize.
     */
    public static int getPercent(long downloadedSize, long totalSize) {
        if (totalSize <= 0) {
            return 0;
        }
        return (int) (((double) downloadedSize / totalSize) * 100);
    }

    /**
     * Sleeps in whole one-second steps, dropping any part of a second, so 2500 ms gives two
     * sleeps. isWorking is a plain parameter, so it is read with the same value on every pass. An
     * interrupt restores the thread's flag and ends the wait early.
     */
    public static void sleepSeconds(boolean isWorking, long millSeconds) {
        long total = millSeconds / 1000;
        int count = 0;
        while (isWorking && count < total) {
            try {
                Thread.sleep(1000);
                count++;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /**
     * Treats an already-present target as success when the temporary file is gone, so calling it
     * again after a finished rename still returns true. It returns false when neither file exists.
     */
    public static boolean renameFile(File tmp, File target) {
        boolean success;
        if (tmp != null && tmp.exists()) {
            success = tmp.renameTo(target);
            Log2.log("FileDownloadHelper", "rename to:" , target.getAbsolutePath());
        } else if (target != null && target.exists()) {
            success = true;
            Log2.log("FileDownloadHelper", "file exist,do not need rename:", target.getAbsolutePath());
        } else {
            success = false;
            if (target != null)
                Log2.e("FileDownloadHelper", "rename error:", target.getAbsolutePath());
        }
        return success;
    }

    /**
     * Returns false both on failure and when the directory already exists, since mkdirs creates
     * nothing in that case.
     */
    public static boolean createDir(String path) {
        boolean success = false;
        try {
            File file = new File(path);
            success = file.mkdirs();
        } catch (Exception e) {
            ExceptionLogger.printStackTrace(e);
        }
        return success;
    }

    /**
     * Uses the first registered volume whose path is a prefix of the given path, working on a copy
     * of the registry list. If no volume matches, it returns true and leaves availSize as it was.
     * Space counts as enough only when it is strictly above reservedBytes.
     */
    private static boolean isStorageEnough(String path, long reservedBytes, boolean fromStorage){
        boolean enough = true;
        List<StorageItem> volumes = new ArrayList<>(StorageRegistry.storageItems);
        for (StorageItem volume : volumes) {
            if (path.startsWith(volume.path)) {
                if (fromStorage) {
                    availSize = volume.getAvailSizeSync();
                } else {
                    availSize = volume.getAvailSize();
                }
                enough = availSize > reservedBytes;
                break;
            }
        }
        return enough;
    }

    /**
     * Returns true when unzipping is not asked for or downloadObject is null, so callers can treat
     * "nothing to do" as success.
     */
    public static boolean unzipIfNeeded(FileDownloadObject downloadObject, File file) {
        boolean success = true;
        if (downloadObject != null && downloadObject.getDownloadConfig().needUnzip) {
            success = FileUnzipper.unzip(file.getAbsolutePath());
            Log2.d("FileDownloadHelper", downloadObject.getFileName(), " zip result:", success);
        }
        return success;
    }

    /**
     * Null tasks and tasks with no save directory count as not full and leave the cache untouched.
     * Full means 15 MiB or less is free on the matching volume.
     */
    public static <B extends XTaskBean> boolean checkSdFull(B task) {
        boolean sdFull = false;
        if (task != null && !TextUtils.isEmpty(task.getSaveDir())) {
            // re-query storage when space is low or the cached result is older than 20 seconds
            if (availSize < 512 * 1024 * 1024 || System.currentTimeMillis() - lastSdCheckTime >= 20 * 1000) {
                sdFull = !isStorageEnough(task.getSaveDir(), 15 * 1024 * 1024, false);
                lastSdCheckTime = System.currentTimeMillis();
                isSdFull = sdFull;
                Log2.log("FileDownloadHelper", "from storage>>isSdFull:" + isSdFull);
            } else {
                sdFull = isSdFull;
            }
        }
        return sdFull;
    }

    /**
     * Reads the stream to the end in 1 KiB chunks and always closes it, so the caller gives up the
     * stream. It returns null for a null stream or when a read fails.
     */
    public static byte[] readStreamToBytes(InputStream inputStream) {
        byte[] bytes = null;
        if (inputStream == null) {
            return bytes;
        }

        ByteArrayOutputStream buffer = null;
        try {
            buffer = new ByteArrayOutputStream();
            int len;
            byte[] buf = new byte[1024];
            while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                buffer.write(buf, 0, len);
            }
            bytes = buffer.toByteArray();
        } catch (IOException e) {
            ExceptionLogger.printStackTrace(e);
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    ExceptionLogger.printStackTrace(e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ExceptionLogger.printStackTrace(e);
                }
            }
        }
        return bytes;
    }

    /**
     * Returns false if the file already exists or on an IOException, such as when the parent
     * directory is missing.
     */
    public static boolean createFile(String path) {
        boolean success = false;
        try {
            File file = new File(path);
            success = file.createNewFile();
        } catch (IOException e) {
            ExceptionLogger.printStackTrace(e);
        }
        return success;
    }


    /**
     * An empty name or a missing file counts as already deleted and returns true.
     */
    public static boolean deleteFileSafely( String filename){
        boolean success = true;
        if(TextUtils.isEmpty(filename)){
            return success;
        }

        File oldFile = new File(filename);
        if(!oldFile.exists()){
            return success;
        }

        // The file is renamed to "<name>.del" first, which frees the original path as soon as the
        // rename succeeds. If the rename fails, the original is deleted in place.
        File tmpFile = new File(filename + ".del");
        if(!oldFile.renameTo(tmpFile)){
            Log2.log("FileDownloadHelper",  filename , " rename file failed");
        }else{
            oldFile = tmpFile;
        }

        success = oldFile.delete();
        if(!success){
            Log2.log("FileDownloadHelper",  filename , " delete file failed");
        }
        return success;
    }

    /**
     * Sends four echo requests to the host part of the input and returns the full standard output,
     * one line per output line. It returns null for an empty host or when the command fails or is
     * interrupted.
     */
    public static String pingHost(String host) {
        String pingOutput = null;
        Process process = null;

        InputStream inputStream = null;

        BufferedReader bufferedReader = null;

        host = StringUtils.extractHost(host);

        if (!TextUtils.isEmpty(host)) {

            try {
                String pingCommand = "ping -c 4 " + host;
                Log2.log("FileDownloadHelper", "[cmd]: ", pingCommand);

                // Passing an argument array runs ping without a shell, so the host cannot inject
                // further commands. pingCommand is only used for logging.
                process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "4", host});

                inputStream = process.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                StringBuilder output = new StringBuilder();
                String line;
                // Output is read to the end before waitFor, so ping does not block writing to a
                // full pipe while this thread waits on it.
                while ((line = bufferedReader.readLine()) != null) {
                    output.append(line).append("\n");
                }

                process.waitFor();

                pingOutput = output.toString();

            } catch (IOException e) {
                Log2.log("FileDownloadHelper", "IOException!  ", e.getMessage());
                DownloadExceptionLogger.printStackTrace(e);
            } catch (InterruptedException e) {
                Log2.log("FileDownloadHelper", "InterruptedException! ", e.getMessage());
                DownloadExceptionLogger.printStackTrace(e);
                Thread.currentThread().interrupt();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                        DownloadExceptionLogger.printStackTrace(e);
                    }
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        DownloadExceptionLogger.printStackTrace(e);
                    }
                }
                // The process is destroyed even after a normal exit, so no child process outlives
                // this call.
                if (process != null) {
                    try {
                        process.destroy();
                    } catch (Exception e) {
                        DownloadExceptionLogger.printStackTrace(e);
                    }
                }
            }
        }

        return pingOutput;
    }

    public static String extractIpAddress(String ping) {
        Pattern p = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))");
        Matcher m = p.matcher(ping);
        String ip = "";
        if (m.find()) {
            ip = m.group();
            Log2.i("FileDownloadHelper", ip);
        }
        return ip;
    }
}
