/*
 * Backs the email drop-down with a list of strings that EmailSuggestionWatcher fills directly. The
 * adapter reports the list's size, returns its items and builds one TextView per row, and its
 * filter republishes the same list without narrowing it.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.R;

class EmailAutoCompleteAdapter extends BaseAdapter implements Filterable {
	final EmailAutoComplete autoComplete;
	Context context;//上下文
	/**
	 * Written from outside by EmailSuggestionWatcher and EmailAutoCompleteFilter; getCount and
	 * getItem treat null as an empty list.
	 */
	List<String> suggestions;
	EmailAutoCompleteFilter filter;

	public EmailAutoCompleteAdapter(EmailAutoComplete autoComplete, Context ctx) {
		super();
		this.autoComplete = autoComplete;
		context = ctx;
		suggestions = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		if (suggestions == null) {
			return 0;
		} else {
			return suggestions.size();
		}
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new EmailAutoCompleteFilter(this);
		return filter;
	}

	@Override
	public Object getItem(int index) {
		if (suggestions == null) {
			return null;
		} else {
			return suggestions.get(index);
		}
	}

	@Override
	public long getItemId(int index) {
		// Ids are positions, so they change whenever the list is rebuilt.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View layout;
		if (convertView == null) {
			// Rows are plain TextViews, and a recycled convertView is cast without a check.
			// setTextSize(14) is in scaled pixels, while setPadding takes raw pixels.
			layout = new TextView(context);
			((TextView) layout).setTextColor(context.getResources().getColor(R.color.psdk_a3_text));
			((TextView) layout).setTextSize(14);
			((TextView) layout).setPadding(3, 20, 0, 20);

		} else {
			layout = convertView;
		}

		final String suggestion = suggestions.get(index);
		((TextView) layout).setText(suggestion);
		return layout;
	}

}
