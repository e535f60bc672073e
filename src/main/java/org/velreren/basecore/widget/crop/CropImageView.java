/*
 * Shows a bitmap scaled to fit and centred, with a CropHighLightView child laid over the same
 * area, and cuts the chosen region out of the bitmap. setImageBitmap records the image bounds and
 * the initial crop size in bitmap pixels, then requests layout. On the next layout fitImage builds
 * the fit matrix once and maps both rectangles in place into view coordinates. getCropImage
 * reverses that mapping to find the source pixels.
 */
package org.velreren.basecore.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import org.velreren.android.corejar.CoreLogs.Log2;

public class CropImageView extends ViewGroup {

    private static final String TAG = "CropImageView";
    private Context context;
    private CropHighLightView cropView;
    private Paint paint;
    private Matrix matrix;
    private boolean fitted = false;
    private Bitmap bitmap;
    private RectF cropRect;
    private RectF imageBounds;
    private boolean cropping = false;
    private float scale = 1f;

    public CropImageView(Context context) {
        super(context);
        init(context);
    }
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        matrix = new Matrix();
        paint = new Paint();
        // A ViewGroup skips its own onDraw unless told otherwise; the bitmap is drawn there.
        setWillNotDraw(false);
        cropView = new CropHighLightView(this.context);
        addView(cropView, -1, -1);
    }

    /**
     * Works only once per bitmap, as the fitted flag records. scale is the smaller of the two
     * view-to-image ratios, and any spare room is split evenly on both sides. For example, a
     * 1000x500 image in a 500x500 view gives scale 0.5, deltaX 0 and deltaY 125, so imageBounds
     * becomes (0, 125, 500, 375). The crop view's own rectangle is mapped in place and then given
     * the same bounds as its limit.
     */
    private void fitImage(){
        if (bitmap != null && !fitted) {
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            scale = Math.min(1.0f * viewWidth / imageWidth, 1.0f * viewHeight / imageHeight);
            float deltaX = Math.max((viewWidth - imageWidth * scale)/2, 0f);
            float deltaY = Math.max((viewHeight - imageHeight * scale)/2, 0f);
            Log2.v(TAG, "viewWidth = ", viewWidth, ",viewHeight = " , viewHeight
                    , ",imageWidth = " , imageWidth , ",imageHeight = " , imageHeight);
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate(deltaX, deltaY);
            matrix.mapRect(imageBounds);
            fitted = true;
            if (cropView != null){
                cropRect = cropView.getCropRect();
                if (cropRect != null){
                    matrix.mapRect(cropRect);
                    cropView.setImageRect(imageBounds);
                }
            }
            Log2.v(TAG, "scale = ", scale, ",deltaX = " , deltaX, ",deltaY = " , deltaY, "imageRect = ", cropRect);
        }
    }
    /**
     * Before the first fit, cropRect is still null and the whole bitmap is returned. Otherwise the
     * view rectangle is mapped back to bitmap pixels: with crop (100, 175, 300, 325), bounds top
     * 125 and scale 0.5, this gives x 200, y 100, width 400 and height 300. Both sizes are raised
     * to at least 1.
     */
    public Bitmap getCropImage(){
        Bitmap targetBitmap;
        if (cropRect == null){
            targetBitmap = bitmap;
        } else {
            cropping = true;
            int cX = (int) ((cropRect.left - imageBounds.left)/ scale);
            int cY = (int) ((cropRect.top - imageBounds.top)/ scale);
            int cWidth = (int) (cropRect.width()/scale);
            int cHeight = (int) (cropRect.height()/scale);
            targetBitmap = Bitmap.createBitmap(bitmap,cX,cY, cWidth <= 0? 1: cWidth, cHeight > 0? cHeight: 1);
            cropping = false;
        }
        return targetBitmap;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled() && matrix != null){
            canvas.drawBitmap(bitmap, matrix, paint);
            Log2.v(TAG, "onDraw");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Fit before placing the child so its rects are in view coordinates before it draws. The
        // child lies over this view at its origin, as those rects are in this view's coordinates.
        fitImage();
        cropView.layout(0, 0, cropView.getMeasuredWidth(), cropView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The child gets the same measure specs, so it covers the whole of this view.
        cropView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap throws below. The same instance is ignored, which keeps the current crop;
        // another one is fitted afresh at the next layout.
        if (this.bitmap != bitmap){
            this.bitmap = bitmap;
            imageBounds = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
            cropView.setCropSize(this.bitmap.getWidth(), this.bitmap.getHeight());
            fitted = false;
            requestLayout();
        }
    }

    public boolean isCropping(){
        return cropping;
    }

    /**
     * onDraw skips a recycled bitmap, so nothing is drawn after this until a different bitmap is
     * set.
     */
    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        matrix.reset();
    }
}
