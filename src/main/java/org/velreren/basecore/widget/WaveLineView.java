/*
 * Animates two scrolling wavy lines, each a chain of quadratic curves alternating above and below
 * the vertical centre, whose swing follows the level given to setLevel. onLayout sizes the
 * segments and installs horizontal gradient shaders. Each onDraw moves both lines along, eases
 * their swing toward its target, strokes them, and posts another invalidate 16 ms later. The
 * animation therefore keeps running for as long as the view keeps drawing.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import org.velreren.basecore.uiutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class WaveLineView extends View{

    /**
     * Level at or above which the swing reaches its largest value.
     */
    private static final int MAX_LEVEL = 5000;
    private static final int BASE_WIDTH = ViewUtils.dp2px(4);

    private static final int WIDTH_LARGE = ViewUtils.dp2px(11);

    private static final int WIDTH_SMALL = ViewUtils.dp2px(7);

    /**
     * One half wave: a quadratic curve from the current path point to endX, with its control point
     * at startX pushed up or down by amplitude times the current swing.
     */
    private class WaveSegment {
        int width;
        int y;
        float startX;
        float endX;
        float endY;
        float amplitude;

        void set(int width, int y, int startX, float amplitude) {
            this.width = width;
            this.y = y;
            this.startX = startX;
            this.amplitude = amplitude;
            // Integer division: a width of 101 puts endX 50 past startX.
            this.endX = startX + width / 2;
            this.endY = y;
        }

        void draw(Path path, int targetWidth, int offsetX) {

            // amplitude carries the sign, so even-indexed segments bend upward (negative y) and
            // odd ones bend downward.
            int cy1 = (int) (this.y + (this.amplitude * targetWidth));

            path.quadTo(this.startX + offsetX, cy1, endX + offsetX, endY);
        }
    }

    private class WaveLine {
        private int centerY;
        private int currentWidth = BASE_WIDTH;
        private int targetWidth = BASE_WIDTH;
        private int speed;
        private float amplitude;
        private int segmentWidth;
        private List<WaveSegment> segments;
        private int offsetX;

        WaveLine(int speed, int c, float amplitude) {
            this.speed = speed;
            this.amplitude = amplitude;
            segments = new ArrayList<>();
            for (int i = 0; i < c; i++){
                segments.add(new WaveSegment());
            }
        }

        // the target width is scaled between BASE_WIDTH and the line's center height
        void setLevel(float level) {
            if (level > MAX_LEVEL) {
                targetWidth = centerY;
            } else {
                // With centerY 100 and BASE_WIDTH 8px, level 2500 gives 8 + 92*2500/5000 = 54.
                targetWidth = BASE_WIDTH + (int) ((centerY - BASE_WIDTH) * level / MAX_LEVEL);
            }

        }

        void setBounds(int w, int h) {
            centerY = h;
            // Four segments beyond the visible count cover the stretch shifted left of the view.
            // For example, 10 segments over 600px give segmentWidth 100 and a starting offset of
            // -200.
            segmentWidth = w / (segments.size() - 4);
            offsetX = -2 * segmentWidth;
            int offsetY = offsetX;

            for (int i = 0; i < segments.size(); i++) {
                offsetY += segmentWidth;
                WaveSegment s = segments.get(i);
                // With those numbers, startX runs -150, -50, 50 and so on, and each endX sits half
                // a segment later.
                s.set(segmentWidth, centerY, offsetY - segmentWidth / 2, i % 2 == 0 ? -1 * amplitude : amplitude);
            }
        }

        void draw(Path path) {
            path.reset();

            offsetX += speed;
            // Stepping back two segments (one up-and-down pair) keeps the pattern aligned across
            // the jump.
            if (offsetX > 0) {
                offsetX -= 2 * segmentWidth;
            }

            if (speed == 6) {
                Log.d("####", "deltaX" + offsetX);
            }

            if (currentWidth != targetWidth) {
                if (currentWidth < targetWidth) {
                    // Closes a third of the gap plus one pixel each frame: from 8 toward 54 it
                    // goes 24, 35, 42 and so on, then clamps at the target.
                    currentWidth = currentWidth + (targetWidth - currentWidth) / 3 + 1;
                    if (currentWidth > targetWidth) {
                        currentWidth = targetWidth;
                    }
                } else {
                    currentWidth = currentWidth - (currentWidth - targetWidth) / 3 - 1;
                    if (currentWidth < targetWidth) {
                        currentWidth = targetWidth;
                    }
                }
            }

            for (WaveSegment segment: segments) {
                segment.draw(path, currentWidth, offsetX);
            }
        }
    }

    private Paint primaryPaint;
    private Paint secondaryPaint;

    private Path primaryPath;
    private Path secondaryPath;

    private WaveLine primaryWave;
    private WaveLine secondaryWave;

    private int[] primaryColors = new int[] {0x0066D9FA, 0xFF55E6F9, 0xFF4CEDF9, 0x003AFAF7};
    private int[] secondaryColors = new int[] {0x00A0FF24, 0xFF6FFD22, 0xFF57FD22, 0x0025FA1F};
    private float[] stops = new float[] {0.1f, 0.4f, 0.6f, 0.9f};

    public WaveLineView(Context context) {
        super(context);
        init();
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryPaint.setStyle(Paint.Style.STROKE);
        primaryPaint.setStrokeWidth(ViewUtils.dp2px(1.5f));
        primaryPath = new Path();

        secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryPaint.setStyle(Paint.Style.STROKE);
        secondaryPaint.setStrokeWidth(ViewUtils.dp2px(2f));
        secondaryPath = new Path();

        // Speeds are the large and small widths in pixels per frame. The first line has one more
        // segment and a larger swing factor.
        primaryWave = new WaveLine(WIDTH_LARGE, 10, 1.8f);
        secondaryWave = new WaveLine(WIDTH_SMALL, 9, 1f);
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        primaryWave.draw(primaryPath);
        secondaryWave.draw(secondaryPath);

        canvas.drawPath(primaryPath, primaryPaint);
        canvas.drawPath(secondaryPath, secondaryPaint);

        // Removing first keeps only one refresh pending when other causes also trigger a draw.
        removeCallbacks(refreshRunnable);
        postDelayed(refreshRunnable, 16);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();
        int height = getHeight();
        int centerY = height / 2;

        primaryPaint.setShader(new LinearGradient(0, centerY, width, centerY, primaryColors, stops, Shader.TileMode.CLAMP));
        secondaryPaint.setShader(new LinearGradient(0, centerY, width, centerY, secondaryColors, stops, Shader.TileMode.CLAMP));

        // The centre y is passed as setBounds' height argument, and it is also the largest target
        // width setLevel can reach.
        primaryWave.setBounds(width, centerY);
        secondaryWave.setBounds(width, centerY);
    }

    public void setLevel(float level) {
        if (primaryWave != null) {
            primaryWave.setLevel(level);
        }

        if (secondaryWave != null) {
            secondaryWave.setLevel(level);
        }
    }
}
