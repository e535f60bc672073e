/*
 * Wraps a NativeWebView in a LinearLayout that lets the content be dragged past its edge with a
 * damped pull and springs it back on release. setContentView turns off the web view's own
 * over-scroll and listens to its scrolling: when the web view reaches its top, the scrollEnabled
 * flag is cleared, and the flag is set again once the web view scrolls away while this layout's
 * offset is not negative. While the flag is clear, onInterceptTouchEvent takes a gesture that
 * moves more than 5px and either pulls down or starts with the layout already offset. onTouchEvent
 * then moves the layout by a quarter of the finger's vertical movement. The OverScroller drives
 * the spring-back through computeScroll and onOverScrolled.
 */
package com.iqiyi.webcontainer.bridge;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import org.velreren.android.corejar.CoreLogs;

public class OverScrollLayout extends LinearLayout {
    /**
     * Value held by activePointerId from an up or cancel until the next down.
     */
    protected static final int INVALID_POINTER = -1;
    private int activePointerId;
    private OverScroller scroller;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Last position onTouchEvent used to compute a drag step; it is updated after each move.
     */
    private PointF lastPoint;
    /**
     * Last vertical step applied, a quarter of the finger's movement; it is positive when the
     * finger moves up.
     */
    private int deltaY;
    /**
     * Cleared when the web view is at its top; onInterceptTouchEvent takes gestures from the child
     * only while this is false.
     */
    private boolean scrollEnabled;
    /**
     * Passed to overScrollBy as maxOverScrollY, so the layout can be pulled at most 500px past
     * either vertical edge; the scroll ranges are 0, so any offset counts as over-scroll.
     */
    public static final int DEFAULT_DURATION = 500;

    public OverScrollLayout(Context context) {
        super(context);
        activePointerId = INVALID_POINTER;
        lastPoint = new PointF();
        scrollEnabled = true;
        initView(context, null);
    }

    public OverScrollLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        activePointerId = INVALID_POINTER;
        lastPoint = new PointF();
        scrollEnabled = true;
        initView(context, attrs);
    }

    public OverScrollLayout(Context context, AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
        activePointerId = INVALID_POINTER;
        lastPoint = new PointF();
        scrollEnabled = true;
        initView(context, attrs);
    }

    @Override
    protected int computeHorizontalScrollExtent(){
        return this.getWidth();
    }

    @Override
    protected int computeHorizontalScrollOffset(){
        return this.getScrollX();
    }

    @Override
    public void computeScroll() {
        // While the scroller is animating, each frame moves the layout to the scroller's current
        // position through overScrollBy, which lands in onOverScrolled, and then posts another
        // invalidate so the next frame runs.
        if (this.scroller != null && this.scroller.computeScrollOffset()) {
            int scrollX = this.getScrollX();
            int scrollY = this.getScrollY();
            int currX = this.scroller.getCurrX();
            int currY = this.scroller.getCurrY();
            if (scrollX != currX || scrollY != currY) {
                this.overScrollBy(currX - scrollX, currY - scrollY, scrollX, scrollY, 0, 0, 0, DEFAULT_DURATION, false);
            }

            this.postInvalidate();
        }
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return this.getHeight();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return this.getScrollY();
    }

    public int getDeltaY() {
        return deltaY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (!this.scrollEnabled) {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch stops a spring-back in progress, so the drag starts from the
                    // current offset.
                    if (!this.scroller.isFinished()) {
                        this.scroller.abortAnimation();
                    }

                    float downX = ev.getX();
                    float downY = ev.getY();
                    this.lastTouchX = downX;
                    this.lastTouchY = downY;
                    this.lastPoint.set(downX, downY);
                    // lastTouchX and lastTouchY stay at the down point, so the 5px threshold
                    // measures the total movement since the down event.
                    this.activePointerId = ev.getPointerId(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = ev.getX();
                    float y = ev.getY();
                    float dx = this.lastTouchX - x;
                    float dy = this.lastTouchY - y;
                    // intercept once the finger moved more than 5px and either pulls down or the layout is already scrolled
                    if ((dx < -5F || dx > 5F || dy < -5F || dy > 5F) && (dy < 0F || getScrollY() != 0))
                    {

                        Log.e("hhhh"," " + (lastTouchY -y ));
                        return true;
                    }
            }
        }

        // With scrolling enabled, events go to the child web view rather than being intercepted
        // here.
        return false;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // During the scroller's animation, a position clamped at the over-scroll limit starts a
        // spring-back toward 0,0; otherwise the position is applied as it is.
        if (!this.scroller.isFinished()) {
            super.scrollTo(scrollX, scrollY);
            if (clampedX || clampedY) {
                this.scroller.springBack(this.getScrollX(), this.getScrollY(), 0, 0, 0, 0);
            }
        } else {
            super.scrollTo(scrollX, scrollY);
        }

        // Shows the scroll bars, whose sizes come from the compute*Scroll overrides above.
        this.awakenScrollBars();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }

                float downX = ev.getX();
                float downY = ev.getY();
                this.lastPoint.set(downX, downY);
                this.activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the pointer from ACTION_DOWN drives the drag; if that pointer is gone, the
                // move is ignored.
                int pointerIndex = ev.findPointerIndex(this.activePointerId);
                if(pointerIndex >= 0) {
                    float x = ev.getX(pointerIndex);
                    float y = ev.getY(pointerIndex);
                    Log.v("sdsad"," " + this.getScrollY() + " " + (lastTouchY - y));
                    // A positive offset is reset to 0 and scrollEnabled is set again before this
                    // step is applied.
                    if(this.getScrollY() > 0 ) {
                        this.scrollTo(0,0);
                        this.scrollEnabled = true;
                    }
                    // Vertical steps are divided by 4 to damp the pull: a finger moving 40px down
                    // gives (int)(-40)/4 = -10, so the layout scrolls 10px further above its top.
                    // Steps under 4px truncate to 0 while lastPoint still advances, so a slow drag
                    // moves only horizontally, and horizontal steps are not damped.
                    this.overScrollBy((int)(this.lastPoint.x - x), (int)(this.lastPoint.y - y) / 4,
                            this.getScrollX(), this.getScrollY(), 0, 0, 0, DEFAULT_DURATION, true);
                    CoreLogs.v("QYWEB", (int)(this.lastPoint.y - y) / 4);
                    CoreLogs.v("QYWEB",this.getScrollY());
                    this.setDeltaY((int)(this.lastPoint.y - y) / 4);
                    this.lastPoint.set(x, y);
                    this.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel, the scroller springs back toward 0,0 if the layout is
                // outside that range, and invalidate starts the computeScroll frames.
                if (this.scroller.springBack(this.getScrollX(), this.getScrollY(), 0, 0, 0, 0)) {
                    this.invalidate();
                }

                this.activePointerId = INVALID_POINTER;
        }

        // Consumes every event it receives, so touches handled here do not bubble up to the
        // parent.
        return true;
    }

    /**
     * This is the only place scrollEnabled is cleared, so intercepting depends on this being
     * called with the child web view.
     */
    public void setContentView(NativeWebView webView) {
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setOnScrollChangedCallback(new NativeWebView.ScrollListener() {
            @Override
            public void onScrolled(int l, int t) {
                // t is the web view's vertical scroll; 0 means its content is at the top, so
                // further downward drags belong to this layout.
                if(t == 0) {
                    OverScrollLayout.this.scrollEnabled = false;
                } else if(OverScrollLayout.this.getScrollY() >= 0) {
                    OverScrollLayout.this.scrollEnabled = true;
                }
            }
        });
    }

    public void setDeltaY(int deltaY) {
        this.deltaY = deltaY;
    }

    protected void initView(Context context, AttributeSet attrs) {
        // The scroller drives the spring-back, and OVER_SCROLL_ALWAYS lets overScrollBy move the
        // layout even though it has no scroll range.
        scroller = new OverScroller(getContext());
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

}
