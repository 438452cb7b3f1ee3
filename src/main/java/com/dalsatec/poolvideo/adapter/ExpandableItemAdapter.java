/*
 * Drives an expandable list in which each group is a titled section with exactly one child: a
 * GridView of that section's videos. titleList and videoList are parallel lists indexed by group
 * position, and update swaps both and redraws. Each child bind builds a new GridViewItemAdapter
 * around the shared imageLoader and sizes the grid from the width given to the constructor. A
 * click on a grid cell is reported to the listener as the group position and the cell's index
 * within that group's array.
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
import android.widget.TextView;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.utils.ImageLoader;

import java.util.List;

/**
 * 首页展开/关闭群组视图
 * 
 */
public class ExpandableItemAdapter extends BaseExpandableListAdapter {
	private Context context;
	private onExpandableItemListener listener;
	private List<String> titleList;
	private List<VideoEntity[]> videoList;
	/**
	 * One loader is shared by every grid adapter created in getChildView. Each of those
	 * constructors resets its default and failure drawables.
	 */
	public ImageLoader imageLoader;
	private int width;
	private GridViewItemAdapter gvia;

	public ExpandableItemAdapter(Context context, List<String> titleList, List<VideoEntity[]> videoList,
			onExpandableItemListener listener, int width) {
		this.context = context;
		imageLoader = new ImageLoader(context);
		this.titleList = titleList;
		this.videoList = videoList;
		this.width = width;
		this.listener = listener;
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
		// Returns the group's whole array, because the single child of a group holds all of its
		// videos.
		return videoList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the grid row, whatever the size of its array.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return titleList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// The group count comes from titleList only, so videoList needs an entry at every title
		// index.
		return titleList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String stringTitle = (String) getGroup(groupPosition);
		ViewHolderTitle vht;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_title_item, parent, false);
			vht = new ViewHolderTitle();
			vht.tv = (TextView) convertView.findViewById(R.id.tvTitleItem);
			vht.llTop = (LinearLayout) convertView.findViewById(R.id.llTop);
			convertView.setTag(vht);
		} else {
			vht = (ViewHolderTitle) convertView.getTag();
		}
		vht.tv.setText(stringTitle);
		// The first section hides its top block, and every later section shows it above its title.
		if (groupPosition == 0) {
			vht.llTop.setVisibility(View.GONE);
		} else {
			vht.llTop.setVisibility(View.VISIBLE);
		}
		convertView.setEnabled(false);
		return convertView;
	}

	class ViewHolderTitle {
		private TextView tv;
		private LinearLayout llTop;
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
		// Subtracts 4 per video plus 8 from the width and halves what is left. For a width of 720
		// and 3 videos: 720 - (12 + 8) = 700, so itemWidth is 350.
		int remainWidth = width - (ve.length * 4 + 8);
		int itemWidth = remainWidth / 2;
		LinearLayout.LayoutParams myitemParams = new LinearLayout.LayoutParams(ve.length * itemWidth + itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		vhv.gv.setColumnWidth(itemWidth);
		int lng = ve.length;
		if (lng > 0) {
			// With one or two videos, the grid uses two columns across the full width. With three
			// or more, it uses one column per video and a width of width / 2 * lng. For example,
			// 720 with 3 videos gives 1080, which is wider than the given width.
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
			// An empty array gives a wrap-content grid with zero columns.
			myitemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			vhv.gv.setNumColumns(lng);
		}

		vhv.gv.setLayoutParams(myitemParams);
		// A new grid adapter is built on every bind, so a recycled row always shows the current
		// group's videos.
		gvia = new GridViewItemAdapter(context, ve, imageLoader, itemWidth);
		vhv.gv.setAdapter(gvia);
		vhv.gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// groupPosition is final, so the click handler captures the group of this bind. position
		// is the cell's index in that group's array.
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

	/**
	 * Callback the host supplies to open a video, given its group and its index within that
	 * group's array.
	 */
	public interface onExpandableItemListener {
		void getVideoDetails(int groupPosition, int childPosition);
	}

}
