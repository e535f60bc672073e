/*
 * Drives one task through numeric status transitions, calling the subclass hooks and copying each
 * accepted status into the task bean. Each transition checks the current status and runs its hook
 * while holding the executor's lock. It then notifies the TaskStateListener after leaving the
 * lock, so listener code never runs while the executor is locked. start moves 0 or 3 to 1, passing
 * through 4; pause moves 1 or 4 to 0 or to a status the caller gives; complete moves 1 to 2; fail
 * moves 1 or 4 to 3; prepare moves 0 or 1 to 2.
 */
package com.iqiyi.video.download.task.executor;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.video.module.download.exbean.XTaskBean;

public abstract class TaskExecutor<B extends XTaskBean> {
    /**
     * Optional: every notification, and all of reportProgress, is skipped while this is null.
     */
    private TaskStateListener<B> listener = null;
    private B task;

    protected abstract boolean onEnd(String error, boolean retry);

    protected abstract boolean onFinish();

    protected abstract boolean onPause();

    protected abstract boolean onPrepare();

    protected abstract boolean onStart();

    public TaskExecutor(B task) {
        this.task = task;
        this.status = task.getStatus();
    }

    /**
     * The task keeps its own status until the first setStatus call.
     */
    public TaskExecutor(B task, int initStatus) {
        this.task = task;
        this.status = initStatus;
    }

    /**
     * The executor's own copy of the status; because the accessors are synchronized and reentrant,
     * the transition methods can call them while already holding the lock.
     */
    private volatile int status;

    public synchronized int getStatus() {
        return this.status;
    }

    /**
     * Writes the same value to both the executor copy and the task bean.
     */
    public synchronized void setStatus(int status) {
        this.status = status;
        this.task.setStatus(status);
    }

    public String getId() {
        return this.task.getId();
    }

    public boolean prepare() {
        synchronized (this) {
            // Short-circuiting means onPrepare runs only from status 0 or 1; if it returns false,
            // the status stays unchanged.
            if ((getStatus() == 0 || getStatus() == 1) && onPrepare()) {
                setStatus(2);
            } else {
                return false;
            }
        }
        if (this.listener != null) {
            // A successful prepare is reported through onCancel, because the listener has no
            // prepare callback.
            this.listener.onCancel(getTask());
        }
        return true;
    }

    /**
     * Return codes: 10 when in status 3, 5 when an explicit status other than -1 or 0 is passed, 4
     * when not in 1 or 4, 9 when onPause fails with no explicit status, 8 on success. onPause
     * always runs; an explicit status makes its result ignored and becomes the new status.
     */
    public int pause(int... statuses) {
        synchronized (this) {
            if (getStatus() == 3) {
                CoreLogs.log("XBaseTaskExecutor", getId() + " pause failed,current task is in error status");
                return 10;
            } else if (statuses.length > 0 && statuses[0] != -1 && statuses[0] != 0) {
                CoreLogs.log("XBaseTaskExecutor", getId() + " pause failed,specific status is illegal:", Integer.valueOf(statuses[0]));
                return 5;
            } else if (getStatus() != 1 && getStatus() != 4) {
                CoreLogs.log("XBaseTaskExecutor", getId() + " pause failed,current task status is illegal:", Integer.valueOf(getStatus()));
                return 4;
            } else if (onPause() || statuses.length != 0) {
                if (statuses.length > 0) {
                    setStatus(statuses[0]);
                } else {
                    setStatus(0);
                }
            } else {
                CoreLogs.log("XBaseTaskExecutor", getId() + " pause failed,onPause() return illegal status");
                return 9;
            }
        }
        if (this.listener != null) {
            this.listener.onPause(getTask());
        }
        CoreLogs.log("XBaseTaskExecutor", getId() + " pause success:", Integer.valueOf(getStatus()));
        return 8;
    }

    public boolean complete() {
        synchronized (this) {
            if (getStatus() != 1) {
                return false;
            }
            // Only status 1 reaches this point; on success the status becomes 2, the same value
            // prepare sets.
            if (onFinish()) {
                setStatus(2);
            } else {
                return false;
            }
        }
        if (this.listener != null) {
            this.listener.onComplete(getTask());
        }
        return true;
    }

    public boolean fail(String error, boolean doRetry) {
        synchronized (this) {
            if (getStatus() == 1 || getStatus() == 4) {
                // If onEnd returns false, the status stays at 1 or 4 and no listener is called.
                if (onEnd(error, doRetry)) {
                    setStatus(3);
                } else {
                    return false;
                }
            } else {
                CoreLogs.log("XBaseTaskExecutor", getId() + " end error failed,current task status is illegal:", Integer.valueOf(getStatus()));
                return false;
            }
        }
        if (this.listener != null) {
            this.listener.onError(getTask(), error, doRetry);
        }
        CoreLogs.log("XBaseTaskExecutor", getId() + " end error success");
        return true;
    }

    public int start(int... statuses) {
        synchronized (this) {
            // The old status is kept so that a failed onStart can restore it.
            int old = getStatus();
            CoreLogs.log("XBaseTaskExecutor", getId() + " start task old status:", Integer.valueOf(old));
            if (old == 4 || old == 1) {
                CoreLogs.log("XBaseTaskExecutor", getId() + " start failed,current task status is starting or doing");
                return 3;
            } else if (getStatus() == 0 || getStatus() == 3 || (statuses.length != 0 && getStatus() == statuses[0])) {
                // Status 4 holds while onStart runs. If onStart fails, the old status is put back
                // and 2 is returned without notifying the listener.
                setStatus(4);
                if (onStart()) {
                    setStatus(1);
                } else {
                    setStatus(old);
                    return 2;
                }
            } else {
                CoreLogs.log("XBaseTaskExecutor", getId() + " start failed,current task status is illegal:", Integer.valueOf(getStatus()));
                return 4;
            }
        }
        if (this.listener != null) {
            this.listener.onStart(getTask());
        }
        CoreLogs.log("XBaseTaskExecutor", getId() + " start task success:", Integer.valueOf(getStatus()));
        return 1;
    }

    public B getTask() {
        return this.task;
    }

    public void reportProgress(long progress) {
        if (this.listener != null) {
            // Copies the executor status into the bean when they differ, so the listener always
            // sees a bean whose status matches the executor.
            if (getStatus() != getTask().getStatus()) {
                getTask().setStatus(getStatus());
            }
            this.listener.onProgress(getTask(), progress);
        }
    }

    public void setListener(TaskStateListener<B> listener) {
        this.listener = listener;
    }
}
