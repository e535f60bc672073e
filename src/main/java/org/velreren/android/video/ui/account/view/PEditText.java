/*
 * An edit text whose refreshTheme, reached through the helper's tree walk, swaps fixed text and
 * hint colours for colours from the PassportSdk callback registry. Seven fixed colours are each
 * paired with one registry string, and a pair applies only when its string is not empty. Text and
 * hint are checked separately, so either can change without the other.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.util.PassportUtils;

public class PEditText extends EditText implements ThemeAware {
	public PEditText(Context context) {
		super(context);
	}

	public PEditText(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public PEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void refreshTheme() {
		// getCurrentTextColor returns the colour for the current drawable state, so a
		// state-dependent colour list is matched only on the state the view is in now.
		int textColor = getCurrentTextColor();
		int hintColor = getCurrentHintTextColor();
		String strTextDark = PassportSdk.getCallbackRegistry().getTextColorLevel1();
		String strTextMedium = PassportSdk.getCallbackRegistry().getTextColorLevel2();
		String strTextLight = PassportSdk.getCallbackRegistry().getTextColorLevel3();
		String strColorGreen = PassportSdk.getCallbackRegistry().getTextColorPrimary();
		String strColorRed = PassportSdk.getCallbackRegistry().getTextColorWarning();
		String strColorWhite = PassportSdk.getCallbackRegistry().getButtonTextColorLight();
		String strColorBrightLightGreen = PassportSdk.getCallbackRegistry().getButtonTextColorDark();
		// Each configured colour is tried on its own against the colours read above, so a colour
		// that has just been remapped is not matched again by a later check.
		if (!PassportUtils.isEmpty(strTextDark)) {
			int darkColor = Color.parseColor("#333333");
			if (textColor == darkColor) {
				// Color.parseColor throws IllegalArgumentException for a string it cannot parse,
				// and nothing here catches it.
				setTextColor(Color.parseColor(strTextDark));
			}
			if (hintColor == darkColor) {
				setHintTextColor(Color.parseColor(strTextDark));
			}
		}
		// Unlike PTextView, these blocks are independent ifs, so in one call the text can take one
		// registry colour and the hint another.
		if (!PassportUtils.isEmpty(strTextMedium)) {
			int middleColor = Color.parseColor("#666666");
			if (textColor == middleColor) {
				setTextColor(Color.parseColor(strTextMedium));
			}
			if (hintColor == middleColor) {
				setHintTextColor(Color.parseColor(strTextMedium));
			}
		}
		if (!PassportUtils.isEmpty(strTextLight)) {
			int lightColor = Color.parseColor("#999999");
			if (textColor == lightColor) {
				setTextColor(Color.parseColor(strTextLight));
			}
			if (hintColor == lightColor) {
				setHintTextColor(Color.parseColor(strTextLight));
			}
		}
		// Example: if the text holds this fixed value and the hint holds a different one, only
		// setTextColor runs in this block, and the hint is handled by the block that matches its
		// own value.
		if (!PassportUtils.isEmpty(strColorGreen)) {
			int greenColor = Color.parseColor("#0bbe06");
			if (textColor == greenColor) {
				setTextColor(Color.parseColor(strColorGreen));
			}
			if (hintColor == greenColor) {
				setHintTextColor(Color.parseColor(strColorGreen));
			}
		}
		if (!PassportUtils.isEmpty(strColorRed)) {
			int redColor = Color.parseColor("#e32024");
			if (textColor == redColor) {
				setTextColor(Color.parseColor(strColorRed));
			}
			if (hintColor == redColor) {
				setHintTextColor(Color.parseColor(strColorRed));
			}
		}
		if (!PassportUtils.isEmpty(strColorWhite)) {
			int whiteColor = Color.parseColor("#ffffff");
			if (textColor == whiteColor) {
				setTextColor(Color.parseColor(strColorWhite));
			}
			if (hintColor == whiteColor) {
				setHintTextColor(Color.parseColor(strColorWhite));
			}
		}
		if (!PassportUtils.isEmpty(strColorBrightLightGreen)) {
			int brightLightGreenColor = Color.parseColor("#23d41e");
			if (textColor == brightLightGreenColor) {
				setTextColor(Color.parseColor(strColorBrightLightGreen));
			}
			if (hintColor == brightLightGreenColor) {
				setHintTextColor(Color.parseColor(strColorBrightLightGreen));
			}
		}
	}
}
