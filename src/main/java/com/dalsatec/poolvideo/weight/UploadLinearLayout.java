/*
 * A list row view that shows one file upload's title, percent and pause/continue state, and drives
 * that upload. start() runs an UploadPost over a ContinueFtp, which reports progress back through
 * MyHendler as msg.arg1. The handler updates the bar, the text and current, and notifies the
 * finish listener at 100 or the loaded-file listener at -1. stop() disconnects FTP when connected
 * and writes current into the entity and UploadListDb. setUploadEntity must be called before start
 * or stop, since both read the entity.
 */
package com.dalsatec.poolvideo.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.asy.UploadPost;
import com.dalsatec.poolvideo.db.UploadListDb;
import com.dalsatec.poolvideo.entity.UploadEntity;
import com.dalsatec.poolvideo.utils.ContinueFtp;

import java.io.IOException;

public class UploadLinearLayout extends LinearLayout {
	/**
	 * Last known percent: seeded by setUploadEntity, updated by the handler, and persisted by
	 * stop.
	 */
	private int current;
	private ProgressBar progressBar;
	private ImageView imgDownState;
	private TextView tvTitle;
	private TextView txtjd;
	private TextView txtState;
	private LinearLayout layoutState;
	private CheckBox checkBox;
	public ContinueFtp cFtp; // 自己实现FTP上传与续传功能
	private UploadPost up;
	private Context context;
	private OnDownLoadListener listener;
	private UploadEntity uploadEntity;
	private UploadListDb dbUploadList;
	private float downing;
	public interface OnDownLoadListener {
		void downloadListener(int windowsState, UploadLinearLayout layout,
							  UploadEntity entity, int current);
	}
	public interface OnUplaodFinishListener{
		void OnUplaodFinish(UploadLinearLayout layout, UploadEntity entity);
	}
	private OnUplaodFinishListener finishListener;

	public interface OnLoadedFileListener{
		void onLoadedFile(UploadLinearLayout layout,UploadEntity uploadEntity);
	}

	private OnLoadedFileListener loadedListener;
	public MyHendler handler;
	public UploadLinearLayout(Context context) {
		super(context);
		this.context = context;
		dbUploadList = new UploadListDb(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.uploading_item, this);

		progressBar = (ProgressBar) findViewById(R.id.pbUpdown);
		imgDownState = (ImageView) findViewById(R.id.imgDownState);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		txtjd = (TextView) findViewById(R.id.txtjd);
		txtState = (TextView) findViewById(R.id.txtState);
		layoutState = (LinearLayout) findViewById(R.id.layoutState);
		// The handler is created before ContinueFtp, which receives it; reversing these lines
		// would hand ContinueFtp a null handler.
		handler = new MyHendler();
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		cFtp = new ContinueFtp(context,handler);
		layoutState.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The action is chosen from the visible label text: when it reads the
					// "continues" string, the row is paused and code 1 is sent, otherwise 0. For
					// example, after setImgDowningState the label shows "pause", so a click sends
					// 0.
					if (txtState.getText().toString()
							.equals(context.getString(R.string.continues))) {
						listener.downloadListener(1,
								UploadLinearLayout.this,
								uploadEntity, current);
					} else {
						listener.downloadListener(0,
								UploadLinearLayout.this,
								uploadEntity, current);
					}

				}
			}
		});
	}

	public void setDeleteState() {
		checkBox.setVisibility(View.VISIBLE);
		layoutState.setVisibility(View.GONE);
	}
	public void setRestorationState() {
		checkBox.setVisibility(View.GONE);
		layoutState.setVisibility(View.VISIBLE);
	}
	public void setProgress(int progress) {
		// Adds to the bar rather than setting it: at 40, setProgress(10) leaves 50, unlike the
		// handler, which sets absolute values.
		progressBar.incrementProgressBy(progress);
	}


	public CheckBox getCheckBox() {
		return checkBox;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setJd(int jd) {
		// A jd of 35 shows as "35%".
		this.txtjd.setText(jd + "%");
	}

	public void setImgDowningState() {
		imgDownState.setBackgroundResource(R.drawable.myvideo_pause_click);
		txtState.setText(context.getString(R.string.pause));
	}

	public void setImgUnDowningState() {
		imgDownState.setBackgroundResource(R.drawable.myvideo_down_click);
		txtState.setText(context.getString(R.string.continues));
	}

	public void setTvTitle(String title) {
		tvTitle.setText(title);
	}
	@SuppressLint("HandlerLeak")
	class MyHendler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.d("---------------上传进度", msg.arg1 + "%");
			// An arg1 of -1 marks a file already uploaded: the user sees a toast and the listener
			// is told, while progress and current stay unchanged.
			if(msg.arg1 == -1){
				Toast.makeText(context, "您已上传过此文件", Toast.LENGTH_SHORT).show();
				if (loadedListener!=null)
				loadedListener.onLoadedFile(UploadLinearLayout.this,uploadEntity);
			}else {
				progressBar.setProgress(msg.arg1);
				txtjd.setText(msg.arg1 + "%");
				// current is updated before the finish check, so the saved value is 100 when the
				// finish listener runs.
				current = msg.arg1;
			// Finish fires only when arg1 is exactly 100 and a listener is set.
			if (msg.arg1==100&&finishListener!=null)
			finishListener.OnUplaodFinish(UploadLinearLayout.this,uploadEntity);
			}
		}
	}
	public void start(){
		setImgDowningState();
		// A new UploadPost is built on every start, from the current entity and the shared cFtp.
		up = new UploadPost(uploadEntity,cFtp);
		up.execute();
	}
	public void stop(){
		setImgUnDowningState();
	// FTP is stopped only when the client is connected, but current is saved in both cases; an
	// IOException is only printed.
	if (cFtp.ftpClient.isConnected()){
		try {
			cFtp.stop();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d("是否断开服务器","成功断开FTP");
	}
		uploadEntity.setCurrentJd(current);
		// Persists the percent under the entity's id, so the database matches the entity's
		// CurrentJd.
		dbUploadList.updata(uploadEntity.getId(), current);
	}

	public UploadEntity getUploadEntity() {
		return uploadEntity;
	}

	public void setUploadEntity(UploadEntity uploadEntity) {
		this.uploadEntity = uploadEntity;

		// Restores the saved percent to the bar, the text and current; a saved 60 shows a bar at
		// 60 and "60%".
		progressBar.setProgress(uploadEntity.getCurrentJd());
		txtjd.setText(uploadEntity.getCurrentJd() + "%");
		current = uploadEntity.getCurrentJd();
	}

	public float getDowning() {
		return downing;
	}

	/**
	 * The listener receives code 1 or 0 from the state button, plus this row, its entity and
	 * current.
	 */
	public void setListener(OnDownLoadListener listener) {
		this.listener = listener;
	}

	public OnUplaodFinishListener getFinishListener() {
		return finishListener;
	}

	public void setFinishListener(OnUplaodFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	public OnLoadedFileListener getLoadedListener() {
		return loadedListener;
	}

	public void setLoadedListener(OnLoadedFileListener loadedListener) {
		this.loadedListener = loadedListener;
	}
}
