/*
 * An email field that suggests full addresses. setupAutoComplete picks a static list of domain
 * suffixes, attaches an EmailAutoCompleteAdapter and an EmailSuggestionWatcher, and the watcher
 * refills the adapter's list on every edit. The suppressDropDown flag is shared with the watcher
 * so that one change can rebuild the list without opening the drop-down.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.util.PassportUtils;

import org.velreren.android.video.ui.account.R;

public class EmailAutoComplete extends AutoCompleteTextView {

	/**
	 * Static, so every new instance rewrites the list for all instances; EmailSuggestionWatcher
	 * reads it directly.
	 */
	static String[] domainSuffixes;// 域名后缀
	/**
	 * Read and then cleared by EmailSuggestionWatcher.afterTextChanged. While it is true, the next
	 * edit rebuilds the suggestions but does not show them.
	 */
	boolean suppressDropDown = false;

	public EmailAutoComplete(Context context) {
		super(context);
		setupAutoComplete(context, true);
	}

	public EmailAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Any exception from setup is swallowed, leaving the view with whichever setup steps
		// finished before the throw.
		try {
			setupAutoComplete(context, true);
		} catch (Exception e) {
		}
	}

	@Override
	public void setSelection(int index) {
		super.setSelection(index);
		if (index > 0) {
			dismissDropDown();
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// The flag is set after super.setText, so the watcher has already handled this change; the
		// flag affects the change that follows.
		if (text != null && !PassportUtils.isEmpty(text.toString())) {
			suppressDropDown = true;
		}
	}

	void setupAutoComplete(Context ctx, boolean startSuppressed) {
		if (PassportSdk.getAccountManager().isTaiwanMode()) {
			domainSuffixes = new String[]{"@yahoo.com.tw", "@hotmail.com", "@gmail.com", "@qq.com", "@126.com", "@163.com", "@vip.163.com", "@sina.com", "@sina.cn", "@foxmail.com", "@139.com", "@tom.com", "@188.com"};
		} else {
			domainSuffixes = new String[]{"@qq.com", "@126.com", "@163.com", "@vip.163.com", "@sina.com", "@sina.cn", "@hotmail.com", "@gmail.com", "@foxmail.com", "@yahoo.com", "@yahoo.com.cn", "@yahoo.cn", "@139.com", "@tom.com", "@188.com"};
		}
		// Both constructors pass true, so the first text change after setup shows no drop-down.
		suppressDropDown = startSuppressed;
		setDropDownBackgroundResource(R.drawable.psdk_phone_autocomplete_input_bg);
		EmailAutoCompleteAdapter suggestionAdapter = new EmailAutoCompleteAdapter(EmailAutoComplete.this, ctx);
		setAdapter(suggestionAdapter);
		addTextChangedListener(new EmailSuggestionWatcher(EmailAutoComplete.this, suggestionAdapter, ctx));
		// A threshold of 1 lets the list open after a single typed character.
		setThreshold(1);
	}

}
