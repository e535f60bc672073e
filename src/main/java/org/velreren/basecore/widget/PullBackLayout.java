/*
 * Lets the user drag a target view downward and snaps it to a final position on release. The
 * target is the first child unless one is set. The offset is the target's translationY, clamped
 * between zero and the target's height. onInterceptTouchEvent takes over a gesture once it is
 * clearly a vertical pull, and onTouchEvent then feeds each finger step to setOffset. On up or
 * cancel, settle animates the view back to zero or fully down over 200 ms. Only a settle that
 * starts at or past the trigger point (150dp by default) calls onTrigger, once the slide
 * completes.
 */
package org.velreren.basecore.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.velreren.basecore.utils.DensityUtils;

public class PullBackLayout extends FrameLayout{

    /**
     * Raw Y of the last touch already applied, so each move adds only the distance since the
     * previous event.
     */
    private float lastY;
    private View targetView;
    private float downX, downY;
    private float moveX, moveY;
    private float touchSlop;
    private OnTriggerListener listener;
    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available here.
     */
    private int triggerPoint = DensityUtils.dp2pxWithContext(getContext(), 150f);
    private ValueAnimator animator;
    private static final long ANIMATION_DURATION = 200;

    public PullBackLayout(Context context) {
        super(context);
        init();
    }

    public PullBackLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullBackLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Listeners are removed before cancel because Animator.cancel() also fires onAnimationEnd,
     * which would otherwise report a trigger for an interrupted settle.
     */
    private void cancelAnimator() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    /**
     * For a 400px-tall target, a request of 450 becomes 400 and -20 becomes 0.
     */
    private float clampOffset(float y) {
        if (y > getMaxOffset()) {
            y = getMaxOffset();
        } else if (y < 0) {
            y = 0;
        }

        return y;
    }

    private void init() {
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
    }

    public float getCurrentOffset() {
        return targetView != null ? targetView.getTranslationY() : 0f;
    }

    public float getMaxOffset() {
        return (float) targetView.getHeight();
    }

    public int getTriggerPoint() {
        return triggerPoint;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (targetView == null) {
            this.targetView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getRawX();
                moveY = ev.getRawY();
                float dx = moveX - downX;
                float dy = moveY - downY;

                // The pull is not taken over if the drag is still within the slop, or is less than
                // twice as tall as it is wide, or is upward with nothing left to pull back. For
                // example, dx 20 and dy 30 gives 15 < 20, so it is skipped, while dx 10 and dy 30
                // is taken.
                if (Math.abs(dy) < touchSlop || Math.abs(0.5 * dy) < Math.abs(dx)
                        || (dy < 0 && getCurrentOffset() <= 0)) {
                    break;
                }

                // Starting lastY at the intercept point keeps the slop already travelled out of
                // the first applied step, so the view does not jump.
                lastY = moveY;
                return true;

            default:
                super.onInterceptTouchEvent(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                cancelAnimator();
                moveY = ev.getRawY();
                float dy = moveY - lastY;
                float weight = 1.2f;
                // A 50px finger move shifts the view 60px before clamping. The running settle was
                // cancelled first so the finger and the animation never both write translationY.
                float offset = getCurrentOffset() + weight * dy;
                setOffset(offset);
                lastY = moveY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
            default:
                break;
        }

        // Always consuming keeps the rest of the gesture here, including the up or cancel that
        // starts settle.
        return true;
    }

    public void setOffset(float moveY) {
        if (targetView != null) {
            moveY = clampOffset(moveY);
            targetView.setTranslationY(moveY);
        }
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setTriggerListener(OnTriggerListener listener) {
        this.listener = listener;
    }

    public void setTriggerPoint(int triggerPoint) {
        this.triggerPoint = triggerPoint;
    }

    public void settle() {
        cancelAnimator();
        // Decided once at release: with the default point, 160dp down slides to the full height
        // and 100dp slides back to zero.
        final boolean trigger = Math.abs(getCurrentOffset()) >= triggerPoint;
        float target = trigger ? getMaxOffset() : 0;
        animator = ValueAnimator.ofFloat(getCurrentOffset(), target).setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (Float) animation.getAnimatedValue();
                setOffset(offset);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reached only when the animation runs to completion, since cancelAnimator strips
                // this listener first.
                if (listener != null && trigger) {
                    listener.onTrigger();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    public interface OnTriggerListener {
        void onTrigger();
    }
}
