/*
 * Walks a view tree and calls refreshTheme on each ThemeAware view it finds, and recolours a
 * layout's plain colour background from colours set in the PassportSdk callback registry. It also
 * keeps a static counter that incrementCounter raises and resetCounter clears; animateFirstShow
 * reads that counter to decide whether a view fades in.
 */
package org.velreren.android.video.ui.account.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.util.PassportUtils;

public class AccountViewHelper {
	/**
	 * Static and package-visible, so all callers in the process share one count; it only grows
	 * until resetCounter sets it back to 0.
	 */
	static int refCount = 0;

	public static void resetCounter(){
		refCount = 0;
	}

	public static void applyTheme(Activity activity) {
		// Starting from the decor view covers the whole window, including everything the activity
		// has added.
		View rootView = activity.getWindow().getDecorView();
		applyThemeToTree(rootView);
	}

	public static void applyTheme(View view){
		applyThemeToTree(view);
	}

	public static void applyBackgroundTheme(ViewGroup layout) {
		Drawable background = layout.getBackground();
		String lightBackgroundColorStr = PassportSdk.getCallbackRegistry().getPageBackgroudColor();
		String darkBackgroundColorStr = PassportSdk.getCallbackRegistry().getTopbarBackgroudColor();

		if (background != null) {
			if (background instanceof ColorDrawable) {
				ColorDrawable colorDrawable = (ColorDrawable) background;

				int color = colorDrawable.getColor();

				// Only exact ARGB matches are remapped. Any other colour, or a background that is
				// not a ColorDrawable, is left as it is, and an empty registry string also skips
				// the change.
				if (color == Color.WHITE) {
					if (!PassportUtils.isEmpty(lightBackgroundColorStr)) {
						layout.setBackgroundColor(Color.parseColor(lightBackgroundColorStr));
					}
				} else if ((color == Color.parseColor("#F2191919")) || (color == Color.parseColor("#191919"))) {
					if (!PassportUtils.isEmpty(darkBackgroundColorStr)) {
						layout.setBackgroundColor(Color.parseColor(darkBackgroundColorStr));
					}
				}
			}
		}
	}

	public static void incrementCounter(){
		refCount++;
	}

	static void applyThemeToTree(View root) {
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			// Children are visited before their parent, so a ThemeAware container refreshes only
			// after all of its descendants have.
			for (int i = 0; i < group.getChildCount(); i++) {
				applyThemeToTree(group.getChildAt(i));
			}
		}

		if (root instanceof ThemeAware) {
			((ThemeAware) root).refreshTheme();
		}
	}

	// Fades the view in only while the counter is exactly 1
	public static void animateFirstShow(View v) {
		if (refCount == 1){
			// Alpha is set to 0 at once, so the view stays hidden during the 333 ms delay before
			// FadeInRunnable starts the 300 ms fade.
			v.setAlpha(0);
			v.postDelayed(new FadeInRunnable(v), 333);
		}
	}
}
