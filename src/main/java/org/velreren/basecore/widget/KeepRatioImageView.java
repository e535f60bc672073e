/*
 * Sizes an image view from a height-to-width ratio and clips its drawing to a rounded rectangle
 * whose corner radii scale with the view. onMeasure sets the size and stores it in bounds, and
 * onDraw builds the clip path from bounds before the image is drawn.
 */
package org.velreren.basecore.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.velreren.widget.R;

public class KeepRatioImageView extends ImageView{
	/**
	 * The one- and three-argument constructors keep this 1.0. The attribute constructor replaces
	 * it with the attribute value, or 0 when the attribute is missing, and 0 hands measuring to
	 * ImageView.
	 */
	private float ratio = 1.0f;
	private Path clipPath = null;
	private RectF bounds = null;
	
	public KeepRatioImageView(Context context) {
	    super(context);
	    init();
	}

	public KeepRatioImageView(Context context, AttributeSet attrs) {
	    super(context, attrs);
		TypedArray typedAttr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.KeepRatioImageView, 0, 0);
		try{
			ratio = typedAttr.getFloat(R.styleable.KeepRatioImageView_ratio, 0f);
		}
		finally{
			typedAttr.recycle();
		}
		init();
	}

	public KeepRatioImageView(Context context, AttributeSet attrs, int defStyle) {	
	    super(context, attrs, defStyle);
	    init();
	}
	
	@TargetApi(11)
	private void init(){
		if (Build.VERSION.SDK_INT>=11) {
			// From API level 11 on, the view draws through a software layer instead of hardware
			// acceleration.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} 
		clipPath = new Path();
		bounds = new RectF();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		// Each radius is one thirteenth of a side, e.g. a 260 x 130 view gets radii 20 and 10.
		clipPath.addRoundRect(bounds, getWidth()/13f, getHeight()/13f, Path.Direction.CW);
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(ratio>0){
			int w=View.MeasureSpec.getSize(widthMeasureSpec);
			// The height is the offered width times the ratio, truncated, e.g. 200 x 0.75 = 150;
			// the height spec is ignored.
			int h=(int)(w*ratio);
			setMeasuredDimension(w, h);
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		
		// getWidth and getHeight return the last layout size, not the size just measured; both are
		// 0 before the first layout, so the measured size is used here.
		bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}
}
