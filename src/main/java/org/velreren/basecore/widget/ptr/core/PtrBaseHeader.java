package org.velreren.basecore.widget.ptr.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A header or footer of the pull-to-refresh layout: the layout hands it its indicator
 * (onStateChanged), and it shows the pull (updateLayout), the refresh (onRefreshing), the result
 * message (setMessage) and goes back to rest (reset).
 */
public class PtrBaseHeader extends RelativeLayout implements PtrUIHandler {
    protected PtrAbstractLayout ptrLayout;
    protected PtrIndicator indicator;

    public PtrBaseHeader(Context context) {
        super(context);
    }

    public PtrBaseHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrBaseHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PtrBaseHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void onStateChanged(PtrAbstractLayout ptr, PtrIndicator indicator) {
        this.ptrLayout = ptr;
        this.indicator = indicator;
    }

    public void updateLayout(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
    }

    public void reset() {
    }

    public void setMessage(String message) {
    }

    public void onRefreshing() {
    }

    @Override
    public void onReset() {
        reset();
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onBeginRefresh() {
        onRefreshing();
    }

    @Override
    public void onComplete(String message, int size) {
        setMessage(message);
    }

    @Override
    public void onUIPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        updateLayout(isUnderTouch, status);
    }
}
