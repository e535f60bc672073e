/*
 * Keeps file-download entries in two lists, a running list and a waiting list, and moves entries
 * between them as they are added, started, paused, stopped, removed or reported finished by their
 * executors. Executors are created on demand from the task provider and all share one state
 * listener. That listener copies executor status onto the entries, forwards events to registered
 * DownloadTask listeners, pauses everything when storage is full, and calls notifyTaskFinished on
 * completion or error to promote the next waiting entry. The next entry is the first waiting one
 * with status 0, after an optional sort by the task sorter. The public methods that change the
 * lists are synchronized on the manager, while findTaskById, isAllStopped and the listener
 * callbacks run without the lock. setTaskProvider must be called before any start that meets an
 * entry without an executor.
 */
package com.iqiyi.video.download.filedownload.task;

import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.helper.FileDownloadHelper;
import com.iqiyi.video.download.task.executor.TaskExecutor;
import com.iqiyi.video.download.task.executor.TaskExecutorManager;
import com.iqiyi.video.download.task.executor.TaskStateListener;
import com.iqiyi.video.download.task.manager.DownloadTask;
import com.iqiyi.video.download.task.manager.DownloadTaskProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.video.module.download.exbean.ScheduleBean;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * Entries are TaskExecutorManager wrappers whose id, status and schedule info drive every decision
 * here. isParallel, isParallelEmpty and isAutoStartDisabled all return false in this class, so
 * without an override startTask moves every status-0 waiting entry into the running list at once.
 */
public class BaseFileTaskManager<B extends XTaskBean> implements TaskQueue<B> {
    /**
     * Entries holding run slots, appended in promotion order. It can hold entries that were
     * promoted but never started, for example when notifyTaskFinished picks a successor while auto
     * or working is false.
     */
    protected LinkedList<TaskExecutorManager<B>> currentExecuted = new LinkedList<>();
    /**
     * Paused and stopped entries are put back at the head, and failed ones with addback at the
     * tail. findNextTask takes only entries with status 0, so entries with status -1 stay queued
     * but are skipped.
     */
    protected LinkedList<TaskExecutorManager<B>> tobeExecuted = new LinkedList<>();
    /**
     * Adapter that lets Collections.sort order the waiting list by taskSorter.
     */
    protected TaskComparator comparator = new TaskComparator();
    protected DownloadTaskProvider<B> taskProvider;
    /**
     * Optional ordering of schedule info; when null, the waiting list keeps insertion order.
     */
    protected com.iqiyi.video.download.task.executor.TaskComparator<ScheduleBean> taskSorter;
    /**
     * Copy-on-write, so callbacks can iterate it without the manager lock while addListener
     * appends.
     */
    protected CopyOnWriteArrayList<DownloadTask<B>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set true after a start returns 1. Cleared by clearAllTasks, by notifyTaskFinished when
     * nothing is left, after a filtered stop leaves no active entry, or when an automatic restart
     * fails.
     */
    protected volatile boolean working = false;
    /**
     * When false, finishing, stopping or removing an entry does not start another one.
     */
    protected volatile boolean auto = true;

    @Override
    public void setTaskSorter(com.iqiyi.video.download.task.executor.TaskComparator<ScheduleBean> sorter) {
        // Takes effect at the next findNextTask call; the waiting list is not re-sorted here.
        this.taskSorter = sorter;
    }

    private class TaskComparator implements Comparator<TaskExecutorManager<B>>
    {
        @Override
        public int compare(TaskExecutorManager<B> lhs, TaskExecutorManager<B> rhs) {
            // Without a sorter all pairs compare equal, and Collections.sort is stable, so the
            // order would be unchanged.
            int result = 0;
            if(taskSorter != null) {
                result = taskSorter.compare(lhs.getInfo(), rhs.getInfo());
            }
            return result;
        }
    }

    /**
     * A null entry maps to an empty id, which findTaskById rejects, so it never matches a lookup.
     */
    public String getTaskId(TaskExecutorManager<B> task){
        return task!=null?task.getId():"";
    }

    /**
     * Reached from the shared listener after a complete (addback false) or an error (addback
     * chosen by the executor). It frees the entry's slot, promotes one waiting entry and, when
     * both working and auto are true, starts it.
     */
    public synchronized void notifyTaskFinished(TaskExecutorManager<B> task, boolean addback) {
        if (task == null) {
            CoreLogs.log("BaseFileTaskManager", "notify task finished, task is null");
            return;
        }
        // An entry that is not running only has its waiting-list place adjusted. With addback and
        // status 0 it is queued at the tail if absent; otherwise it is dropped from the waiting
        // list.
        if (!currentExecuted.contains(task)) {
            CoreLogs.log("BaseFileTaskManager", "notify task finished, current excuted task not contains current task:", task.getId());
            if (addback && task.getStatus() == 0) {
                if (!tobeExecuted.contains(task)) {
                    tobeExecuted.offer(task);
                }
            }else{
                tobeExecuted.remove(task);
            }
            return;
        }
        // Status 1 counts as still active, so the call is ignored and the slot is kept.
        if(task.getStatus() == 1) {
            CoreLogs.log("BaseFileTaskManager", "notify task finished, ", task.getId(), " task status is illegal:", task.getStatus());
            return;
        }
        currentExecuted.remove(task);
        // The successor is picked before the finished entry is re-queued. So a failed entry with
        // addback cannot replace itself in the same call; it goes to the tail instead.
        TaskExecutorManager<B> nextTask = findNextTask(task);
        if (nextTask != null) {
            currentExecuted.offer(nextTask);
        }
        // Completed entries (status 2, set by onComplete) are never re-queued.
        if(addback && task.getStatus() != 2 && !tobeExecuted.contains(task)){
            CoreLogs.log("BaseFileTaskManager", "notify task finished, addback to mTobeExecuted:", task.getId());
            tobeExecuted.offer(task);
        }
        CoreLogs.log("BaseFileTaskManager", "notify task finished,mIsWorking:", working, " mAuto:", auto);
        // With working or auto off, the successor stays in the running list unstarted. Listeners
        // get onAllStopped only when no running entry has status 1 or 4.
        if(!working || !auto) {
            CoreLogs.log("BaseFileTaskManager", "notify task finished, mIsWorking or mAuto is illegal");
            if(isAllStopped()){
                CoreLogs.log("BaseFileTaskManager", "notify task finished, all task stoped");
                for (DownloadTask<B> element : listeners) {
                    element.onAllStopped();
                }
            }
            return;
        }
        if (nextTask != null) {
            // The executor is wired to downloadListener so that its callbacks come back to this
            // manager.
            if(nextTask.currentTask == null) {
                TaskExecutor<B> handler = taskProvider.createTask(nextTask.getId());
                if(handler!=null) {
                    nextTask.currentTask = handler;
                    nextTask.currentTask.setListener(downloadListener);
                }
            }
            if(nextTask.currentTask != null) {
                // A return other than 1 is only logged; the entry keeps its slot.
                int status = nextTask.currentTask.start();
                if(1 == status) {
                    CoreLogs.log("BaseFileTaskManager", "notify task finished,start success:", nextTask.getId());
                }else {
                    CoreLogs.log("BaseFileTaskManager", "notify task finished,start fail:", nextTask.getId(), " status:", status);
                }
            }
        } else {
            // isParallelEmpty returns false in this class, so onFinishAll is sent only when an
            // override returns true and the waiting list is empty.
            if(isParallelEmpty() && tobeExecuted.size() == 0){
                working = false;
                CoreLogs.log("BaseFileTaskManager", "notify task finished, mTobeExcuted is empty, callback onFinishAll");
                for (DownloadTask<B> element : listeners) {
                    element.onFinishAll();
                }
            }

        }
    }

    @Override
    public boolean isParallel() {
        return false;
    }

    public boolean isParallelEmpty() {
        return false;
    }

    @Override
    public synchronized void setTaskProvider(DownloadTaskProvider<B> provider) {
        this.taskProvider = provider;
    }

    @Override
    public void addListener(DownloadTask<B> task) {
        listeners.add(task);
    }

    @Override
    public synchronized void addTasks(List<TaskExecutorManager<B>> tasks) {
        // Entries are only queued here; nothing starts until startTask or startTaskById.
        if (tasks == null || tasks.size() == 0)
            return;
        for (TaskExecutorManager<B> element : tasks) {
            if (element == null)
                continue;
            // Ids already in either list are skipped, so adding the same list twice queues each
            // entry once.
            if (findTaskById(getTaskId(element))!=null) {
                CoreLogs.d("BaseFileTaskManager", "add tasks duplicated, task id:", getTaskId(element));
                continue;
            }
            CoreLogs.d("BaseFileTaskManager", "add tasks success, task id:", getTaskId(element));
            element.setTaskManager(this);
            tobeExecuted.offer(element);
        }
    }

    @Override
    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    /**
     * Sorts the waiting list in place when a sorter is set, then removes and returns the first
     * entry with status 0. Example: waiting [A status -1, B 0, C 0] returns B and leaves [A, C].
     * Returns null when the list is empty, when no entry has status 0, or when an exception is
     * thrown and logged.
     */
    protected TaskExecutorManager<B> findNextTask(TaskExecutorManager<B> task) {
        TaskExecutorManager<B> item = null;
        try {
            if (tobeExecuted.size() == 0) {
                return item;
            }
            CoreLogs.log("BaseFileTaskManager", "***find next task begin***");
            if (taskSorter != null) {
                // The sort stays in effect, so the waiting list keeps the sorted order after this
                // call.
                Collections.sort(tobeExecuted, comparator);
            }
            CoreLogs.log("BaseFileTaskManager", "*** mTobeExecuted start***");
            for (TaskExecutorManager<B> element : tobeExecuted) {
                if (element.getInfo() != null) {
                    CoreLogs.log("BaseFileTaskManager", "find next task,mTobeExecuted:", element.getId(), " status:", element.getStatus(), " scheduleBean:", element.getInfo().toString());
                } else {
                    CoreLogs.log("BaseFileTaskManager", "find next task,mTobeExecuted:", element.getId(), " status:", element.getStatus());
                }
            }
            CoreLogs.log("BaseFileTaskManager", "***list mTobeExecuted end***");
            for (TaskExecutorManager<B> element : tobeExecuted) {
                if (element.getStatus() == 0) {
                    item = element;
                    CoreLogs.log("BaseFileTaskManager", "find next task, target:", element.getId(), " status:", element.getStatus());
                    break;
                } else {
                    CoreLogs.log("BaseFileTaskManager", "find next task, skip:", element.getId(), " status:", element.getStatus());
                }
            }
            if (item != null) {
                tobeExecuted.remove(item);
            }else{
                CoreLogs.log("BaseFileTaskManager", "cannot find next task");
            }
            CoreLogs.log("BaseFileTaskManager", "***find next task end***");
        } catch (Exception e) {
            ExceptionLogger.log(e);
            item = null;
        }
        return item;
    }

    @Override
    public synchronized void removeTasksById(List<String> tasks) {
        if (tasks == null || tasks.size() == 0)
            return;
        List<TaskExecutorManager<B>> list = new ArrayList<>();
        for (String id : tasks) {
            TaskExecutorManager<B> task = findTaskById(id);
            if(task!=null){
                list.add(task);
            }
        }
        if(list!=null && !list.isEmpty()) {
            removeTasks(list);
        }
    }

    @Override
    public synchronized boolean startTask() {
        CoreLogs.log("BaseFileTaskManager", "start task,current excuted task num:", currentExecuted.size());
        // findNextTask removes each entry it returns, so this loop ends once no status-0 entry
        // remains in the waiting list.
        while (isAutoStartDisabled() != true) {
            TaskExecutorManager<B> nextTask = findNextTask(null);
            if (nextTask == null) {
                break;
            }
            CoreLogs.log("BaseFileTaskManager", "start task,find next task:", nextTask.getId(), " status:", nextTask.getStatus());
            currentExecuted.offer(nextTask);
        }
        if (false == isParallelEmpty()) {
            for (TaskExecutorManager<B> element : currentExecuted) {
                if(element.currentTask == null) {
                    TaskExecutor<B> handler = taskProvider.createTask(element.getId());
                    if (handler != null) {
                        element.currentTask = handler;
                        element.currentTask.setListener(downloadListener);
                    }
                }
                // A missing executor ends the whole call, and entries later in the list are not
                // started.
                if (element.currentTask == null) {
                    CoreLogs.log("BaseFileTaskManager", "start task, mDownloadTask create failed");
                    return false;
                }

                // True means checkSdFull reported full and listeners already got onSdFull;
                // remaining entries are not started.
                if(checkSdFull(element.currentTask.getTask()))
                {
                    CoreLogs.d("BaseFileTaskManager", "start task,sdcard is full");
                    return false;
                }
                // Executor status 4 or 1 means the entry is already active, so start is not called
                // again.
                if (element.currentTask.getStatus() == 4 || element.currentTask.getStatus() == 1) {
                    CoreLogs.log("BaseFileTaskManager", element.getId(), " is doing or starting,continue downlaoding");
                    continue;
                }
                // working turns true on the first successful start; a failed start leaves the
                // entry in the running list.
                if(1 == element.currentTask.start()) {
                    CoreLogs.log("BaseFileTaskManager", "start task success, task id:", element.getId());
                    working = true;
                }
                else {
                    element.setStatus(1);
                    CoreLogs.log("BaseFileTaskManager", "start task failed,task id:", element.getId());
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public synchronized boolean startTaskById(String id) {
        TaskExecutorManager<B> task = findTaskById(id);
        if (task!=null) {
            if(task.currentTask==null) {
                TaskExecutor<B> handler = taskProvider.createTask(task.getId());
                if (handler != null) {
                    task.currentTask = handler;
                    task.currentTask.setListener(downloadListener);
                }
            }
            if (task.currentTask == null) {
                CoreLogs.log("BaseFileTaskManager", "start task id,mDownloadTask is null");
                return false;
            }
            if(checkSdFull(task.currentTask.getTask()))
            {
                CoreLogs.d("BaseFileTaskManager", "start task id,sdcard is full");
                return false;
            }
            if (task.currentTask == null) {
                CoreLogs.log("BaseFileTaskManager", "start task id,check before start,mDownloadTask is null");
                return false;
            }
            if (1 != task.currentTask.start(-1)) {
                CoreLogs.log("BaseFileTaskManager", "start task id,task fail:", task.getId());
                return false;
            }
            task.setStatus(1);
            CoreLogs.log("BaseFileTaskManager", "start task id,task success:", task.getId());
            // A waiting entry moves into the running list. When isAutoStartDisabled is true, the
            // last running entry is first paused and pushed to the head of the waiting list, so
            // the running count stays the same.
            if (!currentExecuted.contains(task)) {
                if (isAutoStartDisabled()) {
                    TaskExecutorManager<B> endItem = currentExecuted.getLast();
                    if (endItem != null && endItem.currentTask != null) {
                        endItem.currentTask.pause();
                    }
                    currentExecuted.remove(endItem);
                    tobeExecuted.addFirst(endItem);
                }
                tobeExecuted.remove(task);
                currentExecuted.offer(task);
            }
            working = true;
            return true;
        }
        return false;
    }

    /**
     * Returns true and sends onSdFull to each listener when checkSdFull reports full for
     * info; null info gives false.
     */
    protected boolean checkSdFull(B info)
    {
        if(info!=null && FileDownloadHelper.checkSdFull(info))
        {
            for (DownloadTask<B> element : listeners) {
                if(element!=null){
                    element.onSdFull(info);
                }
            }
            return true;
        }
        return false;
    }

    public boolean isAutoStartDisabled() {
        return false;
    }

    /**
     * Iterates the running list without the lock; an exception during iteration is logged and the
     * result is true.
     */
    public boolean isAllStopped() {
        try {
            for (TaskExecutorManager<B> element : currentExecuted) {
                if (element.getStatus() == 1
                        || element.getStatus() == 4) {
                    CoreLogs.log("BaseFileTaskManager", element.getId(), " task is doing or starting");
                    return false;
                }
            }
        }catch (Exception e){
            ExceptionLogger.log(e);
        }
        return true;
    }

    /**
     * Clears working when no running entry has status 1 or 4; only the filtered stop uses it.
     */
    private boolean stopIfAllStopped() {
        if (isAllStopped()) {
            working = false;
            CoreLogs.log("BaseFileTaskManager", "set stop if all stop,mIsWorking is false");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public synchronized boolean stopTasksByFilter(int type) {
        if (isParallelEmpty()) {
            CoreLogs.log("BaseFileTaskManager", "stop task by filter failed,parallel is empty");
            return false;
        }

        List<TaskExecutorManager<B>> stopTaskList = new ArrayList<>();
        try {
            for (TaskExecutorManager<B> element : currentExecuted) {
                // Matching running entries are paused with pause(-1) and given status -1, so
                // findNextTask skips them later.
                if (type == 1
                        && element.getInfo() != null && element.getInfo().enabled == false) {
                    if (element.currentTask != null) {
                        element.currentTask.pause(-1);
                    }
                    CoreLogs.log("BaseFileTaskManager", "stop current task by filter success:", element.getId());
                    element.setStatus(-1);
                    stopTaskList.add(element);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        // Because of this early return, waiting entries are marked only when at least one running
        // entry matched.
        if (stopTaskList.size() == 0) {
            CoreLogs.log("BaseFileTaskManager", "stop task,stop task list is 0");
            return false;
        }
        currentExecuted.removeAll(stopTaskList);
        // Stopped entries go to the head of the waiting list in their running order. For example,
        // running [A, B, C] with A and C disabled leaves running [B] and waiting [A, C, ...].
        tobeExecuted.addAll(0, stopTaskList);
        try {
            if (CoreLogs.isDebug()) {
                for (TaskExecutorManager<B> element : tobeExecuted) {
                    CoreLogs.log("BaseFileTaskManager", "before stop task by filter:", element.getId(), "--status:", element.getStatus());
                }
            }
            // The waiting list is rebuilt from a copy in the same order; only disabled entries
            // change status.
            List<TaskExecutorManager<B>> tempTask = new ArrayList<TaskExecutorManager<B>>();
            for (TaskExecutorManager<B> element : tobeExecuted) {
                if (type == 1
                        && element.getInfo() != null && element.getInfo().enabled == false) {
                    CoreLogs.log("BaseFileTaskManager", "stop tobe task by filter success:", element.getId());
                    element.setStatus(-1);
                }
                tempTask.add(element);
            }
            tobeExecuted.clear();
            tobeExecuted.addAll(tempTask);
            if (CoreLogs.isDebug()) {
                for (TaskExecutorManager<B> element : tobeExecuted) {
                    CoreLogs.log("BaseFileTaskManager", "print task by filter:", element.getId(), "--status:", element.getStatus());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        stopIfAllStopped();
        CoreLogs.log("BaseFileTaskManager", "stop task all task success");
        return true;
    }

    //只是对正在下载的取消下载
    @Override
    public synchronized boolean pauseAllTasks() {
        if (isParallelEmpty()) {
            CoreLogs.log("BaseFileTaskManager","pause all tasks,parallel is empty");
            return false;
        }

        List<TaskExecutorManager<B>> stopTaskList = new ArrayList<>();
        for (TaskExecutorManager<B> element : currentExecuted) {
            if (element.currentTask != null) {
                element.currentTask.pause();
            }
            stopTaskList.add(element);
        }
        if (stopTaskList.size() == 0) {
            CoreLogs.log("BaseFileTaskManager", "pause task failed, stop task list is 0");
            return false;
        }
        currentExecuted.removeAll(stopTaskList);
        // addAll at index 0 keeps their relative order ahead of entries that were already waiting.
        tobeExecuted.addAll(0, stopTaskList);
        CoreLogs.log("BaseFileTaskManager", "pause task success");
        return true;
    }

    @Override
    public synchronized boolean stopTaskById(String id) {
        TaskExecutorManager<B> task = findTaskById(id);
        if (task == null) {
            CoreLogs.log("BaseFileTaskManager", "stop task id, task is null");
            return false;
        }
        if (!currentExecuted.contains(task)) {
            CoreLogs.log("BaseFileTaskManager", "stop task id, current excuted task do not contains current task");
            return false;
        }
        // A running entry without an executor has nothing to pause.
        int result = task.currentTask != null ? task.currentTask.pause(-1) : -1;
        // A missing executor or pause results 8 or 10 count as stopped; any other result leaves
        // the entry running and returns false.
        if (task.currentTask == null || result == 8
                || result == 10) {
            CoreLogs.log("BaseFileTaskManager", "stop task id success:", task.getId());
            task.setStatus(-1);
            currentExecuted.remove(task);
            // At the head with status -1, the entry stays queued, but findNextTask passes over it
            // until startAllTasks resets it to 0.
            tobeExecuted.addFirst(task);
            if(this.auto) {
                // In auto mode the freed slot is refilled; if startTask returns false, working is
                // cleared.
                if (!startTask()) {
                    working = false;
                }
            }
        } else {
            CoreLogs.log("BaseFileTaskManager", "stop task id,stop fail:", task.getId());
            return false;
        }
        return true;
    }

    /**
     * Searches the running list first, then the waiting list, and returns the first entry whose id
     * matches, or null. It takes no lock, so a caller outside the synchronized methods, such as a
     * listener callback, can meet a list changing during iteration; the exception is logged and
     * null is returned.
     */
    public TaskExecutorManager<B> findTaskById(String currentTaskId) {
        if (TextUtils.isEmpty(currentTaskId)) {
            return null;
        }
        try {
            TaskExecutorManager<B> result = null;
            for (TaskExecutorManager<B> manager : currentExecuted) {
                if (manager == null)
                    continue;
                String taskId = getTaskId(manager);
                if (currentTaskId.equals(taskId)) {
                    result = manager;
                    break;
                }
            }
            if (result != null) {
                return result;
            }
            for (TaskExecutorManager<B> manager : tobeExecuted) {
                if (manager == null)
                    continue;
                String taskId = getTaskId(manager);
                if (currentTaskId.equals(taskId)) {
                    result = manager;
                    break;
                }
            }
            return result;
        } catch (ConcurrentModificationException e) {
            ExceptionLogger.log(e);
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        return null;
    }

    @Override
    public synchronized void clearAllTasks() {
        working = false;
        for (TaskExecutorManager<B> element : currentExecuted) {
            if (element.currentTask != null) {
                element.currentTask.pause();
            }
        }
        currentExecuted.clear();
        tobeExecuted.clear();
        for (DownloadTask<B> element : listeners) {
            if(element!=null){
                element.onAllStopped();
            }
        }
    }

    /**
     * Shared by every executor created here. It copies bean status onto the matching entry,
     * forwards each event to listeners, and sends complete and error on to notifyTaskFinished. Its
     * methods are not synchronized; notifyTaskFinished and pauseAllTasks take the manager lock
     * themselves.
     */
    protected TaskStateListener<B> downloadListener = new TaskStateListener<B>() {
        @Override
        public void onStart(B scheduleBean) {
            // An id missing from both lists updates no entry, but listeners still get the event.
            TaskExecutorManager<B> entity = findTaskById(scheduleBean.getId());
            if(entity!=null){
                entity.setStatus(scheduleBean.getStatus());
            }
            for (DownloadTask<B> element : listeners) {
                element.onStart(scheduleBean);
            }
        }

        @Override
        public void onProgress(B scheduleBean, long allBytes) {
            TaskExecutorManager<B> entity = findTaskById(scheduleBean.getId());
            if(entity!=null){
                entity.setStatus(scheduleBean.getStatus());
            }
            // Every progress tick checks storage. When full, all running entries are paused and
            // moved back to waiting, and listeners get onSdFull instead of onProgress.
            if(!FileDownloadHelper.checkSdFull(scheduleBean))
            {
                for (DownloadTask<B> element : listeners) {
                    if(element!=null){
                        element.onProgress(scheduleBean, allBytes);
                    }

                }
            }else{
                pauseAllTasks();
                for (DownloadTask<B> element : listeners) {
                    if(element!=null){
                        element.onSdFull(scheduleBean);
                    }
                }
            }
        }

        @Override
        public void onComplete(B scheduleBean) {
            // Status 2 is set before notifyTaskFinished so the entry's slot is freed and it is
            // never re-queued.
            TaskExecutorManager<B> entity = findTaskById(scheduleBean.getId());
            if (entity != null) {
                entity.setStatus(2);
            }
            for (DownloadTask<B> element : listeners) {
                element.onComplete(scheduleBean);
            }
            // Listeners receive onComplete before the successor is started.
            if (entity != null) {
                notifyTaskFinished(entity, false);
            }
        }

        @Override
        public void onError(B scheduleBean, String errorCode, boolean addback) {
            TaskExecutorManager<B> entity = findTaskById(scheduleBean.getId());
            if (entity != null) {
                entity.setStatus(scheduleBean.getStatus());
            }

            for (DownloadTask<B> element : listeners) {
                element.onError(scheduleBean, errorCode);
            }
            if (entity != null) {
                // addback lets the executor decide whether the failed entry returns to the tail of
                // the waiting list.
                notifyTaskFinished(entity, addback);
            }
        }

        @Override
        public void onCancel(B scheduleBean) {}

        @Override
        public void onPause(B scheduleBean) {
            TaskExecutorManager<B> entity = findTaskById(scheduleBean.getId());
            if(entity!=null){
                entity.setStatus(scheduleBean.getStatus());
            }

            for (DownloadTask<B> element : listeners) {
                element.onPause(scheduleBean);
            }
        }
    };

    /**
     * Calls prepare on each entry's executor and takes the entry out of whichever list holds it.
     * Afterwards, unless automatic start is disabled while entries still run, auto mode calls
     * startTask. If that returns false, working is cleared and listeners get onAllStopped.
     */
    public synchronized void removeTasks(List<TaskExecutorManager<B>> tasks) {
        if (tasks == null || tasks.size() == 0) {
            CoreLogs.log("BaseFileTaskManager", "remove tasks,task list size is 0");
            return;
        }
        for (TaskExecutorManager<B> task : tasks) {
            if (task != null) {
                if (task.currentTask != null) {
                    task.currentTask.prepare();
                }
                if (currentExecuted.contains(task)) {
                    currentExecuted.remove(task);
                } else {
                    tobeExecuted.remove(task);
                }
            }
        }
        // isAutoStartDisabled returns false in this class, so this guard never returns early here.
        if ((currentExecuted != null && currentExecuted.size() != 0) && isAutoStartDisabled()) {
            CoreLogs.log("BaseFileTaskManager", "remove tasks,do not enable auto start task");
            return;
        }
        CoreLogs.d("BaseFileTaskManager", "removeTasks>>currentExecuted has been removed");
        if (auto) {
            CoreLogs.d("BaseFileTaskManager", "remove tasks,contains current excuted task and mAuto is true");
            if (!startTask()) {
                working = false;
                for (DownloadTask<B> element : listeners) {
                    if(element!=null){
                        element.onAllStopped();
                    }
                }
                CoreLogs.d("BaseFileTaskManager", "remove tasks,contains current excuted task and auto next task fail");
            } else {
                CoreLogs.d("BaseFileTaskManager", "remove tasks,contains current excuted task and auto next task success");
            }
        }
    }

    @Override
    public synchronized boolean startAllTasks() {
        if (currentExecuted.size() == 0 && tobeExecuted.size() == 0) {
            CoreLogs.d("BaseFileTaskManager", "start all task,mCurrentExecuted and mTobeaExcuted is empty");
            return false;
        }

        for (TaskExecutorManager<B> task : currentExecuted) {
            // Only the next line is guarded. Entries with status 2 or 1 keep their status, but
            // every existing executor has its own status set to 0.
            if(task.getStatus() != 2 && task.getStatus() != 1)
            task.setStatus(0);
            if(task.currentTask!=null) {
                task.currentTask.setStatus(0);
            }
        }

        for (TaskExecutorManager<B> task : tobeExecuted) {
            if(task.getStatus() != 2 && task.getStatus() != 1)
            task.setStatus(0);
            if(task.currentTask!=null) {
                task.currentTask.setStatus(0);
            }
        }

        for (DownloadTask<B> element : listeners) {
            if(element!=null){
                element.onStartAll();
            }
        }
        CoreLogs.d("BaseFileTaskManager", "start all task success");
        return true;
    }

    @Override
    public synchronized TaskExecutorManager<B> getFirstExecuted() {
        if (currentExecuted.isEmpty()) {
            return null;
        }

        for (TaskExecutorManager<B> task : currentExecuted) {
            if (task != null) {
                return task;
            }
        }
        return null;
    }
}
