/*
 * Moves a content view up and down inside a FrameLayout so that it supports pull-to-refresh
 * (pulling down) and pull-to-load-more (pulling up). Touches pass through dispatchTouchEvent,
 * which tracks pointer and release state, and then through onInterceptTouchEvent, which claims a
 * drag once it passes the touch slop and the subclass's canPullDown or canPullUp allows it.
 * onTouchEvent then feeds pointer y into the shared PtrIndicator and calls movePull, which clamps
 * the offset and calls offsetViews; offsetViews advances the PtrStatus state machine and shifts
 * the views. On release, onRelease uses AutoScroller to settle the content at the header offset,
 * at the negative footer offset or at zero, again through movePull. The stop methods end a refresh
 * or load through finishRefresh, and PtrUIHelper receives each UI callback.
 */
package org.velreren.basecore.widget.ptr.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.utils.FloatUtils;
import org.velreren.widget.R;

/**
 * Subclasses supply the content view through setContentView and decide through canPullDown and
 * canPullUp when a pull may start. A positive indicator offset means the content is pulled down to
 * show the header; a negative offset means it is pulled up to show the load view.
 */
public abstract class PtrAbstractLayout<V extends View> extends FrameLayout implements PtrTag {
    private static final String TAG = "PtrAbstract";
    /**
     * Durations are in milliseconds, as Scroller.startScroll expects.
     */
    private static final int SCROLL_DURATION = 500;
    private static final int SCROLL_BACK_DURATION = 500;
    /**
     * Handlers look up this id with findPointerIndex and ignore the event when the index is
     * negative or out of range, so -1 means no pointer is tracked.
     */
    private int activePointerId = -1;
    /**
     * The enum's declaration order matters: refresh, loadMore and the stop methods compare
     * ordinals, so REFRESHING, LOADING and COMPLETE count as busy.
     */
    protected PtrStatus status = PtrStatus.PTR_STATUS_INIT;
    protected V contentView;
    /**
     * Set by autoRefresh and consumed by tryAutoRefresh when the programmatic scroll ends.
     */
    protected boolean autoRefreshPending = false;
    protected boolean autoLoadPending = false;
    protected boolean pullRefreshEnable = true;
    protected boolean autoLoadEnable = false;
    protected boolean pullLoadEnable = true;
    protected View refreshHeader;
    protected View loadView;
    protected OnRefreshListener refreshListener;
    protected boolean isDragging = false;
    /**
     * Subtracted from the content's bottom edge in layoutChildren, which also moves the load view
     * up by the same amount.
     */
    protected int footerOffset = 0;
    protected PtrIndicator indicator;
    protected PtrUIHelper uiHelper;
    /**
     * The view last added with addExtraViewAt; it receives every touch event before the normal
     * dispatch.
     */
    private View fixedView;
    private AutoScroller autoScroller;
    /**
     * Y position from which the touch slop is measured; it is re-anchored once a drag is claimed
     * and when the active pointer changes.
     */
    private float initialY;
    /**
     * A single instance is reused for every delayed stop, so at most one delayed stop is pending
     * at a time.
     */
    private StopRunnable stopRunnable = new StopRunnable();
    private int touchSlop = 0;
    /**
     * Limits the synthetic ACTION_CANCEL to one per gesture; dispatchTouchEvent clears it on up or
     * cancel.
     */
    private boolean cancelSent = false;
    /**
     * Views laid out at the top of the padding area and never shifted by the pull offset.
     */
    private List<View> extraViews = new ArrayList<>();
    private boolean checkRefreshingOnTouch = true;

    public PtrAbstractLayout(Context context) {
        this(context, null);
    }

    public PtrAbstractLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both full constructors do the same setup. The indicator and the helper are linked before any
     * touch or layout can reach them, and the XML attributes then override the field defaults.
     */
    public PtrAbstractLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicator = new PtrIndicator();
        uiHelper = new PtrUIHelper();
        uiHelper.init(this, indicator);

        autoScroller = new AutoScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        initAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * Available only from API 21; it also passes defStyleRes through to the attribute lookup.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PtrAbstractLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        indicator = new PtrIndicator();
        uiHelper = new PtrUIHelper();
        uiHelper.init(this, indicator);

        autoScroller = new AutoScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Starts from the view height and raises it to at least one pixel past the header and footer
     * offsets, so that both trigger positions stay reachable. For example, with a height of 0
     * before layout and a header offset of 120, the result is 121.
     */
    private float getMaxPullOffset() {
        float max = getHeight();

        if (max < indicator.getFooterOffset() + 1) {
            max = indicator.getFooterOffset() + 1;
        }

        if (max < indicator.getHeaderOffset() + 1) {
            max = indicator.getHeaderOffset() + 1;
        }

        return max;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The defaults given here match the field initializers, so a missing attribute leaves
        // behaviour unchanged.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PtrAbstractLayout, defStyleAttr, defStyleRes);
        if (a != null) {
            pullLoadEnable = a.getBoolean(R.styleable.PtrAbstractLayout_load_enable, true);
            autoLoadEnable = a.getBoolean(R.styleable.PtrAbstractLayout_load_auto, false);
            pullRefreshEnable = a.getBoolean(R.styleable.PtrAbstractLayout_refresh_enable, true);
            a.recycle();
        }
    }

    /**
     * Once a pull takes over the gesture, the content view gets one ACTION_CANCEL so that it drops
     * its own press or scroll handling. Later moves in the same gesture send nothing more until
     * cancelSent is cleared.
     */
    private void sendCancelEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (!cancelSent) {
            MotionEvent last = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0);
            contentView.dispatchTouchEvent(last);
            last.recycle();
            cancelSent = true;
        }
    }

    /**
     * Works like measureChildWithMargins, except that the bottom margin is left out of the used
     * height. A MATCH_PARENT child can therefore measure up to that margin taller.
     */
    private void measureRefreshChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        final int childWidthMeasureSpec = getChildMeasureSpec(
                parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin,
                lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(
                parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin,
                lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Receives the change that movePull has already applied to the indicator. It first updates the
     * status from the indicator's new state, then moves the views by the same delta.
     */
    private void offsetViews(int offset) {
        if (offset == 0) {
            return;
        }

        final boolean isTouching = indicator.isTouching();
        switch (status) {
            // The first step away from the start moves the state from INIT to PREPARE and tells
            // the UI handlers.
            case PTR_STATUS_INIT:
                if (indicator.isStartedMoving()) {
                    status = PtrStatus.PTR_STATUS_PREPARE;
                    uiHelper.onUIPrepare();
                }
                break;

            // Triggers fire only while no finger is down, so a refresh or load starts when the
            // release animation passes the header or footer position, not during the drag itself.
            case PTR_STATUS_PREPARE:
                if (!indicator.isTouching()) {
                    if (pullRefreshEnable && indicator.isMovingDown() && indicator.isJustOverHeader()) {
                        refresh();
                    } else if (pullLoadEnable && indicator.isMovingUp() && indicator.isJustOverFooter()) {
                        loadMore();
                    }
                }
                if (indicator.isAtStart()) {
                    reset();
                }
                break;

            // If the finger drags a refreshing or loading content back to its start, the state
            // drops to INIT directly. Unlike reset(), this leaves autoLoadPending and isDragging
            // untouched.
            case PTR_STATUS_REFRESHING:
            case PTR_STATUS_LOADING:
                if (indicator.isAtStart()) {
                    if (indicator.isTouching()) {
                        uiHelper.onUIReset();
                        status = PtrStatus.PTR_STATUS_INIT;
                    }
                }
                break;

            // After finishRefresh, the scroll back to start ends here and returns the state to
            // INIT.
            case PTR_STATUS_COMPLETE:
                if (indicator.isAtStart()) {
                    reset();
                }
                break;
        }

        // The header is never moved; it stays behind the content, which the setters bring to the
        // front. The load view moves only during upward movement, because it hangs below the
        // content.
        if (contentView != null) {
            contentView.offsetTopAndBottom(offset);
        }
        if (loadView != null && (indicator.isMovingUp() || indicator.isStartedMovingUp())) {
            loadView.offsetTopAndBottom(offset);
        }
        invalidate();
        uiHelper.onUIPositionChange(isTouching, status);
    }

    /**
     * Reapplies the indicator's current offset, so a layout pass in the middle of a pull keeps the
     * content where it is instead of snapping it back. The header sits at the top of the padding
     * area, the content is shifted by the offset, and the load view is placed directly under the
     * content's bottom edge.
     */
    private void layoutChildren() {
        int offset = indicator.getCurrentOffset();
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();

        if (refreshHeader != null) {
            MarginLayoutParams lp = (MarginLayoutParams) refreshHeader.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            final int top = paddingTop + lp.topMargin;
            final int right = left + refreshHeader.getMeasuredWidth();
            final int bottom = top + refreshHeader.getMeasuredHeight();
            refreshHeader.layout(left, top, right, bottom);
        }

        if (contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            final int top = paddingTop + lp.topMargin + offset;
            final int right = left + contentView.getMeasuredWidth();
            // footerOffset shortens the content; for example, a measured height of 1000 with
            // footerOffset 100 gives a 900-pixel layout height.
            final int bottom = top + contentView.getMeasuredHeight() - footerOffset;
            contentView.layout(left, top, right, bottom);
        }

        if (loadView != null && contentView != null) {
            // The content's margins are reused here, so the load view's own margins have no effect
            // on its position.
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            final int top = contentView.getBottom() + lp.topMargin;
            final int right = left + loadView.getMeasuredWidth();
            final int bottom = top + loadView.getMeasuredHeight();
            loadView.layout(left, top, right, bottom);
        }

        if (contentView != null) {
            // Extra views are laid out only once a content view exists.
            for (View child : extraViews) {
                final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                final int left = paddingLeft + lp.leftMargin;
                final int top = paddingTop + lp.topMargin;
                final int right = left + child.getMeasuredWidth();
                final int bottom = top + child.getMeasuredHeight();
                child.layout(left, top, right, bottom);
            }
        }
    }

    /**
     * In PREPARE, REFRESHING or LOADING, this animates to the header offset after a downward pull
     * past the header, or to the negative footer offset after an upward pull past the footer. It
     * returns whether an animation was started.
     */
    private boolean tryAutoScroll() {
        if (status == PtrStatus.PTR_STATUS_COMPLETE || status == PtrStatus.PTR_STATUS_INIT) {
            return false;
        }

        if (indicator.isOverHeader() && indicator.isMovingDown() && pullRefreshEnable) {
            autoScroller.animateTo(indicator.getHeaderOffset(), SCROLL_DURATION);
            return true;
        }

        if (indicator.isOverFooter() && indicator.isMovingUp() && pullLoadEnable) {
            autoScroller.animateTo(-indicator.getFooterOffset(), SCROLL_DURATION);
            return true;
        }

        return false;
    }

    /**
     * Returning false for other types makes ViewGroup convert the params through
     * generateLayoutParams, so the MarginLayoutParams casts in measuring and layout succeed.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p != null && p instanceof PtrLayoutParams;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }

    /**
     * Runs before interception for every event, so pointer tracking and release handling happen
     * even when a child consumes the whole gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        final int index = ev.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = ev.getPointerId(index);
                indicator.setTouching();
                // A new touch stops any settling animation; stopScroll also runs finishScroll,
                // which can start a pending auto refresh.
                autoScroller.stopScroll();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getPointerId(index) == activePointerId) {
                    // Hands tracking to another remaining pointer: if index 0 lifts, index 1 takes
                    // over, otherwise index 0 does. initialY and the last move y are re-anchored
                    // so the content does not jump.
                    final int newIndex = index == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    initialY = ev.getY(newIndex);
                    indicator.resetLastMoveY();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                cancelSent = false;
                isDragging = false;
                indicator.releaseTouch();

                // onRelease runs only when the indicator has left its start, so a plain tap does
                // not trigger a scroll.
                if (indicator.isMoved())
                    onRelease();
                break;
        }

        // fixedView sees every event first. If it consumes any event other than a plain
        // ACTION_DOWN, dispatch stops there; ACTION_DOWN still reaches the other children so they
        // see the gesture start.
        if (fixedView != null && (fixedView.dispatchTouchEvent(ev))
                && ev.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Wraps any incoming params so that checkLayoutParams accepts the result.
        return new PtrLayoutParams(p);
    }

    public V getContentView() {
        return contentView;
    }

    /**
     * When enabled (the default), move events are intercepted while the content
     * is pulled away from its start position.
     */
    public void setShouldCheckRefreshingWhenTouch(boolean enabled) {
        this.checkRefreshingOnTouch = enabled;
    }

    public View getLoadView() {
        return loadView;
    }

    public View getRefreshHeader() {
        return refreshHeader;
    }

    public PtrStatus getStatus() {
        return status;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The indicator is reset on detach, so laying out again after attaching places the content
        // at offset zero.
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the animation and any pending delayed stop, then returns the layout to INIT with
        // a zero offset. The UI handlers get no reset callback here.
        super.onDetachedFromWindow();
        if (autoScroller != null) {
            autoScroller.abort();
        }
        if (stopRunnable != null) {
            removeCallbacks(stopRunnable);
        }
        autoRefreshPending = false;
        autoLoadPending = false;
        isDragging = false;
        initialY = 0;
        cancelSent = false;
        status = PtrStatus.PTR_STATUS_INIT;
        indicator.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = e.getActionMasked();
        final int index = e.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = e.getPointerId(index);

                // initialY is recorded only if a pull in some direction is possible at the moment
                // of the touch.
                if (canPullUp() || canPullDown()) {
                    initialY = e.getY(index);
                    isDragging = false;
                }
                break;

            case MotionEvent.ACTION_MOVE: {
                int activePointerIndex = e.findPointerIndex(activePointerId);
                if (activePointerIndex >= e.getPointerCount() || activePointerIndex < 0) break;
                // While the content is away from its start, for example with the header showing
                // during a refresh, every move is claimed so the finger drives the content. The
                // method returns without setting isDragging.
                if (checkRefreshingOnTouch
                        && !indicator.isAtStart()) return true;

                final float y = e.getY(activePointerIndex);
                // With a touch slop of 8, a finger moving from y 100 to 110 gives an offset of 10,
                // which counts as down if canPullDown allows it; a move to 95 gives -5, which
                // claims nothing.
                final float offset = y - initialY;
                final boolean down = offset > touchSlop && canPullDown();
                final boolean up = offset < -touchSlop && canPullUp();

                boolean interceptPull = indicator.isAtStart() && (down || up);
                if (interceptPull) {
                    initialY = y;
                    isDragging = true;
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        // Keeps ancestors such as a scrolling parent from taking the gesture away
                        // once the pull has started.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
            break;
        }

        return isDragging;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The given bounds are ignored; the maximum pull offset is refreshed after layout because
        // it depends on the new height.
        layoutChildren();
        indicator.setMaxOffset(getMaxPullOffset());
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // super measures every child the FrameLayout way. The header, content and load view are
        // then measured again by their own rules, while extra views keep FrameLayout's result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (refreshHeader != null) {
            measureChildWithMargins(refreshHeader, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        if (contentView != null) {
            measureRefreshChild(contentView, widthMeasureSpec, heightMeasureSpec);
        }

        if (loadView != null) {
            // measureChild ignores the load view's margins, matching layoutChildren, which uses
            // the content's margins for it.
            measureChild(loadView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Gets events once this layout has intercepted, or when no child consumed them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView == null) return false;

        final int action = event.getActionMasked();
        final int index = event.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Consuming ACTION_DOWN keeps the rest of the gesture coming to this method.
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The newest pointer becomes the active one, and the last move y is reset to its
                // position so the next move starts a fresh delta.
                activePointerId = event.getPointerId(index);
                int pointerIndexInner = event.findPointerIndex(activePointerId);
                if (pointerIndexInner >= event.getPointerCount() || pointerIndexInner < 0)
                    return false;
                indicator.resetLastMoveY();
                indicator.setLastMoveY((int) event.getY(pointerIndexInner));
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On ACTION_UP only one pointer remains; a cancel with several pointers keeps the
                // last y.
                if (event.getPointerCount() == 1) {
                    indicator.resetLastMoveY();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex >= event.getPointerCount() || pointerIndex < 0) return false;

                indicator.setLastMoveY((int) event.getY(pointerIndex));
                indicator.updateMove((int) event.getY(pointerIndex));

                // The indicator derives this vertical movement from the new y; a positive value
                // means the finger moved down.
                float totalOffset = indicator.getDownOffset();
                boolean moveDown = totalOffset > 0;
                // Besides the subclass checks, a downward step is also allowed while the indicator
                // reports moving up, and an upward step while it reports moving down.
                boolean canMoveDown = canPullDown() || indicator.isMovingUp();
                boolean canMoveUp = canPullUp() || indicator.isMovingDown();

                boolean canMove = moveDown ? canMoveDown : canMoveUp;
                // the completed state only blocks upward pulls
                if (canMove && (moveDown || status != PtrStatus.PTR_STATUS_COMPLETE)) {
                    sendCancelEvent(event);
                    movePull(totalOffset);
                    return true;
                }

                // If a move is not applied, it returns false so the event is not consumed.
                break;
        }

        return false;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * Replacing the content with a different view removes the old one before the new one is added.
     */
    protected void setContentView(V contentView) {
        if (this.contentView != null && contentView != null && this.contentView != contentView) {
            removeView(this.contentView);
        }
        this.contentView = contentView;
        addView(contentView);
    }

    /**
     * @param enable 是否允许自动加载
     */
    public void setEnableAutoLoad(boolean enable) {
        autoLoadEnable = enable;
    }

    /**
     * The content is brought to the front so that it draws over the load view. A load view that
     * implements PtrUIHandler is also registered for load callbacks.
     */
    public void setLoadView(View loadView) {
        if (this.loadView != null && loadView != null && this.loadView != loadView) {
            removeView(this.loadView);
        }
        this.loadView = loadView;
        addView(loadView);

        if (contentView != null) {
            contentView.bringToFront();
        }

        if (loadView instanceof PtrUIHandler) {
            uiHelper.setLoadHandler((PtrUIHandler) loadView);
        }
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * @param enable 是否允许加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /**
     * @param enable 是否允许刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /**
     * Works like setLoadView, but registers the header for refresh callbacks.
     */
    public void setRefreshView(View refreshView) {
        if (this.refreshHeader != null && refreshView != null && this.refreshHeader != refreshView) {
            removeView(this.refreshHeader);
        }
        this.refreshHeader = refreshView;
        addView(refreshView);

        if (contentView != null) {
            contentView.bringToFront();
        }

        if (refreshView instanceof PtrUIHandler) {
            uiHelper.setRefreshHandler((PtrUIHandler) refreshView);
        }
    }

    @Override
    public PtrLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get PtrLayoutParams here.
        return new PtrLayoutParams(getContext(), attrs);
    }

    /**
     * Settles the pull after the touch is released: scrolls to the refresh/load position or back to the start.
     **/
    protected void onRelease() {
        switch (status) {
            // In PREPARE, the content settles at a trigger position if it was pulled past one,
            // otherwise it returns to zero over 500 ms.
            case PTR_STATUS_PREPARE:
                if (!tryAutoScroll())
                    scrollToTop(false);
                break;
            case PTR_STATUS_REFRESHING:
            // While refreshing or loading, the content snaps back to the header or footer position
            // when it was pulled past it; otherwise it stays where it is.
            case PTR_STATUS_LOADING:
                tryAutoScroll();
                break;
            default:
                scrollToTop(true);
                break;
        }
    }

    /**
     * offset is a delta, not a position. A delta that would carry the content across its start in
     * the current direction stops at zero; for example, at 30 while moving up with -50, the target
     * becomes 0, not -20. The magnitude is then clamped to getMaxPullOffset; for example, at 790
     * with +30 and a maximum of 800, the target is 800.
     */
    protected void movePull(float offset) {
        if (FloatUtils.isEqual(offset, 0))
            return;

        float currentOffset = indicator.getCurrentOffset();
        float target = currentOffset + offset;

        if ((indicator.isMovingUp() && target > 0) || (indicator.isMovingDown() && target < 0)) {
            target = 0;
        }

        float maxPullOffset = getMaxPullOffset();
        if (target > 0 && target > maxPullOffset) {
            target = maxPullOffset;
        } else if (target < 0 && -target > maxPullOffset) {
            target = -maxPullOffset;
        }

        // The change is measured against the offset before the update, so the views move by
        // exactly the clamped amount, and the indicator records that applied change. The int casts
        // truncate fractions.
        float change = target - indicator.getCurrentOffset();
        indicator.setCurrentOffset((int) target);
        indicator.setDownOffset((int) change);

        offsetViews((int) change);
    }

    /**
     * The new value takes effect in the next layoutChildren call.
     */
    public void setFooterOffset(int offset) {
        footerOffset = offset;
        requestLayout();
    }

    /**
     * position uses the indicator's offset scale, with positive meaning pulled down, and the
     * duration is in milliseconds.
     */
    public void smoothScrollTo(int position, int duration) {
        autoScroller.animateTo(position, duration);
    }

    /**
     * Adds a view laid out at the top of the padding area, not moved by the pull offset.
     */
    public void addExtraView(View v, PtrLayoutParams params) {
        extraViews.add(v);
        addView(v, params);
    }

    /**
     * Also makes v the fixedView, which takes touches first. A previous fixed view stays in
     * extraViews but loses that role.
     */
    public void addExtraViewAt(View v, int index, PtrLayoutParams params) {
        extraViews.add(v);
        fixedView = v;
        addView(v, index, params);
    }

    /**
     * Clears the fixed-view role only if this exact view holds it.
     */
    public void removeExtraView(View v) {
        extraViews.remove(v);
        if (fixedView == v) {
            fixedView = null;
        }
        removeView(v);
    }

    public final void stop(String msg) {
        // Ends the refresh or load at once, with again set to false.
        stopImmediately(msg, false);
    }

    public final void stopDelayed(String msg, int delay) {
        stopDelayed(msg, delay, false);
    }

    /**
     * Acts while refreshing, loading or complete, or whenever the content is off its start. The
     * single StopRunnable is reused, so a second call before the first one runs overwrites tag and
     * immediate and reschedules the runnable, which runs once.
     */
    public final void stopDelayed(String msg, int delay, boolean again) {
        if (status.ordinal() >= PtrStatus.PTR_STATUS_REFRESHING.ordinal()
                || !indicator.isAtStart()) {
            CoreLogs.Log2.d(TAG, "stop delay ", delay, "ms in ", status.name());

            if (stopRunnable == null) stopRunnable = new StopRunnable();
            stopRunnable.tag = msg;
            stopRunnable.immediate = again;
            uiHelper.onUIStop(msg, delay);
            // Removing the callback first makes a repeated call replace the pending stop instead
            // of queueing a second one.
            removeCallbacks(stopRunnable);
            postDelayed(stopRunnable, delay);
        }
    }

    /**
     * Acts in the same states as stopDelayed. In PREPARE or COMPLETE, only onUIStop is called,
     * because finishRefresh changes nothing outside REFRESHING or LOADING.
     */
    public final void stopImmediately(String msg, boolean again) {
        if (status.ordinal() >= PtrStatus.PTR_STATUS_REFRESHING.ordinal()
                || !indicator.isAtStart()) {
            CoreLogs.Log2.d(TAG, "stop immediately in ", status.name());
            uiHelper.onUIStop(msg, 0);
            finishRefresh(again);
        }
    }

    public final void stopNow() {
        // Stops at once with an empty message.
        stop("");
    }

    public void addUIHandler(PtrUIHandler ptrUIHandler) {
        if (uiHelper != null) {
            uiHelper.addUIHandler(ptrUIHandler);
            // A HeaderCallback handler is told that the header is shown as soon as it is
            // registered.
            if (ptrUIHandler instanceof HeaderCallback) {
                ((HeaderCallback) ptrUIHandler).onHeaderShow(this);
            }
        }
    }

    protected void scrollToTop(boolean again) {
        // With again set, an upward pull with loading enabled jumps back over 1 ms instead of
        // animating for 500 ms.
        if (indicator.isMovingUp() && pullLoadEnable && again) {
            autoScroller.animateTo(0, 1);
        } else {
            autoScroller.animateTo(0, SCROLL_BACK_DURATION);
        }
    }

    protected void refresh() {
        // A refresh is refused in REFRESHING, LOADING or COMPLETE. Otherwise, the UI handlers hear
        // onUIBegin before the listener is called.
        if (status.ordinal() >= PtrStatus.PTR_STATUS_REFRESHING.ordinal()) {
            CoreLogs.Log2.d(TAG, "refresh failed because loading");
        } else {
            status = PtrStatus.PTR_STATUS_REFRESHING;
            uiHelper.onUIBegin();

            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    public void removeUIHandler(PtrUIHandler ptrUIHandler) {
        if (uiHelper != null) {
            uiHelper.removeUIHandler(ptrUIHandler);
            // A HeaderCallback handler is told that the header is hidden when it is removed.
            if (ptrUIHandler instanceof HeaderCallback) {
                ((HeaderCallback) ptrUIHandler).onHeaderHide(this);
            }
        }
    }

    protected abstract boolean canPullDown();

    protected abstract boolean canPullUp();

    /**
     * Sets COMPLETE and, if no finger is down, scrolls back to start. reset() returns to INIT only
     * if the content is already at the start; otherwise offsetViews finishes the reset when the
     * scroll arrives. While a finger is still down, COMPLETE also blocks upward pulls in
     * onTouchEvent.
     */
    protected void finishRefresh(boolean again) {
        if (status == PtrStatus.PTR_STATUS_LOADING || status == PtrStatus.PTR_STATUS_REFRESHING) {
            status = PtrStatus.PTR_STATUS_COMPLETE;
            if (!indicator.isTouching()) {
                if (!indicator.isAtStart()) {
                    scrollToTop(again);
                }
            }
            reset();
        }
    }

    protected void loadMore() {
        // A load is refused only in LOADING or COMPLETE. Because REFRESHING has a lower ordinal, a
        // load can start while a refresh is running.
        if (status.ordinal() >= PtrStatus.PTR_STATUS_LOADING.ordinal()) {
            CoreLogs.Log2.d(TAG, "load more failed because loading");
        } else {
            status = PtrStatus.PTR_STATUS_LOADING;
            uiHelper.onUIBegin();

            if (refreshListener != null) {
                refreshListener.onLoadMore();
            }
        }
    }

    protected void reset() {
        // Does nothing while the content is off its start, so the state stays until a later offset
        // change reaches zero.
        if (indicator.isAtStart()) {
            uiHelper.onUIReset();
            status = PtrStatus.PTR_STATUS_INIT;
            autoLoadPending = false;
            isDragging = false;
        }
    }

    /**
     * Called when an AutoScroller run ends. After autoRefresh, it passes the final position to
     * onRelease, the same settling path a finger release takes.
     */
    protected void tryAutoRefresh() {
        if (indicator.isMoved() && autoRefreshPending) {
            onRelease();
            autoRefreshPending = false;
        }
    }

    /**
     * auto refresh
     */
    public void autoRefresh() {
        CoreLogs.Log2.i(TAG, "call doAutoRefresh status: ", status.name());

        // Acts only from INIT. The indicator is cleared, and a 200 ms scroll goes to the header
        // offset. Because no finger is down, passing that offset in PREPARE starts refresh() from
        // offsetViews.
        if (status == PtrStatus.PTR_STATUS_INIT) {
            status = PtrStatus.PTR_STATUS_PREPARE;
            autoRefreshPending = true;
            indicator.reset();
            uiHelper.onUIPrepare();
            autoScroller.animateTo(indicator.getHeaderOffset(), 200);
        }
    }

    /**
     * auto load
     */
    public void autoLoad() {
        // Like autoRefresh, but scrolls to the negative footer offset, so passing it in PREPARE
        // starts loadMore().
        if (status == PtrStatus.PTR_STATUS_INIT) {
            status = PtrStatus.PTR_STATUS_PREPARE;
            autoLoadPending = true;
            indicator.reset();
            uiHelper.onUIPrepare();
            autoScroller.animateTo(-indicator.getFooterOffset(), 200);
        }
    }

    public void stopAutoScroll() {
        // Also runs finishScroll, so a pending auto refresh still settles.
        autoScroller.stopScroll();
    }

    /**
     * Order is significant: ordinal comparisons elsewhere treat every value from REFRESHING onward
     * as busy.
     */
    public enum PtrStatus {
        PTR_STATUS_INIT,
        PTR_STATUS_PREPARE,
        PTR_STATUS_REFRESHING,
        PTR_STATUS_LOADING,
        PTR_STATUS_COMPLETE
    }

    /**
     * onRefresh is called from refresh(), and onLoadMore from loadMore(), each time the state
     * changes.
     */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Runs a Scroller from 0 to a relative distance and feeds each frame's change since the last
     * frame into movePull. Programmatic scrolls therefore get the same clamping and status changes
     * as a drag. It reposts itself with post() until the scroller finishes.
     */
    private class AutoScroller implements Runnable {
        private boolean running = false;
        private int lastScrollY;
        private Scroller scroller;

        AutoScroller(Context context) {
            scroller = new Scroller(context);
        }

        private void finishScroll() {
            resetState();
            tryAutoRefresh();
        }

        private void resetState() {
            running = false;
            lastScrollY = 0;
            removeCallbacks(this);
        }

        private void abort() {
            resetState();
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        }

        @Override
        public void run() {
            // finish is read before the final position, so the last frame still applies its
            // remaining delta before finishScroll.
            boolean finish = !scroller.computeScrollOffset() || scroller.isFinished();
            int currentY = scroller.getCurrY();
            int deltaY = currentY - lastScrollY;
            lastScrollY = currentY;
            movePull(deltaY);

            if (finish) {
                finishScroll();
            } else {
                post(this);
            }
        }

        void stopScroll() {
            // Does nothing unless an animation is running; otherwise it forces the scroller to
            // finish and runs the end-of-scroll handling.
            if (!running) {
                return;
            }

            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            finishScroll();
        }

        void animateTo(int targetY, int duration) {
            // If the content is already at the target, it returns at once, so running and any
            // pending auto refresh are left unchanged.
            if (indicator.isAtOffset(targetY)) {
                return;
            }

            int currentY = indicator.getCurrentOffset();
            // For example, from 40 to a target of 120 the distance is 80. The Scroller runs from 0
            // to 80, and run() passes deltas that add up to 80.
            final int distance = targetY - currentY;
            removeCallbacks(this);
            lastScrollY = 0;
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                scroller.forceFinished(true);
            }
            CoreLogs.Log2.i(TAG, "startScroll: to ", targetY, " distance: ", distance, " ", duration);
            scroller.startScroll(0, 0, 0, distance, duration);
            post(this);
            running = true;
        }
    }

    /**
     * tag and immediate are overwritten by each stopDelayed call and are read when the delayed run
     * fires.
     */
    private class StopRunnable implements Runnable {
        public String tag;
        public boolean immediate;

        @Override
        public void run() {
            stopImmediately(tag, immediate);
        }
    }

    /**
     * {@link LayoutParams} subclass for children of {@link PtrAbstractLayout}.
     */
    public static class PtrLayoutParams extends FrameLayout.LayoutParams {

        /**
         * Creates a new set of layout parameters. The values are extracted from the supplied attributes set and context.
         *
         * @param context the application environment
         * @param attrs   the set of attributes fom which to extract the layout parameters values
         */
        public PtrLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PtrLayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Used by generateLayoutParams to turn any foreign params into this type.
         */
        public PtrLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    protected PtrLayoutParams generateDefaultLayoutParams() {
        // A child added without params fills the layout in both directions.
        return new PtrLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
