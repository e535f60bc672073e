/*
 * Draws a horizontal progress bar as a rectangle filled with a startColor-to-endColor gradient,
 * whose width is the view width times progress. Progress is either set directly, which cancels any
 * running animation, or animated by an EaseAnimator that reports each value through onUpdate. The
 * animator's start, finish and cancel events are forwarded to the ProgressCallback passed to the
 * latest startAnimation call.
 */
package com.iqiyi.webcontainer.bridge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.iqiyi.webcontainer.utils.EaseAnimator;

public class GradientProgressView extends View implements EaseAnimator.Listener {
    public int startColor = 0;
    public int endColor = 0;

    /**
     * Fraction of the width to fill: 0 draws nothing and 1 fills the view; it is not clamped here.
     */
    private float progress = 0.0F;
    private Paint paint = null;
    private EaseAnimator animator = null;
    private GradientProgressView.ProgressCallback callback = null;

    public GradientProgressView(Context context) {
        super(context);
        this.paint = new Paint();
        this.animator = new EaseAnimator(this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        float height = (float)this.getHeight();
        float width = (float)this.getWidth() * this.progress;
        // The gradient spans only the filled part, so at 0.5 on a 200px-wide view it runs from 0
        // to 100px and stretches as progress grows; a new shader is built on each draw.
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, width, height, new int[]{this.startColor, this.endColor}, (float[])null, Shader.TileMode.CLAMP);
        this.paint.setShader(gradient);
        canvas.drawRect(0.0F, 0.0F, width, height, this.paint);
    }

    public void setProgress(float progress) {
        this.cancelAnimation();
        this.progress = progress;
        this.invalidate();
    }

    @Override
    public void onStart() {
        if(this.callback != null) {
            this.callback.onStart();
        }

    }

    @Override
    public void onUpdate(float value) {
        this.progress = value;
        this.invalidate();
    }

    public void startAnimation(float progress, int time, GradientProgressView.ProgressCallback callback) {
        // Animates from the current progress, so a new animation continues from wherever the bar
        // is. The callback is assigned only after the animator has been started.
        this.animator.start(this.progress, progress, time);
        this.callback = callback;
    }

    public void startAnimation(float progress, GradientProgressView.ProgressCallback callback) {
        // Same as the three-argument form, with a fixed duration of 800.
        this.animator.start(this.progress, progress, 800);
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        if(this.callback != null) {
            this.callback.onFinish();
        }

    }

    @Override
    public void onCancel() {
        if(this.callback != null) {
            this.callback.onCancel();
        }

    }

    public void cancelAnimation() {
        if(this.animator != null) {
            this.animator.cancel();
        }

    }

    public interface ProgressCallback {
        void onStart();

        void onFinish();

        void onCancel();
    }

}
