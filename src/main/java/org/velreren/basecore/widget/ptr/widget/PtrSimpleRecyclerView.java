/*
 * Backs the pull-to-refresh layout with a RecyclerView and casts contentView to RecyclerView
 * wherever it is used. The content is a PinnedRecyclerView, or a plain RecyclerView in compat
 * mode. Position queries and jumps go through RecyclerPositions. Scroll listeners are kept by the
 * RecyclerView itself, so the base class's auto-load listener is wrapped and added to it directly.
 * No layout manager is set here. Until the caller provides a layout manager and an adapter, the
 * content counts as not ready, and neither edge is reported.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecore.device.DeviceCompat;
import org.velreren.basecore.widget.ptr.core.PtrMarker;
import org.velreren.basecore.widget.ptr.core.PtrScrollListener;
import org.velreren.basecore.widget.ptr.scroll.RecyclerPositions;
import org.velreren.basecore.widget.ptr.scroll.ScrollListeners;

public class PtrSimpleRecyclerView extends PtrBaseView {
    public PtrSimpleRecyclerView(Context context) {
        // Both short constructors chain to the three-argument one with null attrs and style 0.
        this(context, null);
    }

    public PtrSimpleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrSimpleRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public PtrSimpleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getFirstVisiblePosition() {
        return RecyclerPositions.findFirstVisiblePosition((RecyclerView) this.contentView);
    }

    @Override
    public PtrMarker getIAdapter() {
        RecyclerView.Adapter adapter = ((RecyclerView) this.contentView).getAdapter();
        // Returns null for any adapter that is not a PtrMarker.
        return adapter instanceof PtrMarker ? (PtrMarker) adapter : null;
    }

    @Override
    public int getLastVisiblePosition() {
        return RecyclerPositions.findLastVisiblePosition((RecyclerView) this.contentView);
    }

    @Override
    protected int getListPaddingBottom() {
        // Uses the plain view padding.
        return ((RecyclerView) this.contentView).getPaddingBottom();
    }

    @Override
    protected int getListPaddingLeft() {
        return ((RecyclerView) this.contentView).getPaddingLeft();
    }

    @Override
    protected int getListPaddingRight() {
        return ((RecyclerView) this.contentView).getPaddingRight();
    }

    @Override
    protected int getListPaddingTop() {
        return ((RecyclerView) this.contentView).getPaddingTop();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.contentView != null) {
            ((RecyclerView) this.contentView).setAdapter(adapter);
        }
    }

    @Override
    public void setIAdapter(PtrMarker adapter) {
        // A non-null marker that is not a RecyclerView.Adapter is ignored. Only null clears the
        // adapter.
        if (adapter instanceof RecyclerView.Adapter) {
            setAdapter((RecyclerView.Adapter) adapter);
        } else if (adapter == null) {
            setAdapter(null);
        }
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        if (this.contentView != null) {
            ((RecyclerView) this.contentView).setItemAnimator(animator);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        // Without a layout manager, tryAutoScroll stays true and both edge checks return false.
        if (this.contentView != null) {
            ((RecyclerView) this.contentView).setLayoutManager(layout);
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        if (this.contentView != null) {
            ((RecyclerView) this.contentView).addItemDecoration(decor);
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Silently does nothing while the content view is absent.
        if (this.contentView != null) {
            ((RecyclerView) this.contentView).addOnScrollListener(listener);
        }
    }

    @Override
    public void setPtrScrollListener(PtrScrollListener listener) {
        // Called from initViews after the content is set, so the wrapped listener is attached to
        // the RecyclerView.
        addOnScrollListener(ScrollListeners.createScrollListener(listener));
    }

    @Override
    public void offsetViews(int startPos) {
        // A far-down list jumps to startPos first, then scrolls smoothly to 0, as in the list
        // variant.
        if (getFirstVisiblePosition() > startPos) {
            RecyclerPositions.scrollTo((RecyclerView) this.contentView, startPos);
        }
        ((RecyclerView) this.contentView).smoothScrollToPosition(0);
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        RecyclerPositions.scrollToOffset((RecyclerView) this.contentView, position, offset);
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (this.contentView != null) {
            ((RecyclerView) this.contentView).removeOnScrollListener(listener);
        }
    }

    @Override
    protected View createContentView(Context context) {
        return createRecyclerView(context);
    }

    @Override
    protected void scrollContentBy(int dy) {
        ((RecyclerView) this.contentView).scrollBy(0, dy);
    }

    @Override
    public void restoreScroll(boolean smooth) {
        if (smooth) {
            // The smooth path uses offsetViews(4). The other path jumps straight to position 0.
            offsetViews(4);
        } else {
            RecyclerPositions.scrollTo((RecyclerView) this.contentView, 0);
            ((RecyclerView) this.contentView).onWindowFocusChanged(false);
        }
    }

    protected RecyclerView createRecyclerView(Context context) {
        RecyclerView recyclerView;
        if (DeviceCompat.isCompatMode()) {
            recyclerView = new RecyclerView(context);
        } else {
            recyclerView = new PinnedRecyclerView(context);
        }
        // 2 is View.OVER_SCROLL_NEVER.
        recyclerView.setOverScrollMode(2);
        recyclerView.setLayoutParams(generateDefaultLayoutParams());
        Drawable background = getBackground();
        // The layout's own background is copied onto the RecyclerView when one is set.
        if (background != null) {
            recyclerView.setBackgroundDrawable(background);
        }
        return recyclerView;
    }

    @Override
    public void smoothScrollContentBy(int y) {
        ((RecyclerView) this.contentView).smoothScrollBy(0, y);
    }

    @Override
    protected boolean tryAutoScroll() {
        // True when the view, its layout manager or its adapter is missing, or the adapter has
        // zero items.
        return this.contentView == null || ((RecyclerView) this.contentView).getLayoutManager() == null || ((RecyclerView) this.contentView).getAdapter() == null || ((RecyclerView) this.contentView).getAdapter().getItemCount() == 0;
    }

    @Override
    protected boolean isAtTop() {
        // True only when item 0 is reported fully visible; a partly visible item 0 is not enough.
        return this.contentView != null && ((RecyclerView) this.contentView).getLayoutManager() != null && RecyclerPositions.findFirstCompletelyVisiblePosition((RecyclerView) this.contentView) == 0;
    }

    @Override
    protected boolean isAtBottom() {
        // Example: with 20 items the fully visible last position must be 19; if the helper reports
        // 18 the result is false.
        return this.contentView != null && ((RecyclerView) this.contentView).getLayoutManager() != null && ((RecyclerView) this.contentView).getAdapter() != null && RecyclerPositions.findLastCompletelyVisiblePosition((RecyclerView) this.contentView) == ((RecyclerView) this.contentView).getAdapter().getItemCount() - 1;
    }
}
