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

	public SearchKwordsAdapter(Context context, List<String> titles) {
		this.context = context;
		this.titles = titles;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.search_keyword_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_search_kw_item);
		tv.setText(titles.get(position));
		return convertView;
	}
}
