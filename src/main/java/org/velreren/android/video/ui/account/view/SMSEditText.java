/*
 * An SMS code field that handles paste itself: clipboard text made only of digits is handed to the
 * verify page the view is bound to instead of being pasted. bindHostPage runs from both
 * constructors and looks up that page through the hosting context, so the binding reflects what
 * the context shows at the moment the view is built.
 */
package org.velreren.android.video.ui.account.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import com.iqiyi.passportsdk.util.PassportLogger;

import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.base.BaseUIPageFragment;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.lite.VerifySmsDialog;
import org.velreren.android.video.ui.account.phoneverify.PhoneVerifyCodeUI;

public class SMSEditText extends PEditText {

	/**
	 * Kept for the clipboard service and for coerceToText, both of which need a Context.
	 */
	Context hostContext;
	/**
	 * bindHostPage sets at most one of these two fields, depending on the activity type, and both
	 * may stay null.
	 */
	PhoneVerifyCodeUI smsVerifyPage;
	VerifySmsDialog liteSmsFragment;

	public SMSEditText(Context context) {
		super(context);
		hostContext = context;
		bindHostPage(hostContext);
	}

	public SMSEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		hostContext = context;
		bindHostPage(hostContext);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			ClipboardManager clipboard = (ClipboardManager) hostContext.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard.hasPrimaryClip()) {
				try {
					ClipData primaryClip = clipboard.getPrimaryClip();
					if (primaryClip != null && primaryClip.getItemCount() > 0) {
						String clipText = primaryClip.getItemAt(0).coerceToText(hostContext).toString();
						PassportLogger.log("SMSEditText", "clipboard text length: " + clipText.length());

						// matches requires the whole string to be digits, and '[0-9]*' also
						// accepts the empty string, so the length test is still needed. For
						// example, '123456' is routed to the page, while '12 34' is pasted
						// normally.
						if (clipText.matches("[0-9]*") && clipText != null && clipText.length() > 0) {
							if (smsVerifyPage != null) {
								smsVerifyPage.fillCode(clipText);
							}
							if (liteSmsFragment != null) {
								liteSmsFragment.fillVerifyCode(clipText);
							}
							// True marks the paste as handled even when neither page is bound, and
							// in that case nothing is pasted.
							return true;
						}
					}
				} catch (Exception e) {
				}
			}
		}

		// A non-numeric clip, a failed read, or any other menu id goes to the base handler.
		return super.onTextContextMenuItem(id);
	}

	void bindHostPage(Context ctx) {
		if (ctx instanceof A_BaseUIPageActivity) {
			A_BaseUIPageActivity parentPage = (A_BaseUIPageActivity) ctx;
			// Only a PhoneVerifyCodeUI that is the current page when the view is built gets bound;
			// a later page change does not update it.
			BaseUIPageFragment currentFragment = parentPage.getCurrentUIPage();
			if (currentFragment != null && currentFragment instanceof PhoneVerifyCodeUI) {
				smsVerifyPage = (PhoneVerifyCodeUI) currentFragment;
			}
		} else if (ctx instanceof LiteAccountActivity) {
			LiteAccountActivity parentPage = (LiteAccountActivity) ctx;
			// If no fragment is registered under this tag yet, or it is not a VerifySmsDialog,
			// nothing is bound.
			Fragment fragment = parentPage.getSupportFragmentManager().findFragmentByTag("LiteSmsVerifyUI");
			if (fragment != null && fragment instanceof VerifySmsDialog) {
				liteSmsFragment = (VerifySmsDialog) fragment;
			}
		}
	}
}
