/*
 * Lists upload entries as a title and a thumbnail, using the same row layout as MyUploadAdapter
 * but with its fork icon and status label hidden. upData swaps the array and refreshes the list. A
 * null array gives an empty list.
 */
package com.dalsatec.poolvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.entity.UploadVideoEntity;
import com.dalsatec.poolvideo.utils.ImageLoader;

public class MyChechAdapter extends BaseAdapter {

	private Context context;
	public ImageLoader imageLoader;
	private UploadVideoEntity[] videoEntities;
	private LinearLayout.LayoutParams p;
	
	public MyChechAdapter(UploadVideoEntity[] videoEntities,Context context){
		this.videoEntities = videoEntities;
		this.context = context;
		// The loader uses bg_video as both the default and the fail background.
		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultBackgroup(R.drawable.bg_video);
		imageLoader.setFailBackgroup(R.drawable.bg_video);
		p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		p.setMargins(2, 0, 2, 0);
	}
	
	public void upData(UploadVideoEntity[] videoEntities){
		this.videoEntities = videoEntities;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return videoEntities == null ? 0 : videoEntities.length;
	}

	@Override
	public Object getItem(int position) {
		return videoEntities == null ? null : videoEntities[position];
	}

	@Override
	public long getItemId(int position) {
		// Each row's id is its position, so ids shift whenever upData replaces the array.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Indexes the array directly, so position must be below getCount for the current array.
		UploadVideoEntity videoEntity = videoEntities[position];
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.myupload_item, null);
	        viewHolder.txtContent = (TextView)convertView.findViewById(R.id.txtContent);
	        viewHolder.imgPic = (ImageView)convertView.findViewById(R.id.imgPic);
	        viewHolder.imgFork = (ImageView)convertView.findViewById(R.id.imgFork);
	        viewHolder.tv = (TextView)convertView.findViewById(R.id.txtTg);
            convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// These are hidden on every bind, not only when a row is first inflated, so they stay
		// hidden in recycled rows as well.
		viewHolder.imgFork.setVisibility(View.GONE);
		viewHolder.tv.setVisibility(View.GONE);
		viewHolder.txtContent.setText(videoEntity.getTitle());
		imageLoader.setBackgroup(videoEntity.getThumbnails(), viewHolder.imgPic);
		return convertView;
	}
	
	private final class ViewHolder {
		private TextView txtContent;
		private ImageView imgPic;
		private ImageView imgFork;
		private TextView tv;
	}

}
