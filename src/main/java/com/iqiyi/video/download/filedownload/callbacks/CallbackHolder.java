/*
 * Keeps one process-wide download callback and one key provider in static fields. Getters return
 * null until set, and each setter replaces the earlier value.
 */
package com.iqiyi.video.download.filedownload.callbacks;

/**
 * 监听管理器；
 */

public class CallbackHolder {
    private static DownloadCallback callback;
    private static KeyProvider keyProvider;

    public static synchronized DownloadCallback getCallback() {
        return callback;
    }

    public static KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public static synchronized void setCallback(DownloadCallback downloadCallback) {
        callback = downloadCallback;
    }

    public static void setKeyProvider(KeyProvider provider) {
        keyProvider = provider;
    }
}
