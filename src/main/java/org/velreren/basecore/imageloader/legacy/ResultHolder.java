/*
 * Mutable holder for one loaded value; on a miss, DiskCache returns null rather than an empty
 * holder.
 */
package org.velreren.basecore.imageloader.legacy;

public class ResultHolder<T> {
    private T value;

    public ResultHolder() {
    }

    public T getValue() {
        return this.value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
