/*
 * Draws and edits a crop rectangle over an image: everything in the image area outside the
 * rectangle is darkened, then a grid and green corner marks are drawn on it. setCropSize and
 * setImageRect must both be called before the first draw or touch, because onDraw and updateCrop
 * read cropRect, imageRect and limitRect. A touch-down picks an edge, a corner or a move from
 * where the finger lands. Later moves or two-finger pinches pass deltas to updateCrop. updateCrop
 * keeps the rectangle inside limitRect and no smaller than the minimum size, then redraws.
 */
package org.velreren.basecore.widget.crop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.velreren.android.corejar.CoreLogs.Log2;

public class CropHighLightView extends View {
    private static final String TAG = "CropHighLightView";
    /**
     * Drag codes that determineMode ORs into mode. updateCrop compares them after masking with
     * MODE_MASK (0x1F00), and touch release clears those bits again.
     */
    private static final int MODE_LEFT = 0x1100;
    private static final int MODE_RIGHT = 0x1200;
    private static final int MODE_TOP = 0x1300;
    private static final int MODE_BOTTOM = 0x1400;

    private static final int MODE_LEFT_TOP = 0x1500;
    private static final int MODE_RIGHT_BOTTOM = 0x1800;

    private static final int MODE_LEFT_BOTTOM = 0x1600;
    private static final int MODE_RIGHT_TOP = 0x1700;
    private static final int MODE_MOVE = 1 << 8;

    /**
     * Set by a second pointer going down; it replaces any edge or corner code, so a pinch scales
     * about the centre.
     */
    private static final int MODE_SCALE = 1 << 12;
    private static final int MODE_MASK = 31 << 8;
    private Paint linePaint, cornerPaint;
    private RectF cropRect;
    private int lineWidth = 1;
    private int cornerLength;
    private int cornerWidth;
    private float minWidth = 80f;
    private float minHeight = 80f;
    private Paint overlayPaint;
    private Path clipPath;

    /**
     * Touch distance in pixels within which a point counts as on an edge; initPaints resets it,
     * together with the sizes below, to density-scaled values.
     */
    private int tolerance = 30;
    private boolean locked = false;
    private int gridCount = 3;
    private float lastX, lastY;
    private RectF imageRect;
    private int mode = 0;
    /**
     * The same object as imageRect (see setImageRect); every edit keeps cropRect inside it.
     */
    private RectF limitRect;
    private float touchSlop;
    /**
     * Finger distance at the last applied pinch step, so each step is the change since then rather
     * than since the gesture began.
     */
    private float spacing = 0f;
    private RectF clipRect;

    public CropHighLightView(Context context) {
        super(context);
        initPaints();
    }
    public CropHighLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }
    public CropHighLightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Straight-line distance between pointers 0 and 1, or 0 when only one pointer is down.
     */
    private float getPointerDistance(MotionEvent event){
        if (event.getPointerCount() > 1){
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        }
        return 0f;
    }

    /**
     * Converts dp to pixels with the system density, rounded to nearest; at density 2, dp(15)
     * gives 30.
     */
    private int dp(int dp){
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#ffffff"));
        linePaint.setStyle(Paint.Style.FILL);

        cornerPaint = new Paint();
        cornerPaint.setAntiAlias(true);
        cornerPaint.setColor(Color.parseColor("#0bbe06"));
        cornerPaint.setStyle(Paint.Style.FILL);

        overlayPaint = new Paint();
        overlayPaint.setARGB(0x7d, 0, 0, 0);
        clipPath = new Path();
        clipRect = new RectF();
        touchSlop = dp(2);
        tolerance = dp(15);
        minWidth = dp(40);
        minHeight = dp(40);
        lineWidth = dp(1);
        cornerLength = dp(20);
        cornerWidth = dp(2);
        // software layer on older API levels
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            // onDraw clips with a Path, which hardware-accelerated canvases below API 18 do not
            // support.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Draws gridCount + 1 vertical and horizontal bars, each lineWidth thick, at equal steps from
     * the left and top edges. With left 0, right 300 and gridCount 3, the vertical bars start at
     * 0, 100, 200 and 300.
     */
    private void drawGrid(Canvas canvas) {
        float left = cropRect.left;
        float right = cropRect.right;
        float top = cropRect.top;
        float bottom = cropRect.bottom;
        float dx = (right - left) / gridCount;
        float dy = (bottom - top) / gridCount;
        float step = lineWidth;
        int i;
        for (i = 0; i <= gridCount; i++) {
            float l = left + i * dx;
            float r = left + i * dx + step;
            float t = top + i * dy;
            float b = top + i * dy + step;
            // The last bar would start on the right or bottom edge and spill outside, so it is
            // shifted back by one width to end exactly on it (299 to 300 above).
            if (i == gridCount) {
                l -= lineWidth;
                r -= lineWidth;
                t -= lineWidth;
                b -= lineWidth;
            }

            canvas.drawRect(l, top, r, bottom, linePaint);
            canvas.drawRect(left, t, right, b, linePaint);
        }
    }

    /**
     * Tests whether moving one edge by offset keeps it inside limit and at least minSize from the
     * opposite edge. Direction 1 is for left or top edges, which must stay at or above the limit,
     * and direction 2 is for right or bottom edges, which must stay at or below it. Any other
     * direction gives false. A step that fails is dropped whole rather than clamped. For example,
     * left 100, limit 50 and offset -60 gives 40, so the edge stays at 100.
     */
    private boolean checkBound(float offset, float current, float limit, float other, float minSize, int direction){
        boolean result = false;
        current += offset;
        switch (direction){
            case 1:
                result = current >= limit && current + minSize <= other;
                break;
            case 2:
                result = current <= limit && current - minSize >= other;
                break;
        }
        return result;
    }

    /**
     * Classifies a touch point against the current crop rectangle, checking the left and right
     * edges first, then the top and bottom edges. A point near both an edge line and a corner
     * takes the corner. A point near an edge line but beyond the rectangle's span, or anywhere
     * else, counts as a move, even when it is outside the rectangle. The code is ORed into mode,
     * which relies on the previous gesture's release having cleared those bits.
     */
    private void determineMode(float x, float y) {
        float l = cropRect.left;
        float r = cropRect.right;
        float t = cropRect.top;
        float b = cropRect.bottom;
        if (isNear(x, l)){
            if (isNear(y, t)){
                mode |= MODE_LEFT_TOP;
            } else if (isNear(y, b)){
                mode |= MODE_LEFT_BOTTOM;
            } else if (t < y && y < b){
                mode |= MODE_LEFT;
            } else {
                mode |= MODE_MOVE;
            }
        } else if (isNear(x, r)){
            if (isNear(y, t)){
                mode |= MODE_RIGHT_TOP;
            } else if (isNear(y, b)){
                mode |= MODE_RIGHT_BOTTOM;
            } else if (t < y && y < b){
                mode |= MODE_RIGHT;
            } else {
                mode |= MODE_MOVE;
            }
        } else {
            if (isNear(y, t)){
                if (l < x && x < r){
                    mode |= MODE_TOP;
                } else {
                    mode |= MODE_MOVE;
                }
            } else if (isNear(y, b)){
                if (l < x && x < r){
                    mode |= MODE_BOTTOM;
                } else {
                    mode |= MODE_MOVE;
                }
            } else {
                mode |= MODE_MOVE;
            }
        }
    }

    /**
     * Each corner mark is an L made of two cornerWidth-thick bars, cornerLength long, lying along
     * the two edges that meet there.
     */
    private void drawCorners(Canvas canvas) {
        float left = cropRect.left;
        float right = cropRect.right;
        float top = cropRect.top;
        float bottom = cropRect.bottom;
        //drawTopLeft
        canvas.drawRect(left, top, left + cornerLength, top + cornerWidth, cornerPaint);
        canvas.drawRect(left, top, left + cornerWidth, top + cornerLength, cornerPaint);
        //drawTopRight
        canvas.drawRect(right - cornerLength, top, right, top + cornerWidth, cornerPaint);
        canvas.drawRect(right - cornerWidth, top, right, top + cornerLength, cornerPaint);
        //drawBottomLeft
        canvas.drawRect(left, bottom - cornerWidth, left + cornerLength, bottom, cornerPaint);
        canvas.drawRect(left, bottom - cornerLength, left + cornerWidth, bottom, cornerPaint);
        //drawBottomRight
        canvas.drawRect(right - cornerLength, bottom - cornerWidth, right, bottom, cornerPaint);
        canvas.drawRect(right - cornerWidth, bottom - cornerLength, right, bottom, cornerPaint);
    }

    /**
     * True when x lies within tolerance of y, inclusive; at tolerance 30 and an edge at 100, any x
     * from 70 to 130 counts.
     */
    private boolean isNear(float x, float y){
        return (y - tolerance <= x && x <= y + tolerance);
    }

    /**
     * Applies a pointer delta according to the current drag code, then invalidates. Edges move
     * only when checkBound allows it, and each axis of a corner is tested on its own, so one axis
     * can move while the other is blocked.
     */
    private void updateCrop(float dx, float dy){
        switch (mode & MODE_MASK){
            case MODE_LEFT:
                if (checkBound(dx, cropRect.left, limitRect.left, cropRect.right, minWidth, 1))
                    cropRect.left += dx;
                break;
            case MODE_RIGHT:
                if (checkBound(dx, cropRect.right, limitRect.right, cropRect.left, minWidth, 2))
                    cropRect.right += dx;
                break;
            case MODE_TOP:
                if (checkBound(dy, cropRect.top, limitRect.top, cropRect.bottom, minHeight, 1))
                    cropRect.top += dy;
                break;
            case MODE_BOTTOM:
                if (checkBound(dy, cropRect.bottom, limitRect.bottom, cropRect.top, minHeight, 2))
                    cropRect.bottom += dy;
                break;
            case MODE_LEFT_TOP:
                if (checkBound(dx, cropRect.left, limitRect.left, cropRect.right, minWidth, 1))
                    cropRect.left += dx;
                if (checkBound(dy, cropRect.top, limitRect.top, cropRect.bottom, minHeight, 1))
                    cropRect.top += dy;
                break;
            case MODE_RIGHT_BOTTOM:
                if (checkBound(dx, cropRect.right, limitRect.right, cropRect.left, minWidth, 2))
                    cropRect.right += dx;
                if (checkBound(dy, cropRect.bottom, limitRect.bottom, cropRect.top, minHeight, 2))
                    cropRect.bottom += dy;
                break;
            case MODE_LEFT_BOTTOM:
                if (checkBound(dx, cropRect.left, limitRect.left, cropRect.right, minWidth, 1))
                    cropRect.left += dx;
                if (checkBound(dy, cropRect.bottom, limitRect.bottom, cropRect.top, minHeight, 2))
                    cropRect.bottom += dy;
                break;
            case MODE_RIGHT_TOP:
                if (checkBound(dx, cropRect.right, limitRect.right, cropRect.left, minWidth, 2))
                    cropRect.right += dx;
                if (checkBound(dy, cropRect.top, limitRect.top, cropRect.bottom, minHeight, 1))
                    cropRect.top += dy;
                break;
            case MODE_MOVE:{
                // A move that would push either side past the limit zeroes that axis, so the
                // rectangle slides along a boundary instead of leaving it.
                if ((cropRect.left + dx < limitRect.left) || cropRect.right + dx > limitRect.right)
                    dx = 0;
                if ((cropRect.top + dy < limitRect.top) || (cropRect.bottom + dy > limitRect.bottom))
                    dy = 0;
                cropRect.offset(dx, dy);
                break;
            }
            // For a pinch, dx and dy both hold spacing minus distance: positive when the fingers
            // close, which shrinks the rectangle by that amount on each side. For example, width
            // 300 and delta 20 give an inset of 20 per side, leaving 260. A shrink that would
            // reach minWidth or less is reduced to leave exactly minWidth. A negative delta grows
            // the rectangle, and the intersect cuts it back to limitRect.
            case MODE_SCALE:{
                float width = 2f * dx;
                float height = 2f * dy;
                if (!(cropRect.width() - width > minWidth)){
                    width = cropRect.width() - minWidth;
                }
                if (!(cropRect.height() - height > minHeight)){
                    height = cropRect.height() - minHeight;
                }
                cropRect.inset(width/2, height/2);
                cropRect.intersect(limitRect);
                break;
            }
        }
        invalidate();
    }

    /**
     * Returns the live rectangle, not a copy; CropImageView maps it into view coordinates in place
     * and reads it back when cropping.
     */
    public RectF getCropRect() {
        return cropRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (clipPath != null && cropRect != null){
            // The clip area is the crop rectangle shrunk by cornerWidth. The DIFFERENCE clip then
            // darkens imageRect everywhere except that inner area, so the overlay also runs under
            // the corner marks.
            clipRect.set(cropRect);
            clipRect.inset(cornerWidth, cornerWidth);
            canvas.save();
            clipPath.reset();
            clipPath.addRect(clipRect, Path.Direction.CW);
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            canvas.drawRect(imageRect, overlayPaint);
            canvas.restore();
            drawGrid(canvas);
            drawCorners(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while locked leaves the gesture to other views, and this view gets none
        // of its later events.
        if (locked) return false;
        switch (event.getActionMasked()) {
            // The first finger fixes the drag code for the rest of the gesture, until a second
            // finger or release changes it.
            case MotionEvent.ACTION_DOWN: {
                lastX = event.getX();
                lastY = event.getY();
                determineMode(lastX, lastY);
                Log2.v(TAG, "mode = ", " = ", mode);
                Log2.v(TAG, "ACTION_DOWN id", " = ", event.getPointerId(event.getActionIndex()));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                switch (event.getPointerCount()){
                    case 1:{
                        float dx = event.getX() - lastX;
                        float dy = event.getY() - lastY;
                        updateCrop(dx, dy);
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    }
                    default:{
                        if (event.getPointerCount() > 1){
                            float distance = getPointerDistance(event);
                            float delta = spacing - distance;
                            // Pinch changes smaller than touchSlop are held back; spacing is kept
                            // until the build-up reaches the slop, so small jitters are not lost
                            // but applied together.
                            if (Math.abs(delta) >= touchSlop){
                                updateCrop(delta, delta);
                                spacing = distance;
                            }
                        }
                    }
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:{
                Log2.v(TAG, "ACTION_POINTER_DOWN id", " = ", event.getPointerId(event.getActionIndex()));
                // A second finger switches to scaling about the centre, and spacing is set as the
                // reference distance for the pinch.
                spacing = getPointerDistance(event);
                mode &= ~MODE_MASK;
                mode |= MODE_SCALE;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                Log2.v(TAG, "ACTION_POINTER_UP id", " = "
                        , event.getPointerId(event.getActionIndex())
                        ,"count = " , event.getPointerCount());
                spacing = getPointerDistance(event);
                // With two pointers, one is leaving, so the remaining one takes over as a plain
                // move. lastX and lastY are moved to that finger so the next move does not jump.
                if (event.getPointerCount() == 2){
                    mode &= ~MODE_MASK;
                    mode |= MODE_MOVE;
                    lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                    lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                } else {
                    // With three or more pointers, spacing is measured between the first two of
                    // indexes 0 to 2 that are not lifting, so the pinch goes on from the new pair.
                    int firstIndex, secondIndex;
                    if (event.getActionIndex() == 0){
                        firstIndex = 1;
                        secondIndex = 2;
                    } else if (event.getActionIndex() == 1){
                        firstIndex = 0;
                        secondIndex = 2;
                    } else {
                        firstIndex = 0;
                        secondIndex = 1;
                    }
                    float x = event.getX(firstIndex) - event.getX(secondIndex);
                    float y = event.getY(firstIndex) - event.getY(secondIndex);
                    spacing = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Clears only the drag-code bits so the next touch-down starts from a clean mode.
                mode &= ~MODE_MASK;
                Log2.v(TAG, "ACTION_UP id", " = ", event.getPointerId(event.getActionIndex()));
                spacing = 0f;
                break;
            }
            default:
                Log2.v(TAG, "ACTION", " = ", event.getAction());
                break;
        }
        return true;
    }

    /**
     * Both fields point at the same object, so the area darkened and the area the crop is confined
     * to are always the same.
     */
    public void setImageRect(RectF imageRect) {
        this.imageRect = imageRect;
        this.limitRect = imageRect;
    }

    /**
     * The rectangle starts at the full size in the caller's units, at the origin; CropImageView
     * passes bitmap pixels and later maps the rectangle to screen.
     */
    public void setCropSize(float w, float h) {
        this.cropRect = new RectF(0, 0, w, h);
    }
}
