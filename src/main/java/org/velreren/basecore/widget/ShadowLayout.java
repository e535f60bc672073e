/*
 * Draws a soft shadow behind its children by filling an invisible rectangle or circle with a
 * shadow-layer paint, and pads the children inward to leave room for it. onMeasure measures once
 * to learn the size, then derives the shadow rectangle and the padding from the radius, gap,
 * offsets and chosen sides. It then measures again with that padding. onDraw rebuilds the paint
 * from the current fields and paints the shape before the children are drawn over it. Each setter
 * stores its value, requests a layout and posts a redraw.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import org.velreren.basecore.uiutils.ViewUtils;
import org.velreren.widget.R;

/**
 * 添加阴影的容器，可以给容器内的View添加阴影效果
 */
public class ShadowLayout extends RelativeLayout {

    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private int shadowColor = 0;
    private float shadowRadius = 0;
    private float shadowDx = 0;
    private float shadowDy = 0;
    private int shadowSide = SIDE_ALL;
    private int shadowShape = SHAPE_RECT;
    /**
     * Space beyond the shadow radius kept between the shape's edge and the view's edge on each
     * shadowed side.
     */
    private float effectGap = ViewUtils.dp2px(5);

    /**
     * Each side flag occupies its own hex digit so flags can be OR-ed together, and SIDE_ALL holds
     * all four.
     */
    public static final int SIDE_LEFT   = 0x1;
    public static final int SIDE_TOP    = 0x10;
    public static final int SIDE_RIGHT  = 0x100;
    public static final int SIDE_BOTTOM = 0x1000;
    public static final int SIDE_ALL    = 0x1111;
    public static final int SHAPE_RECT    = 0x1;
    public static final int SHAPE_CIRCLE  = 0x10;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }


    private void applyShadow() {
        shadowPaint.reset();
        shadowPaint.setAntiAlias(true);
        // The shape itself is transparent, so only the shadow cast by setShadowLayer is visible.
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    private void init(AttributeSet attrs) {
        // Shadow layers on shape drawing need software rendering on hardware-accelerated canvases,
        // hence the software layer.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // ViewGroups skip onDraw by default, and this turns it back on.
        this.setWillNotDraw(false);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        if (typedArray != null) {
            shadowColor = typedArray.getColor(R.styleable.ShadowLayout_shadowColor, getContext().getResources().getColor(android.R.color.black));
            shadowRadius = typedArray.getDimension(R.styleable.ShadowLayout_shadowRadius, ViewUtils.dp2px(0));
            shadowDx = typedArray.getDimension(R.styleable.ShadowLayout_shadowDx, ViewUtils.dp2px(0));
            shadowDy = typedArray.getDimension(R.styleable.ShadowLayout_shadowDy, ViewUtils.dp2px(0));

            effectGap = typedArray.getDimension(R.styleable.ShadowLayout_effectGap, ViewUtils.dp2px(5));
            shadowSide = typedArray.getInt(R.styleable.ShadowLayout_shadowSide, SIDE_ALL);
            shadowShape = typedArray.getInt(R.styleable.ShadowLayout_shadowShape, SHAPE_RECT);
            typedArray.recycle();
        }
        applyShadow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        applyShadow();
        // The shape is matched by equality, so a value combining both shape flags draws nothing.
        if (shadowShape == SHAPE_RECT) {
            canvas.drawRect(rect, shadowPaint);
        } else if (shadowShape == SHAPE_CIRCLE) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f, shadowPaint);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int left,top,right,bottom;
        float l,t,r,b;

        // Example: radius 4 and gap 10 with all sides on a 200x100 measure give rect
        // (14,14,186,86) and padding 14 on every side.
        float effect = shadowRadius + effectGap;
        r = getMeasuredWidth();
        b = getMeasuredHeight();
        left = top = right = bottom = 0;
        l = t = 0;
        getWidth();
        if ((shadowSide & SIDE_LEFT) == SIDE_LEFT) {
            left = (int) effect;
            l = effect;
        }

        if ((shadowSide & SIDE_TOP) == SIDE_TOP) {
            top = (int) effect;
            t = effect;
        }

        if ((shadowSide & SIDE_RIGHT) == SIDE_RIGHT) {
            right = (int) effect;
            r = getMeasuredWidth() - effect;
        }

        if ((shadowSide & SIDE_BOTTOM) == SIDE_BOTTOM) {
            bottom = (int) effect;
            b = getMeasuredHeight() - effect;
        }

        // A positive dy moves the bottom edge of the rect up and grows the bottom padding by the
        // same amount. The dx branch below does the same on the right.
        if (shadowDy != 0) {
            b -= shadowDy;
            bottom += (int) shadowDy;
        }

        if (shadowDx != 0) {
            r -= shadowDx;
            right += (int) shadowDx;
        }

        rect.left = l;
        rect.top = t;
        rect.right = r;
        rect.bottom = b;
        this.setPadding(left, top, right, bottom);
        // The second measure applies the new padding so the children fit within the shape.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setEffectGap(float effectGap) {
        this.effectGap = effectGap;
        requestLayout();
        postInvalidate();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        requestLayout();
        postInvalidate();
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
        requestLayout();
        postInvalidate();
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
        requestLayout();
        postInvalidate();
    }

    /**
     * The radius affects both the padding and the paint, so it needs a new layout as well as a
     * redraw.
     */
    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        requestLayout();
        postInvalidate();
    }
}
