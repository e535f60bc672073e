/*
 * Keeps an ordered list of items, each identified by a string key that the subclass supplies
 * through KeyExtractor.getKey. Key lookups scan the whole list and compare keys with equals. merge
 * and removeByKeys build on these lookups to replace, append or delete items by key. clear, merge,
 * removeAll and removeByKeys lock the instance, while get, set and the read methods do not.
 */
package com.iqiyi.video.download.task.collection;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTaskList<T> implements KeyExtractor<T> {
    /**
     * Holds items in insertion order; getList returns this list itself, while getAll returns a
     * shallow copy.
     */
    protected ArrayList<T> items = new ArrayList();

    protected AbstractTaskList() {
    }

    public T get(int position) {
        return this.items.get(position);
    }

    /**
     * Returns the first item whose key equals taskId, or null when none matches.
     */
    public T getByKey(String taskId) {
        int i = indexOf(taskId);
        if (i != -1) {
            return get(i);
        }
        return null;
    }

    public synchronized void clear() {
        this.items.clear();
    }

    public void set(int position, T item) {
        this.items.set(position, item);
    }

    /**
     * Replaces items whose key already exists in place and appends new keys. Example: keys [a, b]
     * merged with [b2, c], where b2 has key b, give [a, b2, c]. A key repeated within newItems is
     * appended once, then overwritten by its later copy.
     */
    public synchronized void merge(List<T> newItems) {
        if (newItems != null) {
            if (newItems.size() != 0) {
                for (int i = 0; i < newItems.size(); i++) {
                    T item = newItems.get(i);
                    int index = indexOf(getKey(item));
                    if (index == -1) {
                        this.items.add(item);
                    } else {
                        set(index, item);
                    }
                }
            }
        }
    }

    /**
     * Matches by key rather than by equals on T, so a different object with the same key counts as
     * contained; null gives false.
     */
    public boolean contains(T item) {
        if (item != null) {
            String id = getKey(item);
            for (int i = 0; i < size(); i++) {
                if (getKey(get(i)).equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Calls getKey on each item in order and returns the first matching index, or -1.
     */
    public int indexOf(String id) {
        for (int i = 0; i < size(); i++) {
            if (getKey(get(i)).equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public List<T> getAll() {
        return new ArrayList(this.items);
    }

    public synchronized void removeAll(List<T> removeItems) {
        this.items.removeAll(removeItems);
    }

    public List<T> getList() {
        return this.items;
    }

    /**
     * Keys with no match are skipped, and a null or empty list does nothing. Items are found by
     * key but removed through removeAll, which matches them by the items' equals.
     */
    public synchronized void removeByKeys(List<String> removeIds) {
        if (!(removeIds == null || removeIds.size() == 0)) {
            List<T> removeList = new ArrayList();
            for (int i = 0; i < removeIds.size(); i++) {
                T value = getByKey(removeIds.get(i));
                if (value != null) {
                    removeList.add(value);
                }
            }
            removeAll(removeList);
        }
    }

    public int size() {
        return this.items.size();
    }
}
