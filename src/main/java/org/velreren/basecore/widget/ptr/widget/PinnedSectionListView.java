/*
 * A ListView that hosts a PinnedSectionHelper for pinned section headers. Adapter data changes,
 * scrolls, layout, invalidation, drawing and touch are forwarded to the helper, and the view
 * answers its host queries from the ListAdapter. Its own scroll listener stays installed
 * permanently and relays to one external listener stored separately. Exceptions from normal touch
 * dispatch are caught and reported instead of propagating. The report carries adapter details and
 * any extra text from DebugInfoRegistry.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.util.ErrorReporter;
import org.velreren.basecore.widget.ptr.core.AbsListViewHost;
import org.velreren.basecore.widget.ptr.core.CanScrollCallback;
import org.velreren.basecore.widget.ptr.helper.PinnedSectionHelper;
import org.velreren.basecore.widget.ptr.scroll.DebugInfoRegistry;

public class PinnedSectionListView extends ListView implements AbsListViewHost {
	private static final String TAG = "PinnedSectionListView";

	/**
	 * Set through setOnScrollListener. The platform only holds internalScrollListener, which
	 * forwards to this one.
	 */
	private AbsListView.OnScrollListener externalScrollListener;

	private final PinnedSectionHelper pinnedHelper = new PinnedSectionHelper(this, this);

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			pinnedHelper.onChanged();
		}

		@Override
		public void onInvalidated() {
			// Invalidation is treated the same as a data change: the helper does a full refresh.
			pinnedHelper.onChanged();
		}
	};

	private final AbsListView.OnScrollListener internalScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The external listener runs before the helper updates for the same scroll.
			if (externalScrollListener != null) externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			pinnedHelper.onScroll(firstVisibleItem, visibleItemCount);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (externalScrollListener != null) externalScrollListener.onScrollStateChanged(view, scrollState);
		}
	};

	//-- constructors
	public PinnedSectionListView(Context context) {
		super(context);
		init();
	}
	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private String buildErrorMessage(Exception e){
		// The report text starts with the exception, then adds the adapter description and count,
		// then any provider text. A failure while gathering these extras is appended to the
		// message instead of propagating.
		String message = e.toString() + "\n";
		try{
			final ListAdapter adapter = getAdapter();
			if (adapter != null){
				message += "Adapter: " + adapter.toString() +
						" item: " + adapter.getCount() + "\n";
			}
			final DebugInfoRegistry.InfoProvider infoProvider = DebugInfoRegistry.getProvider();
			if (infoProvider != null){
				message += infoProvider.getInfo(getContext());
			}
		}catch (Exception e1){
			message += e1.toString() + "\n";
		}
		return message;
	}

	//-- initialize
	@SuppressWarnings("deprecation")
	private void init() {
		// Goes through the override below, which installs a listener on ListView only when given
		// internalScrollListener.
		setOnScrollListener(internalScrollListener);

		pinnedHelper.init();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHelper != null) pinnedHelper.draw(canvas);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The helper takes the event first; if it consumes the event, ListView never sees it.
		if (pinnedHelper != null && pinnedHelper.handleTouchEvent(ev)){
			return true;
		}
		try{
			return super.dispatchTouchEvent(ev);
		}catch (Exception e){
			// An exception from normal dispatch is logged and reported with the built message, and
			// the event then counts as not handled.
			CoreLogs.Log2.e(TAG);
			ErrorReporter.reportError(3, "widget", TAG, buildErrorMessage(e), e);
		}
		return false;
	}
	
	@Override
	@Nullable
	public View getChildView(int position, View convertView) {
		final Adapter adapter = getAdapter();
		// Uses the adapter's own getView, so convertView can be reused as ListView does.
		return adapter != null ? adapter.getView(position, convertView, this) : null;
	}

	@Override
	public int getItemCount() {
		final Adapter adapter = getAdapter();
		return adapter != null ? adapter.getCount() : 0;
	}

	@Override
	@Nullable
	public SectionIndexer getSectionIndexer() {
		return getAdapter() instanceof SectionIndexer ? (SectionIndexer) getAdapter() : null;
	}

	@Override
	public boolean isEnabled2(int position) {
		final ListAdapter adapter = getAdapter();
		// Headers or footers wrap the adapter in HeaderViewListAdapter, so the check unwraps it to
		// still find a CanScrollCallback. The position is passed on unchanged.
		final ListAdapter wappedAdapter = adapter instanceof HeaderViewListAdapter ?
				((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
		return wappedAdapter instanceof CanScrollCallback && ((CanScrollCallback) wappedAdapter).isAtPosition(position);
	}

	@Override
	public boolean isEmpty() {
		// No adapter counts as empty.
		return getAdapter() == null || getAdapter().isEmpty();
	}

	@Override
	public void handleTouchEvent(MotionEvent ev) {
		// Calls ListView's dispatch directly, skipping both the helper check and this class's
		// exception handling.
		super.dispatchTouchEvent(ev);
	}

	public boolean isAtTop() {
		final ListAdapter adapter = getAdapter();
		final ListAdapter wappedAdapter = adapter instanceof HeaderViewListAdapter ?
				((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
		return wappedAdapter instanceof CanScrollCallback && ((CanScrollCallback) wappedAdapter).isAtTop();
	}

	@Override
	public boolean isScrollable(){
		final Adapter adapter = getAdapter();
		// True only with no adapter or zero items. With headers or footers, getAdapter returns the
		// wrapping adapter, whose count includes those rows.
		return adapter == null || getItemCount() == 0;
	}

	@Override
	public boolean drawChild(Canvas canvas, View child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	public ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return super.generateDefaultLayoutParams();
	}

	@Override
	public void invalidate() {
		super.invalidate();
		if (pinnedHelper != null) pinnedHelper.onInvalidated();
	}

	@Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedHelper != null) pinnedHelper.onLayout(changed, l, t, r, b);
	}

	@Override public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
		// Posted so the helper's full refresh runs after restoration returns, when the UI thread's
		// queue reaches it.
		this.post(new Runnable() {
			@Override
			public void run() {
				if (pinnedHelper != null) {
					pinnedHelper.onChanged();
				}
			}
		});
	}

	@Override
	public void postInvalidate() {
		super.postInvalidate();
		if (pinnedHelper != null) pinnedHelper.onPostInvalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// previous adapter
		final ListAdapter oldAdapter = getAdapter();
		if (oldAdapter != null) oldAdapter.unregisterDataSetObserver(dataSetObserver);

		// new adapter
		if (adapter != null) adapter.registerDataSetObserver(dataSetObserver);

		if (oldAdapter != adapter && pinnedHelper != null) pinnedHelper.onAdapterChanged();
		
		super.setAdapter(adapter);
	}
	
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Only the internal listener reaches ListView. Any other value, including null, replaces
		// the external listener, so at most one external listener is kept.
		if (l == internalScrollListener)
			super.setOnScrollListener(l);
		else
			externalScrollListener = l;
	}

	@Override
	@Nullable
	public View getChildAt2(int position) {
		// The index counts attached children, not adapter positions.
		return getChildAt(position);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		OnItemClickListener listener = getOnItemClickListener();
		// Runs only when a click listener is set and the adapter marks the position enabled. With
		// a null view the click sound still plays, but the listener is not called and the result
		// is false.
		if (listener != null && getAdapter().isEnabled(position)) {
			playSoundEffect(SoundEffectConstants.CLICK);
			if (view != null) {
				view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
				listener.onItemClick(this, view, position, id);
				return true;
			}
		}
		return false;
	}

	@Override
	public int getItemViewType(int position) {
		final Adapter adapter = getAdapter();
		return adapter != null ? adapter.getItemViewType(position) : 0;
	}

	@Override
	public long getItemId2(int position) {
		// 0 when no adapter is set.
		return getAdapter() != null ? getAdapter().getItemId(position) : 0;
	}
}
