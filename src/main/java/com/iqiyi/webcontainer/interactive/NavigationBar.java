/*
 * Builds a 42dp title bar as a FrameLayout holding a back arrow, a close button and a centered
 * one-line title. The constructor lays the children out with fixed dp sizes and a black
 * background. applyConf then restyles the title, background and arrow colors from a configuration.
 * setCloseVisible shows or hides the close button, which starts out hidden.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.velreren.basecore.uiutils.ViewUtils;

public class NavigationBar extends FrameLayout {
    public TextView titleView = null;
    public CloseButton closeButton = null;
    public ArrowButton backButton = null;

    public NavigationBar(Context context) {
        super(context);

        initViews(context);

        // The bar fills the parent's width at a fixed 42dp height; WebContainerActivity adds it
        // above the web panel in a vertical LinearLayout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2pxWithContext(context, 42));
        setLayoutParams(layoutParams);
        setBackgroundColor(Color.BLACK);
    }

    private void initViews(Context context) {
        // arrowButton
        this.backButton = new ArrowButton(context);
        this.addView(backButton);
        // Both buttons are 24dp squares. The back arrow sits 10dp from the start edge and the
        // close button 40dp from it, so the close button begins 6dp after the arrow ends at 34dp.
        LayoutParams backButtonParams = new LayoutParams(ViewUtils.dp2pxWithContext(context, 24), ViewUtils.dp2pxWithContext(context, 24));
        backButtonParams.leftMargin = ViewUtils.dp2pxWithContext(context, 10);
        backButtonParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        this.backButton.setLayoutParams(backButtonParams);

        // closeButton
        this.closeButton = new CloseButton(context);
        addView(closeButton);
        LayoutParams closeButtonParams = new LayoutParams(ViewUtils.dp2pxWithContext(context, 24), ViewUtils.dp2pxWithContext(context, 24));
        closeButtonParams.leftMargin = ViewUtils.dp2pxWithContext(context, 40);
        closeButtonParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        this.closeButton.setLayoutParams(closeButtonParams);
        // The close button stays hidden until setCloseVisible(true), which the activity calls once
        // the page has history to go back to.
        this.closeButton.setVisibility(View.GONE);

        // title
        this.titleView = new TextView(context);
        this.titleView.setSingleLine();
        this.titleView.setGravity(Gravity.CENTER);
        // Long titles are cut at the end with an ellipsis because the view is single-line.
        this.titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        this.titleView.setTextSize(14);
        this.titleView.setTextColor(Color.WHITE);
        this.addView(this.titleView);
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleLayoutParams.gravity = Gravity.CENTER;
        // Equal 98dp margins on both sides keep the text centered in the bar and clear of the
        // buttons, whose right edge is at 64dp.
        titleLayoutParams.setMargins(ViewUtils.dp2pxWithContext(context, 98), 0, ViewUtils.dp2pxWithContext(context, 98), 0);
        this.titleView.setLayoutParams(titleLayoutParams);
    }

    /**
     * A null conf leaves the constructor's defaults in place. Otherwise the title becomes bold,
     * and its size is taken in sp because setTextSize(float) uses that unit.
     */
    public void applyConf(QYWebContainerConf conf) {
        if (conf != null) {
            this.titleView.setText(conf.titleText);
            this.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            this.titleView.setTextColor(conf.titleColor);
            this.titleView.setTextSize(conf.titleSize);

            this.setBackgroundColor(conf.navigationBarColor);
            // The arrow reads these colors in draw, so they apply on its next redraw and no
            // invalidate is done here.
            this.backButton.normalColor = conf.backButtonNormalColor;
            this.backButton.pressedColor = conf.backButtonPressedColor;

            if (this.closeButton != null) {
                this.closeButton.icon = conf.closeButtonIcon;
            }
        }
    }

    /**
     * GONE frees the button's space instead of only hiding it.
     */
    public void setCloseVisible(boolean visible) {
        if (closeButton != null) {
            if (visible) {
                closeButton.setVisibility(VISIBLE);
            } else {
                closeButton.setVisibility(GONE);
            }
        }
    }
}
