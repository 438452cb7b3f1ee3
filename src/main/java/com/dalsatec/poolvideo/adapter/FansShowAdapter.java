/*
 * Drives an expandable list of titled video sections, each holding one child row: a GridView of
 * that section's videos. titleList and videoList are parallel lists indexed by group position, and
 * update replaces both and redraws. Headers carry extra click targets. The event text reports
 * onGroupGame, while both the title text and the search area report onGroupTitle, each with the
 * group position. Grid cells report getVideoDetails with the group position and the cell's index.
 * Each child bind builds a new GridViewItemAdapter around the shared imageLoader, sized from the
 * constructor's width.
 */
package com.dalsatec.poolvideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.utils.ImageLoader;

import java.util.List;

public class FansShowAdapter extends BaseExpandableListAdapter {
	private Context context;
	private onExpandableItemListener listener;
	/**
	 * Optional receiver for header clicks. When it is null, header taps do nothing.
	 */
	private onGroupGameListener gameListener;
	private List<String> titleList;
	private List<VideoEntity[]> videoList;
	/**
	 * Shared by every grid adapter created in getChildView. Each of those constructors overwrites
	 * its default and failure drawables.
	 */
	public ImageLoader imageLoader;
	private int width;
	private GridViewItemAdapter gvia;

	public FansShowAdapter(Context context, List<String> titleList, List<VideoEntity[]> videoList,
			onExpandableItemListener listener, int width, onGroupGameListener gameListener) {
		this.context = context;
		imageLoader = new ImageLoader(context);
		this.titleList = titleList;
		this.videoList = videoList;
		this.width = width;
		this.listener = listener;
		this.gameListener = gameListener;
	}

	/**
	 * 刷新界面
	 * 
	 * @param titleList
	 * @param videoList
	 */
	public void update(List<String> titleList, List<VideoEntity[]> videoList) {
		this.titleList = titleList;
		this.videoList = videoList;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A group's only child is its whole video array.
		return videoList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each section has exactly one child, the grid row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return titleList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return titleList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String stringTitle = (String) getGroup(groupPosition);
		ViewHolderTitle vht;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fans_show_title_item, parent, false);
			vht = new ViewHolderTitle();
			vht.tv = (TextView) convertView.findViewById(R.id.tvTitleItem);
			vht.llTop = (LinearLayout) convertView.findViewById(R.id.llTop);
			vht.show = (TextView) convertView.findViewById(R.id.tvShowEvent);
			vht.llSearch = (RelativeLayout) convertView.findViewById(R.id.ll_search);
			convertView.setTag(vht);
		} else {
			vht = (ViewHolderTitle) convertView.getTag();
		}
		vht.tv.setText(stringTitle);
		// The top block is hidden for the first section only.
		if (groupPosition == 0) {
			vht.llTop.setVisibility(View.GONE);
		} else {
			vht.llTop.setVisibility(View.VISIBLE);
		}
		// Click handlers are set again on every bind, replacing those from a previous group on a
		// recycled header, so taps always report the current group position.
		vht.show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gameListener != null) {
					gameListener.onGroupGame(groupPosition);
				}
			}
		});
		// Tapping the title text and tapping the search area both go to onGroupTitle, so they
		// behave the same for the host.
		vht.tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gameListener != null) {
					gameListener.onGroupTitle(groupPosition);
				}
			}
		});
		vht.llSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gameListener != null) {
					gameListener.onGroupTitle(groupPosition);
				}
			}
		});
		convertView.setEnabled(false);
		return convertView;
	}

	class ViewHolderTitle {
		private TextView tv;
		private LinearLayout llTop;
		private TextView show;
		private RelativeLayout llSearch;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		VideoEntity[] ve = videoList.get(groupPosition);
		ViewHolderVideo vhv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_scroll_item, null);
			vhv = new ViewHolderVideo();
			vhv.gv = (GridView) convertView.findViewById(R.id.gvVideoItem);
			convertView.setTag(vhv);
		} else {
			vhv = (ViewHolderVideo) convertView.getTag();
		}
		// Subtracts 4 per video plus 8 from the width and halves the rest. For a width of 1080 and
		// 4 videos: 1080 - (16 + 8) = 1056, so itemWidth is 528.
		int remainWidth = width - (ve.length * 4 + 8);
		int itemWidth = remainWidth / 2;
		LinearLayout.LayoutParams myitemParams = new LinearLayout.LayoutParams(ve.length * itemWidth + itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		vhv.gv.setColumnWidth(itemWidth);
		int lng = ve.length;
		if (lng > 0) {
			// With up to two videos, the grid has two columns spanning the width. With more, each
			// video gets a column and the grid is width / 2 * lng wide; for the example above that
			// is 1080 / 2 * 4 = 2160.
			if (lng <= 2) {
				vhv.gv.setColumnWidth(itemWidth);
				myitemParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
				vhv.gv.setNumColumns(2);
			} else {
				vhv.gv.setColumnWidth(itemWidth);
				myitemParams = new LinearLayout.LayoutParams(width / 2 * lng, LinearLayout.LayoutParams.WRAP_CONTENT);
				vhv.gv.setNumColumns(lng);
			}

		} else {
			// No videos gives a wrap-content grid with zero columns.
			myitemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			vhv.gv.setNumColumns(lng);
		}

		vhv.gv.setLayoutParams(myitemParams);
		// A new adapter is built on each bind, so a recycled child row shows the current group's
		// array.
		gvia = new GridViewItemAdapter(context, ve, imageLoader, itemWidth);
		vhv.gv.setAdapter(gvia);
		vhv.gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The final groupPosition ties each cell click to the section this row was bound for.
		vhv.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.getVideoDetails(groupPosition, position);
				}
			}
		});
		convertView.setEnabled(false);
		return convertView;
	}

	class ViewHolderVideo {
		private GridView gv;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public interface onExpandableItemListener {
		void getVideoDetails(int groupPosition, int childPosition);
	}

	/**
	 * Header callbacks: onGroupGame for the event text, onGroupTitle for the title and search
	 * area, both given the group position.
	 */
	public interface onGroupGameListener {
		void onGroupGame(int groupPosition);

		void onGroupTitle(int groupPosition);
	}

}
