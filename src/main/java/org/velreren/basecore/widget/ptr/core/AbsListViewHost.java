/*
 * Declares the list operations a host view exposes to the pull-to-refresh code: the visible range,
 * list padding, per-item type, enabled state and id, child lookup and drawing, item clicks, a
 * section index, scroll state and touch forwarding. Nothing is implemented here, and the child,
 * section-index and child-view lookups are marked nullable, so callers must check them.
 */
package org.velreren.basecore.widget.ptr.core;

import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

/**
 * description:
 * List View 适配layer
 */

public interface AbsListViewHost {

    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    ViewGroup.LayoutParams generateDefaultLayoutParams();

    int getListPaddingTop();

    int getListPaddingBottom();

    int getListPaddingLeft();

    int getListPaddingRight();

    int getItemViewType(int visiblePosition);

    @Nullable
    View getChildAt2(int pos);

    boolean drawChild(Canvas canvas, View child, long drawingTime);

    @Nullable
    SectionIndexer getSectionIndexer();

    @Nullable
    View getChildView(int position, View convertView);

    boolean performItemClick(View selectedView, int position, long itemId);

    boolean isEmpty();

    boolean isEnabled2(int visiblePosition);

    int getItemCount();

    long getItemId2(int visiblePosition);

    boolean isScrollable();

    void handleTouchEvent(MotionEvent event);
}
