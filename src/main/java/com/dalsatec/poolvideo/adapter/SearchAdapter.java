/*
 * Shows hot tags grouped by title. Row n pairs titles[n] with tags[n] and holds an inner GridView
 * whose own SearchHistoryGridViewAdapter lists that group's names. The two lists are matched by
 * index and replaced together through update, which refreshes the list. A tap inside a row's grid
 * goes to the listener with the tapped position and the whole group array, and the receiver picks
 * the tag.
 */
package com.dalsatec.poolvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.entity.TagEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门标签列表：每组一个标题和一个标签的GridView。点击标签回调getKeyWords(组内位置, 该组的标签)。
 */
public class SearchAdapter extends BaseAdapter {
	private Context context;
	private List<String> titles;
	private List<TagEntity[]> tags;
	private onGridItemListener listener;

	public SearchAdapter(Context context, List<String> titles, List<TagEntity[]> tags, onGridItemListener listener) {
		this.context = context;
		this.titles = titles;
		this.tags = tags;
		this.listener = listener;
	}

	public void update(List<String> titles, List<TagEntity[]> tags) {
		this.titles = titles;
		this.tags = tags;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The row count comes from titles alone; tags needs at least as many entries, since
		// getView reads tags at the same index.
		return titles == null ? 0 : titles.size();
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
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_item, null);
			vh.tv = (TextView) convertView.findViewById(R.id.tv_search_item);
			vh.gv = (GridView) convertView.findViewById(R.id.gv_search_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv.setText(titles.get(position));
		final TagEntity[] tag = tags.get(position);
		List<String> names = new ArrayList<String>();
		// A null group gives an empty grid.
		if (tag != null) {
			for (TagEntity t : tag) {
				names.add(t.getName());
			}
		}
		// A new inner adapter on each bind, so a recycled row view shows this row's names and not
		// the ones it held before.
		vh.gv.setAdapter(new SearchHistoryGridViewAdapter(context, names));
		// Set on every bind, so a recycled row reports the tags it shows now.
		vh.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos indexes the grid, and the grid lists names in array order, so pos also
				// indexes tag. For example, tapping the third tag gives pos 2 and tag[2].
				listener.getKeyWords(pos, tag);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv;
		private GridView gv;
	}

	public interface onGridItemListener {
		/**
		 * @param pos 标签在组内的位置
		 * @param tag 该组的标签
		 */
		void getKeyWords(int pos, TagEntity[] tag);
	}
}
