/*
 * Shows search-result videos as list rows, each with a thumbnail loaded through ImageLoader, a
 * title, up to two tag chips and a divider line that is hidden on the first row. Rows are recycled
 * through a ViewHolder kept in the row's tag, so every getView call resets each child it touches.
 * Tapping a thumbnail passes the row position to the SearchResultListener given at construction.
 * updateData swaps in a new array and refreshes the list; the array must not be null, since
 * getCount reads its length.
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
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.utils.ImageLoader;

public class SearchResultAdapter extends BaseAdapter {
	
	private Context context;
	// 异步下载图片
	public ImageLoader imageLoader;
	/**
	 * Backs getCount and getItem; updateData replaces the reference as a whole rather than merging
	 * entries.
	 */
	private VideoEntity[] ve;
	private SearchResultListener listener;
	
	public SearchResultAdapter(Context context,VideoEntity[] ve,
			SearchResultListener listener) {
		super();
		this.context = context;
		this.ve=ve;
		this.listener=listener;
		// The default and failure images are both bg_video, so a row looks the same while its
		// thumbnail loads and after a failed load.
		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultBackgroup(R.drawable.bg_video);
		imageLoader.setFailBackgroup(R.drawable.bg_video);
	}
	/**
	 * notifyDataSetChanged makes the list call getCount and getView again, so the new array is
	 * shown at once.
	 */
	public void updateData(VideoEntity[] ve) {
		this.ve = ve;
		notifyDataSetChanged();
	}
	
	/**
	 * Holds the four child views of one inflated row so a recycled row skips its findViewById
	 * lookups.
	 */
	class ViewHolder{
		private TextView tv_result_item_content;
		private ImageView iv_result;
		private LinearLayout ll_result_line;
		private LinearLayout ll_result_tag;
	}
	@Override
	public int getCount() {
		return ve.length;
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
		VideoEntity ve=(VideoEntity)getItem(position);
		ViewHolder vh=null;
		// A new row is inflated and gets its holder through setTag; a recycled row gets that
		// holder back through getTag, so every row below this point has one.
		if(convertView==null){
			vh=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.search_result_item, null);
			vh.tv_result_item_content=(TextView)convertView.findViewById(R.id.tv_result_content);
			vh.iv_result=(ImageView)convertView.findViewById(R.id.iv_result_item);
			vh.ll_result_tag=(LinearLayout)convertView.findViewById(R.id.ll_result_tag);
			vh.ll_result_line=(LinearLayout)convertView.findViewById(R.id.ll_result_item_line);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		LinearLayout.LayoutParams params;
		// One LayoutParams object serves every chip added in this call: wrap content, with 2 px
		// margins on the left and right.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 0, 2, 0);
		// A recycled row still holds the chips of its earlier item, so clearing first keeps them
		// from piling up.
		vh.ll_result_tag.removeAllViews();
		imageLoader.setBackgroup(ve.getThumbnail(),vh.iv_result);
		// The listener receives the position, not the entity, so it must look the row up in its
		// own array; the listener must be non-null by the time of a click.
		vh.iv_result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.getResultId(position);
			}
		});
		// A null title is set to empty text so a recycled row does not keep the previous item's
		// title.
		if(ve.getTitle()!=null){
			vh.tv_result_item_content.setText(ve.getTitle());
		}else{
			vh.tv_result_item_content.setText("");
		}
		// Three cases: null tags give one "no tags" chip, text with commas gives chips for its
		// first two pieces, and any other text becomes one chip. For example, "a,b,c" gives "a"
		// and "b", while "a" gives "a".
		if(ve.getTags()==null){
			TextView tv=new TextView(context);
			tv.setText(context.getResources().getString(R.string.search_not_tags));
			tv.setLayoutParams(params);
			tv.setPadding(3, 1, 3, 1);
			tv.setTextColor(context.getResources().getColor(R.color.white));
			tv.setBackgroundColor(context.getResources().getColor(R.color.tagsgreen));
			vh.ll_result_tag.addView(tv);
		}else if (ve.getTags().contains(",")) {
			String[] tag = ve.getTags().split(",");
			// 最多显示两个标签
			for (int i = 0; i < 2 && i < tag.length; i++) {
				TextView tv=new TextView(context);
				tv.setText(tag[i]);
				tv.setLayoutParams(params);
				tv.setPadding(3, 1, 3, 1);
				tv.setTextColor(context.getResources().getColor(R.color.white));
				tv.setBackgroundColor(context.getResources().getColor(R.color.tagsgreen));
				vh.ll_result_tag.addView(tv);
			}
		} else {
			TextView tv=new TextView(context);
			tv.setText(ve.getTags());
			tv.setLayoutParams(params);
			tv.setPadding(3, 1, 3, 1);
			tv.setTextColor(context.getResources().getColor(R.color.white));
			tv.setBackgroundColor(context.getResources().getColor(R.color.tagsgreen));
			vh.ll_result_tag.addView(tv);
		}
		// Both branches set visibility explicitly because a recycled row may have come from either
		// the first or a later position.
		if(position==0){
			vh.ll_result_line.setVisibility(View.GONE);
		}else{
			vh.ll_result_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Implemented by the list's owner to receive the clicked row position.
	 */
	public interface SearchResultListener{
		public void getResultId(int position);
	}
}
