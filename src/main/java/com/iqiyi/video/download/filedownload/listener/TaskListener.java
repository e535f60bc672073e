/*
 * Callback that receives one task bean of type B on each onTask call.
 */
package com.iqiyi.video.download.filedownload.listener;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * 文件名：TaskListener
 *
 */

public interface TaskListener<B extends XTaskBean> {

    void onTask(B bean);
}
