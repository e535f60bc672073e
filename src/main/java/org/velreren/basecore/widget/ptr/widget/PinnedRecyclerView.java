/*
 * A RecyclerView that serves as the AbsListViewHost for PinnedSectionHelper, which draws pinned
 * section headers over the list. Adapter changes, scrolls, layout, invalidation, drawing and touch
 * events are forwarded to the helper. The view answers the helper's ListView-style queries
 * (visible positions, item types, ids, section indexer) from its adapter and layout manager. A
 * downward drag with the first item fully visible is handed back to the parent unless
 * setParentDispatch(false) was called.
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
import android.view.ViewParent;
import android.widget.SectionIndexer;

import org.velreren.basecore.widget.ptr.core.AbsListViewHost;
import org.velreren.basecore.widget.ptr.core.CanScrollCallback;
import org.velreren.basecore.widget.ptr.helper.PinnedSectionHelper;
import org.velreren.basecore.widget.ptr.scroll.RecyclerPositions;

public class PinnedRecyclerView extends RecyclerView implements AbsListViewHost {



	private final PinnedSectionHelper pinnedHelper = new PinnedSectionHelper(this, this);
	/**
	 * When false, onTouchEvent never hands a top-of-list downward drag back to the parent.
	 */
	private boolean parentDispatchEnabled = true;

	/**
	 * Both notifyDataSetChanged and the item-range notifications reach the helper as a full
	 * change.
	 */
	private final AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			pinnedHelper.onChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			pinnedHelper.onChanged();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			pinnedHelper.onChanged();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			pinnedHelper.onChanged();
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			pinnedHelper.onChanged();
		}
	};

	/**
	 * Only onScrolled is overridden; the helper receives the same first-position and visible-count
	 * pair a ListView's onScroll would give.
	 */
	private final RecyclerView.OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			final int firstVisiblePosition = RecyclerPositions.findFirstVisiblePosition(recyclerView);
			final int visibleItemCount = RecyclerPositions.getVisibleItemCount(recyclerView);

			pinnedHelper.onScroll(firstVisiblePosition, visibleItemCount);
		}
	};



	//-- constructors
	public PinnedRecyclerView(Context context) {
		super(context);
		init();
	}
	public PinnedRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public PinnedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


	//-- initialize
	@SuppressWarnings("deprecation")
	private void init() {
		// The listener is added, not set, so other OnScrollListeners added to this RecyclerView
		// still run alongside it.
		addOnScrollListener(scrollListener);

		pinnedHelper.init();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHelper != null) pinnedHelper.draw(canvas);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The helper gets first chance at every touch; if it consumes the event, RecyclerView
		// never sees it.
		if ((pinnedHelper != null && pinnedHelper.handleTouchEvent(ev)) || super.dispatchTouchEvent(ev)){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean performItemClick(View view, int position, long id) {
		// The click goes through the item view's own click handling, so position and id are
		// ignored; a null view gives false.
		return view != null && view.performClick();
	}

	@Override
	public int getItemCount() {
		final Adapter adapter = getAdapter();
		return adapter != null ? adapter.getItemCount() : 0;
	}

	@Override
	@Nullable
	public SectionIndexer getSectionIndexer() {
		// Non-null only when the adapter itself implements SectionIndexer.
		return getAdapter() instanceof SectionIndexer ? (SectionIndexer) getAdapter() : null;
	}

	@Override
	public int getFirstVisiblePosition() {
		return RecyclerPositions.findFirstVisiblePosition(this);
	}

	@Override
	public int getLastVisiblePosition() {
		return RecyclerPositions.findLastVisiblePosition(this);
	}

	@Override
	public void handleTouchEvent(MotionEvent ev){
		// Calls RecyclerView's dispatch directly, skipping this class's override, so an event fed
		// in by the helper is not offered back to the helper.
		super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean isEnabled2(int position) {
		final Adapter adapter = getAdapter();
		// False when the adapter does not implement CanScrollCallback; otherwise the adapter
		// decides for each position.
		return adapter instanceof CanScrollCallback && ((CanScrollCallback) adapter).isAtPosition(position);
	}

	public boolean isAtTop() {
		Adapter adapter = getAdapter();
		return adapter instanceof CanScrollCallback && ((CanScrollCallback) adapter).isAtTop();
	}

	@Override
	public boolean isEmpty() {
		return getItemCount() == 0;
	}

	@Override
	public boolean isScrollable(){
		final Adapter adapter = getAdapter();
		// True only when there is no adapter or it has zero items; any non-empty adapter gives
		// false.
		return adapter == null || getItemCount() == 0;
	}

	@Override
	public int getListPaddingRight() {
		return this.getPaddingRight();
	}

	@Override
	public int getListPaddingLeft() {
		return this.getPaddingLeft();
	}

	@Override
	public int getListPaddingTop() {
		return this.getPaddingTop();
	}

	@Override
	public int getListPaddingBottom() {
		return this.getPaddingBottom();
	}

	@Override
	public ViewGroup.LayoutParams generateDefaultLayoutParams() {
		ViewGroup.LayoutParams params = super.generateDefaultLayoutParams();
		// With a linear layout, children created with default params fill the width.
		if (getLayoutManager() instanceof LinearLayoutManager){
			params.width = LayoutParams.MATCH_PARENT;
		}
		return params;
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// If a superclass constructor calls invalidate(), the pinnedHelper field initializer has
		// not yet run, so the null check avoids a NullPointerException there.
		if (pinnedHelper != null) pinnedHelper.onInvalidated();
	}

	@Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedHelper != null) pinnedHelper.onLayout(changed, l, t, r, b);
	}

	@Override public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
		// Posted rather than called directly, so the helper's full refresh runs after restoration
		// returns, when the UI thread's queue reaches it.
		this.post(new Runnable() {
			@Override
			public void run() {
				if (pinnedHelper != null) {
					pinnedHelper.onChanged();
				}
			}
		});
	}

	/**
	 * Y of the previous DOWN or MOVE event, used to tell the direction of each move.
	 */
	private float lastTouchY = 0;
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean res = false;

		switch (e.getAction()){
			case MotionEvent.ACTION_DOWN:{
				lastTouchY = e.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE:{
				final float y = e.getY();
				final RecyclerView.LayoutManager layoutManager = getLayoutManager();
				// True when a linear layout shows item 0 completely and the finger moved down
				// since the last event; for example, lastTouchY 100 and y 112 give a delta of 12.
				final boolean isPullDownAndAtTop =
						(layoutManager instanceof LinearLayoutManager &&
								((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() == 0 &&
								y - lastTouchY > 0);
				// Updated before the early return, so the next move compares against this one.
				lastTouchY = y;
				if (isPullDownAndAtTop && parentDispatchEnabled){
					final ViewParent parent = this.getParent();
					if (parent != null){
						// Passing false lets the parent intercept again. Returning without calling
						// super means RecyclerView does not scroll for this move.
						parent.requestDisallowInterceptTouchEvent(false);
					}
					return false;
				}
				break;
			}
		}

		res = super.onTouchEvent(e);
		return res;
	}

	@Override
	public void postInvalidate() {
		super.postInvalidate();
		if (pinnedHelper != null) pinnedHelper.onPostInvalidate();
	}

	@Override
	public void setAdapter(RecyclerView.Adapter adapter) {
		// previous adapter
		final RecyclerView.Adapter oldAdapter = getAdapter();
		// The observer is moved from the old adapter to the new one before super.setAdapter, so
		// only the current adapter notifies the helper.
		if (oldAdapter != null) oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);

		// new adapter
		if (adapter != null) adapter.registerAdapterDataObserver(adapterDataObserver);

		// The helper is reset only when the adapter really changes; setting the same adapter again
		// re-registers the observer but skips the reset.
		if (oldAdapter != adapter && pinnedHelper != null) pinnedHelper.onAdapterChanged();

		super.setAdapter(adapter);
	}

	public void setParentDispatch(boolean dispatch){
		parentDispatchEnabled = dispatch;
	}

	@Override
	@Nullable
	public View getChildAt2(int position) {
		// The index counts attached children, not adapter positions.
		return getLayoutManager() != null ? getLayoutManager().getChildAt(position) : null;
	}

	@Override
	public int getItemViewType(int position) {
		final Adapter adapter = getAdapter();
		return adapter != null ? adapter.getItemViewType(position) : 0;
	}

	@Override
	public long getItemId2(int position) {
		final Adapter adapter = getAdapter();
		return adapter != null ? adapter.getItemId(position) : 0;
	}

	@Override
	@Nullable
	public View getChildView(int position, View convertView) {
		final Adapter adapter = getAdapter();
		// A fresh ViewHolder is created and bound on each call. convertView is ignored, so no view
		// is recycled.
		final ViewHolder holder = adapter != null ? adapter.createViewHolder(this, adapter.getItemViewType(position)) : null;
		if (holder != null){
			adapter.bindViewHolder(holder, position);
			return holder.itemView;
		}
		return null;
	}
}
