/*
 * Thread pool that runs at most one LoadTask per key at a time. execute parks a task whose key is
 * already running in the shared pendingTasks map, keyed by URL, instead of queuing it.
 * beforeExecute records the key in runningKeys, and afterExecute removes it and hands the finished
 * task's result to parked tasks with the same key.
 */
package org.velreren.basecore.imageloader.legacy;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor extends ThreadPoolExecutor {
    /**
     * Used as a concurrent set, with each key mapped to itself.
     */
    private ConcurrentHashMap<Object, Object> runningKeys = new ConcurrentHashMap<>();
    /**
     * Supplied by and shared with the caller; it holds one parked task per URL, because a later
     * put for the same URL replaces the earlier task.
     */
    private Map<String, LoadTask> pendingTasks;

    public TaskExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit timeUnit,
                        BlockingQueue<Runnable> queue, ThreadFactory threadFactory,
                        RejectedExecutionHandler rejectedExecutionHandler,
                        Map<String, LoadTask> pendings) {
        super(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, queue, threadFactory, rejectedExecutionHandler);
        this.pendingTasks = pendings;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        if (r instanceof LoadTask) {
            LoadTask task = (LoadTask) r;
            Object key = task.getKey();
            if (key != null) {
                // The key is removed before the scan, so a duplicate submitted from this point on
                // runs itself rather than parking.
                runningKeys.remove(key);
                /**
                 * 同一个target、url只能有一份是执行状态，其余都是等待状态。在执行的这份，结束后所有其他同样target、
                 * url的等待状态的任务也都应该结束，且返回和这一份任务同样的结果！
                 */
                synchronized (pendingTasks) {
                    Iterator<Map.Entry<String, LoadTask>> iterator = pendingTasks.entrySet().iterator();
                    while (iterator.hasNext()) {
                        //noinspection ConstantConditions
                        Map.Entry<String, LoadTask> taskEntry = iterator.next();
                        LoadTask theTask = taskEntry.getValue();
                        if (key.equals(theTask.getKey())) {

                            // Parked tasks are answered with fromPrimaryCache false and then
                            // removed; when the finished task is a DiskLoaderRunnable with no
                            // result, they stay parked, so a disk miss does not end them.
                            ResultHolder<?> result = task.getResult();
                            if (result != null || !(task instanceof LegacyImageLoaderImpl.DiskLoaderRunnable)) {
                                theTask.onResult(task.getResult(), false);
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }

        super.afterExecute(r, t);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        if (r != null && r instanceof LoadTask) {
            LoadTask task = (LoadTask) r;
            Object object = task.getKey();
            if (object != null) {
                runningKeys.put(object, object);
                // Once more keys are recorded than the pool has threads, all of them are
                // forgotten; for example, with a maximum of 4, the fifth key clears the set, and
                // duplicates submitted next run instead of parking.
                if (runningKeys.size() > getMaximumPoolSize()) {
                    runningKeys.clear();
                }
            }
        }
        super.beforeExecute(t, r);
    }

    @Override
    public void execute(Runnable command) {
        if (command instanceof LoadTask) {
            LoadTask task = (LoadTask) command;
            Object object = task.getKey();
            if (object != null) {
                // Checked and parked under the lock afterExecute() scans with, so a task that
                // finishes in between cannot miss the one parked here; the map is also shared
                // with the caller.
                synchronized (pendingTasks) {
                    //重复
                    if (runningKeys.containsKey(object)) {
                        // Without a URL there is no slot to park the duplicate in, and it is
                        // dropped without running.
                        String url = task.getUrl();
                        if (url != null) {
                            pendingTasks.put(url, task);
                        }
                        return;
                    }
                }
            }
        }
        // Non-LoadTask runnables, null keys and keys that are not running go straight to the pool.
        super.execute(command);
    }
}
