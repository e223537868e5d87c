/*
 * Adapts a list of history strings to item_searchhistory rows, inflating a row only when no
 * recycled view is given and setting its txt_history_item text on each bind. Rows get no listener
 * of their own, so taps reach the ListView's item click listener.
 */
package com.melvivan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvetia.hanzibishun.R;

import java.util.List;

/**
 * Rows of the search history; taps go to the ListView's item click listener.
 */
public class HistoryListViewAdapter extends BaseAdapter {
	private Context _context;
	private List<String> _words;

	public HistoryListViewAdapter(Context context, List<String> words) {
		_context = context;
		_words = words;
	}

	@Override
	public int getCount() {
		return _words.size();
	}

	@Override
	public Object getItem(int position) {
		return _words.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so an item click listener receives the same index as both
		// position and id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(R.layout.item_searchhistory, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_history_item)).setText(_words.get(position));
		return convertView;
	}
}
