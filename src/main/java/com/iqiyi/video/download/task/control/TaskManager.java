/*
 * Declares a task collection that adds and removes tasks by id or position, starts one task or
 * all, reports whether it is idle or running, and passes events to the TaskCallback given to
 * setListener.
 */
package com.iqiyi.video.download.task.control;

import java.util.List;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface TaskManager<B extends XTaskBean> {
    boolean addAll(List<B> list);

    boolean containsId(String id);

    void setAutoStart(boolean autoStart);

    void clear();

    List<B> getAll();

    boolean hasTask(String id);

    boolean isIdle();

    boolean isRunning();

    boolean removeAllIds(List<String> list);

    void removeAt(int i);

    boolean removeById(String id);

    void setListener(TaskCallback<B> taskCallback);

    void startAll();

    void startAt(int i);
}
