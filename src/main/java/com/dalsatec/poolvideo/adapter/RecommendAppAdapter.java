/*
 * Lists recommended apps as rows showing a thumbnail, name and description. upDate swaps the array
 * and refreshes the list. A null array reports zero rows, while getItem indexes the array
 * directly, so it is only valid for positions below getCount.
 */
package com.dalsatec.poolvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.entity.RecommendAndroid;
import com.dalsatec.poolvideo.utils.ImageLoader;

public class RecommendAppAdapter extends BaseAdapter{
	private Context context;
	public ImageLoader imageLoader;
	private RecommendAndroid[] androids;
	public RecommendAppAdapter(Context context,RecommendAndroid[] androids){
		this.context = context;
		this.androids = androids;
		imageLoader = new ImageLoader(context);
		// Only a default background is set for this loader; no fail background is configured.
		imageLoader.setDefaultBackgroup(R.drawable.bg_video);
	}
	
	public void upDate(RecommendAndroid[] androids){
		this.androids = androids;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return androids==null?0:androids.length;
	}

	@Override
	public Object getItem(int position) {
		return androids[position];
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids change whenever upDate replaces the array.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendAndroid app = (RecommendAndroid) getItem(position);
		ViewHolder vHolder;
		if(convertView==null){
			vHolder = new ViewHolder();
			// With a null parent, the layout_ attributes on the root of recommend_app_item are not
			// applied, and the list supplies its own layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_app_item, null);
			vHolder.img = (ImageView) convertView.findViewById(R.id.imgPic);
			vHolder.tvTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			vHolder.tvContent = (TextView) convertView.findViewById(R.id.txtContnet);
			convertView.setTag(vHolder);
		}else{
			vHolder  = (ViewHolder) convertView.getTag();
		}
		imageLoader.setBackgroup(app.getThumbnail(), vHolder.img);
		vHolder.tvTitle.setText(app.getAppName());
		vHolder.tvContent.setText(app.getDescription());
		return convertView;
	}
	
	/**
	 * Stored as the row's tag so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder{
		ImageView img;
		TextView tvTitle;
		TextView tvContent;
	}
}
