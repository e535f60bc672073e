/*
 * Prefixes a name with "FileDownloader-", e.g. "SerialDownloader" becomes
 * "FileDownloader-SerialDownloader".
 */
package com.iqiyi.video.download.filedownload.threadpool;

public class ThreadNames {
    public static String getThreadName(String origin) {
        return "FileDownloader-" + origin;
    }
}
