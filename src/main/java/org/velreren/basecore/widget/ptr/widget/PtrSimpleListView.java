/*
 * Backs the pull-to-refresh layout with a ListView and casts contentView to ListView wherever it
 * is used. createListView builds the list and installs one OnScrollListener on it. That listener
 * fans every event out, first to the deprecated single listener and then, in insertion order, to
 * scrollListeners. The base class's auto-load listener enters that same list through
 * setPtrScrollListener, wrapped by ScrollListeners. Edge checks look at the first and last child
 * views and the adapter count. Most queries do not null-check the list, so callers rely on
 * construction having created it.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v4.widget.ListViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.device.DeviceCompat;
import org.velreren.basecore.dispatch.ViewFactory;
import org.velreren.basecore.widget.ptr.core.PtrMarker;
import org.velreren.basecore.widget.ptr.core.PtrScrollListener;
import org.velreren.basecore.widget.ptr.scroll.ScrollListeners;

public class PtrSimpleListView extends PtrBaseView {
    /**
     * Single slot that is replaced on each set. It is dispatched before every entry in
     * scrollListeners.
     */
    private AbsListView.OnScrollListener scrollListener;
    /**
     * Created on first use. It is an ArrayList, so the same listener may be added more than once
     * and then gets each event that many times.
     */
    private List<AbsListView.OnScrollListener> scrollListeners;

    public PtrSimpleListView(Context context) {
        super(context);
    }

    public PtrSimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrSimpleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public PtrSimpleListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * setPtrScrollListener is first reached from the superclass constructor, so the list is created
     * lazily and can still be null there.
     */
    private void ensureScrollListeners() {
        if (this.scrollListeners == null) {
            this.scrollListeners = new ArrayList();
        }
    }

    public ListAdapter getAdapter() {
        // Returns null before the list exists. This is the ListView's own adapter, which may be a
        // wrapper once headers or footers exist.
        return this.contentView != null ? ((ListView) this.contentView).getAdapter() : null;
    }

    @Override
    public int getFirstVisiblePosition() {
        return ((ListView) this.contentView).getFirstVisiblePosition();
    }

    @Override
    public PtrMarker getIAdapter() {
        ListAdapter adapter = ((ListView) this.contentView).getAdapter();
        // Returns null for any adapter that is not a PtrMarker, including a wrapping adapter
        // ListView returns when headers or footers were added.
        return adapter instanceof PtrMarker ? (PtrMarker) adapter : null;
    }

    @Override
    public int getLastVisiblePosition() {
        return ((ListView) this.contentView).getLastVisiblePosition();
    }

    @Override
    protected int getListPaddingBottom() {
        // Uses AbsListView's list padding rather than the plain view padding.
        return ((ListView) this.contentView).getListPaddingBottom();
    }

    @Override
    protected int getListPaddingLeft() {
        return ((ListView) this.contentView).getListPaddingLeft();
    }

    @Override
    protected int getListPaddingRight() {
        return ((ListView) this.contentView).getListPaddingRight();
    }

    @Override
    protected int getListPaddingTop() {
        return ((ListView) this.contentView).getListPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.contentView != null) {
            ((ListView) this.contentView).setAdapter(adapter);
        }
    }

    @Override
    public void setIAdapter(PtrMarker adapter) {
        // A non-null marker that is not a ListAdapter is ignored and the current adapter stays.
        // Only null clears it.
        if (adapter instanceof ListAdapter) {
            setAdapter((ListAdapter) adapter);
        } else if (adapter == null) {
            setAdapter(null);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (this.contentView != null) {
            ((ListView) this.contentView).setOnItemClickListener(listener);
        }
    }

    @Deprecated
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Only stores the listener. The ListView keeps the dispatcher from createListView as its
        // real scroll listener.
        this.scrollListener = listener;
    }

    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        ensureScrollListeners();
        this.scrollListeners.add(listener);
    }

    @Override
    public void setPtrScrollListener(PtrScrollListener listener) {
        ensureScrollListeners();
        // Runs during construction. It appends the base class's auto-load listener, bound to the
        // list, to the dispatch list.
        this.scrollListeners.add(ScrollListeners.createAbsScrollListener(listener, (ListView) getContentView()));
    }

    @Override
    public void offsetViews(int startPos) {
        // A list far down jumps to startPos first, so the smooth scroll to 0 covers at most
        // startPos rows. Example: first visible 50 and startPos 4 jump to row 4, then glide to 0.
        if (getFirstVisiblePosition() > startPos) {
            ((ListView) this.contentView).setSelection(startPos);
        }
        ((ListView) this.contentView).smoothScrollToPosition(0);
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        ((ListView) this.contentView).setSelectionFromTop(position, offset);
    }

    public void addHeader(View header) {
        // Headers are added only while no adapter is set. A view the list already holds has a
        // position other than -1 and is not added twice.
        if (header != null && this.contentView != null && ((ListView) this.contentView).getAdapter() == null) {
            try {
                if (((ListView) this.contentView).getPositionForView(header) != -1) {
                    return;
                }
            } catch (NullPointerException e) {
                // a failed lookup still adds the header
            }
            ((ListView) this.contentView).addHeaderView(header);
        }
    }

    public void removeOnScrollListener(AbsListView.OnScrollListener listener) {
        ensureScrollListeners();
        // Removes the first equal entry only; a listener added twice needs two removals.
        this.scrollListeners.remove(listener);
    }

    @Override
    protected View createContentView(Context context) {
        return createListView(context);
    }

    @Override
    protected void scrollContentBy(int dy) {
        ListViewCompat.scrollListBy((ListView) this.contentView, dy);
    }

    public void addFooter(View footer) {
        if (footer != null && this.contentView != null && ((ListView) this.contentView).getAdapter() == null) {
            try {
                if (((ListView) this.contentView).getPositionForView(footer) != -1) {
                    return;
                }
            } catch (NullPointerException e) {
                // a failed lookup still adds the footer
            }
            ((ListView) this.contentView).addFooterView(footer);
        }
    }

    @Override
    public void restoreScroll(boolean smooth) {
        if (smooth) {
            // The smooth path jumps to row 4 if the list is further down, then scrolls smoothly to
            // the top.
            offsetViews(4);
        } else {
            ((ListView) this.contentView).setSelection(0);
            ((ListView) this.contentView).onWindowFocusChanged(false);
        }
    }

    protected ListView createListView(Context context) {
        ListView list;
        // If the factory yields no list, a plain ListView is used instead.
        if (DeviceCompat.isCompatMode()) {
            list = (ListView) ViewFactory.invoke(23, context);
            if (list == null) {
                list = new ListView(context);
            }
        } else {
            list = new PinnedSectionListView(context);
        }
        list.setDivider(null);
        list.setVerticalScrollBarEnabled(false);
        list.setLayoutParams(generateDefaultLayoutParams());
        // A ColorDrawable with no color is transparent, so touched rows show no selector
        // highlight.
        list.setSelector(new ColorDrawable());
        list.setScrollingCacheEnabled(false);
        list.setFadingEdgeLength(0);
        // 2 is View.OVER_SCROLL_NEVER.
        list.setOverScrollMode(2);
        // The layout's own background is copied onto the list when one is set.
        Drawable background = getBackground();
        if (background != null) {
            list.setBackgroundDrawable(background);
        }
        // forwards scroll events to the deprecated single listener and to all added listeners
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (PtrSimpleListView.this.scrollListener != null) {
                    PtrSimpleListView.this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (PtrSimpleListView.this.scrollListeners != null) {
                    for (AbsListView.OnScrollListener listener : PtrSimpleListView.this.scrollListeners) {
                        listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (PtrSimpleListView.this.scrollListener != null) {
                    PtrSimpleListView.this.scrollListener.onScrollStateChanged(view, scrollState);
                }
                if (PtrSimpleListView.this.scrollListeners != null) {
                    for (AbsListView.OnScrollListener listener : PtrSimpleListView.this.scrollListeners) {
                        listener.onScrollStateChanged(view, scrollState);
                    }
                }
            }
        });
        return list;
    }

    @Override
    public void smoothScrollContentBy(int y) {
        ((ListView) this.contentView).smoothScrollByOffset(y);
    }

    @Override
    protected boolean tryAutoScroll() {
        // True when there is no list, no adapter, or no laid-out child. The base class then
        // refuses pulls and auto-load.
        return this.contentView == null || ((ListView) this.contentView).getAdapter() == null || ((ListView) this.contentView).getChildCount() == 0 || ((ListView) this.contentView).getChildAt(0) == null;
    }

    @Override
    protected boolean isAtTop() {
        // True only when a first child exists, position 0 is first visible, and that child's top
        // is exactly 0. Top padding therefore makes this false.
        View child = ((ListView) this.contentView).getChildAt(0);
        boolean atFirst = ((ListView) this.contentView).getFirstVisiblePosition() == 0;
        boolean atTop = false;
        if ((child != null ? child.getTop() : 0) == 0) {
            atTop = true;
        }
        if (child == null || (!atFirst || !atTop)) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean isAtBottom() {
        int childIdx;
        boolean atBottom = false;
        boolean atLastVisible = false;
        // Needs a non-null adapter. canPullUp and the auto-load check call tryAutoScroll first.
        // Example: a count of 20 gives lastPos 19.
        int lastPos = ((ListView) this.contentView).getAdapter().getCount() - 1;
        ListView listView = (ListView) this.contentView;
        if (((ListView) this.contentView).getChildCount() != 0) {
            childIdx = ((ListView) this.contentView).getChildCount() - 1;
        } else {
            childIdx = 0;
        }
        // With no children, index 0 gives a null child, so atBottom stays false and the result is
        // false.
        View child = listView.getChildAt(childIdx);
        if (child != null) {
            if (child.getBottom() <= ((ListView) this.contentView).getHeight()) {
                atBottom = true;
            }
        }
        if (((ListView) this.contentView).getLastVisiblePosition() == lastPos) {
            atLastVisible = true;
        }
        // Example: last visible 19 of 20 and a last child bottom of 980 in a 1000px list give
        // true.
        return atLastVisible && atBottom;
    }
}
