/*
 * Builds a pull-to-refresh layout from a refresh header, a load footer and a scrollable content
 * view that subclasses create. Every constructor runs initViews, which creates the header, footer
 * and content in that order and then registers a pull listener and a scroll listener. Both run
 * during construction, before any subclass field initializers. Subclasses answer position,
 * padding, scrolling and edge queries. Their tryAutoScroll result acts as a "content not ready"
 * gate: while it is true, pulls are refused and auto-load never fires. lastLoadPosition stops
 * auto-load from repeating until the last visible position changes or resetLastLoadPosition clears
 * it.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecore.device.DeviceCompat;
import org.velreren.basecore.widget.ptr.core.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.core.PtrMarker;
import org.velreren.basecore.widget.ptr.core.PtrPullListener;
import org.velreren.basecore.widget.ptr.core.PtrScrollListener;
import org.velreren.basecore.widget.ptr.footer.FooterView;
import org.velreren.basecore.widget.ptr.header.CircleHeaderView;

public abstract class PtrBaseView<V extends View> extends PtrAbstractLayout<V> {
    /**
     * Last visible index recorded at the most recent auto-load; -1 means none yet, and it is
     * restored by resetLastLoadPosition.
     */
    private int lastLoadPosition = -1;
    /**
     * Read only by canPullUp. Pulling up is refused only when both this and pullLoadEnable are
     * false.
     */
    protected boolean enableScrollAfterDisabled = true;

    protected abstract V createContentView(Context context);

    public abstract int getFirstVisiblePosition();

    public abstract PtrMarker getIAdapter();

    public abstract int getLastVisiblePosition();

    protected abstract int getListPaddingBottom();

    protected abstract int getListPaddingLeft();

    protected abstract int getListPaddingRight();

    protected abstract int getListPaddingTop();

    public abstract void offsetViews(int startPos);

    public abstract void restoreScroll(boolean smooth);

    public abstract void scrollToPositionWithOffset(int position, int offset);

    protected abstract void scrollContentBy(int dy);

    public abstract void setIAdapter(PtrMarker ptrMarker);

    public abstract void setPtrScrollListener(PtrScrollListener<V> ptrScrollListener);

    public abstract void smoothScrollContentBy(int dy);

    protected abstract boolean tryAutoScroll();

    public PtrBaseView(Context context) {
        super(context);
        initViews(context);
    }

    public PtrBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PtrBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = 21)
    public PtrBaseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Content must be set before setPtrScrollListener, because subclasses attach the listener to
     * the content view.
     */
    private void initViews(Context context) {
        setRefreshView(createRefreshView(context));
        setLoadView(createLoadView(context));
        setContentView(createContentView(context));
        layoutChildren();
        // triggers an automatic load once the list is scrolled to its end
        setPtrScrollListener(new PtrScrollListener<V>() {
            @Override
            public void onScrollStateChanged(V view, int scrollState) {
            }

            @Override
            public void onScroll(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Auto-load needs all of these: content ready, both load flags on, a footer, a
                // last visible position different from the recorded one, the bottom reached, and a
                // status ordered before loading. tryAutoScroll is checked first, so isAtBottom
                // never runs without an adapter.
                if (!PtrBaseView.this.tryAutoScroll() && PtrBaseView.this.pullLoadEnable && PtrBaseView.this.autoLoadEnable && PtrBaseView.this.loadView != null && PtrBaseView.this.getLastVisiblePosition() != PtrBaseView.this.lastLoadPosition && PtrBaseView.this.isAtBottom() && PtrBaseView.this.status.ordinal() < PtrStatus.PTR_STATUS_LOADING.ordinal()) {
                    PtrBaseView.this.autoLoad();
                    // Example: firstVisibleItem 15 with 5 visible stores 19. Later scroll events
                    // that still end at 19 trigger no second load.
                    PtrBaseView.this.lastLoadPosition = (firstVisibleItem + visibleItemCount) - 1;
                }
            }
        });
    }

    /**
     * Each view is recolored only if it has the expected type; other header or footer types are
     * left unchanged.
     */
    public void setAnimColor(int color) {
        if (this.refreshHeader instanceof CircleHeaderView) {
            ((CircleHeaderView) this.refreshHeader).setAnimColor(color);
        }
        if (this.loadView instanceof FooterView) {
            ((FooterView) this.loadView).setAnimColor(color);
        }
    }

    public void setHeaderAnimColor(int color) {
        if (this.refreshHeader instanceof CircleHeaderView) {
            ((CircleHeaderView) this.refreshHeader).setAnimColor(color);
        }
    }

    @Override
    public void setPullLoadEnable(boolean pullLoadEnable) {
        super.setPullLoadEnable(pullLoadEnable);
        // The super call always runs; the footer's enabled state follows the flag only once the
        // footer and content both exist.
        if (this.loadView != null && this.contentView != null) {
            this.loadView.setEnabled(pullLoadEnable);
        }
    }

    public void setEnableScrollAfterDisabled(boolean enable) {
        this.enableScrollAfterDisabled = enable;
    }

    /**
     * Called from the constructor, so an override cannot rely on its own subclass fields being
     * initialized.
     */
    protected CircleHeaderView createRefreshView(Context context) {
        return new CircleHeaderView(context);
    }

    protected FooterView createLoadView(Context context) {
        return new FooterView(context);
    }

    /**
     * Moves child into this layout, first or last, gives it a fixed size, and measures and lays it
     * out at once at the origin. An appended child keeps the top it had in its old parent.
     */
    public void attachView(View child, int fixedWidth, int fixedHeight, boolean addToLast) {
        boolean offset = true;
        if (child.getParent() == this) {
            int pos = indexOfChild(child);
            // Returns early when the child is already the last child at an index above 0 (whatever
            // addToLast says), or is already first and front placement was asked for.
            if (pos > 0 && getChildCount() - 1 == pos || (pos == 0 && !addToLast)) {
                return;
            }
        }
        int top = 0;
        // The top must be read before removeView detaches the child from its old position.
        if (child.getParent() != null) {
            top = child.getTop();
            ((ViewGroup) child.getParent()).removeView(child);
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(fixedWidth, fixedHeight);
            child.setLayoutParams(lp);
        } else {
            lp.width = fixedWidth;
            lp.height = fixedHeight;
        }
        if (addToLast) {
            addView(child);
        } else {
            addView(child, 0);
        }
        // This reads the mode bits of a plain size. For an ordinary pixel height they are zero
        // (UNSPECIFIED), so EXACTLY is used.
        int heightMode = MeasureSpec.getMode(lp.height);
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightMode = MeasureSpec.EXACTLY;
        }
        child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(lp.height, heightMode));
        child.layout(0, 0, lp.width, lp.height);
        // offset is always true here, so this amounts to: appended and its old top was nonzero.
        if ((!addToLast || top == 0) ? false : offset) {
            child.offsetTopAndBottom(top);
        }
    }

    @Override
    protected boolean canPullDown() {
        boolean headerNotBelowContent = true;
        // The pull is refused when a view is missing or the content is not ready.
        if (this.contentView == null || this.refreshHeader == null || tryAutoScroll()) {
            return false;
        }
        // When the indicator does not use fixed content, the pull is allowed without any edge
        // check.
        if (!this.indicator.isFixedContent()) {
            return true;
        }
        if (this.refreshHeader.getTop() > this.contentView.getTop()) {
            headerNotBelowContent = false;
        }
        // A fixed-content pull also needs refresh enabled, the list at its top, and the header top
        // not below the content top.
        return this.pullRefreshEnable ? isAtTop() && headerNotBelowContent : false;
    }

    @Override
    protected boolean canPullUp() {
        boolean canPull = false;
        if (this.contentView == null || this.loadView == null || tryAutoScroll()) {
            return false;
        }
        // Pulling up stays possible with load disabled as long as enableScrollAfterDisabled is on.
        if (!this.pullLoadEnable && !this.enableScrollAfterDisabled) {
            return false;
        }
        if (!this.indicator.isFixedContent()) {
            return true;
        }
        // In compat mode with load disabled the result stays false; otherwise it comes from
        // isAtBottom.
        if (!(DeviceCompat.isCompatMode() && !this.pullLoadEnable)) {
            canPull = isAtBottom();
        }
        return canPull;
    }

    protected void layoutChildren() {
        // scrolls the content along with the pull until the load view has been passed
        this.uiHelper.addPullListener(new PtrPullListener() {
            private boolean loading = false;
            private int move = 0;

            @Override
            public void onPullStart() {
                // Tracking begins only for an enabled load pull that starts at the edge.
                if (PtrBaseView.this.pullLoadEnable && PtrBaseView.this.indicator.isPulling() && PtrBaseView.this.indicator.isAtEdge()) {
                    this.loading = true;
                    this.move = 0;
                }
            }

            @Override
            public void onPullChanged(boolean isUnderTouch, PtrStatus status) {
                if (PtrBaseView.this.contentView != null && PtrBaseView.this.loadView != null) {
                    // While tracking, each positive offset step inside [-headerHeight, 0] scrolls
                    // the content by the same amount, so the list follows the pull.
                    if (this.loading && this.pullIndicator.getCurrentOffset() <= 0 && this.pullIndicator.getCurrentOffset() >= (-this.pullIndicator.getHeaderHeight()) && this.pullIndicator.getOffsetDelta() > 0) {
                        PtrBaseView.this.scrollContentBy(this.pullIndicator.getOffsetDelta());
                        this.move += this.pullIndicator.getOffsetDelta();
                    }
                    // Example: with a 120px footer, steps of 50, 50 and 30 give 130, so tracking
                    // stops after the third scroll. A finished pull also stops it.
                    if (this.pullIndicator.isFinished() || this.move >= PtrBaseView.this.loadView.getMeasuredHeight()) {
                        this.loading = false;
                        this.move = 0;
                    }
                }
            }
        });
    }

    protected abstract boolean isAtTop();

    protected abstract boolean isAtBottom();

    public void resetLastLoadPosition() {
        this.lastLoadPosition = -1;
    }
}
