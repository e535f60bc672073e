/*
 * Clips its children and its own drawing to a rounded rectangle. Content is drawn into an
 * offscreen layer, and then an opaque white rounded-rect mask is composited over it with DST_IN,
 * which erases everything outside the corners. draw() sets isDrawing so that the dispatchDraw it
 * triggers draws children without adding its own layer and mask. When the framework calls
 * dispatchDraw directly without draw, that call masks itself. The radius defaults to 10dp and can
 * be overridden by the radius attribute.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.velreren.basecore.utils.DimenUtils;
import org.velreren.widget.R;

public class RoundRecFrameLayout extends FrameLayout {
    float radius = DimenUtils.dpToPx(10.0F);
    /**
     * True only while draw() is running, which prevents the mask from being applied twice in one
     * frame.
     */
    boolean isDrawing;
    Bitmap maskBitmap;
    Paint maskPaint;

    public RoundRecFrameLayout(Context context) {
        super(context);
        init();
    }

    public RoundRecFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRecFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundRecFrameLayout, defStyleAttr, 0);
        if (typedArray.hasValue(R.styleable.RoundRecFrameLayout_radius)) {
            radius = typedArray.getDimension(R.styleable.RoundRecFrameLayout_radius, DimenUtils.dpToPx(10.0F));
        }
        typedArray.recycle();

        init();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (isDrawing) {
            super.dispatchDraw(canvas);
        } else {
            // The separate layer limits the DST_IN step to this view's pixels instead of whatever
            // lies underneath it on the canvas.
            int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            drawMask(canvas);
            canvas.restoreToCount(sc);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        isDrawing = true;
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        isDrawing = false;
        drawMask(canvas);
        canvas.restoreToCount(sc);
    }

    void init() {
        maskPaint = new Paint();
        if (Build.VERSION.SDK_INT < 18) {
            // Below API 18 the view is forced to render in software.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    // Keeps only the part of the drawn content that lies inside the rounded mask
    void drawMask(Canvas canvas) {
        // Built lazily, and rebuilt when the view's size no longer matches it.
        if (maskBitmap == null || maskBitmap.getWidth() != getWidth() || maskBitmap.getHeight() != getHeight()) {
            createMaskBitmap();
        }

        maskPaint.setAntiAlias(true);
        // With DST_IN, each pixel already drawn is scaled by the mask's alpha. Anti-aliasing keeps
        // the rounded edges soft.
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        maskPaint.setXfermode(mode);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
    }

    Bitmap createMaskBitmap() {
        maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(maskBitmap);
        // The radius is clamped to half the shorter side. For example, a 40×20 px view with a
        // radius of 30 gets r = 10, which produces a pill shape.
        float r = Math.min(Math.min(getWidth(), getHeight()) * 0.5f, radius);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ffffff"));
        c.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, paint);
        return maskBitmap;
    }
}
