/*
 * A frame layout whose refreshTheme passes itself to AccountViewHelper.applyBackgroundTheme, so
 * the helper's tree walk can remap a plain colour background.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PFrameLayout extends FrameLayout implements ThemeAware {
	public PFrameLayout(@NonNull Context context) {
		super(context);
	}

	public PFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public PFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void refreshTheme() {
		// When reached through applyThemeToTree, the children have already been refreshed, so this
		// call changes only this layout's background.
		AccountViewHelper.applyBackgroundTheme(this);
	}
}
