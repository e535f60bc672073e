/*
 * A text view that, on refreshTheme, replaces one of seven fixed text colours with its registry
 * counterpart, then gives the view whose id is phoneTitle the registry title colour. Unlike
 * PEditText, only the text colour is touched, and the checks form one else-if chain, so the first
 * match wins.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.util.PassportUtils;

import org.velreren.android.video.ui.account.R;

public class PTextView extends TextView implements ThemeAware {
	public PTextView(Context context) {
		super(context);
	}

	public PTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public PTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void refreshTheme() {
		// Only the current text colour is read; the hint colour is never changed here.
		int textColor = getCurrentTextColor();
		String strTextDark = PassportSdk.getCallbackRegistry().getTextColorLevel1();
		String strTextMedium = PassportSdk.getCallbackRegistry().getTextColorLevel2();
		String strTextLight = PassportSdk.getCallbackRegistry().getTextColorLevel3();
		String strColorGreen = PassportSdk.getCallbackRegistry().getTextColorPrimary();
		String strColorRed = PassportSdk.getCallbackRegistry().getTextColorWarning();
		String strColorWhite = PassportSdk.getCallbackRegistry().getButtonTextColorLight();
		String strColorBrightLightGreen = PassportSdk.getCallbackRegistry().getButtonTextColorDark();
		// If the registry string for the matching colour is empty, no later branch can match,
		// because the fixed values all differ, so the colour stays as it is.
		if (!PassportUtils.isEmpty(strTextDark) && textColor == Color.parseColor("#333333")) {
			setTextColor(Color.parseColor(strTextDark));
		} else if (!PassportUtils.isEmpty(strTextMedium) && textColor == Color.parseColor("#666666")) {
			setTextColor(Color.parseColor(strTextMedium));
		} else if (!PassportUtils.isEmpty(strTextLight) && textColor == Color.parseColor("#999999")) {
			setTextColor(Color.parseColor(strTextLight));
		} else if (!PassportUtils.isEmpty(strColorGreen) && textColor == Color.parseColor("#0bbe06")) {
			setTextColor(Color.parseColor(strColorGreen));
		} else if (!PassportUtils.isEmpty(strColorRed) && textColor == Color.parseColor("#e32024")) {
			setTextColor(Color.parseColor(strColorRed));
		} else if (!PassportUtils.isEmpty(strColorWhite) && textColor == Color.parseColor("#ffffff") && getId() != R.id.phoneTitle) {
			setTextColor(Color.parseColor(strColorWhite));
		} else if (!PassportUtils.isEmpty(strColorBrightLightGreen) && textColor == Color.parseColor("#23d41e")) {
			setTextColor(Color.parseColor(strColorBrightLightGreen));
		}
		// 标题字体色
		String title_color = PassportSdk.getCallbackRegistry().getTitleTextColor();
		// This runs after the chain, so for phoneTitle the title colour overrides any remap the
		// chain made. If the title string is empty, whatever the chain set is kept.
		if (!PassportUtils.isEmpty(title_color) && getId() == R.id.phoneTitle) {
			setTextColor(Color.parseColor(title_color));
		}
	}
}
