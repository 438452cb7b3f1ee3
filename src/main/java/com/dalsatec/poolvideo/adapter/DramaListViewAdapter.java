/*
 * Lists VideoEntity titles, each row with a marker image for new videos. getView first hides the
 * marker, then setImageTag decides its final state. The marker shows only when TimeUtil.conTime
 * returns true for the creation date and the DbNewVideo store has no record of the video's id. The
 * store is opened from the context in the constructor and queried on every bind.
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
import com.dalsatec.poolvideo.db.DbNewVideo;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.utils.TimeUtil;

public class DramaListViewAdapter extends BaseAdapter {
	private Context context;
	private VideoEntity[] items;
	private ViewHolder vHolder;
	/**
	 * This local video store is queried by id on every row bind to tell whether a video is already
	 * known.
	 */
	private DbNewVideo dv;

	public DramaListViewAdapter(Context context, VideoEntity[] items) {
		this.items = items;
		this.context = context;
		dv = new DbNewVideo(this.context);
	}

	/**
	 * 刷新列表
	 * 
	 * @param items
	 */
	public void upData(VideoEntity[] items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		VideoEntity entity = (VideoEntity) getItem(position);
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.drama_list_item, null);
			vHolder.tvDramaItemName = (TextView) convertView.findViewById(R.id.tvDramaItemName);
			vHolder.ivDramaItem = (ImageView) convertView.findViewById(R.id.ivDramaItem);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		vHolder.tvDramaItemName.setText(entity.getTitle());
		// Hiding the marker first means a recycled row never keeps the previous item's marker.
		vHolder.ivDramaItem.setVisibility(View.GONE);

		setImageTag(position, vHolder);
		return convertView;
	}

	/**
	 * 根据时间判断是不是新视频并判断数据库中有没有此视频，若有则不显示新标记
	 * 
	 * @param pos
	 * @param vHolder
	 */
	private void setImageTag(int pos, ViewHolder vHolder) {
		String date = items[pos].getCrtDate();
		int id = items[pos].getId();
		// When the date check fails, the marker stays hidden and the database is not consulted.
		if (TimeUtil.conTime(date) == false) {
			vHolder.ivDramaItem.setVisibility(View.GONE);
		} else {
			// A video already recorded in the local database keeps the marker hidden. Only a
			// recent video with no record shows it.
			if (dv.haveVideo(id) == true) {
				vHolder.ivDramaItem.setVisibility(View.GONE);
			} else {
				vHolder.ivDramaItem.setVisibility(View.VISIBLE);
			}
		}
	}

	private final class ViewHolder {
		private TextView tvDramaItemName;
		private ImageView ivDramaItem;
	}
}
