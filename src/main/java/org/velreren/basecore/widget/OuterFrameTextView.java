/*
 * Draws a text view with an optional frame behind the text: a rectangle, a shape with both ends
 * rounded, or one rounded on the left only, each stroked, filled, or both. The constructor reads
 * the frame type, colours and line width from attributes. onMeasure clears the cached round shape
 * and, for some types, sets padding from the measured height. onDraw rebuilds the shape when it is
 * empty and paints it before the text. After the text, an optional listener that is held only
 * weakly can paint on top.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.basecore.utils.DensityUtils;
import org.velreren.widget.R;

public class OuterFrameTextView extends TextView {

    /**
     * Means no colour: a fully transparent value that no visible colour has, so opaque white (-1)
     * and every other visible colour is kept as given.
     */
    public static final int NO_COLOR = 0x00000001;

    /**
     * The frame line width of this instance, in px.
     */
    private int defaultLineWidth;
    /**
     * strokePaint outlines the frame. fillPaint fills it and is null when no fill colour is set;
     * in that case the outline is always drawn.
     */
    private Paint strokePaint, fillPaint;
    /**
     * These exist only after a round type has been chosen. outerRectRight exists only for ROUND
     * and ROUND_PADDING, so a null outerRectRight gives the shape square right corners.
     */
    private Path outerPath;
    private RectF outerRect, outerRectRight;
    private Rect frameRect = new Rect();
    private OuterFrameType outerFrameType = OuterFrameType.NON;
    private boolean paddingApplied;
    /**
     * Reset to -1 on a type change; together with paddingApplied it lets onMeasure skip padding it
     * has already applied.
     */
    private int paddingLeftCache = -1;
    private int outerFrameColor = NO_COLOR;
    /**
     * When true, the outline is drawn over a fill even while the view is not selected.
     */
    private boolean needOutFrame;
    private WeakReference<OnPostDrawListener> postDrawListener;

    public OuterFrameTextView(Context context) {
        this(context, null);
    }

    public OuterFrameTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OuterFrameTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OuterFrameTextView, defStyle, 0);
        if (array != null) {
            try {
                int type = array.getInt(R.styleable.OuterFrameTextView_outer_frame, 0);
                int fillColor = array.getColor(R.styleable.OuterFrameTextView_out_frame_bg, NO_COLOR);
                int strokeColor = array.getColor(R.styleable.OuterFrameTextView_out_frame_color, NO_COLOR);
                float lineWidth = array.getDimension(R.styleable.OuterFrameTextView_out_frame_line_width, defaultLineWidth);

                OuterFrameType frameType;
                // Values 0 to 5 map to the enum; any other value goes through default into NON.
                switch (type) {
                    default:
                    case 0: frameType = OuterFrameType.NON; break;
                    case 1: frameType = OuterFrameType.RECT; break;
                    case 2: frameType = OuterFrameType.ROUND; break;
                    case 3: frameType = OuterFrameType.ROUND_PADDING; break;
                    case 4: frameType = OuterFrameType.RECT_PADDING; break;
                    case 5: frameType = OuterFrameType.ROUND_LEFT; break;
                }
                // The type must be set before the fill colour, because
                // setOuterFrameBgColorInternal ignores the colour while the type is NON.
                setOuterFrameTypeInternal(frameType);
                setOuterFrameBgColorInternal(fillColor);
                setOuterFrameColorInternal(strokeColor);
                // This changes both the frame inset and the stroke width of strokePaint.
                setLineWidthInternal(lineWidth);
            } finally {
                array.recycle();
            }
        }
    }

    private void setOuterFrameBgColorInternal(int fillColor) {
        if (outerFrameType != OuterFrameType.NON) {
            if (fillColor != NO_COLOR) {
                fillPaint = new Paint();
                fillPaint.setAntiAlias(true);
                fillPaint.setColor(fillColor);
                fillPaint.setStyle(Paint.Style.FILL);
            } else {
                fillPaint = null;
            }
        }
    }

    private void setOuterFrameColorInternal(int strokeColor) {
        this.outerFrameColor = strokeColor;
    }

    private void setOuterFrameTypeInternal(OuterFrameType frameType) {
        if (this.outerFrameType != frameType) {
            this.outerFrameType = frameType;
            paddingLeftCache = -1;
            outerRectRight = null;
            // ROUND and ROUND_PADDING fall through, so they get the path and left rect as well.
            // RECT types create nothing and keep any path left from an earlier round type.
            switch (frameType) {
                case ROUND:
                case ROUND_PADDING: {
                    outerRectRight = new RectF();
                } // no break
                case ROUND_LEFT: {
                    outerPath = new Path();
                    outerRect = new RectF();
                }
            }
        }
    }

    private void initView() {
        // Starts at 0.75 dp in pixels; the line width attribute, setlineWidth or setLINE_WIDTH can
        // replace it.
        defaultLineWidth = DensityUtils.dipToPx(getContext(), 0.75f);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(defaultLineWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        needOutFrame = false;
        setGravity(Gravity.CENTER);

        if (Build.VERSION.SDK_INT < 17) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outerFrameType != OuterFrameType.NON) {
            canvas.getClipBounds(frameRect);
            // The frame is inset by one line width on each side whenever the outline will be
            // drawn. E.g. clip 0,0,100,40 with width 2 gives 2,2,98,38. A fill shown without an
            // outline covers the full clip bounds.
            if (fillPaint == null || needOutFrame || isSelected()) {
                frameRect.top += defaultLineWidth;
                frameRect.left += defaultLineWidth;
                frameRect.right -= defaultLineWidth;
                frameRect.bottom -= defaultLineWidth;
            }

            //未设置轮廓颜色时使用文字颜色
            if (outerFrameColor == NO_COLOR) {
                strokePaint.setColor(getCurrentTextColor());
            } else {
                strokePaint.setColor(outerFrameColor);
            }

            switch (outerFrameType) {
                case RECT:
                case RECT_PADDING: {
                    // The fill is drawn first, so the outline, when shown, lies on top of it.
                    if (fillPaint != null) {
                        canvas.drawRect(frameRect, fillPaint);
                        if (needOutFrame || isSelected()) {
                            canvas.drawRect(frameRect, strokePaint);
                        }
                    } else {
                        canvas.drawRect(frameRect, strokePaint);
                    }
                    break;
                }

                case ROUND:
                case ROUND_PADDING:
                case ROUND_LEFT: {
                    // The path is built once after each measure, because onMeasure resets it. E.g.
                    // frame 0,0,100,40 starts at (20,40) and arcs from the bottom through the left
                    // to the top of the circle spanning x 0..40.
                    if (outerPath != null && outerPath.isEmpty()) {
                        outerPath.moveTo(frameRect.left + frameRect.height() / 2f, frameRect.bottom);
                        outerRect.left = frameRect.left;
                        outerRect.top = frameRect.top;
                        outerRect.right = frameRect.left + frameRect.height();
                        outerRect.bottom = frameRect.bottom;
                        outerPath.arcTo(outerRect, 90, 180);

                        // In that example, ROUND and ROUND_PADDING draw a line to (80,0), then a
                        // right half circle spanning x 60..100 from the top down to the bottom.
                        // ROUND_LEFT instead draws square right corners.
                        if (outerRectRight != null) {
                            outerPath.lineTo(frameRect.right - frameRect.height() / 2f, frameRect.top);
                            outerRectRight.left = frameRect.right - frameRect.height();
                            outerRectRight.top = frameRect.top;
                            outerRectRight.right = frameRect.right;
                            outerRectRight.bottom = frameRect.bottom;
                            outerPath.arcTo(outerRectRight, 270, 180);
                        } else {
                            outerPath.lineTo(frameRect.right, frameRect.top);
                            outerPath.lineTo(frameRect.right, frameRect.bottom);
                        }

                        outerPath.lineTo(frameRect.left + frameRect.height() / 2f, frameRect.bottom);
                        outerPath.close();
                        strokePaint.setAntiAlias(true);
                    }
                    if (outerFrameColor == NO_COLOR) {
                        strokePaint.setColor(getCurrentTextColor());
                    } else {
                        strokePaint.setColor(outerFrameColor);
                    }

                    // Same order as the rectangle case: the fill first, then the outline only when
                    // forced or selected. With no fill, only the outline is drawn.
                    if (fillPaint != null) {
                        canvas.drawPath(outerPath, fillPaint);
                        if (needOutFrame || isSelected()) {
                            canvas.drawPath(outerPath, strokePaint);
                        }
                    } else {
                        canvas.drawPath(outerPath, strokePaint);
                    }
                    break;
                }
            }
        }
        super.onDraw(canvas);
        if (postDrawListener != null) {
            // The listener is held only weakly, so it stops being called once nothing else keeps
            // it alive.
            OnPostDrawListener listener = postDrawListener.get();
            if (listener != null) listener.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Clearing the path and rects makes onDraw rebuild the round shape for the new size.
        if (outerPath != null) {
            outerPath.reset();
        }

        if (outerRect != null) {
            outerRect.setEmpty();
        }

        if (outerRectRight != null) {
            outerRectRight.setEmpty();
        }

        // With type NON, any nonzero left padding, including padding from the layout, clears all
        // four sides to 0.
        if (outerFrameType != OuterFrameType.NON) {
            // A framed view taller than the screen keeps its current padding and gravity.
            if (getMeasuredHeight() > getResources().getDisplayMetrics().heightPixels) return;
            setGravity(Gravity.CENTER);
            // Only ROUND, ROUND_LEFT and RECT get computed padding; ROUND_PADDING and RECT_PADDING
            // keep whatever padding they have.
            if (outerFrameType == OuterFrameType.ROUND
                    || outerFrameType == OuterFrameType.ROUND_LEFT
                    || outerFrameType == OuterFrameType.RECT) {

                // Once padding has been applied, this returns until a type change resets the cache
                // to -1, because the setPadding override keeps the cache equal to the left
                // padding.
                if (paddingLeftCache == getPaddingLeft() && paddingApplied) return;

                paddingLeftCache = getMeasuredHeight() / 2;
                paddingApplied = true;
                // E.g. measured height 40 and line width 2 give padding 20, 5, 20, 6. ROUND_LEFT
                // uses a right padding of 10, a quarter of the height. The text is then measured
                // again with the new padding.
                setPadding(getMeasuredHeight() / 2, defaultLineWidth * 2 + 1,
                        outerFrameType == OuterFrameType.ROUND_LEFT ? paddingLeftCache / 2 : getMeasuredHeight() / 2,
                        defaultLineWidth * 3);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else if (getPaddingLeft() != 0) setPadding(0, 0, 0, 0);
    }

    /**
     * 设置框线粗细 dp 单位
     * @deprecated please use setlineWidth(float width) instead.
     */
    @Deprecated
    public void setLINE_WIDTH( float width) {
        defaultLineWidth = DensityUtils.dipToPx(getContext(), width);
    }

    public void setLineWidthInternal(float width) {
        // The cast drops any fraction, e.g. 1.5 becomes 1, and the stroke width takes the same
        // value.
        defaultLineWidth = (int)width;
        strokePaint.setStrokeWidth(defaultLineWidth);
    }

    /**
     * 修改框线粗细 dp 单位
     */
    public void setlineWidth( float width) {
        setLineWidthInternal(DensityUtils.dipToPx(getContext(), width));
        // The relayout makes onMeasure reset the path, so the new inset is used.
        requestLayout();
    }

    /**
     * @param needOutFrame 用来控制是否一直显示轮廓(Selected+Normal)
     */
    public void setNeedOutFrame(boolean needOutFrame) {
        this.needOutFrame = needOutFrame;
    }

    /**
     * 设置轮廓背景色
     * @deprecated please use setOuterFrameBgColor(int bgcolor) instead.
     */
    @Deprecated
    public void settOuterFrameBgColor(int bgcolor)    {
        setOuterFrameBgColor(bgcolor);
    }

    public void setOuterFrameBgColor(int bgcolor){
        // Ignored while the type is NON.
        if (outerFrameType != OuterFrameType.NON) {
            if (bgcolor != NO_COLOR) {
                setOuterFrameBgColorInternal(bgcolor);
                invalidate();
            } else {
                // Clearing the fill invalidates, so it disappears at once.
                fillPaint = null;
                invalidate();
            }
        }
    }

    public void setOuterFrameColor(int color) {
        setOuterFrameColorInternal(color);
        invalidate();
    }

    public void setOuterFrameType(OuterFrameType type) {
        if (outerFrameType != type) {
            // requestLayout makes onMeasure reset the path and, because the cache was reset,
            // recompute the padding.
            setOuterFrameTypeInternal(type);
            requestLayout();
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Keeps paddingLeftCache equal to any left padding set, whether from outside or from
        // onMeasure.
        this.paddingLeftCache = left;
    }

    public enum OuterFrameType {
        NON,
        RECT,
        ROUND,
        ROUND_PADDING,
        RECT_PADDING,
        ROUND_LEFT
    }

    public interface OnPostDrawListener {
        void draw(Canvas canvas);
    }

    public void setPostDrawListener(OnPostDrawListener listener) {
        // Only a weak reference is kept. A null listener is accepted and results in nothing being
        // called.
        postDrawListener = new WeakReference<>(listener);
    }
}
