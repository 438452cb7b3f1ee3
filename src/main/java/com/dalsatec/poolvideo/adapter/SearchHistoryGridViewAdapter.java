/*
 * Reuses the one-string-per-item adapter with the grid cell layout and its text id, so each cell
 * shows one string from the list.
 */
package com.dalsatec.poolvideo.adapter;

import android.content.Context;

import com.dalsatec.poolvideo.R;

import java.util.List;

/**
 * 搜索历史（及热门标签）的GridView适配器，按给定的顺序显示
 */
public class SearchHistoryGridViewAdapter extends SearchKwordsAdapter {

	public SearchHistoryGridViewAdapter(Context context, List<String> tags) {
		super(context, tags, R.layout.search_gridview_item, R.id.tv_search_gv_item);
	}

	/**
	 * null empties the grid.
	 */
	public void updata(List<String> tags) {
		update(tags);
	}
}
