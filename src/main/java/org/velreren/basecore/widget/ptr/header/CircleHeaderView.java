/*
 * Pull-to-refresh header that shows a circular loading view, first revealed and then dragged down
 * as the user pulls. The constructor computes sizes in dp and then calls initViews, which
 * subclasses override to add their own views. After that, the framework calls onStateChanged to
 * set the header offset and updateLayout on each change of offset. reset hides the spinner and
 * stops its animation.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.velreren.basecore.uiutils.ViewUtils;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.core.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.core.PtrAbstractLayout.PtrStatus;
import org.velreren.basecore.widget.ptr.core.PtrBaseHeader;
import org.velreren.basecore.widget.ptr.core.PtrIndicator;

public class CircleHeaderView extends PtrBaseHeader {
    protected final int defaultHeight;
    protected final int loadingWidth;
    protected final int loadingPadding;
    protected final int headerThresh;

    protected CircleLoadingView loadingView;

    public CircleHeaderView(Context context) {
        this(context, null);
    }

    public CircleHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultHeight = ViewUtils.dp2pxWithContext(context, 52);
        loadingWidth = ViewUtils.dp2pxWithContext(context, 22);
        loadingPadding = ViewUtils.dp2pxWithContext(context, 15);
        // The threshold is the spinner width plus padding above and below. At density 2 that is 44
        // + 2*30 = 104px, and the spinner's view is given this height.
        headerThresh = loadingWidth + loadingPadding * 2;

        // initViews runs inside this constructor, so an override runs before the subclass's
        // constructor body and field initializers. Any subclass field it assigns must have no
        // initializer, or the initializer will overwrite it.
        initViews(context);
    }

    /**
     * Extra downward shift added to the spinner once it is fully revealed. Subclasses override it;
     * the base class adds none.
     */
    protected float getMoreTranslation() {
        return 0f;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A header inflated from XML starts with nothing of the spinner revealed.
        loadingView.setVisibleHeight(0);
    }

    public void setAnimColor(int color) {
        loadingView.setLoadingColor(color);
    }

    @Override
    public void reset() {
        loadingView.setVisibleHeight(0);
        loadingView.stopAnimation();
    }

    protected void initViews(Context context) {
        loadingView = new CircleLoadingView(context);
        loadingView.setPaddingVertical(loadingPadding);
        loadingView.setHeaderThresh(headerThresh);

        RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(loadingWidth, headerThresh);
        loadingLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(loadingView, loadingLp);
    }

    @Override
    public void onStateChanged(PtrAbstractLayout ptr, PtrIndicator indicator) {
        super.onStateChanged(ptr, indicator);
        // Reports the fixed 52dp default height to the indicator as the header offset.
        indicator.setHeaderOffset(defaultHeight);
    }

    @Override
    public void updateLayout(boolean isUnderTouch, PtrStatus status) {
        int currentOffset = indicator.getCurrentOffset();

        if (indicator.isStartedMoving()) {
            // At the start of each gesture the spinner is reset before the new offset is drawn.
            loadingView.reset();
        }

        loadingView.setVisibleHeight(currentOffset);
        // Once the pull exceeds the spinner's height, the excess moves the spinner down so it
        // follows the pulled edge. A 104px spinner at offset 150 gets a translation of 46 plus
        // getMoreTranslation.
        if (currentOffset > loadingView.getHeight()) {
            loadingView.setTranslationY(currentOffset - loadingView.getHeight() + getMoreTranslation());
        } else {
            loadingView.setTranslationY(0);
        }

        invalidate();
    }
}
