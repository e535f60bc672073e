/*
 * Header that, after a refresh, shrinks to a 40dp strip showing a message instead of the spinner,
 * and goes back to the default height when the next refresh starts. The strip is built in
 * initViews, with the host's completion label as its default text. setMessage switches from
 * spinner to strip, and onRefreshing switches back.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.util.ErrorReporter;
import org.velreren.basecore.utils.DensityUtils;
import org.velreren.pluginlibrary.context.HostContextHelper;

public class StickTopHeaderView extends BackgroundHeaderView {

    private static final String TAG = "HeaderStickTop";

    private TextView messageView;
    private int stickHeight;

    public StickTopHeaderView(Context context) {
        super(context);
    }

    public StickTopHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews(Context context) {
        // stickHeight is set here rather than in a constructor, so it has its value as soon as
        // initViews has run.
        stickHeight = DensityUtils.dp2pxWithContext(context, 40);

        messageView = new TextView(context);
        String defaultMessage;
        // If the completion label cannot be resolved, the error is reported and logged and a
        // built-in text is used.
        try {
            defaultMessage = HostContextHelper.getHostContext(context).getString(HostContextHelper.getHostResourceTool(context).getResourceIdForString("pull_to_refresh_complete_label"));
        } catch (Exception e) {
            final String msg = "GetStringError: " + e.getLocalizedMessage();
            ErrorReporter.reportError(3, "widget", TAG, msg, e);
            if (Log2.isDebug()) {
                e.printStackTrace();
            }
            Log2.e(TAG, msg);
            defaultMessage = "加载完成";
        }
        messageView.setText(defaultMessage);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(0xff0bbe06);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        messageView.setBackgroundColor(0xfff0f0f0);
        messageView.setVisibility(GONE);

        RelativeLayout.LayoutParams messageLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, stickHeight);
        messageLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Added before the parent's views, so the views the parent adds afterwards draw above the
        // strip where they overlap.
        addView(messageView, messageLp);
        super.initViews(context);
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message);
        this.loadingView.setVisibility(GONE);
        // The given message replaces the default text as it is. The header is then pinned to
        // stickHeight both in its layout height and in the indicator's current offset.
        this.messageView.setText(message);
        this.messageView.setVisibility(VISIBLE);
        helper.refreshState();
        getLayoutParams().height = stickHeight;
        indicator.setCurrentOffset(stickHeight);
        requestLayout();
    }

    @Override
    public void onRefreshing() {
        super.onRefreshing();
        this.loadingView.setVisibility(VISIBLE);
        this.messageView.setVisibility(GONE);
        // Restores the default header height and hides the strip, so the spinner shows during the
        // refresh.
        getLayoutParams().height = defaultHeight;
        requestLayout();
    }

}
