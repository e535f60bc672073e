/*
 * Task manager with a fixed limit of four running tasks: isParallel reports full at four while
 * working, and auto start is disabled from four running tasks on.
 */
package com.iqiyi.video.download.filedownload.task;

import org.velreren.video.module.download.exbean.XTaskBean;

public class BoundedTaskQueue<B extends XTaskBean> extends BaseFileTaskManager {

    @Override
    public boolean isParallel() {
        return currentExecuted != null && currentExecuted.size() >= 4 && working;
    }

    @Override
    public boolean isParallelEmpty() {
        return currentExecuted.size() == 0;
    }


    @Override
    public boolean isAutoStartDisabled() {
        return currentExecuted.size() >= 4;
    }
}
