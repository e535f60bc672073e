/*
 * A filter that returns the adapter's current suggestion list unchanged whatever the constraint,
 * so the list built by EmailSuggestionWatcher is exactly what shows.
 */
package org.velreren.android.video.ui.account.view;

import android.widget.Filter;

import java.util.ArrayList;

class EmailAutoCompleteFilter extends Filter {
	final EmailAutoCompleteAdapter adapter;

	EmailAutoCompleteFilter(EmailAutoCompleteAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResult = new FilterResults();
		// Creating the list here keeps later reads in the adapter and watcher from meeting null.
		if (adapter.suggestions == null) {
			adapter.suggestions = new ArrayList<String>();
		}
		filterResult.values = adapter.suggestions;
		filterResult.count = adapter.suggestions.size();
		return filterResult;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// An empty result invalidates the adapter's data instead of only notifying a change.
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}
}
