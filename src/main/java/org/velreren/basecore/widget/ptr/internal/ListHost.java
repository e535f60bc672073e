/*
 * Methods a list view exposes to callers that need its visible positions, item count, ids and
 * enabled state, views built for a position, section lookup, padding, child access and drawing,
 * and touch forwarding. Methods marked nullable may return null, so callers must check before use.
 */
package org.velreren.basecore.widget.ptr.internal;

import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

public interface ListHost {

	/**
	 * 交给ListView处理事件, 注意ListView的实现机制
	 * */
	void sendTouchEvent(MotionEvent ev);

	int getFirstVisiblePosition();

	int getLastVisiblePosition();

	boolean isListEmpty();

	int getItemCount();

	boolean performItemLongClick(final View view, final int position, final long id);

	boolean isScrolledToTop();

	/**
	 * {@link ListView#getSectionIndexer}
	 * */
	@Nullable
	SectionIndexer getSectionIndexer();

	int getSectionForPosition(int position);

	/**
	 * {@link ListView#drawChild}
	 * */
	boolean drawChild(Canvas canvas, View child, long drawingTime);

	boolean isItemEnabled(int position);

	long getItemIdAt(int position);

	/**
	 * 获取指定位置的视图, 可复用convertView
	 * */
	@Nullable
	View getViewForPosition(int position, View convertView);

	/**
	 * {@link ListView#getListPaddingTop}
	 * */
	int getListPaddingTop();

	/**
	 * {@link ListView#getListPaddingBottom}
	 * */
	int getListPaddingBottom();

	/**
	 * {@link ListView#getListPaddingLeft}
	 * */
	int getListPaddingLeft();

	/**
	 * {@link ListView#getListPaddingRight}
	 * */
	int getListPaddingRight();

	/**
	 * {@link ListView#generateDefaultLayoutParams}
	 * */
	ViewGroup.LayoutParams generateDefaultLayoutParams();

	/**
	 * {@link ListView#getChildAt}
	 * */
	@Nullable
	View getChildAt(int index);
}
