/*
 * Lists strings one per item by inflating a layout and writing the string into the TextView with
 * the given id. The public constructor uses the keyword row layout, and subclasses pass their own
 * layout and text id. update replaces the list and refreshes the view; a null list shows no items.
 */
package com.dalsatec.poolvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;

import java.util.List;

/**
 * 搜索时的关键字提示列表
 */
public class SearchKwordsAdapter extends BaseAdapter {
	private Context context;
	private List<String> titles;
	private int layout, textId;

	public SearchKwordsAdapter(Context context, List<String> titles) {
		this(context, titles, R.layout.search_keyword_item, R.id.tv_search_kw_item);
	}

	protected SearchKwordsAdapter(Context context, List<String> titles, int layout, int textId) {
		this.context = context;
		this.titles = titles;
		this.layout = layout;
		this.textId = textId;
	}

	public void update(List<String> titles) {
		this.titles = titles;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled views skip inflation, but the text is rewritten every time, so a reused
			// view never keeps an old string.
			convertView = LayoutInflater.from(context).inflate(layout, null);
		}
		TextView tv = (TextView) convertView.findViewById(textId);
		tv.setText(titles.get(position));
		return convertView;
	}
}
