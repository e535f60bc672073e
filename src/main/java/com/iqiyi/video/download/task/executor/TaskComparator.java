/*
 * Compares two items of type T and returns an int ordering result.
 */
package com.iqiyi.video.download.task.executor;

public interface TaskComparator<T> {
    int compare(T first, T second);
}
