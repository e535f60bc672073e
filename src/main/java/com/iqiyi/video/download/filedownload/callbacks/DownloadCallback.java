package com.iqiyi.video.download.filedownload.callbacks;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * 下载回调爸爸；
 */
public interface DownloadCallback {

    /**
     * 状态发生改变时的回调；
     */
    void onStatusChanged(int status, FileDownloadObject info);
}
