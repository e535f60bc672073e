package org.velreren.android.corejar.thread;

/**
 * 任务标记接口
 */
public interface TaskMarker {
}
