package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Button;

import org.velreren.basecore.uiutils.ViewUtils;

/**
 * The navigation bar's close button: shows the drawable icon when one is set, else draws a cross
 * in the back button's colour.
 */
public class CloseButton extends Button {
    public int icon = 0;
    private int shownIcon = 0;
    private Paint paint = null;

    public CloseButton(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.rgb(176, 176, 176));
    }

    @Override
    public void draw(Canvas canvas) {
        if (icon != shownIcon) {
            shownIcon = icon;
            if (icon != 0) {
                setBackgroundResource(icon);
            } else {
                setBackgroundColor(Color.TRANSPARENT);
            }
        }
        super.draw(canvas);
        if (icon == 0) {
            float inset = ViewUtils.dp2pxWithContext(getContext(), 7);
            paint.setStrokeWidth(ViewUtils.dp2pxWithContext(getContext(), 2));
            canvas.drawLine(inset, inset, getWidth() - inset, getHeight() - inset, paint);
            canvas.drawLine(getWidth() - inset, inset, inset, getHeight() - inset, paint);
        }
    }
}
