/*
 * Draws the grouped region list's section headers, the line under each row and a pinned header at
 * the top of a RecyclerView. getItemOffsets leaves a headerHeight gap above each row that opens a
 * group, and onDraw uses the same position rules to draw the label into that gap. A group opens at
 * position 1 (labelled with the common-region string), at position hotRegions.size(), and wherever
 * a regionAlias first letter differs from the previous row's. onDrawOver paints the pinned label
 * for the first visible row and pushes it upward as the next letter group arrives. Position 0
 * never gets a header.
 */
package org.velreren.android.video.ui.account.areacode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;

import org.velreren.android.video.ui.account.R;

public class RegionIndexDecoration extends RecyclerView.ItemDecoration {
    static int textColor = Color.parseColor("#999999");
    /**
     * Static, so each construction overwrites it for every instance; holds pixels converted from
     * 14dp.
     */
    static int textSize;
    /**
     * Used both as the x of every label and, divided by four, as a downward nudge of the text
     * baseline.
     */
    float marginLeft;
    List<Region> regions;
    List<Region> hotRegions;
    Paint paint;
    Rect textBounds;
    Drawable divider;
    Context context;
    int headerHeight;
    int basePadding;

    public RegionIndexDecoration(Context context, List<Region> mRegions, List<Region> mHotRegions, int divider) {
        this.context = context;
        this.regions = mRegions;
        this.hotRegions = mHotRegions;
        marginLeft = context.getResources().getDimension(R.dimen.psdk_area_selected_margin_left);
        paint = new Paint();
        textBounds = new Rect();
        basePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        // Gap height above a group's first row, for example at density 2.0: 40px + 28px = 68px.
        headerHeight = basePadding + textSize;
        // The int argument is a drawable resource id, not a size.
        this.divider = context.getResources().getDrawable(divider);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);//抗锯齿
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = params.getViewLayoutPosition();
        // Skips position 0 and positions past the region list, so those rows never get a gap.
        if (regions == null || regions.isEmpty() || position > regions.size() - 1 || position <= 0)
            return;
        if (position == 1) {
            outRect.set(0, headerHeight, 0, 0);
        } else if (position >= hotRegions.size()) {
            if (position == hotRegions.size()) {
                //结束热门，显示字母
                outRect.set(0, headerHeight, 0, 0);
            } else {
                // Groups by the first character of regionAlias: with "Albania" then "Algeria" no
                // gap is added, and a following "Bahamas" gets one.
                if (regions.get(position).regionAlias.substring(0, 1) != null) {
                    String curLetter = regions.get(position).regionAlias.substring(0, 1);
                    String preLetter = regions.get(position - 1).regionAlias.substring(0, 1);
                    if (!curLetter.equals(preLetter)) {
                        outRect.set(0, headerHeight, 0, 0);
                    }
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider sits just below each child's bottom margin; no space is reserved for it
            // in getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
            int position = params.getViewLayoutPosition();

            // Mirrors the checks in getItemOffsets so a label is only drawn where a gap was
            // reserved.
            if (regions == null || regions.isEmpty() || position > regions.size() - 1 || position < 1 || position <= 0)
                continue;
            if (position == 1) {
                drawHeader(c, left, right, child, params, position);
            } else if (position >= hotRegions.size()) {
                if (position == hotRegions.size()) {
                    //结束热门，显示字母
                    drawHeader(c, left, right, child, params, position);
                } else {
                    if (null != regions.get(position).regionAlias && !regions.get(position).regionAlias.substring(0, 1).equals(regions.get(position - 1).regionAlias.substring(0, 1))) {
                        //1.字母开始才显示，2.热门列表尾部显示字母
                        drawHeader(c, left, right, child, params, position);
                    }
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int position = manager.findFirstVisibleItemPosition();
        if (regions == null || regions.isEmpty() || position > regions.size() - 1 || position < 1)
            return;
        // Letter of the first visible row, used as the pinned label unless the row is in the hot
        // group.
        String currentLetter = regions.get(position).regionAlias.substring(0, 1);
        String tagLetter = "";
        if (null != currentLetter) {
            tagLetter = currentLetter;
        }
        int childLayoutPosition = position;
        View child = parent.findViewHolderForLayoutPosition(childLayoutPosition).itemView;
        boolean flag = false;
        // Push-up applies only in the letter section and only when the next row starts a different
        // letter.
        if ((position + 1) < regions.size() && position >= hotRegions.size()) {
            String currentLetterN = regions.get(position + 1).regionAlias.substring(0, 1);
            if (currentLetter != null && !currentLetter.equals(currentLetterN)
                    && (child.getHeight() + child.getTop()) < headerHeight) {
                c.save();
                flag = true;
                int vh = child.getHeight();
                // Shifts the pinned header up so its bottom meets the child's bottom, e.g. top
                // -30, height 80, headerHeight 68 gives a shift of -18.
                c.translate(0, child.getTop() + vh - headerHeight);
            }
        }
        // A nearly opaque white strip under the pinned label hides rows scrolling beneath it.
        paint.setColor(Color.parseColor("#F2FFFFFF"));
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + headerHeight, paint);
        paint.setColor(textColor);
        if (position < hotRegions.size()) {
            tagLetter = context.getResources().getString(R.string.psdk_phone_register_common_region);
        }
        paint.getTextBounds(tagLetter, 0, tagLetter.length(), textBounds);
        // Baseline is pushed up from the strip's bottom by about half the free space around the
        // text, then nudged down by a quarter of marginLeft.
        c.drawText(tagLetter, marginLeft, parent.getPaddingTop() + headerHeight + marginLeft / 4f - (headerHeight / 2 - textBounds.height() / 2), paint);
        if (flag) {
            // Restores only when the push-up branch saved the canvas, keeping save and restore
            // paired.
            c.restore();
        }
    }

    /**
     * Draws one group label in the gap above the child; position 1 shows the common-region string,
     * other positions the first letter of regionAlias.
     */
    void drawHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        paint.setColor(textColor);
        String headerLetter = regions.get(position).regionAlias.substring(0, 1);
        if (position == 1) {
            headerLetter = context.getResources().getString(R.string.psdk_phone_register_common_region);
        }

        paint.getTextBounds(headerLetter, 0, headerLetter.length(), textBounds);
        // Baseline sits a quarter of marginLeft below the top of the child's margin box.
        c.drawText(headerLetter, marginLeft, child.getTop() - params.topMargin + marginLeft / 4f, paint);
    }
}
