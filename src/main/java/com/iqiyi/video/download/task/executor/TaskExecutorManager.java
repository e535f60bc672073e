/*
 * Holds the state of one scheduling slot: an id, an int status, a ScheduleBean and a TaskManager
 * reference, plus the public currentTask field. Its methods only store and return these values,
 * and the constructor logs the initial status.
 */
package com.iqiyi.video.download.task.executor;

import com.iqiyi.video.download.task.manager.base.TaskManager;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.video.module.download.exbean.ScheduleBean;
import org.velreren.video.module.download.exbean.XTaskBean;

public class TaskExecutorManager<B extends XTaskBean> {
    public TaskExecutor<B> currentTask;
    private ScheduleBean info;
    private TaskManager<B> taskManager;
    private int status;
    private String id;

    public TaskExecutorManager(String id, int status) {
        this.status = status;
        this.id = id;
        CoreLogs.log("ParalleTaskManager-XBean", id, ">> init status = ", Integer.valueOf(status));
    }

    public String getId() {
        return this.id;
    }

    /**
     * Only stores the value; no executor or task bean status changes with it.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskManager(TaskManager<B> taskManager) {
        this.taskManager = taskManager;
    }

    public void setInfo(ScheduleBean info) {
        this.info = info;
    }

    public int getStatus() {
        return this.status;
    }

    public ScheduleBean getInfo() {
        return this.info;
    }
}
