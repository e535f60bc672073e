/*
 * Paints a background behind the superclass content of a pull-down header, clipped to the height
 * currently pulled. When the default drawable is in use, an optional solid local color is filled
 * first. The skin or default drawable is then drawn bottom-aligned to the pull edge, scaled to the
 * view width. The drawables and the measured size are static and shared by every instance;
 * setSkinBg swaps the skin and forces a re-measure on the next draw.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.velreren.widget.R;

/**
 * 下拉刷新头部，支持换肤背景图和本地背景色
 */
public class BackgroundHeaderView extends CircleHeaderView {
    public static final String BACKGROUND_KEY = "refresh_background";
    public static final String BACKGROUND_COLOR_KEY = "refresh_background_color";
    public static final String CIRCLE_COLOR_KEY = "refresh_circle_color";

    /**
     * Static, so a drawable loaded or set on one header applies to all of them until replaced.
     */
    protected static Drawable defaultBackground;
    protected static Drawable skinBackground;
    protected int localBackgroundColor = Color.WHITE;
    private static int backgroundHeight = 0;
    private static int backgroundWidth = 0;
    private static boolean skinMeasured = false;
    private boolean showBackground = true;
    public BackgroundHeaderView(Context context) {
        super(context);
    }

    public BackgroundHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null argument restores the default drawable; the measured flag is cleared in every case,
     * so the next draw re-measures.
     */
    public static void setSkinBg(Drawable skinBg){
        if(skinBg == null){
            skinBackground = defaultBackground;
        }else if(!skinBg.equals(skinBackground)){
            skinBackground = skinBg;
        }
        skinMeasured = false;
    }

    private void drawBackground(Canvas canvas, int displayHeight) {
        if(skinBackground == null){
            skinBackground = defaultBackground;
        }
        // setBackgroundVisible(false) hides only the default drawable; a distinct skin is drawn
        // regardless.
        if (showBackground || skinBackground != defaultBackground) {
            if (!skinMeasured) {
                measureBackground(skinBackground);
                skinMeasured = true;
            }
            // The bottom edge sits at the pull line, so only the lower part of a tall image shows:
            // with height 400 and offset 150 the bounds run from -250 to 150.
            skinBackground.setBounds(0, displayHeight - backgroundHeight, backgroundWidth, displayHeight);
            skinBackground.draw(canvas);
        }
    }

    /**
     * 重新测量背景段控件大小
     */
    private void measureBackground(Drawable drawable) {
        if (drawable != null) {
            backgroundWidth = getMeasuredWidth();
            if (backgroundWidth > 0) {
                // Keeps the aspect ratio at the view width: width 1080 with an intrinsic 540x200
                // gives height 1080/540*200 = 400.
                backgroundHeight = (int) ((float) backgroundWidth / drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight());
            }
        }
    }

    /**
     * 绘制本地颜色换肤
     */
    private void drawLocalBackgroundColor(Canvas canvas, int displayHeight) {
        // White means no local color, and the fill is used only while no skin is active.
        if (skinBackground == defaultBackground && localBackgroundColor != Color.WHITE) {
            ColorDrawable colorDrawable = new ColorDrawable(localBackgroundColor);
            colorDrawable.setBounds(0, 0, canvas.getWidth(), displayHeight);
            colorDrawable.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without an indicator or a downward pull, only the superclass draws.
        if (indicator == null || indicator.getCurrentOffset() <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Save and restore keep the clip from affecting the superclass drawing that follows.
        canvas.save();
        int offset = indicator.getCurrentOffset();
        if(offset < 0){
            offset = 0;
        }
        canvas.clipRect(0, 0, canvas.getWidth(), offset);
        drawLocalBackgroundColor(canvas, offset);
        drawBackground(canvas, offset);
        canvas.restore();
        super.onDraw(canvas);
    }

    public void setLocalBackgroundColor(int color) {
        localBackgroundColor = color;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);

        // Lets onDraw run for this view so the background gets painted.
        setWillNotDraw(false);
        if (defaultBackground == null) {
            defaultBackground = context.getResources().getDrawable(R.drawable.default_refresh_bg);
        }

    }
    public void setBackgroundVisible(boolean canDisplay){
        showBackground = canDisplay;
    }


}
