/*
 * Receives the events TaskExecutor sends after each accepted transition, plus progress reports,
 * with the task bean as first argument.
 */
package com.iqiyi.video.download.task.executor;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface TaskStateListener<T extends XTaskBean> {
    void onCancel(T t);

    void onComplete(T t);

    void onError(T t, String error, boolean doRetry);

    void onPause(T t);

    void onProgress(T t, long progress);

    void onStart(T t);
}
