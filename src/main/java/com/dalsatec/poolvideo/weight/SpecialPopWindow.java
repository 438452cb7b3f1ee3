/*
 * Shows special topics in a first grid and, for the chosen topic, its tags in a second grid. The
 * first grid's adapter calls back into click() with the chosen topic's tags, which resizes the
 * second grid and fills it. wPosition and tPosition hold the chosen topic and tag index across
 * these callbacks. The sure button sends the topic id, tag name and topic description to OnFinish.
 * The constructor runs init() before findView() because findView needs the view and adapter that
 * init creates.
 */
package com.dalsatec.poolvideo.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.SpecialPopTwoAdapter;
import com.dalsatec.poolvideo.adapter.SpecialPopWonderfulAdapter;
import com.dalsatec.poolvideo.entity.SpecialEntity;
import com.dalsatec.poolvideo.entity.SpecialPopWonderful;

/**
 * 专题筛选条件PopWindow
 */
public class SpecialPopWindow extends PopupWindow implements
		AdapterView.OnItemClickListener, View.OnClickListener, SpecialPopWonderfulAdapter.OnGridViewClick {

	private LayoutInflater inflater;
	private GridView gvWonderful;
	private GridView gvType;
	private Button btnCancel;
	private Button btnSure;
	private SpecialPopWonderfulAdapter sAdapter;
	private SpecialPopTwoAdapter sTwoAdapter;
	private Context context;
	private int displayWidth;
	private View view;
	/**
	 * Left padding counted for both sides; it is taken from the width passed in to get the usable
	 * width for the tag grid.
	 */
	private int padingCount;
	private int wPosition = 0;
	private int tPosition = 0;
	private SpecialEntity[] items;
	private OnFinish onFinish;
	private SpecialPopWonderful[] sWonderfuls;
	private String idStr;

	public void setOnFinish(OnFinish onFinish) {
		this.onFinish = onFinish;
	}

	public OnFinish getOnFinish() {
		return onFinish;
	}

	public SpecialPopWindow(Context context,int width,SpecialEntity[] items ,String id) {
		super(context);
		this.context = context;
		displayWidth = width;
		this.items = items;
		this.idStr = id;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		init();
		findView();
	}

	/**
	 * 初始化GridView
	 */
	private void init() {
		view = inflater.inflate(R.layout.special_pop_layout, null);
		int pading = view.getPaddingLeft();
		padingCount = 2*pading;
		gvWonderful = (GridView) view.findViewById(R.id.gvSpecialPopTypeOne);
		sAdapter = new SpecialPopWonderfulAdapter(context,items);
		sAdapter.setOnGridViewClick(this);
		gvWonderful.setAdapter(sAdapter);
		gvType = (GridView) view.findViewById(R.id.gvSpecialPopTypeTwo);
		btnCancel = (Button) view.findViewById(R.id.btnSpecialPopCanle);
		btnSure = (Button) view.findViewById(R.id.btnSpecialPopSure);
		btnCancel.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		gvWonderful.setOnItemClickListener(this);
		gvType.setOnItemClickListener(this);

	}

	/**
	 * 设置PopWindow的内容和样式，并选中初始专题
	 */
	private void findView() {
		setContentView(view);
		setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(Color.argb(230, 255, 255, 255));
		setBackgroundDrawable(dw);
		// The id string must parse as an int. Of the topics whose id matches, the last one wins,
		// and with no match the first topic stays chosen. With ids 5, 7, 9 and "7", wPosition
		// becomes 1.
		if(idStr != null){
			int id = Integer.parseInt(idStr);
			for(int i = 0;i<items.length;i++){
				if(id == items[i].getId()){
					wPosition = i;
				}
			}
			sAdapter.setClick(wPosition);
		}else{
			sAdapter.setClick(wPosition);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long rowId) {
		int id = parent.getId();
		switch (id) {
		// This does not change wPosition; that happens in click() when the adapter reports the
		// chosen topic.
		case R.id.gvSpecialPopTypeOne:
			sAdapter.setClick(position);
			break;
		case R.id.gvSpecialPopTypeTwo:
			// Before any tags have arrived there is no tag adapter, so clicks on the second grid
			// are ignored.
			if (sTwoAdapter != null) {
				tPosition = position;
				sTwoAdapter.setClick(position);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnSpecialPopCanle:
			dismiss();
			break;
		case R.id.btnSpecialPopSure:
			if (onFinish != null) {
				// Both indexes are read before they are reset to 0 for the next use. The popup
				// itself stays open here.
				onFinish.onDone(items[wPosition].getId(), sWonderfuls[tPosition].getName(),items[wPosition].getDescription());
				wPosition = 0;
				tPosition = 0;
			}
			break;
		}

	}

	@Override
	public void click(SpecialPopWonderful[] tags, int postion) {
		if (sAdapter != null) {
			LinearLayout.LayoutParams params = null;
				// A new topic always starts at its first tag.
				wPosition = postion;
				tPosition = 0;
				this.sWonderfuls = tags;
				// Worked example with width 720 and padingCount 40: usable width 680 and quarter
				// width 170. One tag gives a column and grid of 170. Three tags give columns of
				// 226 in a grid of 680. Six tags give columns of 680/10 = 68 in a grid of
				// (170+4)*6 = 1044, wider than the usable width.
				int gridViewWidth = (displayWidth - padingCount) / 4;
				 gvType.setNumColumns(tags.length);
				if (tags.length > 0) {
					if (tags.length <= 4) {
						if (tags.length > 0 && tags.length == 1) {
							gvType.setColumnWidth(gridViewWidth);
							params = new LinearLayout.LayoutParams(
									gridViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
						} else {
							// 设置gridview 显示小余4个
							gvType.setColumnWidth((displayWidth - padingCount) / tags.length);
							params = new LinearLayout.LayoutParams(
									(displayWidth - padingCount), LinearLayout.LayoutParams.WRAP_CONTENT);
						}
					} else {
						// 设置gridview 显示大余4个
						gvType.setColumnWidth((displayWidth - padingCount) / (tags.length + 4));
						params = new LinearLayout.LayoutParams(
								(((displayWidth - padingCount) / 4) + 4)
										* tags.length,
								LinearLayout.LayoutParams.WRAP_CONTENT);
					}
				}
				gvType.setLayoutParams(params);

			// The tag adapter is made on the first call and only given new tags on later calls.
			if (sTwoAdapter == null) {
				sTwoAdapter = new SpecialPopTwoAdapter(context, sWonderfuls);
				gvType.setAdapter(sTwoAdapter);
			} else {
				sTwoAdapter.upDate(tags);
			}

		}
	}

	/**
	 * 对外公开的回调接口,返回获取的主题的id、主题名和描述
	 * 
	 */
	public interface OnFinish {
		/**
		 * Receives the chosen topic's id, the chosen tag's name and the topic's description.
		 */
		public void onDone(int id, String name, String description);
	}
}
