package org.velreren.basecore.widget.ptr.helper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecore.widget.ptr.core.AbsListViewHost;
import org.velreren.basecore.widget.ptr.internal.PinnedSectionAdapter;

/**
 * Keeps the section header of the first visible item pinned at the top of a list: the list's
 * adapter (a {@link PinnedSectionAdapter}) tells which positions are section headers. The pinned
 * copy is drawn over the list, pushed up by the next section header, and a tap on it clicks that
 * header.
 */
public class PinnedSectionHelper {
    private final AbsListViewHost host;
    private final ViewGroup list;
    private View pinnedView;
    private int pinnedPosition = -1;
    private int translateY;
    private final Rect touchRect = new Rect();
    private boolean touching;

    public PinnedSectionHelper(AbsListViewHost host, ViewGroup list) {
        this.host = host;
        this.list = list;
    }

    public void init() {
        clear();
    }

    private PinnedSectionAdapter adapter() {
        Object indexer = host.getSectionIndexer();
        if (indexer instanceof PinnedSectionAdapter) {
            return (PinnedSectionAdapter) indexer;
        }
        if (list instanceof android.support.v7.widget.RecyclerView) {
            Object adapter = ((android.support.v7.widget.RecyclerView) list).getAdapter();
            return adapter instanceof PinnedSectionAdapter ? (PinnedSectionAdapter) adapter : null;
        }
        if (list instanceof android.widget.AdapterView) {
            Object adapter = ((android.widget.AdapterView<?>) list).getAdapter();
            return adapter instanceof PinnedSectionAdapter ? (PinnedSectionAdapter) adapter : null;
        }
        return null;
    }

    private void clear() {
        pinnedView = null;
        pinnedPosition = -1;
        translateY = 0;
    }

    public void onChanged() {
        clear();
        onScroll(host.getFirstVisiblePosition(), host.getLastVisiblePosition() - host.getFirstVisiblePosition() + 1);
    }

    public void onAdapterChanged() {
        clear();
    }

    public void onInvalidated() {
    }

    public void onPostInvalidate() {
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed && pinnedView != null) {
            int position = pinnedPosition;
            clear();
            pin(position);
        }
    }

    /**
     * Pins the section header at or above the first visible position, and moves it up while the
     * next section header reaches it.
     */
    public void onScroll(int firstVisible, int visibleCount) {
        PinnedSectionAdapter adapter = adapter();
        if (adapter == null || !adapter.isPinnedSectionEnabled() || firstVisible < 0 || host.getItemCount() == 0) {
            clear();
            return;
        }
        int section = firstVisible;
        while (section >= 0 && !adapter.isPinnedSection(section)) {
            section--;
        }
        View first = host.getChildAt2(0);
        if (section < 0 || (section == firstVisible && first != null && first.getTop() >= host.getListPaddingTop())) {
            clear();
            return;
        }
        if (section != pinnedPosition) {
            pin(section);
        }
        translateY = 0;
        for (int i = 1; i < visibleCount; i++) {
            if (adapter.isPinnedSection(firstVisible + i)) {
                View next = host.getChildAt2(i);
                if (next != null && pinnedView != null && next.getTop() < pinnedView.getHeight()) {
                    translateY = next.getTop() - pinnedView.getHeight();
                }
                break;
            }
        }
        list.invalidate();
    }

    private void pin(int position) {
        View view = host.getChildView(position, null);
        if (view == null) {
            clear();
            return;
        }
        int width = list.getWidth() - host.getListPaddingLeft() - host.getListPaddingRight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        pinnedView = view;
        pinnedPosition = position;
    }

    public void draw(Canvas canvas) {
        if (pinnedView == null) {
            return;
        }
        int save = canvas.save();
        canvas.translate(host.getListPaddingLeft(), host.getListPaddingTop() + translateY);
        canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
        host.drawChild(canvas, pinnedView, list.getDrawingTime());
        canvas.restoreToCount(save);
    }

    /**
     * A tap on the pinned header clicks it; true while the touch belongs to it.
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        if (pinnedView == null) {
            touching = false;
            return false;
        }
        int left = host.getListPaddingLeft();
        int top = host.getListPaddingTop() + translateY;
        touchRect.set(left, top, left + pinnedView.getWidth(), top + pinnedView.getHeight());
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = touchRect.contains((int) ev.getX(), (int) ev.getY());
            return touching;
        }
        if (!touching) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            touching = false;
            if (touchRect.contains((int) ev.getX(), (int) ev.getY())) {
                host.performItemClick(pinnedView, pinnedPosition, host.getItemId2(pinnedPosition));
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return true;
    }
}
