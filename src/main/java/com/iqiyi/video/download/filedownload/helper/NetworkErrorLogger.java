/*
 * Collects context about a failed file download and either attaches it to the download object or
 * appends it to a local log file on a background job. collectErrorContext picks the route from the
 * download priority and error code. buildErrorContext assembles a JSON record with time, name,
 * error code, network type, and the IPs of the hosts in the file id and the download URL. Each IP
 * is taken from the host itself when it is an IPv4 literal, else from the shared static ipCache,
 * else by pinging; every non-empty IP found is put back into the cache. The plugin route builds
 * the record, including any ping, on the calling thread.
 */
package com.iqiyi.video.download.filedownload.helper;

import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.path.DownloadPaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.job.JobDispatcher;
import org.velreren.basecore.storage.UriUtils;
import org.velreren.basecore.utils.NetworkUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.ContextHolder;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class NetworkErrorLogger {

    /**
     * Priorities whose recoverable errors are written to the log file; isRecoverableError scans
     * them linearly, so their order does not matter.
     */
    private static final int[] loggedPriorities = new int[]{4, 1, 3, 7, 9, 17, 18};
    /**
     * Host-to-IP map shared by all calls and threads; only buildErrorContext fills it, only with
     * non-empty IPs, and nothing in this class removes entries, so a host resolved once is reused
     * from then on.
     */
    private static volatile ConcurrentHashMap<String, String> ipCache = new ConcurrentHashMap<>();

    /**
     * A later put for the same host replaces the earlier IP.
     */
    private static  synchronized void putIpCache(String host, String ip) {
        ipCache.put(host, ip);
    }

    /**
     * Carries the values captured when the error was collected, so the record keeps the failure
     * time rather than the time the job runs.
     */
    private static class ErrorLogWriter implements Runnable {
        private String fileId;
        private String downloadUrl;
        private String fileName;
        private long timestamp;
        private String errorCode;

        public ErrorLogWriter(long timestamp, String fileName, String fileId, String downloadUrl, String errorCode) {
            this.fileId = fileId;
            this.downloadUrl = downloadUrl;
            this.fileName = fileName;
            this.timestamp = timestamp;
            this.errorCode = errorCode;
        }

        @Override
        public void run() {
            String errorInfoStr = NetworkErrorLogger.buildErrorContext(timestamp, fileName, fileId, downloadUrl, errorCode);
            // The file name is appended directly, so any separator has to come from the returned
            // directory path.
            String errorLogFilePath = DownloadPaths.getDownloadPath(ContextHolder.appContext, "log") + "filedownload.log";
            StringBuilder errorInfo = new StringBuilder(errorInfoStr);
            errorInfo.append("\n");
            Log2.log("ErrorContextCollector", "contextNetworkErrorInfo:", errorInfo.toString());
            Log2.log("ErrorContextCollector", "savePath:", errorLogFilePath);
            File errorInfoFile = new File(errorLogFilePath);
            Log2.log("ErrorContextCollector", "errorInfoFile.length():" + errorInfoFile.length());
            // Size cap: once the file has reached 500 * 1024 = 512000 bytes, this record
            // overwrites it (append flag false) and the file restarts with one entry; a missing
            // file has length 0 and takes the append branch.
            if (errorInfoFile.exists() && errorInfoFile.length() >= 500 * 1024) {
                Log2.log("ErrorContextCollector", errorLogFilePath, " exceed 500KB,rewrite to file");
                UriUtils.writeToFile(errorInfo.toString(), errorLogFilePath, false);
            } else {
                Log2.log("ErrorContextCollector", errorLogFilePath, " not exceed 500KB,append to file");
                UriUtils.writeToFile(errorInfo.toString(), errorLogFilePath, true);
            }
        }
    }

    /**
     * The plugin check runs first, but the two routes cannot both match: plugin needs priority >=
     * 1000, while every logged priority is below 18. E.g. priority 1000 with code 10008 gets a
     * "plugin" extra, priority 4 with code 10016 is logged, and priority 4 with code 10013 does
     * nothing.
     */
    public static void collectErrorContext(FileDownloadObject object) {
        String errorCode = object.getErrorCode();
        int downloadPriority = object.getDownloadConfig().priority;
        String fileId = object.getId();
        String downloadUrl = object.getDownloadUrl();
        String fileName = object.getFileName();
        long timestamp = System.currentTimeMillis();
        //若为插件错误码，返回给插件
        if (isPluginErrorCode(fileName, downloadPriority, errorCode)) {
            // The JSON record is returned to the caller inside the object's extras under the key
            // "plugin"; nothing is written to the file.
            object.putExtra("plugin", buildErrorContext(timestamp, fileName, fileId, downloadUrl, errorCode));
        } else if (isRecoverableError(fileName, downloadPriority, errorCode)) {   // 写本地log
            // The record is built on the dispatcher job, so pinging and file writing stay off this
            // thread.
            JobDispatcher.postTask(new ErrorLogWriter(timestamp, fileName, fileId, downloadUrl, errorCode),
                    "ErrorContextCollector");
        }
    }


    /**
     * 判断是否ip
     * @param ipAddress ipAddress
     * @return boolean
     */
    public static boolean isIpAddress(CharSequence ipAddress){
        String regexIp = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
        return matchesPattern(regexIp, ipAddress);
    }

    /**
     * 是否已缓存该域名的ip
     * @param hostname 域名
     * @return boolean
     */
    private static  synchronized boolean hasCachedIp(String hostname){
        return ipCache.containsKey(hostname);
    }

    /**
     * 判断是否插件错误码
     * @param fileName 文件名称
     * @param downloadPriority 下载优先级
     * @param errorCode 错误码
     * @return boolean
     */
    private static boolean isPluginErrorCode(String fileName, int downloadPriority, String errorCode) {
        // Priorities of 1000 and above mark a plugin download.
        boolean pluginDownload = downloadPriority >= 1000;
        boolean pluginErrorCodeMatched = "10008".equals(errorCode) || "10013".equals(errorCode)
                || "10007".equals(errorCode) || "10019".equals(errorCode) || "10016".equals(errorCode);
       return pluginDownload && pluginErrorCodeMatched;
    }

    /**
     * 匹配规则
     * @param pattern  正则表达式
     * @param line 需要匹配的字符
     * @return boolean
     */
    public static boolean matchesPattern(String pattern, CharSequence line) {
        // A null or empty input returns false before any regex work; Pattern.matches compiles the
        // pattern on every call and needs the whole sequence to match.
        return line != null && line.length() > 0 && Pattern.matches(pattern, line);
    }



    /**
     * 获取网络错误上下文
     * @param timestamp 时间戳
     * @param fileName 文件名称
     * @param fileId 文件id
     * @param downloadUrl 下载地址
     * @param errorCode 错误码
     * @return String
     */
    private static String buildErrorContext(long timestamp, String fileName, String fileId,
                                            String downloadUrl, String errorCode) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Minute precision, formatted in the device's default time zone.
            jsonObj.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(timestamp));
            jsonObj.put("name", fileName);
            jsonObj.put("errCode", errorCode);
            jsonObj.put("net", NetworkUtils.getNetworkTypeName(ContextHolder.appContext));

            //被ping的域名或IP
            jsonObj.put("orignalUrl", fileId);
            String originalIp = "";
            String originalHost = StringUtils.getHost(fileId);
            // An empty host skips the lookup and leaves out the "originalIp" key.
            if (!TextUtils.isEmpty(originalHost)) {
                if (isIpAddress(originalHost)) {
                    originalIp = originalHost;
                    Log2.log("ErrorContextCollector", "get original ip from host:",originalIp);
                } else if (hasCachedIp(originalHost)) {
                    originalIp = getCachedIp(originalHost);
                    Log2.log("ErrorContextCollector", "get original ip from cache:",originalIp);
                } else {
                    String originalPingResult = FileDownloadHelper.pingHost(originalHost);
                    originalIp = FileDownloadHelper.extractIpAddress(originalPingResult);
                    Log2.log("ErrorContextCollector", "get original ip from ping:",originalIp);
                }

                // When no IP is found, neither the key nor a cache entry is written, so the next
                // error for this host looks it up again. A literal-IP host is cached as mapping to
                // itself.
                if (!TextUtils.isEmpty(originalIp)) {
                    jsonObj.put("originalIp", originalIp);
                    putIpCache(originalHost,originalIp);
                }
            }
            jsonObj.put("downloadUrl", downloadUrl);
            String downloadIp = "";
            // The download host goes through the same literal, cache, ping order, and its result
            // is stored under "downloadIp".
            String downloadHost = StringUtils.getHost(downloadUrl);
            if (!TextUtils.isEmpty(downloadHost)) {
                if (isIpAddress(downloadHost)) {
                    downloadIp = downloadHost;
                    Log2.log("ErrorContextCollector", "get download ip from host:",downloadIp);
                } else if (hasCachedIp(downloadHost)) {
                    downloadIp = getCachedIp(downloadHost);
                    Log2.log("ErrorContextCollector", "get download ip from cache:",downloadIp);
                } else {
                    String downloadPingResult = FileDownloadHelper.pingHost(downloadHost);
                    downloadIp = FileDownloadHelper.extractIpAddress(downloadPingResult);
                    Log2.log("ErrorContextCollector", "get download ip from ping:",downloadIp);
                }

                if (!TextUtils.isEmpty(downloadIp)) {
                    jsonObj.put("downloadIp", downloadIp);
                    putIpCache(downloadHost,downloadIp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log2.log("ErrorContextCollector", "network erro context:",jsonObj.toString());
        return jsonObj.toString();
    }

    /**
     * 获取ip
     * @param hostname hostname
     * @return String
     */
    private static synchronized String getCachedIp(String hostname) {
        return ipCache.get(hostname);
    }

    /**
     * 是否可恢复错误
     * @param fileName 文件名称
     * @param downloadPriority 下载优先级
     * @param errorCode 错误码
     * @return boolean
     */
    private static boolean isRecoverableError(String fileName, int downloadPriority, String errorCode) {
        // Both must hold: the priority is one of loggedPriorities, and the code is 10008 or 10016.
        boolean priorityMatches = false;
        for (int priority : loggedPriorities) {
            if (priority == downloadPriority) {
                priorityMatches = true;
                break;
            }
        }

        boolean codeMatches = "10008".equals(errorCode) || "10016".equals(errorCode);
        return priorityMatches && codeMatches;
    }
}
