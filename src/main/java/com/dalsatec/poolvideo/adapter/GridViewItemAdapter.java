/*
 * Fills a grid with one cell per VideoEntity, showing its title and its thumbnail at a fixed size
 * computed once in a constructor. One constructor takes an existing ImageLoader and a column width
 * from the caller, as the expandable adapters do. The other creates its own loader and derives the
 * width from a display width. updata replaces the array and redraws.
 */
package com.dalsatec.poolvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.utils.ImageLoader;

/**
 * 
 *         主页视频显示列表
 * 
 */
public class GridViewItemAdapter extends BaseAdapter {
	private Context context;
	private VideoEntity[] ve;
	public ImageLoader imageLoader;
	/**
	 * A single params object, built in the constructor, is applied to every cell's image.
	 */
	private RelativeLayout.LayoutParams params;

	public GridViewItemAdapter(Context context, VideoEntity[] ve, ImageLoader imageLoader, int itemWidth) {
		this.context = context;
		this.ve = ve;
		this.imageLoader = imageLoader;
		// These settings change the loader passed in, so they also apply to every other user of
		// that loader.
		this.imageLoader.setDefaultBackgroup(R.drawable.bg_video);
		this.imageLoader.setFailBackgroup(R.drawable.bg_video);
		this.imageLoader.setDisplay(0);
		// The height is three quarters of the width, and 5 is added to each. For itemWidth 354:
		// 354 * 3 / 4 = 265 in integer math, giving a 359 by 270 image.
		this.params = new RelativeLayout.LayoutParams(itemWidth + 5, itemWidth * 3 / 4 + 5);
	}

	public GridViewItemAdapter(Context context, int displayWidth, VideoEntity[] ve) {
		this.context = context;
		this.ve = ve;
		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultBackgroup(R.drawable.bg_video);
		imageLoader.setFailBackgroup(R.drawable.bg_video);
		imageLoader.setDisplay(0);
		// Takes 16 from the display width and halves it. For 720: (720 - 16) / 2 = 352, giving a
		// 357 by 269 image.
		int width = (displayWidth - 16) / 2;
		this.params = new RelativeLayout.LayoutParams(width + 5, width * 3 / 4 + 5);
	}

	public void updata(VideoEntity[] ve) {
		this.ve = ve;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array gives an empty grid.
		return ve == null ? 0 : ve.length;
	}

	@Override
	public Object getItem(int position) {
		return ve[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.videogriditem, null);
			vh.tv = (TextView) convertView.findViewById(R.id.tvGridItem);
			vh.iv = (ImageView) convertView.findViewById(R.id.ivGridItem);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Params are applied on every bind, so recycled cells keep the same size as new ones.
		vh.iv.setLayoutParams(params);
		VideoEntity ve = (VideoEntity) getItem(position);
		// A null title is shown as empty text, so a recycled cell never keeps the previous title.
		if (ve.getTitle() != null) {
			vh.tv.setText(ve.getTitle());
		} else {
			vh.tv.setText("");
		}
		// With a missing or empty thumbnail, the placeholder drawable is set directly and the
		// loader is not called.
		if(ve.getThumbnail() != null && !ve.getThumbnail().equals("")){
			imageLoader.setBackgroup(ve.getThumbnail(), vh.iv);
		}else{
			vh.iv.setImageResource(R.drawable.bg_video);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv;
		private ImageView iv;
	}
}
