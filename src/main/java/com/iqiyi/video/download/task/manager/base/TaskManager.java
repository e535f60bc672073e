package com.iqiyi.video.download.task.manager.base;

import com.iqiyi.video.download.task.executor.TaskExecutorManager;
import com.iqiyi.video.download.task.manager.DownloadTask;
import com.iqiyi.video.download.task.manager.DownloadTaskProvider;

import java.util.List;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * A queue of task entries: it is given its tasks and the provider of their executors, starts,
 * stops and removes them by id and tells its DownloadTask listeners what happens.
 */
public interface TaskManager<B extends XTaskBean> {

    boolean isParallel();

    void setTaskProvider(DownloadTaskProvider<B> provider);

    void addListener(DownloadTask<B> task);

    void addTasks(List<TaskExecutorManager<B>> tasks);

    void setAuto(boolean auto);

    void removeTasksById(List<String> tasks);

    boolean startTask();

    boolean startTaskById(String id);

    boolean pauseAllTasks();

    boolean stopTaskById(String id);

    void clearAllTasks();

    boolean startAllTasks();

    TaskExecutorManager<B> getFirstExecuted();
}
