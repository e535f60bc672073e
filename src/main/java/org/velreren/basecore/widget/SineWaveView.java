/*
 * Draws three overlapping sine-based strokes that scroll continuously and grow or shrink with an
 * input volume. A main-looper Handler runs scrollRunnable about every 16 ms. Each run advances
 * scrollOffset, rebuilds all three paths point by point through waveY, and invalidates, so onDraw
 * only strokes prebuilt paths. setVolume maps a level to the amplitude that all three waves share.
 * The visibility and detach callbacks start or remove the repeating post so that at most one copy
 * is queued.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecore.utils.DensityUtils;

/**
 * 使用了搭配Handler发送延时消息实现View的刷新和控制速度
 */
public class SineWaveView extends View {

    private static final String TAG = "WaveView";
    /**
     * Volume that maps to the full amplitude in setVolume.
     */
    private static final int LEVEL_MAX = 16000;
    private static final int MIN_AMPLITUDE =  DensityUtils.dp2px(5);
    private static final int MAX_AMPLITUDE =  DensityUtils.dp2px(60);

    private Paint paintA, paintB, paintC;
    private Path pathA, pathB, pathC;
    private float amplitude = MIN_AMPLITUDE;

    private Handler handler = new Handler(Looper.getMainLooper());

    private int width, height;

    private float scrollOffset;
    private float thickStroke = DensityUtils.dp2px(1.5f);
    private float thinStroke = DensityUtils.dp2px(1);
    private int maxAmplitude = MAX_AMPLITUDE;
    /**
     * In [0, 1). It sets the frequency of the last term in waveY and scales the phase shifts of
     * paths B and C.
     */
    private float randomFactor = (float) Math.random();
    // 1 once the random factor has been refreshed for the current low-volume phase
    private int lowVolumeFlag = 0;

    /**
     * scaling makes r run from 0 to 4π across the width, so the base sine shows two cycles. Added
     * to it are a pair of sines at frequencies 0.95 ± k weighted by layer/2, and a sine at
     * randomFactor times r. The sum is scaled by amplitude/(2 + layer) and centred on height/2.
     */
    private float waveY(int x, float k, float layer, float phaseShift) {
        double scaling = 2f / width;
        int xOffset = (int) (x - scrollOffset);
        double r = 2 * Math.PI * xOffset * scaling;

        double sum = Math.sin(r - phaseShift);
        double layerTerm = Math.sin((0.95 - k) * r);
        double term = Math.sin((0.95 + k) * r);
        layerTerm += term;
        layerTerm = layer / 2f * layerTerm;
        sum += layerTerm;
        term = Math.sin((r + phaseShift) * randomFactor);
        sum += term;
        float y = (float) sum * amplitude / (2 + layer);
        return y + height / 2;
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick moves three thinStroke widths (3dp), which slides every wave along x.
            scrollOffset += thinStroke * 3;
            if (scrollOffset > Long.MAX_VALUE) {
                scrollOffset = 0;
            }
            updateWaves();
            invalidate();

            // Reposts itself, giving roughly sixty updates per second until the callbacks are
            // removed.
            handler.postDelayed(this, 16);
        }
    };

    public SineWaveView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public SineWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SineWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SineWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private Paint createPaint(float stroke, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(stroke);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        return paint;
    }

    private void updateWaves() {
        buildPath(pathA, 0.25f, 0.5f, 0);
        // k, layer and phase differ per path so the three lines do not coincide.
        buildPath(pathB, 0.17f, 0.7f, 10 * thinStroke * randomFactor);
        buildPath(pathC, 0.34f, 0.9f, 17 * thinStroke * randomFactor);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        paintA = createPaint(thickStroke, 0xFF0FC90A);
        paintB = createPaint(thinStroke, 0xFF7AC6FF);
        paintC = createPaint(thinStroke, 0xFFB6FBB5);

        pathA = new Path();
        pathB = new Path();
        pathC = new Path();
        handler.post(scrollRunnable);
    }

    private void buildPath(Path path, float k, float layer, float phaseShift) {
        path.reset();
        path.moveTo(0, waveY(0, k, layer, phaseShift));

        // One straight segment per pixel column, from 0 to width inclusive.
        for (int i = 1; i <= width; i++) {
            path.lineTo(i, waveY(i, k, layer, phaseShift));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing order puts the thick path A on top of B and C.
        canvas.drawPath(pathC, paintC);
        canvas.drawPath(pathB, paintB);
        canvas.drawPath(pathA, paintA);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        width = newWidth;
        height = newHeight;

        // Caps the peak at half the height so the loudest wave still fits vertically.
        maxAmplitude = Math.min(MAX_AMPLITUDE, height / 2);
        updateWaves();
        invalidate();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // Removing first keeps a single runnable queued, since a second copy would double the
            // scroll speed.
            handler.removeCallbacks(scrollRunnable);
            handler.post(scrollRunnable);
        } else {
            handler.removeCallbacks(scrollRunnable);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            handler.removeCallbacks(scrollRunnable);
            handler.post(scrollRunnable);
        } else {
            handler.removeCallbacks(scrollRunnable);
        }
    }

    public void setAmplitude(float ref) {
        this.amplitude = ref;
        updateWaves();
        invalidate();
    }

    public void setVolume(float volume) {
        // A fresh randomFactor is drawn only once on entering a stretch below 1000, and the flag
        // rearms when the volume climbs back.
        if (volume < 1000 && lowVolumeFlag == 0) {
            randomFactor = (float) Math.random();
            lowVolumeFlag = 1;
        } else if (volume >= 1000) {
            lowVolumeFlag = 0;
        }

        float factor = volume / LEVEL_MAX;
        // Ease-out curve 2f - f²: volume 8000 gives f 0.5 and 0.75 here, and 16000 gives 1, the
        // full maxAmplitude.
        factor = -factor * factor + 2 * factor;
        float ampChange = maxAmplitude - MIN_AMPLITUDE;
        float ampInc = MIN_AMPLITUDE;
        setAmplitude(factor * ampChange + ampInc);
    }
}
