package com.iqiyi.video.download.filedownload.task;

import com.iqiyi.video.download.task.executor.TaskComparator;
import com.iqiyi.video.download.task.manager.base.TaskManager;

import org.velreren.video.module.download.exbean.ScheduleBean;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * A TaskManager that also takes a TaskComparator and can stop the tasks a filter type picks.
 */
public interface TaskQueue<B extends XTaskBean> extends TaskManager<B> {

    void setTaskSorter(TaskComparator<ScheduleBean> sorter);

    boolean stopTasksByFilter(int type);

}
