/*
 * Stand-in for the app's customised Vitamio MediaController: a bar of plain controls added beside
 * its VideoView. The ids come from the app's R: mediacontroller_file_name (title),
 * mediacontroller_play_pause, imgLast, imgNext, imgDownLoad, and imageView for back; all but
 * play/pause call the onDownLoadListener. mySeeKleng is the progress the player hands back.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;

public class MediaController extends LinearLayout implements View.OnClickListener {

	public interface onDownLoadListener {
		void downLoad();

		void playNext();

		void playLast();

		void Changeprogess(int progress);

		void returnBack();
	}

	public int mySeeKleng;
	private onDownLoadListener listener;
	private VideoView videoView;
	private TextView title;
	private Button playPause;

	public MediaController(Context context, onDownLoadListener listener) {
		super(context);
		this.listener = listener;
		addButton(R.id.imageView, "返回");
		title = new TextView(context);
		title.setId(R.id.mediacontroller_file_name);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addButton(R.id.imgLast, "上一个");
		playPause = addButton(R.id.mediacontroller_play_pause, "播放");
		addButton(R.id.imgNext, "下一个");
		addButton(R.id.imgDownLoad, "下载");
	}

	private Button addButton(int id, String text) {
		Button b = new Button(getContext());
		b.setId(id);
		b.setText(text);
		b.setOnClickListener(this);
		addView(b);
		return b;
	}

	public void setTitle(String name) {
		title.setText(name);
	}

	/** Attaches the bar to the video's parent, once. */
	public void setAnchorView(VideoView view) {
		videoView = view;
		if (getParent() == null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).addView(this, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		updatePausePlay();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	void updatePausePlay() {
		playPause.setText(videoView != null && videoView.isPlaying() ? "暂停" : "播放");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mediacontroller_play_pause) {
			if (videoView != null) {
				if (videoView.isPlaying()) {
					videoView.pause();
				} else {
					videoView.start();
				}
			}
		} else if (id == R.id.imgLast) {
			listener.playLast();
		} else if (id == R.id.imgNext) {
			listener.playNext();
		} else if (id == R.id.imgDownLoad) {
			listener.downLoad();
		} else if (id == R.id.imageView) {
			listener.returnBack();
		}
	}
}
