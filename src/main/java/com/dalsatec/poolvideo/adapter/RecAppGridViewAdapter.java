/*
 * Fills a grid of recommended apps, each cell showing the app's thumbnail and name. The array
 * comes from the constructor or from updata, which also refreshes the grid. A null array reports
 * zero cells.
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

public class RecAppGridViewAdapter extends BaseAdapter {
	private Context context;
	public ImageLoader imageLoader;
	private RecommendAndroid[] androids;
	public RecAppGridViewAdapter(Context context,RecommendAndroid[] androids){
		this.context = context;
		this.androids = androids;
		imageLoader = new ImageLoader(context);
		// Only a default background is set for this loader; no fail background is configured.
		imageLoader.setDefaultBackgroup(R.drawable.bg_video);
	}
	
	public int getCount() {
		return androids==null?0:androids.length;
	}
	
	public void updata(RecommendAndroid[] androids){
		this.androids = androids;
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return androids[position];
	}

	public long getItemId(int position) {
		// Every cell reports id 0, so position is the only thing that identifies a cell.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Goes through getItem, which indexes the array with no null check, and casts the result
		// to RecommendAndroid.
		RecommendAndroid app = (RecommendAndroid) getItem(position);
		ViewHolder vHolder;
		if(convertView==null){
			vHolder = new ViewHolder();
			// With a null parent, the layout_ attributes on the root of
			// recommend_app_gridview_item are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_app_gridview_item, null);
			vHolder.img = (ImageView) convertView.findViewById(R.id.imgPic);
			vHolder.tvTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			convertView.setTag(vHolder);
		}else{
			vHolder  = (ViewHolder) convertView.getTag();
		}
		imageLoader.setBackgroup(app.getThumbnail(), vHolder.img);
		vHolder.tvTitle.setText(app.getAppName());	
		return convertView;
	}
	
	/**
	 * Stored as the cell's tag so that findViewById runs only when a cell is first inflated.
	 */
	class ViewHolder{
		ImageView img;
		TextView tvTitle;
	}

}
