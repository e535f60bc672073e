/*
 * Lets the user drag a content view down to start a refresh or up to start a load-more, with a
 * header view above the content and a load view below it. dispatchTouchEvent records each press
 * and release in the shared PtrIndicator. onInterceptTouchEvent claims a drag once it passes the
 * touch slop in a direction the subclass allows, and onTouchEvent sends each move through
 * movePullOffset, which clamps the offset and calls offsetViews. offsetViews moves the views,
 * advances the Status state machine and notifies the UI handlers. On release, handleRelease uses
 * AutoScroller to hold at a refresh or load offset or to return to zero, and callers end the cycle
 * with stopImmediately, stopDelayed or stopNow.
 */
package org.velreren.basecore.widget.ptr.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build.VERSION_CODES;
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
 * V is the type of the content view, and subclasses decide through isReadyForPullDown and
 * isReadyForPullUp when a drag may begin. A positive offset moves the content down toward the
 * refresh position and a negative one moves it up toward the load position, as autoRefresh and
 * autoLoadMore show.
 */
public abstract class PtrAbstractLayout<V extends View> extends FrameLayout implements PtrContainer {
    static final String LOG_TAG = "PtrAbstract";
    protected V contentView;
    protected View refreshHeader;
    protected View loadView;
    /**
     * Several checks compare ordinals against REFRESHING or LOADING, so the declaration order of
     * Status is part of the logic.
     */
    protected PtrAbstractLayout.Status status;
    protected OnRefreshListener refreshListener;
    /**
     * Set by autoRefresh and consumed by handlePendingRefresh when the auto scroll ends; it is
     * cleared only there and on detach.
     */
    protected boolean refreshPending;
    /**
     * Set by autoLoadMore and cleared by resetState and on detach; handlePendingRefresh does not
     * read it.
     */
    protected boolean loadPending;
    protected boolean pullRefreshEnable;
    protected boolean autoLoadEnable;
    protected boolean pullLoadEnable;
    /**
     * True once onInterceptTouchEvent has claimed the current gesture; the up or cancel branch of
     * dispatchTouchEvent clears it.
     */
    protected boolean interceptingTouch;
    /**
     * Pixels trimmed from the content view's bottom edge in layoutChildren.
     */
    protected int bottomOffset;
    /**
     * One reused runnable, so a new stopDelayed call replaces any stop that is still waiting.
     */
    PtrAbstractLayout.DelayedStop delayedStopTask;
    int touchSlop;
    /**
     * Keeps the content view to one synthetic ACTION_CANCEL per gesture; it is reset on up or
     * cancel.
     */
    boolean cancelEventSent;
    /**
     * Views added with addCustomView; layoutChildren pins them to the top-left padding and
     * margins, and the pull offset does not move them.
     */
    List<View> customViews;
    /**
     * Shared record of the current offset and touch state; almost every method here reads it.
     */
    protected PtrIndicator ptrIndicator;
    protected PtrUiHandlers uiHandlers;
    PtrAbstractLayout<V>.AutoScroller autoScroller;
    /**
     * Y used to measure the touch slop in onInterceptTouchEvent; it is set on a down at an edge
     * and again when the gesture is claimed.
     */
    float lastTouchY;
    static final int SCROLL_DURATION = 500;
    /**
     * Milliseconds for the scroll-back and hold scrolls started on release.
     */
    static final int DEFAULT_DURATION = 500;

    public PtrAbstractLayout(Context context) {
        this(context, null);
    }

    public PtrAbstractLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets defaults first, then lets readAttributes replace the three enable flags from XML or
     * style values.
     */
    public PtrAbstractLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.status = Status.PTR_STATUS_INIT;
        this.refreshPending = false;
        this.loadPending = false;
        this.pullRefreshEnable = true;
        this.autoLoadEnable = false;
        this.pullLoadEnable = true;
        this.interceptingTouch = false;
        this.bottomOffset = 0;
        this.delayedStopTask = new PtrAbstractLayout.DelayedStop();
        this.touchSlop = 0;
        this.cancelEventSent = false;
        this.customViews = new ArrayList();
        this.ptrIndicator = new PtrIndicator();
        this.uiHandlers = new PtrUiHandlers();
        // Must run after ptrIndicator is created, because the handlers are given this layout and
        // that indicator.
        this.uiHandlers.init(this, this.ptrIndicator);
        this.autoScroller = new PtrAbstractLayout.AutoScroller(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Runs last so that attribute values override the defaults assigned above.
        this.readAttributes(context, attrs, defStyle, 0);
    }

    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    public PtrAbstractLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        // Same initialization as the three-argument constructor, with the extra style resource
        // passed on to readAttributes.
        super(context, attrs, defStyleAttr, defStyleRes);
        this.status = Status.PTR_STATUS_INIT;
        this.refreshPending = false;
        this.loadPending = false;
        this.pullRefreshEnable = true;
        this.autoLoadEnable = false;
        this.pullLoadEnable = true;
        this.interceptingTouch = false;
        this.bottomOffset = 0;
        this.delayedStopTask = new PtrAbstractLayout.DelayedStop();
        this.touchSlop = 0;
        this.cancelEventSent = false;
        this.customViews = new ArrayList();
        this.ptrIndicator = new PtrIndicator();
        this.uiHandlers = new PtrUiHandlers();
        this.uiHandlers.init(this, this.ptrIndicator);
        this.autoScroller = new PtrAbstractLayout.AutoScroller(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * layoutChildren casts children to MarginLayoutParams, so only this class's LayoutParams is
     * accepted. Any other params go through generateLayoutParams when a child is added.
     */
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p != null && p instanceof PtrAbstractLayout.LayoutParams;
    }

    /**
     * Sees every event before interception, so the indicator tracks each press and release even
     * when a child consumes the moves.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.ptrIndicator.onPressDown((int) ev.getY());
                // A new press stops a running auto scroll where it is, so the finger takes over
                // from that offset.
                this.autoScroller.finishIfRunning();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the per-gesture flags so the next drag may send its own cancel event and
                // must be claimed again.
                this.cancelEventSent = false;
                this.interceptingTouch = false;
                this.ptrIndicator.onRelease();
                // Only a gesture that moved the content away from its start position needs
                // handleRelease to decide where it settles.
                if (this.ptrIndicator.hasLeftStartPosition()) {
                    this.handleRelease();
                }
        }

        return super.dispatchTouchEvent(ev);
    }

    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new PtrAbstractLayout.LayoutParams(p);
    }


    public V getContentView() {
        return this.contentView;
    }

    public View getLoadView() {
        return this.loadView;
    }

    /**
     * Limits the pull to a third of this view's height, but to at least one pixel past both the
     * load and refresh offsets so either trigger can be reached. For example, height 900 gives
     * 300, but a refresh offset of 400 raises it to 401.
     */
    float getMaxPullOffset() {
        float current = (float) this.getHeight() / 3.0F;
        if (current < (float) (this.ptrIndicator.getLoadOffset() + 1)) {
            current = (float) (this.ptrIndicator.getLoadOffset() + 1);
        }

        if (current < (float) (this.ptrIndicator.getRefreshOffset() + 1)) {
            current = (float) (this.ptrIndicator.getRefreshOffset() + 1);
        }

        return current;
    }

    public View getRefreshHeader() {
        return this.refreshHeader;
    }

    public Status getStatus() {
        return this.status;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lays the children out again at the current offset; the indicator is reset on detach.
        this.requestLayout();
    }

    /**
     * Stops the auto scroll and any waiting delayed stop so no runnable moves views after detach.
     * It then returns every flag, the status and the indicator to their starting values without
     * notifying the UI handlers.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.autoScroller != null) {
            this.autoScroller.forceStop();
        }

        if (this.delayedStopTask != null) {
            this.removeCallbacks(this.delayedStopTask);
        }

        this.refreshPending = false;
        this.loadPending = false;
        this.interceptingTouch = false;
        this.lastTouchY = 0.0F;
        this.cancelEventSent = false;
        this.status = Status.PTR_STATUS_INIT;
        this.ptrIndicator.reset();
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean canStart;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastTouchY is recorded only when the content is at an edge where a pull could
                // start.
                if (this.isReadyForPullUp() || this.isReadyForPullDown()) {
                    this.lastTouchY = ev.getY();
                    this.interceptingTouch = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.ptrIndicator.isInStartPosition()) {
                    // Example: touchSlop 8, lastTouchY 100 and y 110 give 10, which passes the
                    // slop, so the gesture is claimed if a downward pull is allowed.
                    float pulledOffsetY = ev.getY() - this.lastTouchY;
                    boolean movingDownward = (float) this.touchSlop < pulledOffsetY && this.isReadyForPullDown();
                    boolean movingUpward = -pulledOffsetY > (float) this.touchSlop && this.isReadyForPullUp();
                    canStart = this.ptrIndicator.isInStartPosition() && (movingDownward || movingUpward);
                    if (canStart) {
                        this.lastTouchY = ev.getY();
                        this.interceptingTouch = true;
                        ViewParent parent = this.getParent();
                        if (parent != null) {
                            // Stops ancestors such as scrolling parents from taking the gesture
                            // away once the pull has begun.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
                }

                // while the content is pulled away, keep the gesture here
                return true;
            default:
        }

        // For a down or any other action, report whether this gesture was already claimed.
        canStart = this.interceptingTouch;
        return canStart;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skips FrameLayout's own placement so the pull offset decides where each child goes.
        this.layoutChildren();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call sizes every child the FrameLayout way; the calls below then re-measure
        // the three main children by their own rules.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.refreshHeader != null) {
            this.measureChildWithMargins(this.refreshHeader, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        if (this.contentView != null) {
            this.measureViewWithPadding(this.contentView, widthMeasureSpec, heightMeasureSpec);
        }

        if (this.loadView != null) {
            this.measureChild(this.loadView, widthMeasureSpec, heightMeasureSpec);
        }
    }


    /**
     * Returning true on down keeps the rest of the gesture coming here when no child took it. A
     * move is applied when its direction is allowed, and the return value tells whether anything
     * moved. Up and cancel are handled in dispatchTouchEvent.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (this.contentView == null) {
            return false;
        } else {
            boolean movingDown;
            float pulledOffsetY;
            boolean performed;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    this.ptrIndicator.onMove((int) event.getY());
                    pulledOffsetY = this.ptrIndicator.getDeltaY();
                    movingDown = pulledOffsetY > 0.0F;

                    // A downward move is also allowed while the indicator reports a pull-up, so
                    // the user can drag a load pull back toward zero. The next line allows the
                    // reverse for a pull-down.
                    boolean canPullDown = this.isReadyForPullDown() || this.ptrIndicator.isPullingUp();
                    boolean canPullUp = this.isReadyForPullUp() || this.ptrIndicator.isPullingDown();

                    performed = false;
                    if (movingDown && canPullDown) {
                        this.sendCancelEvent(event);
                        this.movePullOffset(pulledOffsetY);
                        performed = true;
                    } else if (!movingDown && canPullUp && this.status != Status.PTR_STATUS_COMPLETE) {
                        this.sendCancelEvent(event);
                        this.movePullOffset(pulledOffsetY);
                        performed = true;
                    }

                    return performed;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                default:
                    return false;
            }
        }
    }

    protected void setContentView(V view) {
        // Removes the previous content view only when a different non-null view replaces it.
        if (this.contentView != null && view != null && this.contentView != view) {
            this.removeView(this.contentView);
        }

        this.contentView = view;
        this.addView(view);
    }

    public void setEnableAutoLoad(boolean enableAutoLoad) {
        this.autoLoadEnable = enableAutoLoad;
    }

    public void setLoadView(View view) {
        if (this.loadView != null && view != null && this.loadView != view) {
            this.removeView(this.loadView);
        }

        this.loadView = view;
        this.addView(view);
        // Keeps the content view drawn above the load view, which sits below it.
        if (this.contentView != null) {
            this.contentView.bringToFront();
        }

        // A load view that is also a PtrUiHandler receives the load-side UI callbacks.
        if (view instanceof PtrUiHandler) {
            this.uiHandlers.setLoadUiHandler((PtrUiHandler) view);
        }

    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
    }

    public void setRefreshView(View view) {
        if (this.refreshHeader != null && view != null && this.refreshHeader != view) {
            this.removeView(this.refreshHeader);
        }

        this.refreshHeader = view;
        this.addView(view);
        // Brings the content view to the front so the fixed header is hidden until the content
        // slides down.
        if (this.contentView != null) {
            this.contentView.bringToFront();
        }

        if (view instanceof PtrUiHandler) {
            this.uiHandlers.setRefreshUiHandler((PtrUiHandler) view);
        }

    }

    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PtrAbstractLayout.LayoutParams(this.getContext(), attrs);
    }

    /**
     * Subclass rule that lets a downward drag start a pull, checked in both interception and
     * onTouchEvent.
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * Subclass rule that lets an upward drag start a pull.
     */
    protected abstract boolean isReadyForPullUp();

    /**
     * The header stays fixed at the top, and the content is shifted by the current offset and
     * shortened by bottomOffset. The load view sits directly under the content, and custom views
     * are pinned to the top-left only when content exists. Example: padding and margins 0, offset
     * 120, content height 800 and bottomOffset 50 give content top 120 and bottom 870.
     */
    void layoutChildren() {
        int offset = this.ptrIndicator.getCurrentOffset();
        int paddingLeft = this.getPaddingLeft();
        int paddingTop = this.getPaddingTop();
        if (this.refreshHeader != null) {
            MarginLayoutParams lp = (MarginLayoutParams) this.refreshHeader.getLayoutParams();
            int left = paddingLeft + lp.leftMargin;
            int top = paddingTop + lp.topMargin;
            int right = left + this.refreshHeader.getMeasuredWidth();
            int bottom = top + this.refreshHeader.getMeasuredHeight();
            this.refreshHeader.layout(left, top, right, bottom);
        }

        if (this.contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) this.contentView.getLayoutParams();
            int left = paddingLeft + lp.leftMargin;
            int top = paddingTop + lp.topMargin + offset;
            int right = left + this.contentView.getMeasuredWidth();
            int bottom = top + this.contentView.getMeasuredHeight() - this.bottomOffset;
            this.contentView.layout(left, top, right, bottom);
        }

        if (this.loadView != null && this.contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) this.contentView.getLayoutParams();
            int left = paddingLeft + lp.leftMargin;
            // Uses the content view's margins for the load view, not the load view's own.
            int top = this.contentView.getBottom() + lp.topMargin;
            int right = left + this.loadView.getMeasuredWidth();
            int bottom = top + this.loadView.getMeasuredHeight();
            this.loadView.layout(left, top, right, bottom);
        }

        if (this.contentView != null) {
            for (View view : this.customViews) {
                MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
                int left = paddingLeft + lp.leftMargin;
                int top = paddingTop + lp.topMargin;
                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            }
        }

    }

    /**
     * Adds the move to the current offset, stops a pull from crossing zero into the other
     * direction, then clamps to plus or minus getMaxPullOffset. The applied delta is recomputed
     * from the clamped value. Example: current 280, move 50, max 300 gives new offset 300 and an
     * applied delta of 20.
     */
    protected void movePullOffset(float moveOffset) {
        if (!FloatUtils.floatsEqual(moveOffset, 0.0F)) {
            float newOffset = (float) this.ptrIndicator.getCurrentOffset() + moveOffset;
            if (this.ptrIndicator.isPullingUp() && newOffset > 0.0F) {
                newOffset = 0.0F;
            } else if (this.ptrIndicator.isPullingDown() && newOffset < 0.0F) {
                newOffset = 0.0F;
            }

            float maxPullOffset = this.getMaxPullOffset();
            if (newOffset > 0.0F && newOffset > maxPullOffset) {
                newOffset = maxPullOffset;
            } else if (newOffset < 0.0F && -newOffset > maxPullOffset) {
                newOffset = -maxPullOffset;
            }

            // The int casts truncate, so a move under one pixel can leave the offset unchanged and
            // give a zero delta that offsetViews ignores.
            moveOffset = newOffset - (float) this.ptrIndicator.getCurrentOffset();
            this.ptrIndicator.setCurrentOffset((int) newOffset);
            this.ptrIndicator.setOffsetDelta((int) moveOffset);
            this.offsetViews((int) moveOffset);
        }
    }

    /**
     * First advances the state machine for the new offset, then shifts the views and notifies the
     * handlers. INIT becomes PREPARE on first leaving the start position. PREPARE becomes
     * REFRESHING or LOADING once the finger is up and a trigger offset is passed, which can happen
     * during a scroll after release. Reaching the start position resets a COMPLETE or PREPARE
     * cycle.
     */
    void offsetViews(int offset) {
        if (offset != 0) {
            // Touch state from before this step, passed to onPositionChange with the new status.
            boolean prevOnTop = this.ptrIndicator.isUnderTouch();
            switch (status) {
                case PTR_STATUS_COMPLETE:
                    if (this.ptrIndicator.isInStartPosition()) {
                        this.resetState();
                    }
                    break;
                case PTR_STATUS_INIT:
                    if (this.ptrIndicator.hasJustLeftStartPosition()) {
                        this.status = Status.PTR_STATUS_PREPARE;
                        this.uiHandlers.onPrepare();
                    }
                    break;
                case PTR_STATUS_PREPARE:
                    if (!this.ptrIndicator.isUnderTouch()) {
                        if (this.pullRefreshEnable && this.ptrIndicator.isPullingDown()
                                && this.ptrIndicator.isOverRefreshTriggerOffset()) {
                            this.performRefresh();
                        } else if (this.pullLoadEnable && this.ptrIndicator.isPullingUp()
                                && this.ptrIndicator.isOverLoadTriggerOffset()) {
                            this.performLoadMore();
                        }
                    }
                    if (this.ptrIndicator.isInStartPosition()) {
                        this.resetState();
                    }
                    break;
                case PTR_STATUS_REFRESHING:
                case PTR_STATUS_LOADING:
                    // Dragging all the way back to the start while touching ends a running refresh
                    // or load here without calling completeLoading.
                    if (this.ptrIndicator.isInStartPosition() && this.ptrIndicator.isUnderTouch()) {
                        this.uiHandlers.onReset();
                        this.status = Status.PTR_STATUS_INIT;
                    }
                    break;
            }

            if (this.contentView != null) {
                this.contentView.offsetTopAndBottom(offset);
            }

            // The load view follows the content only during or just after an upward pull;
            // otherwise it keeps its laid-out place.
            if (this.loadView != null && (this.ptrIndicator.isPullingUp() || this.ptrIndicator.wasPullingUp())) {
                this.loadView.offsetTopAndBottom(offset);
            }
            this.invalidate();
            this.uiHandlers.onPositionChange(prevOnTop, this.status);
        }
    }

    public void autoScrollTo(int to, int duration) {
        this.autoScroller.startScroll(to, duration);
    }

    void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // The defaults below match the constructor defaults, and the TypedArray is recycled once
        // read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PtrAbstractLayout, defStyle, defStyleRes);
        if (a != null) {
            this.pullLoadEnable = a.getBoolean(R.styleable.PtrAbstractLayout_load_enable, true);
            this.autoLoadEnable = a.getBoolean(R.styleable.PtrAbstractLayout_load_auto, false);
            this.pullRefreshEnable = a.getBoolean(R.styleable.PtrAbstractLayout_refresh_enable, true);
            a.recycle();
        }

    }


    /**
     * The content view gets an ACTION_CANCEL at the last touch position the first time a pull move
     * is applied in a gesture. It then stops its own handling of the touch. contentView must be
     * non-null; onTouchEvent checks this before calling.
     */
    void sendCancelEvent(MotionEvent last) {
        float x = last.getX();
        float y = last.getY();
        if (!this.cancelEventSent) {
            MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0);
            this.contentView.dispatchTouchEvent(e);
            e.recycle();
            this.cancelEventSent = true;
        }

    }

    public void removeCustomView(View view) {
        this.customViews.remove(view);
        this.removeView(view);
    }

    void measureViewWithPadding(View view, int parentWidthSpec, int parentHeightSpec) {
        MarginLayoutParams p = (MarginLayoutParams) view.getLayoutParams();
        int childWidthSpec = getChildMeasureSpec(parentWidthSpec, this.getPaddingLeft() + this.getPaddingRight() + p.leftMargin + p.rightMargin, p.width);
        // Subtracts vertical padding and the top margin only; the bottom margin is not taken off
        // the height.
        int childHeightSpec = getChildMeasureSpec(parentHeightSpec, this.getPaddingTop() + this.getPaddingBottom() + p.topMargin, p.height);
        view.measure(childWidthSpec, childHeightSpec);
    }

    public void addCustomView(View view, LayoutParams params) {
        this.customViews.add(view);
        this.addView(view, params);
    }

    /**
     * Acts in REFRESHING, LOADING or COMPLETE, or whenever the content is away from its start
     * position. Handlers hear onComplete with zero delay before completeLoading starts the return.
     */
    public final void stopImmediately(String message) {
        if (this.status.ordinal() >= Status.PTR_STATUS_REFRESHING.ordinal() || !this.ptrIndicator.isInStartPosition()) {
            CoreLogs.e("PtrAbstract", "stop immediately in ", this.status.name());
            this.uiHandlers.onComplete(message, 0);
            this.completeLoading();
        }
    }

    /**
     * One DelayedStop instance is reused. Calling again before it runs overwrites the reason and
     * reschedules it, so the single run uses the latest reason.
     */
    public final void stopDelayed(String notification, int delayMillis) {
        // Same condition as stopImmediately, which checks it again when the task runs.
        if (this.status.ordinal() >= Status.PTR_STATUS_REFRESHING.ordinal() || !this.ptrIndicator.isInStartPosition()) {
            CoreLogs.e("PtrAbstract", "stop delay ", Integer.valueOf(delayMillis), "ms in ", this.status.name());
            if (this.delayedStopTask == null) {
                this.delayedStopTask = new PtrAbstractLayout.DelayedStop();
            }

            this.delayedStopTask.reason = notification;
            // Handlers hear onComplete now with the delay, and again with zero when the task calls
            // stopImmediately.
            this.uiHandlers.onComplete(notification, delayMillis);
            this.removeCallbacks(this.delayedStopTask);
            this.postDelayed(this.delayedStopTask, (long) delayMillis);
        }
    }


    /**
     * Attachable handlers are given this layout through onAttach after they are registered.
     */
    public void addUiHandler(PtrUiHandler ui) {
        if (this.uiHandlers != null) {
            this.uiHandlers.addUiHandler(ui);
            if (ui instanceof PtrAttachableUiHandler) {
                ((PtrAttachableUiHandler) ui).onAttach(this);
            }
        }
    }

    public final void stopNow() {
        this.stopImmediately("");
    }

    /**
     * From PREPARE, the content holds at the refresh or load position when pulled past the hold
     * offset; otherwise it returns to zero. During a refresh or load it holds if far enough and is
     * otherwise left where released. INIT and COMPLETE always scroll back to zero.
     */
    protected void handleRelease() {
        switch (status) {
            case PTR_STATUS_PREPARE:
                if (!this.tryStartScrollBack()) {
                    this.resetPosition();
                }
                break;
            case PTR_STATUS_REFRESHING:
            case PTR_STATUS_LOADING:
                this.tryStartScrollBack();
                break;
            default:
                this.resetPosition();
        }
    }

    public void setBottomOffset(int offset) {
        this.bottomOffset = offset;
        // A layout pass is needed because layoutChildren reads bottomOffset.
        this.requestLayout();
    }

    public void removeUiHandler(PtrUiHandler ui) {
        if (this.uiHandlers != null) {
            this.uiHandlers.removeUiHandler(ui);
            if (ui instanceof PtrAttachableUiHandler) {
                ((PtrAttachableUiHandler) ui).onDetach(this);
            }
        }

    }

    protected PtrAbstractLayout.LayoutParams generateDefaultLayoutParams() {
        // -1 is MATCH_PARENT, so children fill both dimensions by default.
        return new LayoutParams(-1, -1);
    }

    /**
     * Works only from INIT. It enters PREPARE and scrolls down to the refresh offset in 200 ms.
     * offsetViews then starts the refresh once the trigger offset is passed with no finger down.
     * When the scroll ends, handlePendingRefresh runs handleRelease to hold that position.
     */
    public void autoRefresh() {
        CoreLogs.log("PtrAbstract", new Object[]{"call doAutoRefresh status: ", this.status.name()});
        if (this.status == Status.PTR_STATUS_INIT) {
            this.status = Status.PTR_STATUS_PREPARE;
            this.refreshPending = true;
            this.ptrIndicator.reset();
            this.uiHandlers.onPrepare();
            this.autoScroller.startScroll(this.ptrIndicator.getRefreshOffset(), 200);
        }

    }

    /**
     * Mirrors autoRefresh toward the negative load offset, but the end of this scroll does not run
     * handleRelease.
     */
    public void autoLoadMore() {
        if (this.status == Status.PTR_STATUS_INIT) {
            this.status = Status.PTR_STATUS_PREPARE;
            this.loadPending = true;
            this.ptrIndicator.reset();
            this.uiHandlers.onPrepare();
            this.autoScroller.startScroll(-this.ptrIndicator.getLoadOffset(), 200);
        }

    }

    public void stopAutoScroll() {
        // Like a new press, this stops the scroll where it is and runs the pending-refresh check.
        this.autoScroller.finishIfRunning();
    }

    protected void performRefresh() {
        // Refused in REFRESHING, LOADING or COMPLETE.
        if (this.status.ordinal() >= Status.PTR_STATUS_REFRESHING.ordinal()) {
            CoreLogs.log("PtrAbstract", "refresh failed because loading");
        } else {
            this.status = Status.PTR_STATUS_REFRESHING;
            this.uiHandlers.onBegin();
            if (this.refreshListener != null) {
                this.refreshListener.onRefresh();
            }

        }
    }

    protected void performLoadMore() {
        // Refused only in LOADING or COMPLETE, so a load can start while a refresh is running.
        if (this.status.ordinal() >= Status.PTR_STATUS_LOADING.ordinal()) {
            CoreLogs.log("PtrAbstract", "load more failed because loading");
        } else {
            this.status = Status.PTR_STATUS_LOADING;
            this.uiHandlers.onBegin();
            if (this.refreshListener != null) {
                this.refreshListener.onLoadMore();
            }

        }
    }

    /**
     * Takes effect only at the start position. It does not clear refreshPending.
     */
    protected void resetState() {
        if (this.ptrIndicator.isInStartPosition()) {
            this.uiHandlers.onReset();
            this.status = Status.PTR_STATUS_INIT;
            this.loadPending = false;
            this.interceptingTouch = false;
        }
    }

    /**
     * Runs when an auto scroll ends or is cut short. If an autoRefresh moved the content,
     * handleRelease settles it, and the flag is cleared only after that call.
     */
    protected void handlePendingRefresh() {
        if (this.ptrIndicator.hasLeftStartPosition()) {
            if (this.refreshPending) {
                this.handleRelease();
                this.refreshPending = false;
            }

        }
    }

    /**
     * Works only during a refresh or load. With no finger down and the content pulled away, it
     * scrolls back, and offsetViews in COMPLETE resets the state once the start is reached. The
     * resetState call here matters only when the content is already at the start.
     */
    protected void completeLoading() {
        if (this.status == Status.PTR_STATUS_LOADING || this.status == Status.PTR_STATUS_REFRESHING) {
            this.status = Status.PTR_STATUS_COMPLETE;
            if (!this.ptrIndicator.isUnderTouch() && !this.ptrIndicator.isInStartPosition()) {
                this.resetPosition();
            }

            this.resetState();
        }
    }

    /**
     * Returns whether a hold scroll was chosen. It also returns true when the content is already
     * at the hold position, because startScroll then returns without moving.
     */
    protected boolean tryStartScrollBack() {
        boolean autoScrolling = false;
        if (this.status == Status.PTR_STATUS_COMPLETE || this.status == Status.PTR_STATUS_INIT) {
            return false;
        } else {
            if (this.ptrIndicator.isOverRefreshHoldOffset() && this.ptrIndicator.isPullingDown() && this.pullRefreshEnable) {
                autoScrolling = true;
                this.autoScroller.startScroll(this.ptrIndicator.getRefreshOffset(), DEFAULT_DURATION);
            } else if (this.ptrIndicator.isOverLoadHoldOffset() && this.ptrIndicator.isPullingUp() && this.pullLoadEnable) {
                autoScrolling = true;
                this.autoScroller.startScroll(-this.ptrIndicator.getLoadOffset(), DEFAULT_DURATION);
            }

            return autoScrolling;
        }
    }

    protected void resetPosition() {
        this.autoScroller.startScroll(0, DEFAULT_DURATION);
    }

    /**
     * Own subclass so checkLayoutParams can recognise it; it is a MarginLayoutParams as
     * layoutChildren needs.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Replays a Scroller animation one frame per post. Each frame's change goes through
     * movePullOffset, so animated moves get the same clamping and state changes as finger drags.
     * The Scroller always starts at 0, and lastScrollY turns its absolute Y into per-frame deltas.
     */
    class AutoScroller implements Runnable {
        int lastScrollY;
        Scroller scroller;
        boolean isScrolling = false;

        AutoScroller(Context context) {
            this.scroller = new Scroller(context);
        }

        public void run() {
            Scroller scroller = this.scroller;
            // The last computed position is still applied on the finishing frame before the scroll
            // ends.
            boolean finish = !scroller.computeScrollOffset() || scroller.isFinished();
            int curY = scroller.getCurrY();
            // Example: from offset 100 to 0, frames at -30, -70 and -100 give deltas -30, -40 and
            // -30.
            int deltaY = curY - this.lastScrollY;
            this.lastScrollY = curY;
            PtrAbstractLayout.this.movePullOffset((float) deltaY);
            if (!finish) {
                PtrAbstractLayout.this.post(this);
            } else {
                this.finishScroll();
            }

        }

        void finishScroll() {
            this.cancelScroll();
            // Every normal end of a scroll gives an autoRefresh the chance to settle at its hold
            // position.
            PtrAbstractLayout.this.handlePendingRefresh();
        }

        void cancelScroll() {
            this.isScrolling = false;
            this.lastScrollY = 0;
            // Drops any frame already posted so a cancelled scroll cannot move the views again.
            PtrAbstractLayout.this.removeCallbacks(this);
        }

        void startScroll(int to, int duration) {
            // A scroll to the current offset does nothing and leaves isScrolling unchanged.
            if (PtrAbstractLayout.this.ptrIndicator.isAtOffset(to)) {
                return;
            }

            int deltaY = to - PtrAbstractLayout.this.ptrIndicator.getCurrentOffset();
            // Cancels any earlier frame and aborts a running animation so two scrolls never feed
            // deltas at once.
            PtrAbstractLayout.this.removeCallbacks(this);
            this.lastScrollY = 0;
            if (!this.scroller.isFinished()) {
                this.scroller.abortAnimation();
                this.scroller.forceFinished(true);
            }

            CoreLogs.log("PtrAbstract", "startScroll: to ", Integer.valueOf(to), " distance: ", Integer.valueOf(deltaY), " ", Integer.valueOf(duration));
            this.scroller.startScroll(0, 0, 0, deltaY, duration);
            PtrAbstractLayout.this.post(this);
            this.isScrolling = true;
        }

        /**
         * Unlike finishIfRunning, this skips handlePendingRefresh; detach uses it.
         */
        void forceStop() {
            this.cancelScroll();
            if (!this.scroller.isFinished()) {
                this.scroller.forceFinished(true);
            }

        }

        /**
         * forceFinished leaves the Scroller at its current position, so the content stays at the
         * last applied offset rather than jumping to the target.
         */
        void finishIfRunning() {
            if (this.isScrolling) {
                if (!this.scroller.isFinished()) {
                    this.scroller.forceFinished(true);
                }

                this.finishScroll();
            }

        }
    }

    /**
     * onRefresh comes from performRefresh and onLoadMore from performLoadMore. completeLoading is
     * reached only through stopImmediately, stopDelayed or stopNow.
     */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public enum Status {
        PTR_STATUS_INIT,
        PTR_STATUS_PREPARE,
        PTR_STATUS_REFRESHING,
        PTR_STATUS_LOADING,
        PTR_STATUS_COMPLETE
    }

    /**
     * The reason is read when the task runs, so the latest stopDelayed call supplies it.
     */
    class DelayedStop implements Runnable {
        public String reason;

        public void run() {
            PtrAbstractLayout.this.stopImmediately(this.reason);
        }
    }
}
