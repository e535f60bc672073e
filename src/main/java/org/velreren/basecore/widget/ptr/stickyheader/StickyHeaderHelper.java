/*
 * Keeps a copy of the header of the topmost visible section pinned at the top of a list, draws it
 * over the list and routes taps on it to the header view. onScrolled and refresh find the header
 * position, either from the SectionIndexer or by scanning backward. updatePushOffset then inflates
 * the header view and computes headerOffset, which lets the next visible header push the pinned
 * one up. draw paints the header with that offset, onLayout attaches it to the window through
 * reflection, and onTouchEvent decides whether a gesture belongs to the header or to the list.
 * init supplies the touch slop and shadow that those later calls read.
 */
package org.velreren.basecore.widget.ptr.stickyheader;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.basecore.widget.ptr.internal.ListHost;
import org.velreren.basecore.widget.ptr.internal.HeaderState;

public class StickyHeaderHelper {
    final ViewGroup parentView;
    final ListHost listHost;
    int touchSlop;

    /**
     * The header view that owns the current gesture; it is set on ACTION_DOWN inside the pinned
     * header and cleared by clearTouch.
     */
    View touchedView;
    /**
     * Vertical shift of the pinned header, always zero or negative, since it is only ever set to 0
     * or to a negative pushDistance; draw and isTouchInHeader both apply it.
     */
    int headerOffset;

    final Rect hitRect = new Rect();
    final PointF downPoint = new PointF();

    public StickyHeaderHelper(ViewGroup parentView, ListHost listHost) {
        this.parentView = parentView;
        this.listHost = listHost;
    }


    /**
     * Returns the header at or above fromPosition, or -1. For example, with headers at 0 and 4,
     * fromPosition 6 scans 6, 5, 4 and returns 4.
     */
    int findHeaderPosition(int fromPosition) {
        if (fromPosition >= listHost.getItemCount()) {
            return -1;
        }

        // The indexer's answer is used only if that position really has a header view type;
        // otherwise the backward scan runs.
        if (listHost.getSectionIndexer() != null) {
            SectionIndexer indexer = listHost.getSectionIndexer();
            int section = indexer.getSectionForPosition(fromPosition);
            int position = indexer.getPositionForSection(section);
            int type = listHost.getItemViewType(position);
            if (listHost.isHeaderType(type)) {
                return position;
            }
        }

        int backwardPosition = fromPosition;
        while (backwardPosition >= 0) {
            int type = listHost.getItemViewType(backwardPosition);
            if (listHost.isHeaderType(type)) {
                return backwardPosition;
            }

            backwardPosition--;
        }

        return -1;
    }

    /**
     * Returns the first header at or after fromPosition within itemCount items, or -1.
     */
    int findHeaderInRange(int fromPosition, int lastVisible, int itemCount) {
        int listItemSize = listHost.getItemCount();
        if (lastVisible >= listItemSize) {
            return -1;
        }

        // The scan stops at the end of the list: with 10 items, fromPosition 8 and itemCount 5,
        // the range becomes 2, so only positions 8 and 9 are checked.
        int range = itemCount;
        if (fromPosition + range >= listItemSize) {
            range = listItemSize - fromPosition;
        }

        for (int i = 0; i < range; i++) {
            int position = fromPosition + i;
            int type = listHost.getItemViewType(position);
            if (listHost.isHeaderType(type)) {
                return position;
            }
        }

        return -1;
    }

    /**
     * Must run before touches or drawing, otherwise touchSlop stays 0 and no shadow is drawn.
     */
    public void init() {
        touchSlop = ViewConfiguration.get(parentView.getContext()).getScaledTouchSlop();
        setShadowEnabled(true);
    }

    public void onScrolled(int firstVisible, int visibleCount) {
        if (listHost == null || listHost.isEmpty() || !listHost.isReady()) {
            return;
        }

        // When the first visible item is itself a header, it needs no pinned copy while it sits
        // exactly at the list's top padding. Once it scrolls partly off, it is pinned.
        final boolean isStartHeader = listHost.isHeaderType(listHost.getItemViewType(firstVisible));
        if (isStartHeader) {
            View firstView = listHost.getChildAt(0);
            if (firstView == null
                    || firstView.getTop() == listHost.getListPaddingTop()) {
                releaseHeader();
                return;
            }
            updatePushOffset(firstVisible, firstVisible, visibleCount);
            return;
        }

        final int headerPosition = findHeaderPosition(firstVisible);
        if (headerPosition > -1) {
            updatePushOffset(headerPosition, firstVisible, visibleCount);
            return;
        }

        releaseHeader();
    }

    int pushDistance;
    Drawable shadowDrawable;
    int shadowHeight;

    /**
     * The release moves the old header into cachedHeader, and inflateHeader then reuses its view.
     * If no view can be obtained, nothing is pinned.
     */
    void updatePushOffset(int headerPosition, int firstVisiblePosition, int visibleItemCount) {
        if (currentHeader != null && currentHeader.position != headerPosition) {
            releaseHeader();
        }

        if (currentHeader == null) {
            inflateHeader(headerPosition);
            if (currentHeader == null) {
                return;
            }
        }

        final int nextPosition = headerPosition + 1;
        if (nextPosition < listHost.getItemCount()) {
            // Number of visible items from nextPosition onward: with first visible 10, header 10
            // and 8 visible, the scan starts at 11 and covers 7 items.
            final int nextRange = visibleItemCount - (nextPosition - firstVisiblePosition);
            final int lastVisiblePosition = listHost.getLastVisiblePosition();
            final int nextHeaderPosition = findHeaderInRange(nextPosition, lastVisiblePosition, nextRange);
            if (nextHeaderPosition > -1) {
                final View nextHeaderView = listHost.getChildAt(nextHeaderPosition - firstVisiblePosition);
                if (nextHeaderView != null) {
                    // The next header pushes the pinned one up once it reaches its bottom edge
                    int headerHeight = currentHeader.view.getBottom() + parentView.getPaddingTop();
                    // With the header bottom at 60, top padding 0 and the next header's top at 40,
                    // pushDistance is -20, so the pinned header is drawn 20 px higher. A top of
                    // 100 gives 40 and no shift.
                    pushDistance = nextHeaderView.getTop() - headerHeight;
                    if (pushDistance < 0) {
                        headerOffset = pushDistance;
                    } else {
                        headerOffset = 0;
                    }
                }
            } else {
                // No header follows on screen, so the shadow is left uncut at full height.
                headerOffset = 0;
                pushDistance = Integer.MAX_VALUE;
            }
        }
    }


    public void draw(Canvas c) {
        if (currentHeader != null) {
            int left = listHost.getListPaddingLeft();
            int top = listHost.getListPaddingTop();
            View headerView = currentHeader.view;
            c.save();
            int height = headerView.getHeight();
            // The shadow's height is capped by pushDistance, so it shrinks as the next header
            // comes near. A negative pushDistance trims the clip below the header height, matching
            // the upward translation by headerOffset.
            int sh = shadowDrawable == null ? 0 : Math.min(shadowHeight, pushDistance);
            c.clipRect(left, top, left + headerView.getWidth(), top + height + sh);
            // The header was laid out at (0,0), so the canvas is moved to the list's padded corner
            // plus the push offset.
            c.translate(left, top + headerOffset);
            listHost.drawChild(c, currentHeader.view, parentView.getDrawingTime());
            if (shadowDrawable != null && pushDistance > 0) {
                shadowDrawable.setBounds(currentHeader.view.getLeft(), currentHeader.view.getBottom(), currentHeader.view.getRight(), currentHeader.view.getBottom() + shadowHeight);
                shadowDrawable.draw(c);
            }
            c.restore();
        }
    }

    // Calls the hidden View.dispatchAttachedToWindow through reflection
    void invokeDispatchAttached(View view, Object attachInfo) {
        try {
            Method dispatchAttachedToWindowMethod = null;
            // Takes the first declared method with this name and passes the attach info and the
            // view's current visibility. Any failure is printed and otherwise ignored.
            Method[] methods = View.class.getDeclaredMethods();
            for (Method method : methods) {
                if ("dispatchAttachedToWindow".equals(method.getName())) {
                    dispatchAttachedToWindowMethod = method;
                    break;
                }
            }
            if (dispatchAttachedToWindowMethod != null) {
                dispatchAttachedToWindowMethod.setAccessible(true);
                dispatchAttachedToWindowMethod.invoke(view, attachInfo, view.getVisibility());
                dispatchAttachedToWindowMethod.setAccessible(false);
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setShadowEnabled(boolean enabled) {
        if (enabled) {
            if (shadowDrawable == null) {
                // A three-stop gradient from top to bottom, 5 dp tall, converted to pixels for the
                // current display density.
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{0x27949494, 0x04949494, 0x00949494});
                shadowDrawable = gradientDrawable;
                shadowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, parentView.getResources().getDisplayMetrics());
            }
        } else if (shadowDrawable != null) {
            shadowDrawable = null;
            shadowHeight = 0;
        }
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (currentHeader != null) {
            // Width of the content area inside the parent's horizontal padding. If the header was
            // measured at another width, refresh inflates it again.
            final int w = (r - l) - parentView.getPaddingLeft() - parentView.getPaddingRight();
            if (w != currentHeader.view.getWidth()) {
                refresh();
            }
            // currentHeader is checked again because refresh can leave no header. The attached
            // flag lives on the HeaderState, so a state reused from cachedHeader is not attached a
            // second time.
            if (currentHeader != null && !currentHeader.attached) {
                attachHeaderWindow();
                currentHeader.attached = true;
            }
        }
    }

    /**
     * Copy of the gesture's ACTION_DOWN, so the list can get the start of the gesture when a
     * scroll takes over; clearTouch recycles it.
     */
    MotionEvent downEvent;

    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        final int action = event.getAction();
        // A new header gesture starts only when no gesture is in progress and the down point lands
        // on the pinned header.
        if (action == MotionEvent.ACTION_DOWN && touchedView == null) {
            if (currentHeader != null) {
                if (isTouchInHeader(currentHeader.view, x, y)) {
                    touchedView = currentHeader.view;
                    downPoint.x = x;
                    downPoint.y = y;
                    downEvent = MotionEvent.obtain(event);
                }
            }
        }

        if (touchedView != null) {
            // While the pointer stays on the header, events go to the header view and the parent
            // is told not to intercept. The animator invalidates the parent for two seconds so the
            // header's touch feedback is redrawn.
            if (isTouchInHeader(touchedView, x, y)) {
                parentView.requestDisallowInterceptTouchEvent(true);
                touchedView.dispatchTouchEvent(event);
                if (headerAnimator != null) {
                    headerAnimator.start();
                }
                if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN) {
                    return true;
                }
            }

            // ACTION_UP is passed to the list as well, and the touch state is then cleared.
            if (action == MotionEvent.ACTION_UP) {
                listHost.handleTouchEvent(event);
                isHeaderPinned();
                clearTouch();
            } else if (action == MotionEvent.ACTION_CANCEL) {
                clearTouch();
            } else if (action == MotionEvent.ACTION_MOVE && Math.abs(y - downPoint.y) > touchSlop) {
                // Scrolling started: cancel the header's touch and hand the gesture back to the list
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                touchedView.dispatchTouchEvent(cancelEvent);
                cancelEvent.recycle();
                listHost.handleTouchEvent(downEvent);
                listHost.handleTouchEvent(event);
                clearTouch();
            }
            // Every event of a header gesture is consumed, including the final UP or CANCEL.
            return true;
        }
        return false;
    }

    boolean isTouchInHeader(View view, float x, float y) {
        // getHitRect gives the rectangle in the header's own coordinates, where it was laid out at
        // the origin. It is shifted by the parent padding and headerOffset to match the event
        // coordinates: a header spanning 0..60 with top padding 10 and offset -20 becomes -10..50.
        view.getHitRect(hitRect);
        hitRect.top += headerOffset + parentView.getPaddingTop();
        hitRect.bottom += headerOffset + parentView.getPaddingTop();

        hitRect.left += parentView.getPaddingLeft();
        hitRect.right += parentView.getPaddingLeft();

        return hitRect.contains((int) (x), (int) (y));
    }

    /**
     * currentHeader is the header being pinned and drawn. cachedHeader is the last released state,
     * whose view is handed back to obtainView for reuse.
     */
    HeaderState currentHeader, cachedHeader;
    ValueAnimator headerAnimator = null;


    public void refresh() {
        releaseHeader();
        // The cache is dropped so a fresh view is obtained, for example after a width change.
        cachedHeader = null;
        int itemCount = listHost.getItemCount();
        if (itemCount > 0) {
            int firstVisibleItem = listHost.getFirstVisiblePosition();
            int headerPosition = findHeaderPosition(firstVisibleItem);
            if (headerPosition != -1) {
                updatePushOffset(headerPosition, firstVisibleItem, listHost.getLastVisiblePosition() - firstVisibleItem + 1);
            }
        }
    }

    void inflateHeader(int position) {
        // The cached state is taken and cleared, so a state never sits in both fields at once.
        HeaderState headerState = this.cachedHeader;
        this.cachedHeader = null;
        if (headerState == null) {
            headerState = new HeaderState();
        }
        View view = listHost.obtainView(position, headerState.view);
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = listHost.generateDefaultLayoutParams();
                view.setLayoutParams(layoutParams);
            }
            // layoutParams.height is read as a MeasureSpec. A fixed height of 48 px has mode 0 and
            // size 48, which becomes EXACTLY 48; the size is capped to the list's inner height.
            int heightMode = View.MeasureSpec.getMode(layoutParams.height);
            int heightSize = View.MeasureSpec.getSize(layoutParams.height);
            if (heightMode == 0) {
                heightMode = View.MeasureSpec.EXACTLY;
            }
            int maxHeight = parentView.getHeight() - listHost.getListPaddingTop() - listHost.getListPaddingBottom();
            if (heightSize > maxHeight) {
                heightSize = maxHeight;
            }
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            parentView.getWidth() - listHost.getListPaddingLeft() - listHost.getListPaddingRight(),
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(heightSize, heightMode));
            // The header is laid out at the origin; draw and isTouchInHeader add the real
            // position.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            headerOffset = 0;
            headerState.view = view;
            headerState.position = position;
            headerState.id = listHost.getHeaderId(position);
            this.currentHeader = headerState;
            // One animator per pinned header; releaseHeader cancels and drops it, so the next
            // inflate creates a new one.
            if (headerAnimator == null) {
                headerAnimator = new ValueAnimator();
                headerAnimator.setIntValues(0, 100);
                headerAnimator.setDuration(2000);
                headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        parentView.invalidate();
                    }
                });
            }
        }
    }

    public void invalidateHeader() {
        if (currentHeader != null) {
            currentHeader.view.invalidate();
        }
    }

    public void postInvalidateHeader() {
        if (currentHeader != null) {
            currentHeader.view.postInvalidate();
        }
    }

    public void releaseHeader() {
        if (currentHeader != null) {
            // The state is kept as cachedHeader so the next inflateHeader can reuse its view.
            cachedHeader = currentHeader;
            currentHeader = null;
            if (headerAnimator != null) {
                headerAnimator.cancel();
                headerAnimator = null;
            }
        }
    }

    void clearTouch() {
        touchedView = null;
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }
    }

    /**
     * Delegates the decision to listHost.canPinHeader with the header's view, position and id;
     * with no current header it returns false.
     */
    boolean isHeaderPinned() {
        return currentHeader != null
                && listHost.canPinHeader(
                currentHeader.view,
                currentHeader.position,
                currentHeader.id);
    }


    // Attaches the detached header view to the parent's window using the parent's hidden mAttachInfo
    void attachHeaderWindow() {
        try {
            // Reads the parent's attach info, so the header attaches to the same window. Lookup
            // and access errors do not propagate.
            Field mAttachInfoField = View.class.getDeclaredField("mAttachInfo");
            mAttachInfoField.setAccessible(true);
            Object mAttachInfo = mAttachInfoField.get(parentView);
            invokeDispatchAttached(currentHeader.view, mAttachInfo);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {

        }
    }
}
