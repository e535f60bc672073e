/*
 * Lets the page be pulled down past its top while scrolling is enabled, moving the whole view down
 * by a damped distance and showing a head TextView above it. onTouchEvent and overScrollBy both
 * feed vertical deltas into updateHeadPosition, and all three share pullOffset, headVisible and
 * the touch flags. ACTION_DOWN resets that state, and ACTION_UP or ACTION_CANCEL animates the view
 * back to zero and stops tracking until the next down. Every URL loaded or posted first goes
 * through pageUrl.
 */
package org.velreren.basecore.widget.commonwebview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;

import org.velreren.net.LoopbackSetting;
import android.widget.TextView;

import org.velreren.android.corejar.CoreLogs.Log2;

public class ScrollWebView extends WebView{

    private static final String TAG = "ScrollWebView";

    /**
     * Sum of raw finger deltas since the head became visible; it is negative while pulled down and
     * only changes while headVisible is true.
     */
    private int pullOffset = 0;
    private int headTextHeight = 0;
    /**
     * Divisor that turns raw pull distance into view translation, so the view moves less than the
     * finger.
     */
    private final double dampingFactor = 3.5;

    private TextView headView;

    /**页面可否下拉（默认可以）*/
    private boolean scrollEnabled = true;
    private boolean headVisible = false;
    /**
     * Set on up or cancel so that later moves and over-scrolls stop driving the head until the
     * next down.
     */
    private boolean touchEnded = false;
    private int lastTouchY;
    /**
     * Asks the next overScrollBy to scroll back to the top once, after a move hid the head; it is
     * cleared there.
     */
    private boolean pendingReverse = false;

    /**
     * Created on first use and then reused; its single update listener writes each animated value
     * to this view's translationY.
     */
    private ValueAnimator headAnimator;

    /** 下拉刷新文字跟随下拉效果 */
    private boolean translateHeadText = true;

    /**
     * 点击事件是否消费（每次触摸时重置为 false）
     * */
    public boolean touchConsumed = false;

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context) {
        super(context);
    }

    /**
     * Line height of the head text from its font metrics plus twice its top padding, computed on
     * the first call and reused after that; callers check headView for null first.
     */
    private int getHeadTextHeight(){
        if (headTextHeight <= 0) {
            Paint p = new Paint();
            p.setTextSize(headView.getTextSize());
            p.setTypeface(headView.getTypeface());
            Paint.FontMetricsInt fm = p.getFontMetricsInt();
            headTextHeight = fm.descent - fm.ascent + headView.getPaddingTop() * 2;
        }
        return headTextHeight;
    }

    private void showHeadView() {
        if (headView != null) {
            headView.setVisibility(VISIBLE);
        }
    }

    /**
     * dy is the upward step, negative when pulling down. The head shows once the scroll would go
     * above the top, and it hides once pullOffset has gone positive past where the pull began;
     * while hidden, both translations return to zero.
     */
    private void updateHeadPosition(int dy){
        if (getScrollY() + dy < 0) { // 刚移出页面时
            if (!headVisible) {
                showHeadView();
                Log2.v(TAG, "show head view");
            }
            headVisible = true;
        } else if (pullOffset > 0) { // 移入页面时
            if (headVisible) {
                hideHeadView();
                Log2.v(TAG, "hide head view");
            }
            headVisible = false;
        }
        if (headVisible) {
            pullOffset += dy;
            if (pullOffset <= 0) {
                // Rounds toward the smaller magnitude: a pullOffset of -70 gives -20 + 0.5 =
                // -19.5, which truncates to -19, so the view moves down 19 pixels.
                int offset = Math.abs((int) (pullOffset/dampingFactor + 0.5));
                setTranslationY(offset);
                // The head text only starts to move once the view has dropped a full text height,
                // and then it follows at half speed: with a height of 40 and an offset of 60 it
                // moves 10.
                if(translateHeadText && headView != null && offset >= getHeadTextHeight()) {
                    headView.setTranslationY((offset - getHeadTextHeight()) / 2f);
                }
            }
        } else {
            setTranslationY(0);
            if (translateHeadText && headView != null) {
                headView.setTranslationY(0);
            }
        }
    }

    /**
     * Runs from the given translation to the target over 200 ms with deceleration.
     */
    private void animateHeadTo(int from, int to){
        if (headAnimator == null) {
            headAnimator = new ValueAnimator();
            headAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int newY = (Integer) animation.getAnimatedValue();
                    setTranslationY(newY);
                }
            });
        }
        headAnimator.setIntValues(from, to);
        headAnimator.setDuration(200);
        headAnimator.setInterpolator(new DecelerateInterpolator());
        headAnimator.start();
    }

    private void hideHeadView() {
        if (headView != null) {
            headView.setVisibility(GONE);
        }
    }

    @Override
    public boolean isPrivateBrowsingEnabled() {
        // A NullPointerException from the platform call is logged and reported as false, so it
        // does not propagate.
        boolean result = false;
        try {
            result = super.isPrivateBrowsingEnabled();
        } catch (NullPointerException e) {
            Log2.e(TAG, "isPrivateBrowsingEnabled null ptr");
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        touchConsumed = false;
        boolean result;
        if (!scrollEnabled) {
            result = super.onTouchEvent(event);
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A new gesture starts with the head hidden, no accumulated pull and tracking
                // enabled.
                headVisible = false;
                pullOffset = 0;
                touchEnded = false;
                lastTouchY = (int) event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (headVisible) {
                    // Animates from the current damped translation, computed as in
                    // updateHeadPosition, back to zero; the head text snaps back at once.
                    int offset = Math.abs((int) (pullOffset / dampingFactor + 0.5));
                    animateHeadTo(offset, 0);
                    if(translateHeadText && headView != null){
                        headView.setTranslationY(0);
                    }
                }
                touchEnded = true;
            }
            if (!touchEnded && event.getAction() == MotionEvent.ACTION_MOVE
                    && headVisible) {
                // A finger moving down makes getY larger, so dy is negative for a pull; updating
                // lastTouchY means each move measures only its own step.
                int dy = lastTouchY - (int) event.getY();
                lastTouchY = (int) event.getY();
                updateHeadPosition(dy);
                // Returning before super keeps the WebView from scrolling while the head is shown;
                // if this step hid the head, the event falls through to super instead.
                if (headVisible) {
                    // head view consume touch event
                    return true;
                } else {
                    // 头部已隐藏，下一次 overScrollBy 时复位滚动偏移
                    pendingReverse = true;
                }
            }

            // Keeps the reference point current for events the head branch did not handle.
            lastTouchY = (int) event.getY();
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
            int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean result;
        if (!scrollEnabled) {
            result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
                    isTouchEvent);
        } else {
            // During a gesture, over-scroll deltas also drive the head. While it is visible,
            // deltaY becomes -scrollY, so super lands on scroll position 0 and the pull moves the
            // view rather than the page.
            if (!touchEnded) {
                updateHeadPosition(deltaY);
                if (headVisible) {
                    deltaY = -1 * scrollY;
                }
            }
            // One-shot return to the top, requested by onTouchEvent after a move hid the head.
            if (pendingReverse) {
                deltaY = -1 * scrollY;
                pendingReverse = false;
            }

            result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
                    isTouchEvent);

        }
        return result;
    }

    /**
     * Without a head view the pull still moves this view, but no text is shown or moved.
     */
    public void setHeadView(TextView headView) {
        this.headView = headView;
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            // Any Throwable from the platform call is printed and dropped, so the caller carries
            // on.
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setScrollEnable(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /**
     * Every http(s) page this view loads goes through the one loopback setting of the HTTP stack
     * (LoopbackSetting), which leaves the url as it is unless a stand-in server is set; javascript:
     * and other urls load as they are.
     */
    private static String pageUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://")) ? LoopbackSetting.rewrite(url) : url;
    }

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
