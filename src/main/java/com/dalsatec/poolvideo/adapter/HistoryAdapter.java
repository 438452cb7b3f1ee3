/*
 * Backs a list of watch-history rows built from an array of HistoryEntity. Each row shows the
 * entry's text, a formatted time and a thumbnail, plus a checkbox when multi-select is on.
 * Selection lives in map, keyed by row position: initMap resets every index of the current array
 * to false, checkbox listeners write into it, and getView reads it back so recycled rows show the
 * right state. upDate swaps data and resets selection, updata swaps data but keeps map, and
 * setMapReturn or setAllSelect clear or select everything.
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
import android.widget.TextView;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.entity.HistoryEntity;
import com.dalsatec.poolvideo.utils.ConvertTime;
import com.dalsatec.poolvideo.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class HistoryAdapter extends BaseAdapter {
	
	private Context context;
	private HistoryEntity[] he;
	public ImageLoader imageLoader;
	private Date date;
	private boolean isCbVisable = false;
	/**
	 * Selection state by row position, public so callers can read which rows are checked; keys
	 * exist only for indices that initMap created or that a checkbox later wrote.
	 */
	public HashMap<Integer, Boolean> map = new HashMap<>();
	/**
	 * Gives the text that is handed to ConvertTime; there is one instance per adapter, used only
	 * from getView.
	 */
	private SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public HistoryAdapter(Context context,HistoryEntity[] he,boolean showCheckBox){
		this.context = context;
		this.he = he;
		imageLoader = new ImageLoader(context);
		imageLoader.setFailBackgroup(R.drawable.bg_video);
		imageLoader.setDefaultBackgroup(R.drawable.bg_video);
		isCbVisable = showCheckBox;
		initMap();
	}
	
	public void updata(HistoryEntity[] he, boolean showCheckBox){
		isCbVisable = showCheckBox;
		this.he = he;
		notifyDataSetChanged();
	}
	
	
	/**
	 * Unchecks every known position without changing the key set; visible rows change only on
	 * their next getView, since this does not call notifyDataSetChanged.
	 */
	public void setMapReturn(){
		if(map!=null&&map.size()>0){
			for(int i : map.keySet()){
				map.put(i, false);
			}
		}
	}
	
	/**
	 * Unlike updata, rebuilds map, so every index of the new array starts unchecked.
	 */
	public void upDate(HistoryEntity[] historyEntities,boolean showCheckBox){
		isCbVisable = showCheckBox;
		this.he = historyEntities;
		initMap();
		notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds map for the current array, which updata may have changed, then selects every index.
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
	 * Clears map, then fills false for indices 0 to length-1, so 3 entries give {0:false, 1:false,
	 * 2:false}; a null or empty array leaves map empty.
	 */
	private void initMap(){
		if(map!=null){
			map.clear();
		}
		if(he!=null&&he.length>0){
			for(int i =0;i<he.length;i++){
				map.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return he == null ? 0 : he.length;
	}

	@Override
	public Object getItem(int position) {
		return he == null ? null : he[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Indexes the array directly, so position must be below getCount.
		HistoryEntity video = he[position];
		final ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_history_item, null);
	        viewHolder.txtContent = (TextView)convertView.findViewById(R.id.txtContent);
	        viewHolder.imgPic = (ImageView)convertView.findViewById(R.id.imgPic);
	        viewHolder.cb=(CheckBox) convertView.findViewById(R.id.checkBox);
	        viewHolder.date = (TextView)convertView.findViewById(R.id.txtDate);
            convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		if(video.getContent()!=null){
			viewHolder.txtContent.setText(video.getContent());
		}else{
			viewHolder.txtContent.setText("");
		}
		// The entity's date goes through Date, then sm, then ConvertTime, and conTime's result is
		// what the row shows.
		date = new Date(video.getDate());
		viewHolder.date.setText(new ConvertTime(sm.format(date)).conTime());
		imageLoader.setBackgroup(video.getThumbnail(), viewHolder.imgPic);
		if(isCbVisable){
		viewHolder.cb.setVisibility(View.VISIBLE);
		}else{
			viewHolder.cb.setVisibility(View.GONE);
		}
		// The tag is set before setChecked because setChecked can fire the listener left by an
		// earlier bind; that listener reads the tag, so it only writes this position's current
		// value back into map.
		viewHolder.cb.setTag(position);
		// A position with no key, such as one past the array that map was built for, shows as
		// unchecked.
		if(map.get(position)!=null){
			viewHolder.cb.setChecked(map.get(position));
		}else{
			viewHolder.cb.setChecked(false);
		}
		
		// A new listener is set on each bind; it reads the position from the tag when the event
		// fires rather than capturing it.
		viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				map.put((Integer)buttonView.getTag(), isChecked);
			}
		});
		return convertView;
	}
	
	
	private final class ViewHolder {
		private TextView txtContent;
		private ImageView imgPic;
		private CheckBox cb;
		private TextView date;
	}

}
