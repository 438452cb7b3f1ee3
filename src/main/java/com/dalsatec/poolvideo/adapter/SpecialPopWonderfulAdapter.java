/*
 * Shows a grid of SpecialEntity categories, each with an icon picked by matching its description
 * against string resources and a name colored by its selection flag. setClick marks one category
 * as selected and builds its tag array, with a new "all" entry first. It then redraws the grid and
 * hands the array and position to the OnGridViewClick listener. The selection lives in flags on
 * the entity objects, and getView reads those flags to color each cell.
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
import com.dalsatec.poolvideo.entity.SpecialEntity;
import com.dalsatec.poolvideo.entity.SpecialPopWonderful;

import java.util.ArrayList;
import java.util.List;

public class SpecialPopWonderfulAdapter extends BaseAdapter {

	private SpecialEntity[] items;
	private Context context;
	/**
	 * A scratch list that setClick clears and refills on each call; it is used only to assemble
	 * the array handed to the listener.
	 */
	private List<SpecialPopWonderful> listType;
	/**
	 * Optional; setClick skips the callback when it is null.
	 */
	private OnGridViewClick onGridViewClick;
	
	public SpecialPopWonderfulAdapter(Context context, SpecialEntity[] items) {
		this.context = context;
		this.items = items;
		listType=new ArrayList<SpecialPopWonderful>();
	}
	/**
	 * Selects the category at postion and builds its tag list: a new "all" entry at index 0, then
	 * the category's own tags. Example: a category with 3 tags gives an array of 4 with tags[0]
	 * selected. category.getTags() must not be null.
	 */
	public void setClick(int postion){
		SpecialEntity category=(SpecialEntity)getItem(postion);
		SpecialPopWonderful[] tags=category.getTags();
		listType.clear();
		SpecialPopWonderful sWonderful=new SpecialPopWonderful();
		sWonderful.setName(context.getResources().getString(R.string.special_all));
		listType.add(sWonderful);
		for (int i = 0; i < tags.length; i++) {
			listType.add(tags[i]);
		}
		// toArray into an array of exactly the right size fills that array, so tags becomes a new
		// array while the category's own array stays as it was. The objects are shared, though, so
		// the setClick(false) loop also resets the flags held by the category's tags.
		tags=new SpecialPopWonderful[listType.size()];
		listType.toArray(tags);
		for (int i = 0; i < tags.length; i++) {
			tags[i].setClick(false);
		}
		tags[0].setClick(true);
		// postion must be a valid index. Only that category keeps its flag, and
		// notifyDataSetChanged redraws the colors before the listener is told.
		for (int i = 0; i < items.length; i++) {
			items[i].setClick(false);
		}
		items[postion].setClick(true);
		this.notifyDataSetChanged();
		if(onGridViewClick!=null){
			onGridViewClick.click(tags, postion);
		}
	}
	
	public OnGridViewClick getOnGridViewClick() {
		return onGridViewClick;
	}
	public void setOnGridViewClick(OnGridViewClick onGridViewClick) {
		this.onGridViewClick = onGridViewClick;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SpecialEntity category=(SpecialEntity)getItem(position);
		convertView = LayoutInflater.from(context).inflate(R.layout.special_pop_wonderful_item,null);
		ImageView image=(ImageView)convertView.findViewById(R.id.imgSpecialPopitem);
		TextView tvName=(TextView)convertView.findViewById(R.id.tvSpecialPopitem);
		// getDescription must be non-null, since equals is called on it. A description that
		// matches none of the strings leaves the image with whatever background the inflated
		// layout gives it. Two pairs of strings map to one icon each: the teaching pair and the
		// 147/collection pair.
		if(category.getDescription().equals(context.getResources().getString(R.string.mainBest))){
			image.setBackgroundResource(R.drawable.special_title_img);
		}else if(category.getDescription().equals(context.getResources().getString(R.string.mainTeaching))||
				category.getDescription().equals(context.getResources().getString(R.string.mainTeaching2))){
			image.setBackgroundResource(R.drawable.special_pop_teach);
		}else if(category.getDescription().equals(context.getResources().getString(R.string.special_star))){
			image.setBackgroundResource(R.drawable.special_pop_star);
		}else if(category.getDescription().equals(context.getResources().getString(R.string.special_fancy))){
			image.setBackgroundResource(R.drawable.special_pop_fancy);
		}else if(category.getDescription().equals(context.getResources().getString(R.string.special_147))||
				category.getDescription().equals(context.getResources().getString(R.string.special_collection))){
			image.setBackgroundResource(R.drawable.special_pop_collection);
		}else if(category.getDescription().equals(context.getResources().getString(R.string.special_fans_show))){
			image.setBackgroundResource(R.drawable.special_pop_fans_show);
		}else if(category.getDescription().equals(context.getResources().getString(R.string.special_9))){
			image.setBackgroundResource(R.drawable.special_pop_9);
		}else if(category.getDescription().equals(context.getResources().getString(R.string.special_8))){
			image.setBackgroundResource(R.drawable.special_pop_8);
		}else if(category.getDescription().equals(context.getResources().getString(R.string.special_live))){
			image.setBackgroundResource(R.drawable.special_pop_live);
		}
		tvName.setText(category.getDescription());
		// The flag drives both the image's selected state, which a selector drawable can react to,
		// and the name color.
		if(category.isClick()){
			image.setSelected(true);
			tvName.setTextColor(context.getResources().getColor(R.color.Lightgreen));
		}else{
			image.setSelected(false);
			tvName.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}
	
	/**
	 * Receives the newly built tag array with index 0, the "all" entry, already selected, plus the
	 * category position.
	 */
	public interface OnGridViewClick{
		public void click(SpecialPopWonderful[] tags,int position);
	}

}
