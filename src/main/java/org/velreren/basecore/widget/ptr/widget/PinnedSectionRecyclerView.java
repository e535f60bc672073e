/*
 * Draws a pinned section header over a RecyclerView by handing drawing, layout, touch,
 * invalidation and refresh work to a PinnedSectionController, while this class answers the
 * controller's questions about positions, padding, item types and section headers. Adapter data
 * changes, scrolls and state restores all trigger a controller refresh. Each constructor creates
 * the controller and then calls init, which registers the scroll listener and initialises the
 * controller. Section header views are built by creating and binding a new view holder from the
 * current adapter.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import org.velreren.basecore.widget.ptr.internal.PinnedSectionAdapter;
import org.velreren.basecore.widget.ptr.internal.PinnedSectionView;
import org.velreren.basecore.widget.ptr.pinned.PinnedSectionController;
import org.velreren.basecore.widget.ptr.util.PositionHelper;

public class PinnedSectionRecyclerView extends RecyclerView implements PinnedSectionView {
    /**
     * Both notifyDataSetChanged and the item range notifications refresh the pinned section.
     */
    final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        // The position and count arguments are ignored; every kind of change leads to the same
        // full refresh.
        public void onChanged() {
            controller.refresh();
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            controller.refresh();
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            controller.refresh();
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            controller.refresh();
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            controller.refresh();
        }
    };
    final OnScrollListener scrollListener = new OnScrollListener() {
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // The scroll deltas are not used; the controller only needs the first visible position
            // and the visible item count after each scroll.
            controller.onScrolled(PositionHelper.getFirstVisiblePosition(view), PositionHelper.getVisibleItemCount(view));
        }
    };
    final PinnedSectionController controller;

    public PinnedSectionRecyclerView(Context context) {
        super(context);
        this.controller = new PinnedSectionController(this, this);
        init();
    }

    public PinnedSectionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.controller = new PinnedSectionController(this, this);
        init();
    }

    public PinnedSectionRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.controller = new PinnedSectionController(this, this);
        init();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The controller is assigned only after super(...) returns, so any override reached during
        // the super constructor would see null; this check and the ones like it cover that case.
        if (this.controller != null) {
            // Drawn after the children so the pinned view sits on top of the list items.
            this.controller.drawPinned(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the controller consumes the event, the list never sees it; the controller can still
        // forward events through dispatchTouch.
        return (this.controller != null ? this.controller.onTouch(ev) : false) || super.dispatchTouchEvent(ev);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        ViewGroup.LayoutParams lp = super.generateDefaultLayoutParams();
        if (getLayoutManager() instanceof LinearLayoutManager) {
            // Under a LinearLayoutManager, default item params get width -1 (MATCH_PARENT), so
            // items fill the list's width.
            lp.width = -1;
        }
        return lp;
    }

    @Override
    public int getFirstVisiblePosition() {
        return PositionHelper.getFirstVisiblePosition(this);
    }

    @Override
    public int getItemCount() {
        Adapter adapter = getAdapter();
        return adapter != null ? adapter.getItemCount() : 0;
    }

    @Override
    public int getLastVisiblePosition() {
        return PositionHelper.getLastVisiblePosition(this);
    }

    @Override
    public int getListPaddingBottom() {
        return getPaddingBottom();
    }

    @Override
    public int getListPaddingLeft() {
        return getPaddingLeft();
    }

    @Override
    public int getListPaddingRight() {
        return getPaddingRight();
    }

    @Override
    public int getListPaddingTop() {
        return getPaddingTop();
    }

    @Override
    @Nullable
    public SectionIndexer getSectionIndexer() {
        // Section indexing works only when the adapter itself implements SectionIndexer; otherwise
        // null is returned.
        return getAdapter() instanceof SectionIndexer ? (SectionIndexer) getAdapter() : null;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (this.controller != null) {
            this.controller.invalidatePinned();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.controller != null) {
            this.controller.layoutPinned(changed, l, t, r, b);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Posted so the refresh runs on a later message-loop pass, after the restored state has
        // been applied.
        post(new Runnable() {
            @Override
            public void run() {
                if (PinnedSectionRecyclerView.this.controller != null) {
                    PinnedSectionRecyclerView.this.controller.refresh();
                }
            }
        });
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
        if (this.controller != null) {
            this.controller.postInvalidatePinned();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // The old adapter is unregistered first, so passing the same adapter again removes and
        // re-adds the observer rather than registering it twice.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(this.adapterObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.adapterObserver);
        }
        // onAdapterChanged runs only for a different adapter, and before super.setAdapter, so
        // getAdapter() still returns the old adapter at that point.
        if (!(oldAdapter == adapter || this.controller == null)) {
            this.controller.onAdapterChanged();
        }
        super.setAdapter(adapter);
    }

    @Override
    @Nullable
    public View getPinnedChildView(int position) {
        // The value is used as an index among the currently attached children, not as an adapter
        // position.
        return getLayoutManager() != null ? getLayoutManager().getChildAt(position) : null;
    }

    @Override
    @Nullable
    public View createSectionView(int position, View convertView) {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            // convertView is ignored; every call creates a new holder of the item's view type and
            // binds the item at that position.
            ViewHolder holder = adapter.createViewHolder(this, adapter.getItemViewType(position));
            if (holder != null) {
                adapter.bindViewHolder(holder, position);
                return holder.itemView;
            }
        }
        return null;
    }

    // Passes the event straight to the list, skipping the pinned section handling.
    @Override
    public void dispatchTouch(MotionEvent ev) {
        // Calls the superclass method directly, so the override above and the controller's touch
        // handling are skipped.
        super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isPinnedEnabled() {
        Adapter adapter = getAdapter();
        return (adapter instanceof PinnedSectionAdapter) && ((PinnedSectionAdapter) adapter).isPinnedEnabled();
    }

    @Override
    public boolean onPinnedItemClick(View pinnedSectionView, int position, long id) {
        // Position and id are unused; the result is false for a null view, otherwise whatever
        // performClick returns.
        return pinnedSectionView != null && pinnedSectionView.performClick();
    }

    @Override
    public int getItemViewType(int position) {
        Adapter adapter = getAdapter();
        // With no adapter, view type 0 is reported.
        return adapter != null ? adapter.getItemViewType(position) : 0;
    }

    @Override
    public boolean isEmpty() {
        // True both when there is no adapter and when the adapter has zero items.
        return getAdapter() == null || getItemCount() == 0;
    }

    void init() {
        addOnScrollListener(this.scrollListener);
        this.controller.init();
    }

    @Override
    public boolean isSectionHeader(int position) {
        Adapter adapter = getAdapter();
        // Adapters that are not PinnedSectionAdapter report no section headers, so nothing gets
        // pinned.
        return (adapter instanceof PinnedSectionAdapter) && ((PinnedSectionAdapter) adapter).isSectionHeader(position);
    }

    @Override
    public long getItemId(int position) {
        Adapter adapter = getAdapter();
        // With no adapter, id 0 is reported.
        return adapter != null ? adapter.getItemId(position) : 0;
    }
}
