/*
 * Declares the task-list operations a TaskManager can call back into: adding tasks singly, in bulk
 * or at a position; starting, pausing, resuming and stopping one task or all; and sort, save,
 * reload and refresh.
 */
package com.iqiyi.video.download.task.control;

import java.util.List;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface TaskCallback<B extends XTaskBean> {
    void addTask(B task);

    void addTasks(List<B> list);

    void addTasksAt(List<B> list, int i);

    void clearTasks();

    void insertTasksAt(List<B> list, int i);

    void pauseAll();

    void pauseTask(B task);

    void refresh();

    void reload();

    void removeTask(B task);

    void resumeAll();

    void resumeTask(B task);

    void save();

    void setAutoStart(boolean autoStart);

    void sort();

    void startAllTasks();

    void startTask(B task);

    void stopAll();

    void stopTask(B task);
}
