/*
 * Lists the user's uploaded videos, each with a title, a thumbnail and a status label. Taps on a
 * per-row fork icon go to the OnForkListener passed to the constructor. The label, its background
 * and whether the icon shows all come from the entity's status string, and only "1" shows the icon
 * with the video_pass background. upData swaps the array and refreshes the list; a null array
 * gives zero rows.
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

public class MyUploadAdapter extends BaseAdapter {

	private Context context;
	public ImageLoader imageLoader;
	private UploadVideoEntity[] videoEntities;
	private LinearLayout.LayoutParams p;
	/**
	 * May be null, in which case fork taps are ignored.
	 */
	private OnForkListener listener;
	public MyUploadAdapter(UploadVideoEntity[] videoEntities,Context context,OnForkListener listener){
		this.videoEntities = videoEntities;
		this.context = context;
		this.listener = listener;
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
		// Each row's id is its position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UploadVideoEntity videoEntity = videoEntities[position];
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.myupload_item, null);
	        viewHolder.txtContent = (TextView)convertView.findViewById(R.id.txtContent);
	        viewHolder.tv = (TextView)convertView.findViewById(R.id.txtTg);
	        viewHolder.imgPic = (ImageView)convertView.findViewById(R.id.imgPic);
	        viewHolder.imgFork = (ImageView)convertView.findViewById(R.id.imgFork);
            convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.txtContent.setText(videoEntity.getTitle());
		// Null is tested first so that equals is never called on null; null and any value other
		// than "1", such as "0" or "2", get the same no-pass text, background and hidden icon.
		if(videoEntity.getStatus()==null){
			viewHolder.tv.setText("未通过");
			viewHolder.imgFork.setVisibility(View.GONE);
			viewHolder.tv.setBackgroundResource(R.drawable.video_no_pass);
		}else if(videoEntity.getStatus().equals("1")){
			viewHolder.tv.setText("已通过");
			// Each branch sets visibility because a recycled row may have shown the icon for an
			// earlier item.
			viewHolder.imgFork.setVisibility(View.VISIBLE);
			viewHolder.tv.setBackgroundResource(R.drawable.video_pass);
		}else{
			viewHolder.tv.setText("未通过");
			viewHolder.imgFork.setVisibility(View.GONE);
			viewHolder.tv.setBackgroundResource(R.drawable.video_no_pass);
		}
		imageLoader.setBackgroup(videoEntity.getThumbnails(), viewHolder.imgPic);
		// The listener is replaced on every bind and captures this call's position, so a recycled
		// view reports the row it currently shows.
		viewHolder.imgFork.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onFork(position);
				}
			}
		});
		return convertView;
	}
	
	private final class ViewHolder {
		private TextView txtContent;
		private TextView tv;
		private ImageView imgPic;
		private ImageView imgFork;
	}
	/**
	 * Receives the tapped row's position, which callers can resolve through getItem.
	 */
	public interface OnForkListener{
		public void onFork(int position);
	}

}
