/*
 * A relative layout that, on refreshTheme, lets AccountViewHelper remap its plain colour
 * background from the registry colours.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PRelativeLayout extends RelativeLayout implements ThemeAware {
    public PRelativeLayout(Context context) {
        super(context);
    }

    public PRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshTheme() {
        // Children are not visited here; the tree walk has already reached them.
        AccountViewHelper.applyBackgroundTheme(this);
    }
}
