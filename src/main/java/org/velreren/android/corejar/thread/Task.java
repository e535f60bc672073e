/*
 * An abstract task runs through execute with arbitrary arguments; onSuccess is an optional no-op
 * hook.
 */
package org.velreren.android.corejar.thread;

/**
 * 可执行的任务
 */
public abstract class Task{

    public abstract void execute(Object... objects);

    public void onSuccess(Object... params){
    }

}
