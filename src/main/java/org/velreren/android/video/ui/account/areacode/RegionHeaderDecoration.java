/*
 * Draws the region list's row dividers, its section headers and a sticky header over its top,
 * reading the same display and common-region lists as the adapter. Position 1 gets a header
 * labelled with the common-region string. Position commonRegions.size(), where the sorted part
 * begins, and every later region whose pinyin starts with a new letter get a header with that
 * letter. getItemOffsets reserves headerHeight above those rows, onDraw paints dividers and header
 * text into that space, and onDrawOver paints a band for the first visible row.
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

public class RegionHeaderDecoration extends RecyclerView.ItemDecoration
{
    private int headerHeight;
    private int headerPadding;

    private Drawable divider;
    private float textMarginLeft;
    private static int textSize;
    private static int textColor = Color.parseColor("#999999");
    private Paint paint;
    private Context context;
    private Rect textBounds;
    private List<Region> regions;
    private List<Region> commonRegions;

    public RegionHeaderDecoration(Context context, List<Region> regions, List<Region> commonRegions, int dividerId)
    {
        this.context = context;
        this.regions = regions;
        this.commonRegions = commonRegions;
        this.textMarginLeft = context.getResources().getDimension(R.dimen.psdk_area_selected_margin_left);
        this.paint = new Paint();
        this.textBounds = new Rect();
        headerPadding = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20f, context.getResources().getDisplayMetrics());
        textSize =(int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14f, context.getResources().getDisplayMetrics());
        // The header height is 20dp of padding plus the 14dp text size, which makes 34dp, or 102
        // pixels at density 3.
        headerHeight = headerPadding + textSize;
        this.divider = context.getResources().getDrawable(dividerId);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
    }

    private void drawHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams lp, int index)
    {
        paint.setColor(textColor);
        String text = regions.get(index).pinyin.substring(0, 1);
        // Position 1 shows the common-region label instead of a letter.
        if(index == 1) {
            text = context.getResources().getString(R.string.psdk_phone_register_common_region);
        }
        paint.getTextBounds(text, 0, text.length(), textBounds);
        c.drawText(text, textMarginLeft, child.getTop() - lp.topMargin + textMarginLeft / 4f, paint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int index = lp.getViewLayoutPosition();
        // Position 0, positions past the list and an empty or null list get no offset.
        if(regions == null || regions.isEmpty() || index > regions.size() - 1 || index <= 0)
            return;
        if (index == 1) {
            outRect.set(0, headerHeight, 0, 0);
            return;
        }
        // Rows inside the common section after position 1 share its header.
        if(index < commonRegions.size()) {
            return;
        }
        //The first region after the common region list starts a new section
        if (index == commonRegions.size()) {
            outRect.set(0, headerHeight, 0, 0);
            return;
        }
        String letter = this.regions.get(index).pinyin.substring(0, 1);
        if (letter == null) {
            return;
        }
        // Comparing with the row above works because the part after the common section is sorted
        // by pinyin, so each letter forms one contiguous run.
        String previousLetter = this.regions.get(index - 1).pinyin.substring(0, 1);
        if (letter.equals(previousLetter))
            return;
        outRect.set(0, headerHeight, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        super.onDraw(c, parent, state);
        int paddingLeft = parent.getPaddingLeft();
        int paddingRight = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider is drawn for every visible child before any index check, so rows without
            // a header still get one.
            int top = child.getBottom() + lp.bottomMargin;
            int bottom = top + this.divider.getIntrinsicHeight();
            this.divider.setBounds(paddingLeft, top, paddingRight, bottom);
            this.divider.draw(c);

            int index = lp.getViewLayoutPosition();
            if (regions == null || regions.isEmpty() || index > regions.size() - 1 || index < 1)
                continue;
            if (index <= 0)
                continue;
            if(index == 1) {
                drawHeader(c, paddingLeft, paddingRight, child, lp, index);
                continue;
            }
            // Mirrors getItemOffsets: the first sorted row always gets a header, and later rows
            // get one only when their first letter differs from the row above.
            if(index >= commonRegions.size()) {
                if(index != commonRegions.size()) {
                    if(this.regions.get(index).pinyin==null || this.regions.get(index).pinyin.substring(0, 1).equals(this.regions.get(index - 1).pinyin.substring(0, 1)))
                    continue;
                }
                drawHeader(c, paddingLeft, paddingRight, child, lp, index);
                continue;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        // The cast requires a LinearLayoutManager; a first position of 0, or -1 when nothing is
        // visible, draws no sticky header.
        int firstVisPos = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (this.regions == null || this.regions.isEmpty() || firstVisPos > this.regions.size() - 1 || firstVisPos < 1)
            return;
        String tag = this.regions.get(firstVisPos).pinyin.substring(0, 1);
        RecyclerView.ViewHolder vh = parent.findViewHolderForLayoutPosition(firstVisPos);
        View iv = vh.itemView;

        boolean flag = false;
        //Push the sticky header up while the last item of its section scrolls under it.
        if ((firstVisPos + 1 < this.regions.size()) && (firstVisPos >= this.commonRegions.size()) && (!tag.equals(this.regions.get(firstVisPos + 1).pinyin.substring(0, 1))))
        {
            if (iv.getHeight() + iv.getTop() < headerHeight)
            {
                c.save();
                flag = true;
                int move = iv.getHeight();
                c.translate(0.0F, iv.getTop() + move - headerHeight);
            }
        }
        this.paint.setColor(Color.parseColor("#F2FFFFFF"));
        // The band is filled before the text so rows scrolling under it are covered.
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, this.paint);
        this.paint.setColor(textColor);
        if(firstVisPos < this.commonRegions.size()) {
            tag = this.context.getResources().getString(R.string.psdk_phone_register_common_region);
        }
        this.paint.getTextBounds(tag, 0, tag.length(), this.textBounds);
        // The baseline is the band's bottom plus textMarginLeft / 4, raised by half the band
        // height less half the text height.
        c.drawText(tag, this.textMarginLeft, parent.getPaddingTop() + headerHeight + this.textMarginLeft / 4.0F - (headerHeight / 2.0F - this.textBounds.height() / 2.0F), this.paint);
        if (flag)
            c.restore();
    }
}
