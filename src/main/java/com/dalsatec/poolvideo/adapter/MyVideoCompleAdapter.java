/*
 * Shows a checkable list of videos, each with a title, a thumbnail and a row of tag labels built
 * from a comma-separated tag string. Checked state is kept in map by position: initMap fills false
 * for each index, checkbox listeners write to it, and getView reads it back. upDate replaces the
 * data and resets selection, upData replaces the data but keeps map, setMapReturn unchecks all,
 * and setAllSelect rebuilds map and checks all. Checkboxes show only while the showCheckBox flag
 * from the constructor or the last update is true.
 */
package com.dalsatec.poolvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.utils.ImageLoader;

import java.util.HashMap;

public class MyVideoCompleAdapter extends BaseAdapter {

	private VideoEntity[] videoEntities;
	private Context context;
	public ImageLoader imageLoader;
	private LinearLayout.LayoutParams tagParams;
	private boolean isCbVisable = false;
	/**
	 * Holds the checkbox of the most recently inflated row and is overwritten on each inflation.
	 */
	private CheckBox cbCheck;
	/**
	 * Public selection state keyed by position; getView treats a position with no key as
	 * unchecked.
	 */
	public HashMap<Integer, Boolean> map = new HashMap<>();
	
	public MyVideoCompleAdapter(VideoEntity[] videoEntities,Context context,boolean showCheckBox){
		this.videoEntities = videoEntities;
		this.context = context;
		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultBackgroup(R.drawable.bg_video);
		imageLoader.setFailBackgroup(R.drawable.bg_video);
		tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		tagParams.setMargins(2, 0, 2, 0);
		isCbVisable = showCheckBox;
		initMap();
	}
	
	/**
	 * Leaves map untouched, so keys for positions past the new array stay and new positions start
	 * with no key.
	 */
	public void upData(VideoEntity[] videoEntities,boolean showCheckBox){
		isCbVisable = showCheckBox;
		this.videoEntities = videoEntities;
		notifyDataSetChanged();
	}
	
	/**
	 * Sets every existing key to false without refreshing the list, so visible checkboxes change
	 * on their next getView.
	 */
	public void setMapReturn(){
		if(map!=null&&map.size()>0){
			for(int i : map.keySet()){
				map.put(i, false);
			}
		}
	}
	
	public void upDate(VideoEntity[] videoEntities,boolean showCheckBox){
		isCbVisable = showCheckBox;
		this.videoEntities = videoEntities;
		initMap();
		notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds map for the current array, which upData may have changed, then selects every
	 * position.
	 */
	public void setAllSelect(){
		initMap();
		if(map!=null&&map.size()>0){
			for(int i:map.keySet()){
				map.put(i, true);
			}
		}
	}
	
	
	/**
	 * For example, 2 videos give {0:false, 1:false}; a null or empty array leaves map empty.
	 */
	private void initMap(){
		if(map!=null){
			map.clear();
		}
		if(videoEntities!=null&&videoEntities.length>0){
			for(int i =0;i<videoEntities.length;i++){
				map.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return videoEntities == null ? 0 : videoEntities.length;
	}

	@Override
	public Object getItem(int position) {
		return videoEntities[position];
	}

	@Override
	public long getItemId(int position) {
		// Each row's id is its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VideoEntity videoEntity = videoEntities[position];
		final ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.myvideo_item, null);
	        viewHolder.txtContent = (TextView)convertView.findViewById(R.id.txtContent);
	        viewHolder.layout = (LinearLayout)convertView.findViewById(R.id.liner_marked);
	        viewHolder.imgPic = (ImageView)convertView.findViewById(R.id.imgPic);
	        viewHolder.cb = (CheckBox)convertView.findViewById(R.id.checkBox);
	        cbCheck = viewHolder.cb;
            convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		if(isCbVisable){
			viewHolder.cb.setVisibility(View.VISIBLE);
		}else{
			viewHolder.cb.setVisibility(View.GONE);
		}
		// Clears a recycled row's labels before adding this item's tags; otherwise labels would
		// pile up across binds.
		viewHolder.layout.removeAllViews();
		// The tag is set before setChecked because setChecked may fire the previous bind's
		// listener, which reads the tag and so only writes back this position's own value.
		viewHolder.cb.setTag(position);
		if(map.get(position)!=null){
			viewHolder.cb.setChecked(map.get(position));
		}else{
			viewHolder.cb.setChecked(false);
		}
		
		viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				map.put((Integer)buttonView.getTag(), isChecked);
			}
		});
		viewHolder.txtContent.setText(videoEntity.getTitle());
		imageLoader.setBackgroup(videoEntity.getThumbnail(), viewHolder.imgPic);
		
		
		String tagss = videoEntity.getTags();
		// A null tag string leaves the row empty; "a,b" gives two labels, "a,b," also gives two
		// because split drops trailing empty strings, and "a,,b" gives an empty label in the
		// middle.
		if(tagss!=null){
		String[] tags = tagss.split(",");
		for(int i = 0; i < tags.length; i++){                     
						TextView tv = new TextView(context);
						tv.setBackgroundColor(context.getResources().getColor(R.color.tagsgreen));
						tv.setTextColor(context.getResources().getColor(R.color.white));
						tv.setPadding(3, 1, 3, 1);
						tv.setSingleLine(true);					
						// Every label shares the single LayoutParams tagParams, which has 2-pixel left and
						// right margins.
						tv.setLayoutParams(tagParams);
						tv.setText(tags[i]); 
						viewHolder.layout.addView(tv);
		}
		}
		return convertView;
	}
	
	private final class ViewHolder {
		private TextView txtContent;
		private LinearLayout layout;
		private ImageView imgPic;
		private CheckBox cb;
	}

}
