/*
 * A linear layout that, on refreshTheme, lets AccountViewHelper remap its plain colour background
 * from the registry colours.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PLinearLayout extends LinearLayout implements ThemeAware {
	public PLinearLayout(Context context) {
		super(context);
	}

	public PLinearLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public PLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void refreshTheme() {
		// Children are not visited here; the tree walk has already reached them.
		AccountViewHelper.applyBackgroundTheme(this);
	}
}
