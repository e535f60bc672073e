/*
 * Task manager with no practical running limit: auto start is never disabled, and isParallel is
 * true only if the running count reaches Integer.MAX_VALUE while working.
 */
package com.iqiyi.video.download.filedownload.task;

import org.velreren.video.module.download.exbean.XTaskBean;

public class UnboundedTaskQueue<B extends XTaskBean> extends BaseFileTaskManager {

    @Override
    public boolean isParallel() {
        return currentExecuted != null && currentExecuted.size() >= Integer.MAX_VALUE && working;
    }

    @Override
    public boolean isParallelEmpty() {
        return currentExecuted.size() == 0;
    }

    @Override
    public boolean isAutoStartDisabled() {
        return false;
    }
}
