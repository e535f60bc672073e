/*
 * Fills its bounds with an isosceles triangle whose base spans the full width. It points up by
 * default, or down when the reverse attribute is set. Color and direction are read once from XML
 * attributes. The paint and path are created on the first draw, and the path is rebuilt from the
 * current size on every draw.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.widget.R;

public class TriangleView extends View{
    private Paint paint;
    private int color;
    private boolean reverse;
    private Path path;

    public TriangleView(Context context) {
        // This constructor reads no attributes, so color stays 0 and the triangle points up.
        super(context);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int deStyleAttr) {
        super(context, attrs, deStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TriangleView);
        if (typedArray.hasValue(R.styleable.TriangleView_color)) {
            color = typedArray.getColor(typedArray.getIndex(R.styleable.TriangleView_color), 0);
        }
        if (typedArray.hasValue(R.styleable.TriangleView_reverse)) {
            reverse = typedArray.getBoolean(R.styleable.TriangleView_reverse, false);
        }

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
        }

        if (path == null) {
            path = new Path();
        }

        int height = getHeight();
        int width = getWidth();

        path.reset();
        // Reversed: base along the top edge, apex at bottom centre. A 100x40 view gives points
        // (0,0), (50,40) and (100,0).
        if (reverse) {
            path.moveTo(0, 0);
            path.lineTo(width/2, height);
            path.lineTo(width, 0);
            path.lineTo(0, 0);
        } else {
            path.moveTo(0, height);
            path.lineTo(width/2, 0);
            path.lineTo(width, height);
            path.lineTo(0, height);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
