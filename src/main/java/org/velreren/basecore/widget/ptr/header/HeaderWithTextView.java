/*
 * Builds a 60dp pull-down header with a 22dp loading circle and a hint label to its right. Both
 * children start hidden and shifted up by the header height. onStateChanged hands that height to
 * the indicator as its header offset. updateLayout shows the children when a pull starts and
 * slides them down with the offset until they settle at 0 once the pull reaches the header height.
 * reset hides them again.
 */
package org.velreren.basecore.widget.ptr.header;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.utils.DensityUtils;
import org.velreren.basecore.util.ErrorReporter;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.core.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.core.PtrBaseHeader;
import org.velreren.basecore.widget.ptr.core.PtrIndicator;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HeaderWithTextView extends PtrBaseHeader {
    protected final int headerHeight;
    private final TextView hintTextView;
    private final CircleLoadingView loadingView;
    private static final String TAG = "HeaderWithText";

    public HeaderWithTextView(Context context) {
        this(context, null);
    }

    public HeaderWithTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderWithTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 60dp height is also handed to the indicator in onStateChanged as the header offset.
        headerHeight = DensityUtils.dip2px(context, 60);
        // Children are created only after headerHeight is set, because their layout below depends
        // on it.
        hintTextView = new TextView(context, attrs, defStyleAttr);
        loadingView = new CircleLoadingView(context, attrs, defStyleAttr);
        // Runs last, since it reads headerHeight and both final child fields.
        initViews(context);
    }

    @TargetApi(21)
    public HeaderWithTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        headerHeight = DensityUtils.dip2px(context, 60);
        hintTextView = new TextView(context, attrs, defStyleAttr);
        loadingView = new CircleLoadingView(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        ResourcesToolForPlugin mResourceTool = org.velreren.pluginlibrary.context.ContextUtils.getHostResourceTool(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        int mCircleViewSize = DensityUtils.dip2px(context, 22);
        int loadingViewId = 0;
        // On API 17 and up a fresh id is generated; older systems look up a host resource id
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            loadingViewId = generateViewId();
        } else {
            try {
                loadingViewId = mResourceTool.getResourceIdForID("pull_to_refresh_header_text");
            } catch (Exception e) {
                // A fixed fallback keeps the RIGHT_OF rule below pointing at the circle when the
                // lookup fails.
                loadingViewId = 1;
                ErrorReporter.reportError(3, "widget", TAG, "GetIdError: " + e.getLocalizedMessage(), e);
                if (CoreLogs.isDebug()) {
                    e.printStackTrace();
                }
                CoreLogs.e(TAG, "GetIdError: " + e.getLocalizedMessage());
            }
        }

        loadingView.setAutoAnimation(true);
        loadingView.setStaticPlay(true);
        loadingView.setId(loadingViewId);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mCircleViewSize, mCircleViewSize);
        // In RelativeLayout, -1 is the value TRUE, which turns the rule on.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        addView(loadingView, layoutParams);
        // Shifted up by the full header height so the circle starts out of sight; updateLayout
        // brings it down.
        loadingView.setTranslationY(-headerHeight);
        loadingView.setVisibility(View.GONE);


        hintTextView.setGravity(Gravity.CENTER);
        hintTextView.setTextColor(0xff666666);
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        hintTextView.setText("");
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, headerHeight);
        textParams.leftMargin = DensityUtils.dip2px(context, 8);
        // The label is placed by this id, so it only sits beside the circle if the id set on the
        // circle matches.
        textParams.addRule(RelativeLayout.RIGHT_OF, loadingViewId);
        addView(hintTextView, textParams);
        hintTextView.setTranslationY(-headerHeight);
        hintTextView.setVisibility(View.GONE);
    }

    public void setHintText(String text) {
        if (hintTextView != null) {
            hintTextView.setText(text);
        }
    }

    @Override
    public void reset() {
        // Only visibility changes; the translation is set again on the next updateLayout.
        loadingView.setVisibility(GONE);
        hintTextView.setVisibility(GONE);
    }

    @Override
    public void onStateChanged(PtrAbstractLayout frame, PtrIndicator indicator) {
        super.onStateChanged(frame, indicator);
        // With this, the indicator's isOverHeader triggers once the pull reaches this header's
        // height.
        indicator.setHeaderOffset(headerHeight);
    }

    @Override
    public void updateLayout(boolean isComplete, PtrAbstractLayout.PtrStatus status) {
        super.updateLayout(isComplete, status);
        // Visibility is turned on only on the first frame of a pull; later frames only change the
        // translation.
        if (indicator.isStartedMoving()) {
            loadingView.setVisibility(VISIBLE);
            hintTextView.setVisibility(VISIBLE);
        }
        // Example at 3x density (header 180px): offset 120 gives -60, so the children sit 60px up;
        // offset 200 gives 20, which is clamped to 0.
        int offset = indicator.getCurrentOffset() - headerHeight;
        if (offset <= 0) {
            loadingView.setTranslationY(offset);
            hintTextView.setTranslationY(offset);
        } else {
            loadingView.setTranslationY(0);
            hintTextView.setTranslationY(0);
        }
    }

}
