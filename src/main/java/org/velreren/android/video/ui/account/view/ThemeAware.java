/*
 * Implemented by views that AccountViewHelper.applyThemeToTree calls to recolour themselves.
 */
package org.velreren.android.video.ui.account.view;

public interface ThemeAware {
	void refreshTheme();
}
