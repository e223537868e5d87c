/*
 * Adapts a list of WordInfo rows to item_collect views. getView reuses a recycled row through the
 * CollectWordHolderView kept in its tag, shows the row's word, and sets a click listener that
 * starts MainActivity with that word in the newword extra.
 */
package com.melvivan;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dbhandler.WordInfo;
import com.fenvetia.hanzibishun.MainActivity;
import com.fenvetia.hanzibishun.R;

import java.util.List;

/**
 * Rows of the collected-words list; tapping a row opens the main screen on that word.
 */
public class CollectWordAdapter extends BaseAdapter {
	private Context _context;
	private List<WordInfo> _words;

	public CollectWordAdapter(Context context, List<WordInfo> words) {
		_context = context;
		// The list is held by reference; getCount and getView read it on each call.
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
		// The item id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectWordHolderView holder;
		if (convertView == null) {
			// The parent is passed so the row gets its layout params, with attachToRoot false
			// because the ListView attaches the row itself.
			convertView = LayoutInflater.from(_context).inflate(R.layout.item_collect, parent, false);
			holder = new CollectWordHolderView();
			holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.showWord = (TextView) convertView.findViewById(R.id.tv_item_word);
			convertView.setTag(holder);
		} else {
			holder = (CollectWordHolderView) convertView.getTag();
		}
		// The listener is replaced on every bind, so a recycled row opens the word it now shows,
		// not the one it showed before.
		final String word = _words.get(position).word;
		holder.showWord.setText(word);
		holder.rl_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context, MainActivity.class);
				intent.putExtra("newword", word);
				_context.startActivity(intent);
			}
		});
		return convertView;
	}
}
