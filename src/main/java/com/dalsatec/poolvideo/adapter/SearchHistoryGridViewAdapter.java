package com.dalsatec.poolvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史（及热门标签）的GridView适配器，按给定的顺序显示
 */
public class SearchHistoryGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> tags;

	public SearchHistoryGridViewAdapter(Context context, List<String> tags) {
		this.context = context;
		this.tags = tags;
	}

	/**
	 * null empties the grid.
	 */
	public void updata(List<String> tags) {
		this.tags = tags == null ? new ArrayList<String>() : tags;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_gridview_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_search_gv_item);
		tv.setText(tags.get(position));
		return convertView;
	}
}
