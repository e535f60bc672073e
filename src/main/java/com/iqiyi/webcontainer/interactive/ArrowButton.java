/*
 * Draws a chevron arrow as the face of a transparent button. The stroke color changes while a
 * finger is down. onTouchEvent sets the pressed flag and asks for a redraw. draw then uses that
 * flag to pick between normalColor and pressedColor, and uses direction to choose a left-pointing
 * or downward shape.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.widget.Button;

import org.velreren.basecore.uiutils.ViewUtils;

public class ArrowButton extends Button {
    /**
     * normalColor and pressedColor are read on every draw, so a new value shows on the next
     * redraw; NavigationBar.applyConf overwrites both from the configuration.
     */
    public int normalColor = 0;
    public int pressedColor = 0;
    /**
     * A value of 0 draws the left-pointing arrow and any other value draws the downward one.
     */
    public int direction = 0;
    private Paint paint = null;
    private boolean pressed = false;

    public ArrowButton(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        normalColor = Color.rgb(176, 176, 176);
        pressedColor = Color.rgb(100, 100, 100);
    }

    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        Context context = getContext();
        // The arrow is inset 6dp from one pair of edges and 9dp from the other. For a 24x24 px
        // button at density 1, the left arrow runs (15,6) to (9,12) to (15,18). height / 2 is
        // integer division, so an odd height rounds the tip down.
        float base89VerticalDistance = ViewUtils.dp2pxWithContext(context,6);
        float base89CommonDistance = ViewUtils.dp2pxWithContext(context,9);
        float base88Stroke = ViewUtils.dp2pxWithContext(context, 2);
        this.paint.setStrokeWidth(base88Stroke);
        if (this.pressed) {
            this.paint.setColor(this.pressedColor);
        } else {
            this.paint.setColor(this.normalColor);
        }
        Path path = new Path();
        if (this.direction == 0) {//若箭头的方向是向左
            path.moveTo(width - base89CommonDistance, base89VerticalDistance);
            path.lineTo(base89CommonDistance, height / 2);
            path.lineTo(width - base89CommonDistance, height - base89VerticalDistance);
        } else { //若箭头的方向是向下
            path.moveTo(base89VerticalDistance, base89CommonDistance);
            path.lineTo(width / 2, height - base89CommonDistance);
            path.lineTo(width - base89VerticalDistance, base89CommonDistance);
        }
        canvas.drawPath(path, this.paint);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // invalidate only schedules a redraw, which runs after this method sets the flag, so the
        // new color is used.
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.pressed = false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.pressed = true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.pressed = false;
        }
        // Passing the event to Button keeps normal click handling, so listeners set with
        // setOnClickListener still fire.
        return super.onTouchEvent(event);
    }
}
