/*
 * Maps an item to the string key that AbstractTaskList matches items by.
 */
package com.iqiyi.video.download.task.collection;

public interface KeyExtractor<T> {
    String getKey(T item);
}
