package org.velreren.basecore.widget.ptr.core;

/**
 * Scroll events of the content view of a pull-to-refresh layout.
 */
public interface PtrScrollListener<V> {
    void onScrollStateChanged(V view, int scrollState);

    void onScroll(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
