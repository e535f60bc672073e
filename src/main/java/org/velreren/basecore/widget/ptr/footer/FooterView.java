/*
 * Builds the load-more footer for a pull-to-refresh list: a small circular spinner and a text
 * label placed side by side. Label texts are looked up by resource name in the host's resources;
 * if a lookup fails, the error is reported and a built-in text is used instead. The pull framework
 * calls onStateChanged to learn how much distance the footer takes, onRefreshing to show the
 * spinner with the loading text, setMessage to finish with a final text, and reset to hide the
 * spinner. setEnabled collapses or restores the footer's height.
 */
package org.velreren.basecore.widget.ptr.footer;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.util.ErrorReporter;
import org.velreren.basecore.uiutils.ViewUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.core.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.core.PtrBaseHeader;
import org.velreren.basecore.widget.ptr.core.PtrIndicator;
import org.velreren.pluginlibrary.context.HostContextHelper;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class FooterView extends PtrBaseHeader {
    private static final String TAG = "FooterView";

    /**
     * Pixel height of 100dp. It is the footer's own height and the label's height, and it is
     * reported to the indicator as the footer offset while the footer is enabled.
     */
    protected final int footerHeight;
    private final TextView labelView;

    private final CircleLoadingView loadingView;

    private ResourcesToolForPlugin resourceTool;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        footerHeight = ViewUtils.dp2pxWithContext(context, 100);

        // The label and spinner take the same attrs and style as the footer. Both exist before
        // initViews runs, and initViews only configures them and adds them.
        labelView = new TextView(context, attrs, defStyleAttr);
        loadingView = new CircleLoadingView(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FooterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        footerHeight = ViewUtils.dp2pxWithContext(context, 100);

        labelView = new TextView(context, attrs, defStyleAttr, defStyleRes);
        loadingView = new CircleLoadingView(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // Label strings are found by resource name through the host's resource tool and read from
        // the host context.
        Context pluginContext = HostContextHelper.getHostContext(context);
        resourceTool = HostContextHelper.getHostResourceTool(context);

        setGravity(Gravity.CENTER);
        // The footer sets its own layout params here; setEnabled later edits their height in
        // place.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));

        // 20dp is used as both the width and height of the spinner, and a quarter of it
        // (loadingPadding >> 2) is the label's left margin. At density 2 that is a 40px square and
        // a 10px margin.
        final int loadingPadding = ViewUtils.dp2pxWithContext(context, 20);

        // View.generateViewId needs API 17; older versions fall back to a resource id
        int viewId;
        // Whichever branch runs, the spinner ends up with an id, because the label's RIGHT_OF rule
        // below refers to it.
        if (Build.VERSION.SDK_INT >= 17) {
            viewId = View.generateViewId();
        } else {
            try {
                viewId = resourceTool.getResourceIdForID("pull_to_refresh_footer_loading");
            } catch (Exception e) {
                final String msg = "GetIdError: " + e.getLocalizedMessage();
                ErrorReporter.reportError(3, "widget", TAG, msg, e);
                if (Log2.isDebug()) {
                    e.printStackTrace();
                }
                Log2.e(TAG, msg);
                // If the id resource cannot be resolved, the error is reported and logged and the
                // fixed id 1 is used, so layout can still go on.
                viewId = 1;
            }
        }
        // The spinner starts hidden; only onRefreshing shows it, and reset and setMessage hide it
        // again.
        loadingView.setAutoAnimation(true);
        loadingView.setStaticPlay(true);
        loadingView.setVisibility(GONE);
        loadingView.setId(viewId);
        RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(loadingPadding, loadingPadding);
        loadingLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(loadingView, loadingLp);

        labelView.setGravity(Gravity.CENTER);
        labelView.setMinEms(5);
        labelView.setTextColor(0xff999999);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        String labelText;
        // On any failure to resolve the string, the error is reported and logged and a built-in
        // label is used.
        try {
            labelText = pluginContext.getString(resourceTool.getResourceIdForString("pull_to_refresh_from_bottom_pull_label"));
        } catch (Exception e) {
            final String msg = "GetStringError in init: " + e.getLocalizedMessage();
            ErrorReporter.reportError(3, "widget", TAG, msg, e);
            if (Log2.isDebug()) {
                e.printStackTrace();
            }
            Log2.e(TAG, msg);
            labelText = "上拉加载更多";
        }
        labelView.setText(labelText);
        RelativeLayout.LayoutParams labelLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, footerHeight);
        labelLp.leftMargin = loadingPadding >> 2;
        labelLp.addRule(RelativeLayout.RIGHT_OF, viewId);
        addView(labelView, labelLp);

    }

    public void setAnimColor(int color) {
        loadingView.setLoadingColor(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Acts only when the state actually changes. Enabling restores a WRAP_CONTENT height and
        // disabling collapses the footer to 0. It relies on the layout params set by initViews
        // during construction.
        if (enabled != isEnabled()) {
            super.setEnabled(enabled);
            getLayoutParams().height = enabled ? LayoutParams.WRAP_CONTENT : 0;
            requestLayout();
        }
    }

    @Override
    public void reset() {
        // Only the spinner is hidden; the label keeps whatever text was last set.
        loadingView.setVisibility(GONE);
    }

    @Override
    public void setMessage(String message) {
        Context pluginContext = HostContextHelper.getHostContext(getContext());

        // An empty message shows the host's completion label, and any other message is shown as
        // given. The spinner is hidden in both cases.
        if (StringUtils.isEmpty(message)) {
            loadingView.setVisibility(GONE);
            String completeLabel;
            try {
                completeLabel = pluginContext.getString(resourceTool.getResourceIdForString("pull_to_refresh_complete_label"));
            } catch (Exception e) {
                final String msg = "GetStringError in complete: " + e.getLocalizedMessage();
                ErrorReporter.reportError(3, "widget", TAG, msg, e);
                if (Log2.isDebug()) {
                    e.printStackTrace();
                }
                // If the completion label cannot be resolved, the error is reported and a built-in
                // text is used.
                completeLabel = "加载完成";
            }
            labelView.setText(completeLabel);
        } else {
            loadingView.setVisibility(GONE);
            labelView.setText(message);
        }
    }

    @Override
    public void onStateChanged(PtrAbstractLayout ptr, PtrIndicator indicator) {
        super.onStateChanged(ptr, indicator);
        // A disabled footer reports an offset of 0, so no pull distance is reserved for it; an
        // enabled one reports footerHeight.
        indicator.setFooterOffset(isEnabled() ? footerHeight : 0);
    }

    @Override
    public void onRefreshing() {
        Context pluginContext = HostContextHelper.getHostContext(getContext());
        // Shows the spinner and the loading label, falling back to a built-in text if the resource
        // lookup fails.
        loadingView.setVisibility(VISIBLE);
        String refreshingLabel;
        try {
            refreshingLabel = pluginContext.getString(resourceTool.getResourceIdForString("pull_to_refresh_refreshing_label"));
        } catch (Exception e) {
            final String msg = "GetStringError in prepare: " + e.getLocalizedMessage();
            ErrorReporter.reportError(3, "widget", TAG, msg, e);
            if (Log2.isDebug()) {
                e.printStackTrace();
            }
            refreshingLabel = "正在加载...";
        }
        labelView.setText(refreshingLabel);
    }
}
