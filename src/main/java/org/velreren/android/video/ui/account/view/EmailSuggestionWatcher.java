/*
 * Rebuilds the email suggestion list on every text change and decides whether to open the
 * drop-down. The list starts with the typed text itself, followed by one address for each matching
 * domain suffix. It reads EmailAutoComplete's suppressDropDown flag and then clears it.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

class EmailSuggestionWatcher implements TextWatcher {
	final EmailAutoComplete autoComplete;
	final EmailAutoCompleteAdapter suggestionAdapter;
	final Context context;

	EmailSuggestionWatcher(EmailAutoComplete autoComplete, EmailAutoCompleteAdapter suggestionAdapter, Context context) {
		this.autoComplete = autoComplete;
		this.suggestionAdapter = suggestionAdapter;
		this.context = context;
	}

	@Override
	public void afterTextChanged(Editable text) {
		String input = text.toString();
		if (suggestionAdapter.suggestions != null) {
			suggestionAdapter.suggestions.clear();
			// The raw input stays as item 0, so a list of size 1 means no suffix matched.
			suggestionAdapter.suggestions.add(input);
		}
		if (input != null && input.length() > 0) {
			for (int i = 0; i < EmailAutoComplete.domainSuffixes.length; i++) {
				if (input.contains("@")) {//如果已经有@了
					// This is the text after the first '@'. When it is empty, as for 'ab@',
					// contains is true for every suffix.
					String typedDomain = input.substring(input.indexOf("@") + 1, input.length());
					System.out.println("filter-->" + typedDomain);
					if (EmailAutoComplete.domainSuffixes[i].contains(typedDomain)) {
						String localPart = input.substring(0, input.indexOf("@"));
						String mail = localPart + EmailAutoComplete.domainSuffixes[i];
						suggestionAdapter.suggestions.add(mail);
					}
				} else {
					String mail = input + EmailAutoComplete.domainSuffixes[i];
					suggestionAdapter.suggestions.add(mail);
				}
			}
			if (suggestionAdapter.suggestions != null) {//处理两条建议完全相同的情况
				if (suggestionAdapter.suggestions.size() == 2 && suggestionAdapter.suggestions.get(0).equals(suggestionAdapter.suggestions.get(1))) {
					suggestionAdapter.suggestions.clear();
				}
			}
		}
		// The flag is checked before it is cleared. A suppressed change still rebuilds the list
		// but skips the notify and showDropDown; the next change shows it.
		if (context != null && !autoComplete.suppressDropDown) {
			suggestionAdapter.notifyDataSetChanged();
			autoComplete.showDropDown();
		}
		if (autoComplete.suppressDropDown) {
			autoComplete.suppressDropDown = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
