/*
 * A ViewPager whose swiping can be turned off. While scrolling is disabled it neither intercepts
 * nor consumes touches. Exceptions from the pager's own touch handling are logged and reported as
 * unhandled.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.velreren.android.corejar.CoreLogs.Log2;

public class ScrollableViewPager extends ViewPager{
    protected boolean scrollEnabled = true;

    public ScrollableViewPager(Context context) {
        super(context);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean bIntercepted=false;
        try {
            // Returning false while disabled leaves the touch to the pages.
            if(true==scrollEnabled){
                bIntercepted=super.onInterceptTouchEvent(event);
            }
        } catch (Exception e) {
            Log2.log("QiyiViewPager", "onInterceptTouchEvent error ", e);
        }
        return bIntercepted;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bTouchEvent=false;
        try {
            if(true==scrollEnabled){
                // Returning false for a down event while disabled also means the rest of that
                // gesture is not delivered here.
                bTouchEvent=super.onTouchEvent(event);
            }
        } catch (Exception e) {
            Log2.log("QiyiViewPager", "onTouchEvent error ", e);
        }
        return bTouchEvent;
    }

    public void setScrollEnable(boolean enable){
        scrollEnabled=enable;
    }
}
