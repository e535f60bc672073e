/*
 * Draws a looping loading sign in three phases: two dots spreading out from the center, then two
 * opposite arcs turning while they grow and shrink, then a pair of arcs that shrink, thin and
 * fade. A ValueAnimator repeats a 1375 ms cycle. Its fraction reaches the view through
 * FractionDispatcher and LoadingCallback, which store it in progress and invalidate the circle
 * area, and onDraw picks the phase from progress. updateSize derives radius, center and arcRect
 * from padding and the size limits, then starts the animator for a positive radius or stops it.
 * Hiding, disabling, detaching and reset stop the animator; with autoAnimation, becoming visible
 * or drawing restarts it.
 */
package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import org.velreren.basecore.utils.FloatUtils;
import org.velreren.widget.R;

/**
 * Simple loading progress sign.
 * Supports size, padding, color, stroke width, static play and auto animation attributes.
 */
public class CircleLoadingView extends View {
    /**
     * The rectangle in which the loading arcs are drawn
     */
    private RectF arcRect;
    /**
     * Bounds of the shrinking arcs in the completing phase, recomputed on every draw from the
     * fading radius.
     */
    private RectF innerArcRect;
    /**
     * The radius of the loading view
     */
    private float radius = 0;
    /**
     * The paint based on which the animation is drawn
     */
    private Paint paint;
    /**
     * Second paint whose stroke width and alpha change on each frame of the completing phase, so
     * the main paint keeps its full stroke and opacity.
     */
    private Paint fadePaint;
    /**
     * The animator used to make the loading animation
     */
    private ValueAnimator animator;
    /**
     * Time of the first animation update since the last reset (-1 when unset),
     * used to stop the animation after a while
     */
    long startTime;
    /**
     * Registered on the animator once in initFromAttributes; startAnimation and stopAnimation
     * attach and detach its callback rather than the listener itself.
     */
    private FractionDispatcher updateListener;

    /**
     * Animated fraction between 0 and 1, written by LoadingCallback and read by onDraw to choose
     * the phase.
     */
    float progress;
    /**
     * Caps the circle's diameter in updateSize; while it is 0, startAnimation stops the animator
     * instead of starting it.
     */
    private int visibleHeight;
    /**
     * Second cap on the diameter, in pixels, taken from the size attribute or 22 dp.
     */
    private int size;
    private int verticalPadding = 0;
    private int color;
    /**
     * Holds pixels once initFromAttributes has run; the 2.5 set by the constructors is read as dp
     * there.
     */
    private float strokeWidth;
    private boolean staticPlay;
    private boolean autoAnimation;
    /**
     * The x-position of the center of the loading view
     */
    private float centerX;
    /**
     * The y-position of the center of the loading view
     */
    private float centerY;
    /**
     * This callback is used to monitor animation update
     * and then apply animation
     */
    private FractionCallback callback;

    /**
     * All four constructors set the same defaults before initFromAttributes, which may override
     * them from attributes and creates the paints, rectangles and animator that the other methods
     * rely on.
     */
    public CircleLoadingView(Context context) {
        super(context);
        this.startTime = -1;
        this.autoAnimation = false;
        this.staticPlay = false;
        this.color = 0xff0bbe06;
        this.strokeWidth = 2.5f;
        this.animator = null;
        this.updateListener = new FractionDispatcher();
        this.callback = new LoadingCallback(this);
        initFromAttributes(null, 0, 0);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.startTime = -1;
        this.autoAnimation = false;
        this.staticPlay = false;
        this.color = 0xff0bbe06;
        this.strokeWidth = 2.5f;
        this.animator = null;
        this.updateListener = new FractionDispatcher();
        this.callback = new LoadingCallback(this);
        initFromAttributes(attrs, 0, 0);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.startTime = -1;
        this.autoAnimation = false;
        this.staticPlay = false;
        this.color = 0xff0bbe06;
        this.strokeWidth = 2.5f;
        this.animator = null;
        this.updateListener = new FractionDispatcher();
        this.callback = new LoadingCallback(this);
        initFromAttributes(attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument View constructor exists only from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.startTime = -1;
        this.autoAnimation = false;
        this.staticPlay = false;
        this.color = 0xff0bbe06;
        this.strokeWidth = 2.5f;
        this.animator = null;
        this.updateListener = new FractionDispatcher();
        this.callback = new LoadingCallback(this);
        initFromAttributes(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Acts only with autoAnimation; without it, hiding the view stops the animator through
     * setVisibility.
     */
    private void handleVisibility(int visibility) {
        if (autoAnimation) {
            if (visibility == View.VISIBLE) {
                startAnimation();
            } else {
                stopAnimation();
            }
        }
    }

    private void applyColor() {
        paint.setColor(color);
        fadePaint.setColor(color);
    }

    /**
     * Compute the size of the loading view.
     * Update the radius of the loading view.
     */
    private void updateSize() {
        // Half the stroke is added to each padding so the round-capped stroke stays inside the
        // view. Example: width 100, height 60, no padding and stroke 6 give a content area of 94
        // by 54; with visibleHeight 40, size 66 and verticalPadding 5 the diameter is min(40, 66,
        // 54) - 10 = 30, so the radius is 15, centred at (50, 30).
        float strokeHalf = strokeWidth / 2;
        float paddingLeft = getPaddingLeft() + strokeHalf;
        float paddingTop = getPaddingTop() + strokeHalf;
        float paddingRight = getPaddingRight() + strokeHalf;
        float paddingBottom = getPaddingBottom() + strokeHalf;

        float contentWidth =
                getWidth() - paddingLeft - paddingRight;

        float contentHeight =
                getHeight() - paddingTop - paddingBottom;

        // Negative content sizes from tiny views are clamped so the radius cannot drop below 0.
        contentWidth = Math.max(contentWidth, 0);
        contentHeight = Math.max(contentHeight, 0);

        float initialRadius = Math.min(
                Math.min(visibleHeight, size),
                contentHeight);

        float maxRadius = Math.max(
                initialRadius - (verticalPadding * 2), 0);

        // The smaller of the height limit and the width is the diameter, and halving it gives the
        // radius.
        float newRadius = Math.min(maxRadius, contentWidth) / 2;
        float newCenterX = paddingLeft + contentWidth / 2;
        float newCenterY = paddingTop + contentHeight / 2;
        // An unchanged radius and center skip the rectangle recomputation entirely.
        if (FloatUtils.floatsEqual(newRadius, radius)
                && FloatUtils.floatsEqual(newCenterX, centerX)
                && FloatUtils.floatsEqual(newCenterY, centerY)) {
            return;
        }
        // The radius is stored before the zero check, but the center and arcRect keep their old
        // values when the circle collapses, so invalidateArea still covers the previously drawn
        // area.
        radius = newRadius;

        // A zero or negative radius leaves nothing to draw, so the animator stops.
        if (FloatUtils.floatsEqual(radius, 0) || radius < 0) {
            stopAnimation();
            invalidateArea();
            return;
        }
        // startAnimation does nothing if the animator is already running, and stops it when
        // visibleHeight is 0.
        startAnimation();

        centerX = newCenterX;
        centerY = newCenterY;

        arcRect.set(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius);

        invalidateArea();
    }

    /**
     * Invalidate the area occupied by the loading view.
     */
    final void invalidateArea() {
        // The circle bounds are widened by a full stroke width on each side to cover the round
        // caps, then truncated to int pixels.
        invalidate((int) (arcRect.left - strokeWidth), (int) (arcRect.top - strokeWidth), (int) (arcRect.right + strokeWidth), (int) (arcRect.bottom + strokeWidth));
    }

    /**
     * Returns true if the parent View is visible (returns false if the parent
     * View is not a {@link android.view.View View} instance or if the parent
     * is not in the {@link #VISIBLE} visibility state).
     */
    final boolean isParentVisible() {
        // Only the direct parent's own visibility is checked.
        if (getParent() instanceof View) {
            return ((View) getParent()).getVisibility() == View.VISIBLE;
        }
        return false;
    }

    private void updateStaticHeight() {
        // In static play the circle is sized by the measured width with no vertical padding,
        // instead of by a visibleHeight set from outside.
        if (staticPlay) {
            verticalPadding = 0;
            setVisibleHeight(getMeasuredWidth());
            // setVisibleHeight will call updateSize
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each draw clears startTime, so LoadingCallback's elapsed-time count starts again at the
        // next animator update.
        startTime = -1;
        if (autoAnimation) {
            // With autoAnimation, drawing restarts the animator whenever the parent is visible and
            // the animator has stopped.
            if (isParentVisible() && !animator.isRunning()) {
                startAnimation();
            }
        }
        if (FloatUtils.floatsEqual(radius, 0) || radius < 0) {
            return;
        }

        // The three phase bounds split the fraction range, since 0.21163636 + 0.63272727 +
        // 0.15563637 = 1. In this phase two dots move apart from the center; at progress 0.1 each
        // sits about 0.47 of the radius out.
        if (progress < 0.21163636F) {
            // First phase - Dot moves to loading view
            float offsetX = progress / 0.21163636F * radius;
            canvas.drawPoint(centerX - offsetX, centerY, paint);
            canvas.drawPoint(centerX + offsetX, centerY, paint);
        } else if (progress < 0.84436363F) {
            // Loading
            float angle = (progress - 0.21163636F) / 0.63272727F * 360F;
            // Example at progress about 0.528: angle 180, sweep 180 scaled by 0.9 to 162, and the
            // canvas turns to 99 degrees so the pair of arcs is centred on the angle. The sweep
            // grows until the angle reaches 180 and shrinks back after it.
            float sweep = angle;
            if (angle > 180F) {
                sweep = 360F - angle;
            }
            sweep *= 0.9F;

            // Saving and restoring the canvas keeps the rotation from affecting later drawing.
            final int saveCount = canvas.save();
            canvas.rotate(angle - sweep / 2, centerX, centerY);
            // The arcs start at 0 and 180 degrees, so the two strokes stay opposite each other.
            canvas.drawArc(arcRect, 0, sweep, false, paint);
            canvas.drawArc(arcRect, 180, sweep, false, paint);
            canvas.restoreToCount(saveCount);
        } else {
            // Completing
            float completingFraction = (progress - 0.84436363F) / 0.15563637F;
            float completingInvertedFraction = 1.0F - completingFraction;
            float baseRotation = completingFraction * 180F;

            // At a completing fraction of 0.5 (progress about 0.922) the stroke is halved, alpha
            // is 127, the arcs sit at half the radius, and each sweeps 45 degrees after a
            // 67.5-degree turn.
            fadePaint.setStrokeWidth(strokeWidth * completingInvertedFraction);
            fadePaint.setAlpha((int) ((completingInvertedFraction * 255)));
            float fadeRadius = radius * completingInvertedFraction;
            innerArcRect.set(
                    centerX - fadeRadius,
                    centerY - fadeRadius,
                    centerX + fadeRadius,
                    centerY + fadeRadius);

            float sweep = 180F * completingFraction * 0.5F;

            int saveCount = canvas.save();
            canvas.rotate(baseRotation - sweep / 2, centerX, centerY);
            canvas.drawArc(innerArcRect, 0, sweep, false, fadePaint);
            canvas.drawArc(innerArcRect, 180, sweep, false, fadePaint);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout supplies the measured width that static play needs.
        updateStaticHeight();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Restarts or stops the animator when autoAnimation is on.
        handleVisibility(visibility);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Re-enabling the view does not restart the animator.
        if (!enabled) {
            stopAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Stops the animator whether or not autoAnimation is set.
        if (visibility != View.VISIBLE) {
            stopAnimation();
        }
    }

    public void setVisibleHeight(int height) {
        // An unchanged height returns early, skipping updateSize and the animator start it can
        // cause.
        if (height == visibleHeight) {
            return;
        }
        visibleHeight = height;
        updateSize();
    }

    public void setLoadingColor(int color) {
        this.color = color;
        applyColor();
        // Invalidates the whole view, since the color applies to every phase.
        invalidate();
    }

    public void setPaddingVertical(int padding) {
        // Each pixel of padding takes two pixels from the diameter.
        this.verticalPadding = padding;
        updateSize();
    }

    /**
     * The visible height at which the circle is drawn in full (the size attribute).
     */
    public void setHeaderThresh(int thresh) {
        this.size = thresh;
        updateSize();
    }

    /**
     * Takes effect at the next visibility change or draw, not immediately.
     */
    public void setAutoAnimation(boolean autoAnimation) {
        this.autoAnimation = autoAnimation;
    }

    public void setStaticPlay(boolean staticPlay) {
        // Read only at the next layout.
        this.staticPlay = staticPlay;
    }

    /**
     * Stops the animation and starts the next pull from an empty circle.
     */
    public void reset() {
        stopAnimation();
        // With progress 0, the next draw shows both dots at the center, the start of the first
        // phase.
        progress = 0;
        startTime = -1;
        invalidate();
    }

    /**
     * Start the loading animation
     */
    public void startAnimation() {
        // Clearing startTime makes the elapsed-time limit in LoadingCallback count from the next
        // update.
        startTime = -1;
        if (visibleHeight == 0) {
            stopAnimation();
        } else if (!animator.isRunning()) {
            // The callback is reattached before starting because stopAnimation detaches it.
            updateListener.setCallback(callback);
            animator.cancel();
            animator.start();
        }
    }

    /**
     * Stop the loading animation
     */
    public void stopAnimation() {
        animator.cancel();
        // With the callback detached, any update that still arrives changes neither progress nor
        // the view.
        updateListener.setCallback(null);
    }

    protected void initFromAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The default stroke width is converted from dp and truncated to whole pixels, so 2.5 dp
        // at density 1.5 gives 3 px; a stroke_width attribute replaces it with an untruncated
        // value.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                strokeWidth, metrics);
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                22, metrics);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.CircleLoadingView, defStyleAttr, defStyleRes);
        // When no array comes back, the constructor defaults and the dp conversions above remain.
        if (a != null) {
            size = a.getDimensionPixelSize(R.styleable.CircleLoadingView_size, size);
            verticalPadding = a.getDimensionPixelSize(
                    R.styleable.CircleLoadingView_padding_vertical, 0);
            // Missing attributes fall back as follows: size and stroke width to the converted
            // defaults, padding to 0, color to the constructors' default, and both flags to false.
            color = a.getColor(R.styleable.CircleLoadingView_color_round, 0xff0bbe06);
            staticPlay = a.getBoolean(R.styleable.CircleLoadingView_static_play, false);
            autoAnimation = a.getBoolean(R.styleable.CircleLoadingView_auto_animation, false);
            strokeWidth = a.getDimension(R.styleable.CircleLoadingView_stroke_width, strokeWidth);
            a.recycle();
        }

        arcRect = new RectF();
        innerArcRect = new RectF();
        paint = new Paint();
        // Both paints draw round-capped, anti-aliased outlines at the same width; fadePaint's
        // width and alpha are changed later while drawing.
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        fadePaint = new Paint();
        fadePaint.setStrokeWidth(strokeWidth);
        fadePaint.setStyle(Paint.Style.STROKE);
        fadePaint.setStrokeCap(Paint.Cap.ROUND);
        fadePaint.setAntiAlias(true);
        applyColor();

        // ofFloat(0F) animates no real value, and only the animated fraction is used, through
        // FractionDispatcher. Each 1375 ms cycle repeats until cancelled, eased in and out.
        animator = ValueAnimator.ofFloat(0F);
        animator.setDuration(1375L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        // The callback is attached now, but the animator does not run until startAnimation.
        updateListener.setCallback(callback);
        animator.addUpdateListener(updateListener);
    }

}
