/*
 * Draws a row of page markers, either circles or a selected/unselected bitmap pair, one for each
 * real item of the pager's InfinitePagerAdapter, with the current item highlighted. onDraw works
 * out a start point from gravity, padding, margins and stroke width. It then draws the unselected
 * markers and finally the selected one, which is shifted by the scroll offset when followScroll is
 * set. The page-change callbacks record the scroll state and offset, request redraws, and pass
 * each event on to pageChangeListener when one is set.
 */
package org.velreren.basecore.widget.ultraviewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * A UltraViewPagerIndicator displays dots or bitmap images for representing the items of a view pager.
 */
public class UltraViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {

    UltraViewPagerView pager;

    /**
     * Last state from onPageScrollStateChanged; onPageSelected uses it to decide whether to
     * redraw.
     */
    int scrollState;

    ViewPager.OnPageChangeListener pageChangeListener;
    int normalColor;
    int selectedColor;

    int itemSize;
    int itemSpacing;
    boolean followScroll;
    Bitmap selectedBitmap;
    Bitmap unselectedBitmap;

    int gravity;
    int marginLeft, marginTop, marginRight, marginBottom;
    Paint strokePaint;
    Paint fillPaint;

    /**
     * Fraction of the current page scrolled, from onPageScrolled; it moves the selected marker
     * when followScroll is set.
     */
    float positionOffset;
    float defaultItemSize;

    public UltraViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public UltraViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Bitmap mode uses the taller of the two bitmaps; otherwise itemSize, or the 3dp default when
     * itemSize is 0.
     */
    float getItemHeight() {
        if (hasBitmaps()) {
            return Math.max(selectedBitmap.getHeight(), unselectedBitmap.getHeight());
        }
        return itemSize == 0 ? defaultItemSize : itemSize;
    }

    float getItemWidth() {
        if (hasBitmaps()) {
            return Math.max(selectedBitmap.getWidth(), unselectedBitmap.getWidth());
        }
        return itemSize == 0 ? defaultItemSize : itemSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        InfinitePagerAdapter adapter = (InfinitePagerAdapter) pager.getAdapter();
        int count = adapter.getRealCount();

        if (count == 0) {
            return;
        }

        final int width = pager.getWidth();
        final int height = pager.getHeight();
        int paddingLeft = getPaddingLeft() + marginLeft;
        int paddingRight = getPaddingRight() + marginRight;
        int paddingTop = getPaddingTop() + marginTop;
        // The stroke width is added to the bottom padding, so bottom gravity leaves room below for
        // the outline.
        int paddingBottom = (int) strokePaint.getStrokeWidth() + getPaddingBottom() + marginBottom;

        float indicatorWidth = getItemWidth();

        // Fetches indicator width and spacing.
        int spacingFactor = hasBitmaps() ? 1 : 2;
        // The derived spacing is written back to the field, so later draws keep this value even if
        // the item width changes.
        if (itemSpacing == 0) {
            itemSpacing = (int) indicatorWidth;
        }

        float left = paddingLeft;
        float top = paddingTop;
        // Distance from the first marker to the last, e.g. count 3, width 10, spacing 10, circles:
        // step 2*10+10=30, so spaceLeft is 60.
        float spaceLeft = (count - 1) * (spacingFactor * indicatorWidth + itemSpacing);
        int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        switch (horizontalGravity) {
            case Gravity.CENTER_HORIZONTAL:
                // Calculates amount left as equal to the full padded area minus the total space occupied by indicators.
                // Divides by two to get the start position at which to begin drawing so that it is centered.
                left = (float) (width - paddingLeft - paddingRight - spaceLeft) / 2.0F;
                break;

            case Gravity.LEFT:
                left += indicatorWidth;
                break;

            case Gravity.RIGHT:
                left = width - paddingRight - spaceLeft - indicatorWidth;
                break;
            default:
                break;
        }
        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                top = (float) (height - paddingBottom - paddingTop - indicatorWidth) / 2.0F;
                break;

            case Gravity.TOP:
                top += indicatorWidth;
                break;

            case Gravity.BOTTOM:
                top = height - paddingBottom - getItemHeight();
                break;
            default:
                break;
        }
        if (horizontalGravity == Gravity.CENTER_HORIZONTAL && verticalGravity == Gravity.CENTER_VERTICAL) {
            top = (height - paddingBottom - paddingTop - indicatorWidth) / 2.0F;
        }

        //adjust radius if stroke is enabled
        float radius = itemSize;
        if (strokePaint.getStrokeWidth() > 0) {
            radius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        // Draws unselected indicators.
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float dx = left + (iLoop * (spacingFactor * indicatorWidth + itemSpacing));
            if (hasBitmaps()) {
                // skip drawing at selected position, we will draw it later
                if (iLoop == pager.getCurrentItem()) {
                    continue;
                }
                canvas.drawBitmap(unselectedBitmap, dx, top, fillPaint);
            } else {
                //draw the filled circle according to the alpha value
                if (fillPaint.getAlpha() > 0) {
                    fillPaint.setColor(normalColor);
                    canvas.drawCircle(dx, top, radius, fillPaint);
                }

                //only draw the stroke outline when the radius was reduced for a stroke
                if (Float.compare(radius, itemSize) != 0) {
                    canvas.drawCircle(dx, top, itemSize, strokePaint);
                }
            }
        }

        //Draws selected indicator.
        float cx = pager.getCurrentItem() * (spacingFactor * indicatorWidth + itemSpacing);
        if (followScroll) {
            // If the indicator wants to follow the scroll, uses the given offset as the X distance.
            cx += (positionOffset * indicatorWidth);
        }
        cx += left;
        if (hasBitmaps()) {
            // strokePaint is used to draw the selected bitmap
            canvas.drawBitmap(selectedBitmap, cx, top, strokePaint);
        } else {
            fillPaint.setColor(selectedColor);
            canvas.drawCircle(cx, top, itemSize, fillPaint);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.positionOffset = positionOffset;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager is scrolling, onPageScrolled already calls invalidate on every frame.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            // Only invalidate to re-draw view if viewpager is not scrolling.
            invalidate();
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // The fallback size is 3dp, converted to pixels for the current display density.
        defaultItemSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    /**
     * Bitmap mode needs both bitmaps; if either one is null, circles are drawn instead.
     */
    boolean hasBitmaps() {
        return selectedBitmap != null && unselectedBitmap != null;
    }
}
