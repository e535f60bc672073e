/*
 * A web view with a pull-down header. When a drag moves past the top of the page, the view
 * translates itself down by the pull divided by 3.5 and shows an optional text header that shifts
 * with it; on release the view animates back to zero over 200 ms. onTouchEvent and overScrollBy
 * share the header state: touch down resets it, up or cancel ends it, and overScrollBy pins the
 * page scroll at the top while the header shows. Every load entry point passes its url through
 * pageUrl first.
 */
package com.iqiyi.webcontainer.bridge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;

import org.velreren.net.LoopbackSetting;
import android.widget.TextView;

import org.velreren.android.corejar.CoreLogs;

public class ScrollWebView extends WebView {
    private final static String TAG = "ScrollWebView";
    /**
     * Running sum of scroll deltas since the header appeared; it is negative while pulling down.
     */
    private int headOffset = 0;
    private ValueAnimator animator;
    private TextView headView;
    private int touchStartY;
    /**
     * Computed on the first call that yields a positive value and reused after that.
     */
    private int cachedHeadTextHeight = 0;
    private final double PULL_RATIO = 3.5;
    private boolean scrollEnabled = true;
    private boolean headShown = false;
    private boolean touchFinished = false;
    /**
     * Set when a move hides the header mid-gesture, so the next overScrollBy resets the page
     * scroll to zero.
     */
    private boolean pendingOverscrollFix = false;
    private boolean moveHeadText = true;
    /**
     * Cleared at the start of every touch event and set only by callers through setMayBeRedirect.
     */
    private boolean mayBeRedirect = false;

    public ScrollWebView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    private int getHeadTextHeight() {
        if (cachedHeadTextHeight <= 0) {
            Paint paint = new Paint();
            paint.setTextSize(headView.getTextSize());
            paint.setTypeface(headView.getTypeface());
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();

            // Top padding counts twice; ascent -30, descent 8 and padding 4 give 38 + 8 = 46.
            cachedHeadTextHeight = (fm.descent - fm.ascent) + headView.getPaddingTop() * 2;
        }

        return cachedHeadTextHeight;
    }

    private void handleScroll(int y) {
        // A delta that would take scrollY below zero means a pull past the top, and the header
        // shows on the first such delta. It hides only after headOffset has turned positive, that
        // is, after the finger has moved back beyond where the header appeared.
        if (this.getScrollY() + y < 0) {
            if (!headShown) {
                showHeadView();
                CoreLogs.Log2.v(TAG, "show head view");
            }
            headShown = true;
        } else if (headOffset > 0) {
            if (headShown) {
                hideHeadView();
                CoreLogs.Log2.v(TAG, "hide head view");
            }
            headShown = false;
        }

        if (headShown) {
            headOffset += y;
            if (headOffset <= 0) {
                // Adding 0.5 before the int cast truncates toward zero for negative offsets:
                // headOffset -70 gives -20 + 0.5 = -19.5, which becomes -19, so the translation is
                // 19.
                int moveY = Math.abs((int) (headOffset / PULL_RATIO + 0.5));
                setTranslationY(moveY);
                // The header text moves half the distance beyond its own height; a translation of
                // 60 with a height of 46 gives 7.
                if (moveHeadText && headView != null && moveY >= getHeadTextHeight()) {
                    headView.setTranslationY((moveY - getHeadTextHeight()) / 2.0f);
                }
            }
        } else {
            setTranslationY(0);
            if (moveHeadText && headView != null) {
                headView.setTranslationY(0);
            }
        }
    }

    /**
     * One animator is reused, and its old update listeners are removed first so a restart has a
     * single listener setting the translation.
     */
    private void animateTranslation(int from, int to) {
        if (animator == null)
            animator = new ValueAnimator();

        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ScrollWebView.this.setTranslationY(value);
            }
        });
        animator.setIntValues(from, to);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void showHeadView() {
        if (headView != null) {
            headView.setVisibility(View.VISIBLE);
        }
    }

    private void hideHeadView() {
        if (headView != null) {
            headView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setMayBeRedirect(false);
        // With scrolling disabled, the header logic is bypassed and events go straight to WebView.
        if (!scrollEnabled) {
            return super.onTouchEvent(event);
        }

        // Each gesture starts with the header state cleared and a zero offset.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            headShown = false;
            headOffset = 0;
            touchFinished = false;
            touchStartY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (headShown) {
                int fromY = Math.abs((int) (headOffset / PULL_RATIO + 0.5));
                animateTranslation(fromY, 0);
                if (moveHeadText && headView != null) {
                    headView.setTranslationY(0);
                }
            }
            touchFinished = true;
        }
        // Moves are handled here only after overScrollBy has shown the header. dy is positive when
        // the finger moves up. While the header stays shown, the event is consumed so the page
        // does not scroll. If this move hid the header, the flag makes the next overScrollBy snap
        // the scroll back.
        if (!touchFinished && event.getAction() == MotionEvent.ACTION_MOVE && headShown) {
            int dy = touchStartY - (int) event.getY();
            touchStartY = (int) event.getY();

            handleScroll(dy);

            if (headShown)
                return true;
            else {
                pendingOverscrollFix = true;
            }
        }
        // Every event updates the start point, so the next move's delta is measured from this one.
        touchStartY = (int) event.getY();

        return super.onTouchEvent(event);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        if (!scrollEnabled) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        // Before the header shows, the page's own overscroll deltas feed handleScroll. Once it
        // shows, deltaY = -scrollY makes scrollY + deltaY = 0, holding the page at its top.
        if (!touchFinished) {
            handleScroll(deltaY);
            if (headShown) {
                deltaY = -scrollY;
            }
        }

        if (pendingOverscrollFix) {
            deltaY = -scrollY;
            pendingOverscrollFix = false;
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void setHeadView(TextView head) {
        this.headView = head;
    }

    public void setMayBeRedirect(boolean value) {
        mayBeRedirect = value;
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Any Throwable from the superclass is printed and ignored; "1" is appended only when the
        // call succeeds.
        try {
            super.setOverScrollMode(mode);
            QosReporter.getInstance().appendInvokeSequence("1");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setScrollEnable(boolean enable) {
        scrollEnabled = enable;
    }

    public boolean getMayBeRedirect() {
        return mayBeRedirect;
    }

    /**
     * True only when the view is scrolled exactly to the top, not merely near it.
     */
    public boolean isAtTop() {
        return this.getScrollY() == 0;
    }

    /**
     * Every http(s) page this view loads goes through the one loopback setting of the HTTP stack
     * (LoopbackSetting), which leaves the url as it is unless a stand-in server is set; javascript:
     * and other urls load as they are.
     */
    private static String pageUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://")) ? LoopbackSetting.rewrite(url) : url;
    }

    /**
     * All three load entry points share pageUrl, so NativeWebView.loadPage and the javascript:
     * urls from BridgeCallback pass through it as well.
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(pageUrl(url));
    }

    @Override
    public void loadUrl(String url, java.util.Map<String, String> additionalHttpHeaders) {
        super.loadUrl(pageUrl(url), additionalHttpHeaders);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        super.postUrl(pageUrl(url), postData);
    }
}
