package com.iqiyi.video.download.task.manager;

import com.iqiyi.video.download.task.executor.TaskExecutor;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * Makes the executor that runs the task of an id; null when the id is unknown.
 */
public interface DownloadTaskProvider<B extends XTaskBean> {

    TaskExecutor<B> createTask(String id);
}
