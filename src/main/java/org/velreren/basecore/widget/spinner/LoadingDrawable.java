/*
 * Draws and animates a stroked ring that spins and then morphs into a check mark or into an
 * exclamation line with a dot. onBoundsChange sizes the ring, builds the check and line paths,
 * sets ready and starts the spin. On every animator frame, updateArcs rebuilds arcPath from state,
 * startAngle and targetAngle, and invalidateSelf then makes draw paint it. The shared animator
 * listener applies a queued nextState, swaps startAngle at each repeat and reports events to the
 * StateListener. Once the arc has almost closed into a full ring, updateArcs calls
 * startAnimation(1 or 2), which replaces the endless spin with a 200 ms animator that traces part
 * of the target path.
 */
package org.velreren.basecore.widget.spinner;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 *
 * 加载动画
 *
 */
public class LoadingDrawable extends Drawable implements Animatable {

    static final int greenColor = Color.parseColor("#77F27E");
    /**
     * defaultColor equals greenColor, so when no ring colour is customised, draw's comparison in
     * state 1 picks the darker check colour.
     */
    static final int defaultColor = greenColor;
    static final int orangeColor = Color.parseColor("#FFA800");

    /**
     * Both curves read the same linear fraction: the arc's tail follows the accelerate curve (t
     * squared) and its head the decelerate curve. At fraction 0.5 they give 0.25 and 0.75, so with
     * startAngle -90 the arc runs from 45 to 315 degrees. At fractions 0 and 1 the sweep is zero.
     */
    static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    static final Interpolator decelerateInterpolator = new DecelerateInterpolator();


    Paint paint;
    PathMeasure pathMeasure;
    RectF arcBounds;
    /**
     * The width is in pixels; dpToPx uses the system display density, so it already works here at
     * field initialisation.
     */
    int strokeWidth = dpToPx(4);
    /**
     * Ranges 0..255 and is multiplied into each colour's own alpha divided by 255, because
     * paint.setColor overwrites the paint's alpha.
     */
    int paintAlpha = 255;
    int baseColor = greenColor;
    int firstColor = defaultColor;
    int secondColor = orangeColor;
    long animDuration = 800;
    /**
     * Angles are canvas degrees, with 0 at three o'clock and values growing clockwise; -90 is the
     * top of the ring.
     */
    float arcStart = 0, arcEnd = 0, startAngle = -90;
    boolean spinning = false;
    boolean showDot = false;
    /**
     * The ring angle where the arc's tail is pinned before the morph: 200 for the check (where
     * checkPath starts) and -90 for the exclamation mark (top, where linePath starts).
     */
    int targetAngle = 200;// 90 + 90 + 20
    int state = 3;// 0: spinning, 1: check mark, 2: exclamation mark, 3: stopped
    /**
     * A state queued while spinning from stopped; onAnimationStart and onAnimationRepeat move it
     * into state.
     */
    int nextState = 3;
    /**
     * Stays false until arcBounds and both mark paths exist; until then startAnimation does
     * nothing.
     */
    boolean ready = false;
    Path checkPath, arcPath, linePath;
    /**
     * Adds anti-alias and bitmap-filter flags to every draw on the canvas that this drawable
     * paints.
     */
    PaintFlagsDrawFilter drawFilter;
    ValueAnimator animator;
    StateListener stateListener;
    /**
     * One listener instance is attached to all three kinds of animator.
     */
    Animator.AnimatorListener animatorListener;

    public LoadingDrawable() {
        paint = new Paint();
        paint.setColor(baseColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        pathMeasure = new PathMeasure();
        arcPath = new Path();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        animatorListener = createAnimatorListener();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // State 3 (stopped) falls through to default and draws nothing.
        switch (state) {
            case 0:
                canvas.drawPath(arcPath, paint);
                break;
            case 1://处理状态一，√
                // spinning stays true in states 1 and 2 while the spin animator is still closing
                // the ring; startAnimation(1) clears it when the morph begins.
                if(spinning) {//loading
                    canvas.drawPath(arcPath, paint);
                } else {
                    paint.setColor(firstColor);
                    paint.setAlpha(Color.alpha(firstColor) * paintAlpha / 255);
                    // The paint style is STROKE, so this draws the full ring outline, not a filled
                    // disc.
                    canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2, paint);

                    // With default colours the check is drawn in a darker green than its ring; a
                    // custom firstColor draws ring and mark in the same colour.
                    if(firstColor == defaultColor) {
                        paint.setColor(Color.parseColor("#23D41E"));//暂且设置为绿色，
                    }
                    paint.setAlpha(Color.alpha(firstColor) * paintAlpha / 255);
                    // Rounds the check's corner with an 8 px radius; the effect is removed
                    // afterwards so later arcs are not affected.
                    paint.setPathEffect(new CornerPathEffect(8));
                    canvas.drawPath(arcPath, paint);
                    paint.setPathEffect(null);
                }
                break;
            case 2:
                if(spinning) { //loading
                    canvas.drawPath(arcPath, paint);
                } else {
                    paint.setColor(secondColor);
                    paint.setAlpha(Color.alpha(secondColor) * paintAlpha / 255);
                    canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2, paint);

                    if(secondColor == orangeColor) {
                        paint.setColor(Color.parseColor("#FF7E00"));//暂且设置为深橙色，
                    }
                    paint.setAlpha(Color.alpha(secondColor) * paintAlpha / 255);
                    canvas.drawPath(arcPath, paint);
                    // showDot becomes true only in onAnimationEnd while state is 2, so the dot
                    // appears after the line has been traced.
                    if (showDot) {
                        // The thicker stroke is used for the dot only, then strokeWidth is
                        // restored.
                        paint.setStrokeWidth(strokeWidth * 1.2f);
                        // width is 2r, so the dot sits 0.55r below centre; the line ends at r/4
                        // below centre, which leaves a gap of 0.3r.
                        canvas.drawPoint(arcBounds.centerX(), arcBounds.centerY() + arcBounds.width() * 1.1f / 4, paint);
                        paint.setStrokeWidth(strokeWidth);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int w = bounds.width(), h = bounds.height();
        int centerX = w / 2, centerY = h / 2;
        // Example: 100x60 px bounds at density 2 give dpToPx(10) = 20 and r = (60 - 20) / 2 = 20.
        int r = (Math.min(w, h) - dpToPx(10)) / 2;// 5dp padding
        // stop also resets state to 3 before the paths are replaced.
        if (isRunning()) {
            stop();
        }
        arcBounds = new RectF(centerX - r, centerY - r, centerX + r, centerY + r);

        checkPath = new Path();
        // PI/9 is 20 degrees, so this point is on the ring at canvas angle 200 (cos 200 = -cos
        // 20). It matches targetAngle 200, so the pinned arc tail joins the start of the check.
        float x1 = (float) (arcBounds.centerX() - r * Math.cos(Math.PI / 9));
        float y1 = (float) (arcBounds.centerY() - r * Math.sin(Math.PI / 9));
        checkPath.moveTo(x1, y1);
        // The check's lower vertex lies slightly left of and below centre, and the stroke then
        // rises to the right tip.
        x1 = arcBounds.centerX() - r * 0.103f;
        y1 = arcBounds.centerY() + r * 0.347f;
        checkPath.lineTo(x1,y1);
        x1 = arcBounds.centerX() + r * 0.49f;
        y1 = arcBounds.centerY() - r * 0.347f;
        checkPath.lineTo(x1, y1);

        linePath = new Path();
        // The line starts at the top of the ring (angle -90, the exclamation targetAngle) and runs
        // down to r/4 below centre.
        x1 = arcBounds.centerX();
        y1 = arcBounds.centerY() - r;
        linePath.moveTo(x1, y1);
        x1 = arcBounds.centerX();
        y1 = arcBounds.centerY() + r / 4f;
        linePath.lineTo(x1, y1);

        ready = true;
        // Every bounds change therefore restarts the spin, whatever state was showing.
        startAnimation(0);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paintAlpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public void start() {
        // Ignored while already spinning.
        startAnimation(0);
    }

    @Override
    public void stop() {
        if (animator != null) {
            // cancel reports through the listener while state still holds the old values, because
            // resetState only runs afterwards.
            animator.cancel();
            animator.removeAllUpdateListeners();
            // Also drops the animator reference and restores the paint colour that draw
            // and the colour blend changed.
            resetState();
        }
    }

    void resetState() {
        // Returns to stopped, with the spin starting at the top and the check target angle.
        state = 3;
        nextState = 3;
        animator = null;
        spinning = false;
        showDot = false;
        targetAngle = 200;
        startAngle = -90;
        paint.setColor(baseColor);
        paint.setStrokeWidth(strokeWidth);
    }

    void updateArcs(float value) {
        // fraction keeps the linear time; value is reused for the accelerated curve.
        float fraction = value;
        value = accelerateInterpolator.getInterpolation(fraction);
        float factor = decelerateInterpolator.getInterpolation(fraction);
        arcPath.reset();
        if(state == 0) {
            // loading状态，默认开始就是最佳状态
            arcStart = startAngle + 3 * 180 * value;
            arcEnd = startAngle + 3 * 180 * factor;
            arcPath.addArc(arcBounds, arcStart, arcEnd - arcStart);
        } else if(state == 1) {
            //第一阶段的状态（√状态）
            if(!spinning) {
                // 从loading状态到√状态，轨迹逐渐变化为 √
                float len = pathMeasure.getLength();
                // pathMeasure holds checkPath here. The segment runs from 0.28*fraction*len to
                // factor*len; at fraction 0.5 that is 0.14len to 0.75len, and at the end 0.28len
                // to len, so the part next to the ring fades away.
                pathMeasure.getSegment(fraction * len * 0.28f, len * factor, arcPath, true);
            } else {
                //切换时不用start＝＝360，而用359.9来处理
                if(Math.abs(arcEnd - arcStart - 360) <= 10 || arcEnd - arcStart >= 360) {//终点与起点相差接近360度
                    // The sweep has come within 10 degrees of a full turn, so the ring is drawn
                    // almost closed and the spin animator, from inside its own update callback, is
                    // replaced by the check morph.
                    arcPath.addArc(arcBounds, arcStart, 359.9f);
                    startAnimation(1);
                } else {
                    // Java's % keeps the sign of arcStart. Within 2 degrees of the target, the
                    // tail is held there while the head keeps moving, so the arc lengthens and its
                    // colour blends from baseColor to firstColor.
                    if(Math.abs(arcStart % 360 - targetAngle) <= 2) {//起点角度接近目标角度
                        //起点固定在目标角度，颜色逐渐过渡
                        arcStart = targetAngle;
                        arcEnd = startAngle + 3 * 180 * factor;
                        ArgbEvaluator evaluator = new ArgbEvaluator();
                        int color = (int)evaluator.evaluate(factor, baseColor, firstColor);
                        paint.setColor(color);
                        paint.setAlpha(Color.alpha(color) * paintAlpha / 255);
                        arcPath.addArc(arcBounds, arcStart, arcEnd - arcStart);
                    } else {
                        //计算轨迹，当角度到达目标角度处时，将轨迹起点平移到目标角度处
                        if(Math.abs(startAngle - 90) <= 10) {
                            //起点与角度判断
                            if((startAngle + 3 * 180 * value) % 360 - targetAngle <= 10 && (startAngle + 3 * 180 * value) % 360 - targetAngle >= 0) {
                                arcStart = startAngle + 3 * 180 * value;
                                arcEnd = startAngle + 3 * 180 * factor;
                                arcPath.addArc(arcBounds, arcStart, arcEnd - arcStart);
                                // Shifts startAngle and arcEnd by the overshoot, keeping the
                                // sweep. Example: startAngle 90 and arcStart 205 give a shift of
                                // -5, so startAngle becomes 85 and arcStart 200; the next frame
                                // then takes the pinned branch.
                                startAngle = startAngle + targetAngle - arcStart;
                                arcEnd = arcEnd + targetAngle - arcStart;
                                arcStart = targetAngle;
                            } else {
                                arcStart = startAngle + 3 * 180 * value;
                                arcEnd = startAngle + 3 * 180 * factor;
                                arcPath.addArc(arcBounds, arcStart, arcEnd - arcStart);
                            }
                        } else {
                            // Away from the target, the ordinary spin formula applies.
                            arcStart = startAngle + 3 * 180 * value;
                            arcEnd = startAngle + 3 * 180 * factor;
                            arcPath.addArc(arcBounds, arcStart, arcEnd - arcStart);
                        }

                    }
                }
            }
        } else if(state == 2) {
            //处理第二阶段的状态(橙色状态）
            if(!spinning) {
                // 从loading状态过渡到感叹号的竖线轨迹（一次动画产生轨迹）
                float len = pathMeasure.getLength();
                // pathMeasure holds linePath. The segment ends as 0.3len to len, so the final mark
                // is the lower 70% of the line, starting 0.375r below the top.
                pathMeasure.getSegment(fraction * len * 0.3f, len * factor, arcPath, true);
            } else {
                //《----------------初始状态为loading圆圈状态---------------》
                //切换时不用start＝＝360，而用359.9来处理
                if (Math.abs(arcEnd - arcStart - 360) <= 10 || arcEnd - arcStart >= 360) {//终点与起点相差接近360度
                    //已经绕一圈，画出完整圆后，开始状态二的动画
                    arcPath.addArc(arcBounds, arcStart, 359.9f);
                    // Cancelling the spin animator inside startAnimation also fires onAnimationEnd
                    // while state is already 2.
                    startAnimation(2);
                } else {//初始状态为loading状态（下圈状态）
                    if (Math.abs(arcStart % 360 - targetAngle) <= 2) {//起点角度接近目标角度
                        //起点固定在目标角度，颜色逐渐过渡
                        arcStart = targetAngle;
                        arcEnd = startAngle + 3 * 180 * factor;
                        ArgbEvaluator evaluator = new ArgbEvaluator();
                        // The arc blends towards secondColor as factor approaches 1.
                        int color = (int) evaluator.evaluate(factor, baseColor, secondColor);
                        //paint颜色渐变
                        paint.setColor(color);
                        paint.setAlpha(Color.alpha(color) * paintAlpha / 255);
                        arcPath.addArc(arcBounds, arcStart, arcEnd - arcStart);
                    } else {
                        //计算轨迹，当角度到达目标角度处时，将轨迹起点平移到目标角度处
                        if (Math.abs(startAngle - (-90)) <= 10) {
                            //起点与角度判断
                            if ((startAngle + 3 * 180 * value) % 360 - targetAngle <= 10 && (startAngle + 3 * 180 * value) % 360 - targetAngle >= 0) {
                                arcStart = startAngle + 3 * 180 * value;
                                arcEnd = startAngle + 3 * 180 * factor;
                                arcPath.addArc(arcBounds, arcStart, arcEnd - arcStart);
                                // Uses the same overshoot shift as state 1, so the tail lands
                                // exactly on targetAngle.
                                startAngle = startAngle + targetAngle - arcStart;
                                arcEnd = arcEnd + targetAngle - arcStart;
                                arcStart = targetAngle;
                            } else {
                                arcStart = startAngle + 3 * 180 * value;
                                arcEnd = startAngle + 3 * 180 * factor;
                                arcPath.addArc(arcBounds, arcStart, arcEnd - arcStart);
                            }
                        } else {
                            arcStart = startAngle + 3 * 180 * value;
                            arcEnd = startAngle + 3 * 180 * factor;
                            arcPath.addArc(arcBounds, arcStart, arcEnd - arcStart);
                        }

                    }
                }
            }
        }
    }

    public void setStrokeWidth(int width) {
        // Stored as well, because resetState and the dot drawing restore the paint to this width.
        this.strokeWidth = width;
        paint.setStrokeWidth(width);
    }

    public void setListener(StateListener listener) {
        stateListener = listener;
    }

    /**
     * Colour 0 is the spinning ring, 1 the check mark's ring, 2 the exclamation mark's ring.
     */
    public void setLoadingColor(int index, int color) {
        // Only colour 0 is applied to the paint at once; draw and updateArcs read the others when
        // needed, and any other index is ignored.
        if (index == 0) {
            baseColor = color;
            paint.setColor(color);
        } else if (index == 1) {
            firstColor = color;
        } else if (index == 2) {
            secondColor = color;
        }
    }

    /**
     * state is the drawable's state at callback time. canceled is true only in onAnimationEnd when
     * not spinning and state is not 0.
     */
    public interface StateListener {

        // animationState: 1 started, 2 ended, 3 canceled, 4 repeated
        public void onStateChanged(int state, int animationState, boolean canceled);
    }

    ValueAnimator createSpinAnimator() {
        // Linear 0 to 1 over animDuration, restarting forever. updateArcs applies its own curves,
        // and each repeat fires onAnimationRepeat to move startAngle.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(animDuration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(animatorListener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateArcs(animation.getAnimatedFraction());
                invalidateSelf();
            }
        });
        return animator;
    }

    ValueAnimator createExpandAnimator() {
        // A single 200 ms run used for the check morph; pathMeasure must already hold checkPath.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setRepeatCount(0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        animator.addListener(animatorListener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateArcs(animation.getAnimatedFraction());
                invalidateSelf();
            }
        });
        return animator;
    }

    ValueAnimator createContractAnimator() {
        // Set up like the expand animator, but used for the exclamation line traced from linePath.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setRepeatCount(0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        animator.addListener(animatorListener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateArcs(animation.getAnimatedFraction());
                invalidateSelf();
            }
        });
        return animator;
    }

    Animator.AnimatorListener createAnimatorListener() {
        return new Animator.AnimatorListener() {


            @Override
            public void onAnimationStart(Animator animation) {
                if (stateListener != null) {
                    stateListener.onStateChanged(state, 1, false);
                }
                // Applies a queued state at the start of the spin that requestState launched from
                // stopped; the spin animator keeps running.
                if (state == 0 && (nextState == 1 || nextState == 2)) {
                    state = nextState;
                    targetAngle = nextState == 1 ? 200 : -90;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // onAnimationEnd also fires on cancel, so showDot can be set here;
                // startAnimation(2) clears it again.
                if (state == 2) {
                    showDot = true;
                    invalidateSelf();
                }

                if (stateListener != null) {
                    if(spinning) {
                        stateListener.onStateChanged(0, 2, false);
                    } else {
                        stateListener.onStateChanged(state, 2, state != 0);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (stateListener != null) {
                    stateListener.onStateChanged(state, 3, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if(state == 0) {
                    // A cycle ends at startAngle + 540: -90 + 540 = 450, which is 90, and 90 + 540
                    // = 630, which is -90. Alternating the two keeps the head continuous.
                    startAngle = Math.abs(startAngle - 90) < 10 ? -90 : 90;
                    if(nextState == 1 || nextState == 2) {
                        state = nextState;
                        targetAngle = nextState == 1 ? 200 : -90;
                    }
                } else if(state == 1) {
                    // After the tail was pinned, arcStart still equals targetAngle, so the next
                    // cycle starts the head from the last arcEnd and the ring keeps growing.
                    if(Math.abs(startAngle + 90) < 10) {
                        startAngle = 90;
                    } else {
                        if(Math.abs(arcStart - targetAngle) <= 0.5f) {
                            startAngle = arcEnd;
                        } else {
                            startAngle = -90;
                        }
                    }
                } else if(state == 2) {
                    // Mirrors state 1, with the alternation reversed, for the exclamation target.
                    if(Math.abs(startAngle - 90) < 10) {
                        startAngle = -90;
                    } else {
                        if(Math.abs(arcStart - targetAngle) <= 0.5f) {
                            startAngle = arcEnd;
                        } else {
                            startAngle = 90;
                        }
                    }
                }

                if (stateListener != null) {
                    stateListener.onStateChanged(state, 4, false);
                }
            }
        };
    }

    void startAnimation(int newState) {
        // A spin request while already spinning is ignored. Any previous animator is cancelled,
        // firing its cancel and end callbacks, before state changes.
        if (!ready) return;
        if (spinning && newState == 0) return;
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
        state = newState;
        if(newState == 0) {
            animator = createSpinAnimator();
            animator.start();
            spinning = true;
        } else if(newState == 1) {
            spinning = false;
            animator = createExpandAnimator();
            pathMeasure.setPath(checkPath, false);
            animator.start();
        } else if(newState == 2) {
            spinning = false;
            // Undoes the showDot that cancelling the spin animator may have set, so the dot waits
            // for the line animation.
            showDot = false;
            animator = createContractAnimator();
            pathMeasure.setPath(linePath, false);
            animator.start();
        }
    }

    public void requestState(int newState) {
        // While spinning, only state and targetAngle change, and updateArcs then closes the ring.
        // From stopped, the spin starts with a chosen startAngle and the target is queued. In
        // states 1 and 2, any request stops and resets.
        switch (state) {
            case 0:
                if(newState == 1) {
                    targetAngle = 200;
                    state = 1;
                } else if (newState == 2) {
                    targetAngle = -90;
                    state = 2;
                }
                break;
            case 3:
                if (newState == 0) {
                    startAnimation(newState);
                } else if (newState == 1) {
                    // 90 matches the startAngle test in updateArcs' state 1 branch that decides
                    // when the tail snaps to the target.
                    startAngle = 90;
                    nextState = 1;
                    startAnimation(0);
                } else if (newState == 2) {
                    startAngle = -90;
                    nextState = 2;
                    startAnimation(0);
                }
                break;
            default:
                stop();
                break;
        }
    }

    int dpToPx(int dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Rounds half up: 10 dp at density 1.75 is 17.5 + 0.5, which gives 18 px.
        return (int) (dpValue * scale + 0.5);
    }
}
