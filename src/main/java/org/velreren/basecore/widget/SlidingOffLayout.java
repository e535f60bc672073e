/*
 * Lets the user drag the first child downward to dismiss it. A downward move captures the child
 * through ViewDragHelper when the scrollable descendant cannot scroll up. Releasing it past a
 * share of its height slides it out and calls onDismiss; otherwise it settles back. onLayout picks
 * the sliding and scrollable views, the touch handlers feed events to the drag helper, and
 * computeScroll drives the settle animation.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.math.MathUtils;
import android.support.v4.widget.ListViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.velreren.widget.R;

public class SlidingOffLayout extends FrameLayout {
    private static final String TAG = "SlidingOffLayout";

    /**
     * Hooks for dismissal, drag state and position; the scroll checks can be overridden to change
     * when a drag may start.
     */
    public abstract static class SlidingOffCallback {
        public abstract void onDismiss();

        public void onStateChanged(int state) {}
        public void onPositionChanged(View sliding, int left, int top, int dx, int dy) {}

        public boolean canScrollUp(View child) {
            if (child instanceof ListView) {
                // A direction of -1 asks whether the list can still scroll toward its top.
                return ListViewCompat.canScrollList((ListView) child, -1);
            } else {
                return child.canScrollVertically(-1);
            }
        }

        public boolean canScrollBothWays(View child) {
            return child.canScrollVertically(1) || child.canScrollVertically(-1);
        }
    }

    private static final float DEFAULT_FACTOR = 0.25F;
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;

    /**
     * dismissOffset is the downward distance in px past which a release dismisses; activePointerId
     * is -1 while no gesture is tracked.
     */
    private int dismissOffset, activePointerId;
    private int downX, downY, lastX, lastY;
    /**
     * Position of the sliding view at capture time; the drag is clamped to it and the view settles
     * back to it.
     */
    private int capturedTop, capturedLeft;
    private View slidingView, scrollableChild;
    private SlidingOffCallback callback;
    private boolean enabled = true;
    /**
     * Share of the sliding view's height needed to dismiss; 0.25 unless the attribute or setFactor
     * sets it.
     */
    private float factor;
    /**
     * Holds the drag helper's state values; while dragging, interception stays on.
     */
    private int state = STATE_IDLE;
    private ViewDragHelper dragHelper;

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the first child, as chosen in onLayout, can be dragged.
            return slidingView != null && slidingView == child;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Keeps the top between the captured position and the layout height, so the view never
            // moves above where it started.
            return MathUtils.clamp(top, capturedTop, getHeight());
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Returning the current left cancels all horizontal motion.
            return child.getLeft();
        }

        @Override
        public void onViewCaptured(@NonNull View child, int activePointerId) {
            if (slidingView != null && slidingView == child) {
                capturedTop = slidingView.getTop();
                capturedLeft = slidingView.getLeft();
                // E.g. a view 800 px high with factor 0.25 must move 200 px down to dismiss.
                dismissOffset = (int) (slidingView.getHeight() * factor);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            if (releasedChild == slidingView) {
                // Only the distance counts, not the fling velocity.
                if (releasedChild.getTop() - capturedTop >= dismissOffset) {
                    // Slides to a top equal to the view's own height, e.g. an 800 px view starting
                    // at top 0 ends at top 800. onDismiss is called as the slide starts, not when
                    // it ends.
                    dragHelper.smoothSlideViewTo(releasedChild, capturedLeft, slidingView.getHeight());
                    if (callback != null) callback.onDismiss();
                } else {
                    dragHelper.settleCapturedViewAt(capturedLeft, capturedTop);
                }
                // Starts the frames in which computeScroll advances the settle.
                invalidate();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            setState(state);
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            if (callback != null) {
                callback.onPositionChanged(changedView, left, top, dx, dy);
            }
        }
    };

    public SlidingOffLayout(@NonNull Context context) {
        this(context, null);
    }

    public SlidingOffLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingOffLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SlidingOffLayout);
        if (array != null) {
            factor = array.getFloat(R.styleable.SlidingOffLayout_factor, DEFAULT_FACTOR);
            array.recycle();
        }
        enabled = true;
        // A sensitivity of 1.0 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0F, dragCallback);
        setWillNotDraw(true);
    }

    private void resetTouchState() {
        downX = downY = lastX = lastY = 0;
        activePointerId = -1;
    }

    private boolean isTouchInScrollableChild(int x, int y) {
        if (scrollableChild != null) {
            int scrollableChildLeft = scrollableChild.getLeft();
            int scrollableChildTop = scrollableChild.getTop();
            int scrollableChildRight = scrollableChild.getRight();
            int scrollableChildBottom = scrollableChild.getBottom();
            return x >= scrollableChildLeft && x < scrollableChildRight
                    && y >= scrollableChildTop && y < scrollableChildBottom;
        }
        return false;
    }

    private boolean canChildScrollUp(View child) {
        if (callback != null) {
            // With a callback, the child counts as able to scroll up only if it can scroll at all
            // and the callback's canScrollUp agrees.
            return callback.canScrollBothWays(child) && callback.canScrollUp(child);
        }
        if (child instanceof ListView) {
            return ListViewCompat.canScrollList((ListView) child, -1);
        }
        return child.canScrollVertically(-1);
    }

    private boolean canChildScrollBothWays(View child) {
        if (callback != null) {
            return callback.canScrollBothWays(child);
        }
        return child.canScrollVertically(-1) || child.canScrollVertically(1);
    }

    /**
     * Depth-first search that returns the first view in pre-order able to scroll either way, or
     * null; onLayout starts it at this layout itself.
     */
    private View findScrollableChild(View view) {
        if (!canChildScrollBothWays(view)) {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = findScrollableChild(vg.getChildAt(i));
                    if (child != null) return child;
                }
            }
            return null;
        }
        return view;
    }

    @Override
    public void computeScroll() {
        // Keeps invalidating while the helper still has a settle in progress.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled) return super.onInterceptTouchEvent(ev);
        boolean intercepted = false;
        // Each new gesture starts from cleared coordinates and no active pointer.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) resetTouchState();
        switch (ev.getActionMasked()) {
            default:
                break;

            case MotionEvent.ACTION_DOWN: {
                downX = lastX = (int) ev.getX();
                downY = lastY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                for (int i = 0; i < ev.getPointerCount(); i++) {
                    int pid = ev.getPointerId(i);
                    // Only the pointer that went down is followed; other pointers are ignored.
                    if (pid == activePointerId) {
                        int curX = (int) ev.getX(i);
                        int curY = (int) ev.getY(i);
                        int dx = curX - lastX;
                        int dy = curY - lastY;
                        lastX = curX;
                        lastY = curY;
                        boolean scrollableChildCanScrollUp = scrollableChild != null
                                && canChildScrollUp(scrollableChild);
                        // Any downward step, even one pixel, captures the sliding view when there
                        // is no scrollable child or it is already at its top.
                        if (dy > 0 && !scrollableChildCanScrollUp) {
                            dragHelper.captureChildView(slidingView, activePointerId);
                        }
                        break;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                resetTouchState();
                break;
            }
        }
        // Intercepts once the helper decides to, or while a drag is in progress, taking the rest
        // of the gesture from the children.
        intercepted = dragHelper.shouldInterceptTouchEvent(ev) || state == STATE_DRAGGING;
        return intercepted;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 0) {
            // Both are refreshed on every layout, so added or replaced children are picked up.
            slidingView = getChildAt(0);
            scrollableChild = findScrollableChild(this);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true while enabled keeps the later events of the gesture coming to this
        // layout.
        boolean processed = true;
        if (!enabled) {
            processed = super.onTouchEvent(ev);
        } else {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) resetTouchState();
            dragHelper.processTouchEvent(ev);
        }
        return processed;
    }

    public void setCallback(SlidingOffCallback callback) {
        this.callback = callback;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFactor(float factor) {
        // Takes effect at the next capture, where dismissOffset is computed.
        this.factor = factor;
    }

    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            // The callback is told only of actual changes.
            if (callback != null) callback.onStateChanged(state);
        }
    }
}
