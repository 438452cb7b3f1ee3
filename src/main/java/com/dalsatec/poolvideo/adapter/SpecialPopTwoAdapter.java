/*
 * Lists SpecialPopWonderful tags as text cells, with the selected one in light green and the rest
 * in black. setClick makes exactly one entry selected by clearing the flag on every entity and
 * then setting it on one. upDate swaps in a new array. Both refresh the list.
 */
package com.dalsatec.poolvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.entity.SpecialPopWonderful;

public class SpecialPopTwoAdapter extends BaseAdapter {
	private SpecialPopWonderful[] sWonderfuls;
	private Context context;
	public SpecialPopTwoAdapter(Context context,SpecialPopWonderful[] sWonderfuls) {
		this.context=context;
		this.sWonderfuls=sWonderfuls;
	}
	public void upDate(SpecialPopWonderful[] sWonderfuls){
		this.sWonderfuls=sWonderfuls;
		this.notifyDataSetChanged();
	}
	/**
	 * postion must lie in 0..length-1. The flags are written onto the entity objects themselves,
	 * so anything else holding the same objects sees the new selection.
	 */
	public void setClick(int postion){
		for (int i = 0; i < sWonderfuls.length; i++) {
			sWonderfuls[i].setClick(false);
		}
		sWonderfuls[postion].setClick(true);
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return sWonderfuls.length;
	}

	@Override
	public Object getItem(int position) {
		return sWonderfuls[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SpecialPopWonderful tag=(SpecialPopWonderful)getItem(position);
		// A fresh view is inflated on every call and convertView is ignored, so no row state
		// carries over between positions.
		convertView = LayoutInflater.from(context).inflate(R.layout.special_pop_gvtwo_item,null);
		TextView tvName=(TextView)convertView.findViewById(R.id.tvContent);
		tvName.setText(tag.getName());
		if(tag.isClick()){
			tvName.setTextColor(context.getResources().getColor(R.color.Lightgreen));
		}else{
			tvName.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}
	

}
