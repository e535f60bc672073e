/*
 * Draws a vertical column of index letters. While it is touched, it maps the finger's height to
 * one letter, highlights it, shows it in a hint view and scrolls a linked list to the first region
 * starting with it. The activity wires it once with an offset, a hint view and a layout manager,
 * then calls setData with the displayed regions, the common regions at their head and the sorted
 * letters. The letters share the height left after the padding and an offset taken at both top and
 * bottom, and that per-letter height drives both drawing and touch mapping.
 */
package org.velreren.android.video.ui.account.areacode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Region;

import java.util.ArrayList;
import java.util.List;

public class IndexBar extends View {
    private List<String> letters;
    private Paint paint;
    private int itemHeight;
    private int topOffset;
    private int selectedIndex = -1;
    private int viewWidth;
    private int viewHeight;

    private List<Region> regions;
    private List<Region> commonRegions;
    private LinearLayoutManager layoutManager;
    private TextView hintView;
    private IndexPressedListener pressedListener;
    Rect textBounds = new Rect();

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public interface IndexPressedListener {
        void onIndexPressed(int index, String text);
        void onIndexReleased();
    }

    /**
     * Searches only the positions after the common section, so a letter always leads into the
     * sorted part; returns -1 when nothing matches or no data is set.
     */
    private int indexOfLetter(String letter) {
        if (this.regions == null || this.regions.isEmpty())
            return -1;
        if (TextUtils.isEmpty(letter))
            return -1;
        for(int i = this.commonRegions.size(); i < this.regions.size(); i++) {
            if (letter.equals(this.regions.get(i).pinyin.substring(0, 1))) {
                return i;
            }
        }
        return -1;
    }

    private void refreshLayout() {
        if (this.regions == null || this.regions.isEmpty())
            return;
        if (this.letters == null || this.letters.isEmpty())
            return;
        computeItemHeight();
    }

    private void computeItemHeight() {
        // Integer division: a 1800-pixel view with no padding, a 240-pixel offset and 22 letters
        // gives (1800 - 480) / 22 = 60 pixels per letter. Callers check that letters is not empty,
        // so the divisor is never zero.
        itemHeight = (viewHeight - getPaddingTop() - getPaddingBottom() - topOffset * 2) / letters.size();
    }

    private void initPaint() {
        int textSize = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics());
        topOffset = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 150f, getResources().getDisplayMetrics());
        letters = new ArrayList<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(Color.parseColor("#999999"));
        // The activity sets no listener of its own, so this built-in one supplies both the hint
        // handling and the scrolling.
        setPressedListener(new IndexPressedListener() {
            @Override
            public void onIndexReleased() {
                if (hintView != null) {
                    hintView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onIndexPressed(int index, String text) {
                if (hintView != null) {
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText(text);
                }
                if (layoutManager != null) {
                    int pos = indexOfLetter(text);
                    // This test also rejects the -1 returned for a missing letter; offset 0 puts
                    // the found region at the top of the list.
                    if (pos >= commonRegions.size()) {
                        layoutManager.scrollToPositionWithOffset(pos, 0);
                    }
                }
            }
        });
    }

    public IndexPressedListener getPressedListener() {
        return pressedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int y = getPaddingTop() + topOffset;

        for(int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            if (this.selectedIndex == i) {
                paint.setColor(Color.parseColor("#0bbe06"));
            } else {
                paint.setColor(Color.parseColor("#999999"));
            }
            Paint.FontMetrics fm = paint.getFontMetrics();

            // FontMetrics top is negative, so adding (itemHeight - bottom - top) / 2 to the slot's
            // top edge gives a baseline that centres the glyphs vertically, while the x position
            // centres them horizontally.
            float d = (itemHeight - fm.bottom - fm.top) / 2;
            canvas.drawText(letter,
                    viewWidth/2f - paint.measureText(letter)/2,
                    y + itemHeight * i + d,
                    paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Without an exact size the bar wraps to the widest letter and the tallest letter times
        // the letter count; UNSPECIFIED keeps that size and AT_MOST caps it.
        int wrapWidth = 0;
        int wrapHeight = 0;
        for(int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            paint.getTextBounds(letter, 0, letter.length(), textBounds);
            wrapWidth = Math.max(textBounds.width(), wrapWidth);
            wrapHeight = Math.max(textBounds.height(), wrapHeight);
        }
        wrapHeight *= letters.size();

        switch (widthMode)
        {
            case MeasureSpec.EXACTLY:
                wrapWidth = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                wrapWidth = Math.min(wrapWidth, widthSize);
                break;
            default:
                break;
        }
        switch (heightMode)
        {
            case MeasureSpec.EXACTLY:
                wrapHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                wrapHeight = Math.min(wrapHeight, heightSize);
                break;
            default:
                break;
        }
        setMeasuredDimension(wrapWidth, wrapHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        if (this.letters == null || this.letters.isEmpty())
            return;
        computeItemHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Uses the same geometry as onDraw: with a 240-pixel offset and 60-pixel slots, a
                // touch at y = 400 gives (400 - 240) / 60 = 2, the third letter. Touches above or
                // below the letters are clamped to the first or last one.
                int index = (int) ((event.getY() - getPaddingTop()-topOffset)/itemHeight);
                index = index<0?0:index>=letters.size()?letters.size()-1:index;
                this.selectedIndex = index;
                this.invalidate();
                // With no letters the clamp yields -1, and this check keeps that value from
                // reaching the listener.
                if (this.pressedListener != null && index > -1 && index < letters.size())
                    this.pressedListener.onIndexPressed(index, letters.get(index));
                break;
            // Any other action, such as lifting the finger or a cancel, clears the highlight and
            // hides the hint.
            default:
                this.selectedIndex = -1;
                this.invalidate();
                if (this.pressedListener != null)
                    this.pressedListener.onIndexReleased();
                break;
        }
        return true;
    }

    public void setPressedListener(IndexPressedListener pressedListener) {
        this.pressedListener = pressedListener;
    }

    public IndexBar withLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar withHintView(TextView hintView) {
        this.hintView = hintView;
        return this;
    }

    /**
     * The lists are held by reference, and the item height is recomputed only when both regions
     * and letters are non-empty.
     */
    public IndexBar setData(List<Region> regions, List<Region> commonRegions, List<String> indexes) {
        this.regions = regions;
        this.commonRegions = commonRegions;
        this.letters = indexes;
        refreshLayout();
        return this;
    }

    public IndexBar withWideTopOffset(boolean enable) {
        if (enable) {
            this.topOffset = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 80f, getResources().getDisplayMetrics());
        }
        return this;
    }
}
