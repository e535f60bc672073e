/*
 * Supplies traffic parameters as a string; CallbackHolder stores one implementation.
 */
package com.iqiyi.video.download.filedownload.callbacks;

/**
 * 下载监听的key提供者；
 */
public interface KeyProvider {
    String getTrafficParams();
}
