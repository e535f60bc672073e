package com.iqiyi.video.download.task.manager;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * What a task queue tells its listeners about its tasks.
 */
public interface DownloadTask<B extends XTaskBean> {

    void onStart(B task);

    void onProgress(B task, long completeSize);

    void onPause(B task);

    void onComplete(B task);

    void onError(B task, String errorCode);

    /**
     * Storage is full: the task cannot go on.
     */
    void onSdFull(B task);

    void onStartAll();

    void onAllStopped();

    void onFinishAll();
}
