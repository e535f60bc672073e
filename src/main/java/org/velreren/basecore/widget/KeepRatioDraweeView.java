/*
 * Sizes an image view from a height-to-width ratio. When the ratio is positive, the height is the
 * offered width times the ratio; otherwise the parent view does the measuring.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.widget.R;

public class KeepRatioDraweeView extends QiyiDraweeView {
    private float ratio;

    public KeepRatioDraweeView(Context context) {
        super(context);
    }

    public KeepRatioDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedAttr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.KeepRatioImageView, 0, 0);
        try {
            // A missing attribute leaves the ratio at 0, which turns ratio sizing off.
            ratio = typedAttr.getFloat(R.styleable.KeepRatioImageView_ratio, 0f);
        } finally {
            typedAttr.recycle();
        }
    }

    public double getHeightRatio() {
        return this.ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.ratio > 0) {
            int w = View.MeasureSpec.getSize(widthMeasureSpec);
            // The result is truncated and the height spec is ignored, e.g. width 300 at ratio
            // 0.333 gives 99.9, so the height is 99.
            int h = (int) (w * this.ratio);
            setMeasuredDimension(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setHeightRatio(float ratio) {
        // A change of 0.000001 or less keeps the old ratio and skips the layout pass.
        if (Math.abs(this.ratio - ratio) > 0.000001f) {
            this.ratio = ratio;
            requestLayout();
        }
    }
}
