/*
 * Builds one row of a download list by inflating an item layout into itself and offering setters
 * for its picture, title, sizes, progress and pause or continue state. Tapping the state area
 * flips the shown state by checking the state text against the "continues" string, then reports 1
 * or 0 with this row and its video entity to the registered listener. Delete mode swaps the state
 * area for a check box, and the restore call swaps them back. The video entity is only held and
 * handed back, so callers must set it before a tap is reported.
 */
package com.dalsatec.poolvideo.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.utils.ImageLoader;

import java.text.DecimalFormat;

/**
 * 下载Item Layout
 */
public class MyLinearLayout extends LinearLayout {
	private LinearLayout layoutState;
	private ProgressBar progressBar;
	private Context context;
	private ImageView imgPic;
	private ImageView imgDownState;
	private TextView tvTitle;
	private TextView txtState;
	private TextView txtTotal;
	private TextView txtRemian;
	private ImageLoader imageLoader;
	private OnDownLoadListener listener;
	private VideoEntity videoEntity;//一个正在下载中的视频实体
	private CheckBox checkBox;//下载和删除的视频选择标识
	/**
	 * Raw value last passed to setTxtRemian, kept unformatted so getDowning can return it.
	 */
	private float downing;//下载中

	public MyLinearLayout(Context contexts) {
		super(contexts);
		this.context = contexts;
		// Each row owns its own ImageLoader, and its default background is set before any image is
		// loaded.
		imageLoader = new ImageLoader(contexts);
		imageLoader.setDefaultBackgroup(R.drawable.bg_pt);
		LayoutInflater inflate = (LayoutInflater) contexts
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this row as root attaches the layout as its children, which is why the
		// findViewById calls below can find the views.
		inflate.inflate(R.layout.myvideo_downingitem, this);
		progressBar = (ProgressBar) findViewById(R.id.pbUpdown);
		imgPic = (ImageView) findViewById(R.id.imgPic);
		imgDownState = (ImageView) findViewById(R.id.imgDownState);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		txtRemian = (TextView) findViewById(R.id.txtRemian);
		txtTotal = (TextView) findViewById(R.id.txtTotal);
		txtState = (TextView) findViewById(R.id.txtState);
		checkBox = (CheckBox)findViewById(R.id.checkBox);
		layoutState = (LinearLayout) findViewById(R.id.layoutState);
		layoutState.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no listener set, a tap does nothing at all, not even the visual state
				// change.
				if (listener != null) {
					// The shown text is the only state kept: "continues" means the row is paused,
					// so a tap resumes it and sends 1. Otherwise it pauses and sends 0. The look
					// is changed before the listener runs, so the listener already sees the new
					// text.
					if(txtState.getText().toString().equals(context.getString(R.string.continues))){
						setImgDowningState();
						listener.downloadListener(1, MyLinearLayout.this,videoEntity);
					}else{
						setImgUnDowningState();
						listener.downloadListener(0, MyLinearLayout.this,videoEntity);
					}
				}
			}
		});
	}
	/**
	 * 显示出 选择下载和删除的 CheckBox
	 */
	public void setDeleteState(){
		checkBox.setVisibility(CheckBox.VISIBLE);
		layoutState.setVisibility(LinearLayout.GONE);
	}
	
	/**
	 * 设置checkBox隐藏、layoutState显示
	 */
	public void setRestorationState(){
		checkBox.setVisibility(CheckBox.GONE);
		layoutState.setVisibility(LinearLayout.VISIBLE);
	}
	/**
	 * 设置当前进度
	 * @param progress
	 * void
	 */
	public void setProgress(int progress){
		// This adds to the current progress instead of setting it, so callers pass a step: at 30,
		// a call with 10 gives 40.
		progressBar.incrementProgressBy(progress);
	}
	/**
	 * 获取ProgressBar的对象
	 * @return
	 * ProgressBar
	 */
	public ProgressBar getProgressBar(){
		return progressBar;
	}

	/**
	 * 设置图片
	 * 
	 * @param resId
	 */
	public void setImgPic(int resId) {
		imageLoader.setBackgroup(imgPic, resId);
	}
	
	/**
	 * 設置圖片
	 * @param url
	 * void
	 */
	public void setImgPic(String url){
		imageLoader.setBackgroup(url, imgPic);
	}
	
	/**
	 * 设置为下载中状态（显示暂停）
	 */
	public void setImgDowningState() {
		 imgDownState.setBackgroundResource(R.drawable.myvideo_pause_click);
		 txtState.setText(context.getString(R.string.pause));
	}
	public void setImgUnDowningState() {
		 imgDownState.setBackgroundResource(R.drawable.myvideo_down_click);
		 txtState.setText(context.getString(R.string.continues));
	}

	/**
	 * 设置标题
	 */
	public void setTvTitle(String title) {
		this.tvTitle.setText(title);
	}

	/**
	 * 剩余多少
	 * 
	 * @param num
	 */
	public void setTxtRemian(float num) {
		// Stores the raw number before formatting, so 3.456 is kept as is while the row shows
		// "3.46M".
		downing = num;
		DecimalFormat format = new DecimalFormat("0.00");
		this.txtRemian.setText(format.format(num) + "M");
	}
	/**
	 * 返回下载了多少
	 * @return
	 * float
	 */
	public float getDowning(){
		return downing;
	}
	/**
	 * 一共多少
	 * 
	 * @param num
	 */
	public void setTxtTotal(float num) {
		// Same two-decimal format as the remaining size, so 120.5 shows as "120.50M".
		DecimalFormat format = new DecimalFormat("0.00");
		this.txtTotal.setText(format.format(num) + "M");
	}
	public void setListener(OnDownLoadListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 清除加载图片的缓存
	 */
	public void clearMemory(){
		imageLoader.clearMemory();
	}
	/**
	 * 设置视频实体
	 * @param videoEntity
	 * void
	 */
	public void setVideoEntity(VideoEntity videoEntity){
		this.videoEntity = videoEntity;
	}
	/**
	 * 选择下载和删除的 选择标识
	 */
	public CheckBox getCheckBox(){
		return checkBox;
	}
	
	public VideoEntity getVideoEntity(){
		return videoEntity;
	}
	/**
	 * Callback for the state area: 1 asks to resume the download and 0 asks to pause it.
	 */
	public interface OnDownLoadListener {
		public void downloadListener(int state, MyLinearLayout layout,VideoEntity videoEntity);
	}
}
