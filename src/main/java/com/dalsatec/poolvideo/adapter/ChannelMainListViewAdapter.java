/*
 * Feeds a list view with one row per SpecialEntity, showing its description as the row title and
 * its thumbnail as the row image through one ImageLoader. The array is held by reference and is
 * replaced through upData, which also triggers a redraw. getView reuses rows through a holder kept
 * in the view's tag.
 */
package com.dalsatec.poolvideo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.entity.SpecialEntity;
import com.dalsatec.poolvideo.utils.ImageLoader;

public class ChannelMainListViewAdapter extends BaseAdapter {
	private Context context;
	private SpecialEntity[] items;
	/**
	 * One loader serves every row. It is configured once in the constructor, so each row shows the
	 * same default drawable while its image loads and the same drawable if loading fails.
	 */
	private ImageLoader imageLoader;
	private ViewHolder vHolder;

	public ChannelMainListViewAdapter(Context context, SpecialEntity[] items) {
		this.items = items;
		this.context = context;
		imageLoader = new ImageLoader(this.context);
		imageLoader.setFailBackgroup(R.drawable.bg_channel_item_def);
		imageLoader.setDefaultBackgroup(R.drawable.bg_channel_item_def);
		imageLoader.setDisplay(0);
	}

	/**
	 * 刷新列表
	 * 
	 * @param items
	 */
	public void upData(SpecialEntity[] items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array gives zero rows, so the adapter can be built before any data arrives.
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpecialEntity entity = (SpecialEntity) getItem(position);
		// A new row inflates the layout and caches its child views in a holder stored as the
		// view's tag. A recycled row reads the holder back instead of searching the layout again.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.channel_main_list_item, null);
			vHolder.tvChannelTitle = (TextView) convertView.findViewById(R.id.tvChannelTitle);
			vHolder.ivChannelItemBg = (ImageView) convertView.findViewById(R.id.ivChannelItemBg);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		vHolder.tvChannelTitle.setText(entity.getDescription());
		// This runs on every bind, including recycled rows, so the image view is pointed at the
		// current entity's thumbnail.
		imageLoader.setBackgroup(entity.getThumbnail(), vHolder.ivChannelItemBg);
		return convertView;
	}

	private final class ViewHolder {
		private TextView tvChannelTitle;
		private ImageView ivChannelItemBg;
	}
}
