/*
 * Stand-in for Vitamio's VideoView: no decoding. setVideoPath starts a position clock that seekTo,
 * pause and start move; the start or a test ends playback with complete(), which calls the
 * completion listener. A tap shows or hides the media controller.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {

	private String path;
	private boolean playing;
	/** The position at startedAt (while playing) or the position itself (paused). */
	private long base;
	private long startedAt;
	private MediaController mediaController;
	private MediaPlayer.OnCompletionListener onCompletionListener;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVideoPath(String path) {
		this.path = path;
		base = 0;
		start();
	}

	public String getVideoPath() {
		return path;
	}

	public long getCurrentPosition() {
		return playing ? base + SystemClock.uptimeMillis() - startedAt : base;
	}

	public void seekTo(long msec) {
		base = msec;
		startedAt = SystemClock.uptimeMillis();
	}

	public boolean isPlaying() {
		return playing;
	}

	public void start() {
		if (path == null) {
			return;
		}
		base = getCurrentPosition();
		startedAt = SystemClock.uptimeMillis();
		playing = true;
		if (mediaController != null) {
			mediaController.updatePausePlay();
		}
	}

	public void pause() {
		base = getCurrentPosition();
		playing = false;
		if (mediaController != null) {
			mediaController.updatePausePlay();
		}
	}

	/** Ends playback as if the file had been played to its end. */
	public void complete() {
		pause();
		if (onCompletionListener != null) {
			onCompletionListener.onCompletion(null);
		}
	}

	public void setMediaController(MediaController controller) {
		if (mediaController != null && mediaController != controller) {
			mediaController.hide();
		}
		mediaController = controller;
		if (controller != null) {
			controller.setAnchorView(this);
			controller.show();
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && mediaController != null) {
			if (mediaController.getVisibility() == View.VISIBLE) {
				mediaController.hide();
			} else {
				mediaController.show();
			}
		}
		return true;
	}
}
