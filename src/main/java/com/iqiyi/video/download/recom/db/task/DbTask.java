/*
 * Base for one unit of database work: perform runs doWork on the caller's thread, and subclasses
 * set resultCode and result there. deliverResult and cancel are synchronized and clear the
 * callback, so it fires at most once; cancel reports -1 and null.
 */
package com.iqiyi.video.download.recom.db.task;

public abstract class DbTask {
    protected int resultCode;
    private TaskCallback callback;
    protected Object result;

    public interface TaskCallback {
        void onTaskCompleted(int resultCode, Object result);
    }

    protected abstract void doWork();

    public void perform() {
        doWork();
    }

    public synchronized void deliverResult() {
        if (this.callback != null) {
            this.callback.onTaskCompleted(this.resultCode, this.result);
            this.callback = null;
        }
    }

    public synchronized void cancel() {
        if (this.callback != null) {
            this.callback.onTaskCompleted(-1, null);
            this.callback = null;
        }
    }
}
