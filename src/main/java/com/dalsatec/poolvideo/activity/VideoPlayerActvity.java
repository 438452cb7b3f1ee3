/*
 * Plays a list of videos passed in the intent extras "video", "position" and "Islocation" with the
 * Vitamio VideoView. A custom MediaController calls back into this activity for download, next,
 * previous, progress and back. onCreate closes the activity on CPUs at or below the ARMv6 VFP
 * level and requires the Vitamio libraries. Playback starts in onResume, which checks the network
 * and, off Wi-Fi, either asks before playing or refuses, based on a stored setting. Each list
 * index keeps its own seek position in positionMap. The current item is written to the watch
 * history on next, previous and destroy.
 */
package com.dalsatec.poolvideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.db.DbDowningList;
import com.dalsatec.poolvideo.db.DbIsPlayIn;
import com.dalsatec.poolvideo.db.VideoHistoryDb;
import com.dalsatec.poolvideo.entity.HistoryEntity;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.utils.DownLoaderUtils;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.utils.VideoCache;
import com.umeng.analytics.MobclickAgent;
import com.yixia.zi.utils.CPU;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class VideoPlayerActvity extends Activity implements
		MediaController.onDownLoadListener, MediaPlayer.OnCompletionListener {
	private VideoView mVideoView;
	private MediaController mediaController;
	private ArrayList<VideoEntity> videoList = new ArrayList<VideoEntity>();
	/**
	 * Last progress reported by the controller; it is static, so the value outlives this activity
	 * instance and is handed back to the controller in player.
	 */
	public static int pro;
	/**
	 * Index of the current item in videoList.
	 */
	private int position;
	private DbIsPlayIn dbIsPlayIn;
	private VideoHistoryDb vhd;
	/**
	 * Playback position saved in onPause. A value above zero makes onResume seek back instead of
	 * starting again.
	 */
	private Long current = 0L;
	/**
	 * When true, the player opens the item's local file path instead of its remote content.
	 */
	private boolean Islocation = false;
	/**
	 * Ordered CPU levels returned by getCpu, so they can be compared with <=.
	 */
	private int VITAMIO_ARMV6 = 60;
	private int VITAMIO_ARMV6_VFP = 61;
	private int VITAMIO_ARMV7_VFPV3 = 70;
	private int VITAMIO_ARMV7_NEON = 71;
	private int VITAMIO_NOT_SUPPORTED = -1;
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Long> positionMap = new HashMap<Integer, Long>();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		// Levels 61 and below close the activity, so only the two ARMv7 levels reach playback.
		if (getCpu() <= VITAMIO_ARMV6_VFP) {
			Toast.makeText(this,
					getResources().getString(R.string.sorry_cpu_tooLow),
					Toast.LENGTH_LONG).show();
			finish();
		} else if (LibsChecker.checkVitamioLibs(this)) {
			setContentView(R.layout.videoview);
			vhd=new VideoHistoryDb(this);
			mVideoView = (VideoView) findViewById(R.id.surface_view);
			mediaController = new MediaController(this, this);
			videoList = getIntent().getExtras().getParcelableArrayList("video");
			Islocation = getIntent().getExtras().getBoolean("Islocation",false);
			position = getIntent().getExtras().getInt("position");
			dbIsPlayIn = new DbIsPlayIn(this);
			if (videoList != null) {
				for (int i = 0; i < videoList.size(); i++) {
					// Every index gets an entry so that positionMap.get(position) in player
					// returns a value for each valid position.
					positionMap.put(i, 0l);
				}
			}
		}
	}

	private void isPlay() {
		// Wi-Fi plays at once. Otherwise the stored setting decides between a confirmation dialog
		// and a dialog that only closes the activity.
		if (NetCheck.isWifiActive(this)) {// wifi连接网络
			player();
		} else if (!NetCheck.isWifiActive(this) && dbIsPlayIn.getSetState()) {// 3g连接网络值为true
			dilog();
		} else if (!NetCheck.isWifiActive(this) && !dbIsPlayIn.getSetState()) {// 3g连接网络值为false
			disPlayerDialog();
		}
	}

	/**
	 * Asks before playing on a mobile connection. Yes starts playback and cancel closes the
	 * activity.
	 */
	private void dilog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.warmPrompt))
				.setMessage(getResources().getString(R.string.playerIn3g))
				.setPositiveButton(getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								player();
							}
						});
		builder.setNegativeButton(getResources().getString(R.string.cancell),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}

	private void player() {
		if (videoList == null) {
			Toast.makeText(
					this,
					"Please edit VideoViewDemo Activity, and set path"
							+ " variable to your media file URL/path",
					Toast.LENGTH_LONG).show();

		} else {
			// An item with no content path shows a toast and nothing is played.
			if (videoList.get(position).getContent() == null) {
				Toast.makeText(this,
						getResources().getString(R.string.no_path),
						Toast.LENGTH_LONG).show();
			} else {
				mediaController.setTitle(videoList.get(position).getTitle());
				// Passes the last progress reported through Changeprogess back to the controller.
				mediaController.mySeeKleng = pro;
				if (Islocation) {
					mVideoView.setVideoPath(videoList.get(position)
							.getLocalContent());
				} else {
					mVideoView.setVideoPath(videoList.get(position).getContent());
				}
				// Seeks to the position stored for this index, which is 0 unless the user moved
				// away from this item earlier.
				mVideoView.seekTo(positionMap.get(position));
				mVideoView.setMediaController(mediaController);
				mVideoView.setOnCompletionListener(this);
				mVideoView.requestFocus();
			}
		}
	}

	/**
	 * Shown when mobile playback is turned off in settings. Its only button closes the activity.
	 */
	private void disPlayerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				getResources().getString(R.string.not_wifi_set_3g)).setTitle(
				getResources().getString(R.string.warmPrompt));
		builder.setPositiveButton(
				getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

		builder.create().show();
	}

	@Override
	public void downLoad() {
		if(videoList != null && videoList.size() != 0){
			// Downloads the item currently playing.
			downVideo(videoList.get(position));
		}else{
			Toast.makeText(this,
					getResources().getString(R.string.live_video_cannot_load),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns false if the item's content URL matches a completed or an in-progress download,
	 * showing a toast for each match; otherwise it returns true. Both lists are checked, so one
	 * item can produce two toasts.
	 */
	private Boolean isDownLoader(VideoEntity videoEntity) {
		DbDowningList dbDowningList = new DbDowningList(this);
		Boolean isDown = true;
		VideoEntity[] videoEntities;
		videoEntities = dbDowningList.getComplete();
		if (videoEntities != null) {
			for (int i = 0; i < videoEntities.length; i++) {
				if (videoEntities[i].getContent().equals(
						videoEntity.getContent())) {
					isDown = false;
					Toast.makeText(this,
							getResources().getString(R.string.videoLoaded),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		videoEntities = dbDowningList.getDowningList();
		if (videoEntities != null) {
			for (int i = 0; i < videoEntities.length; i++) {
				if (videoEntities[i].getContent().equals(
						videoEntity.getContent())) {
					isDown = false;
					Toast.makeText(this,
							getResources().getString(R.string.videoLoding),
							Toast.LENGTH_SHORT).show();

				}
			}
		}
		return isDown;
	}

	private void downVideo(final VideoEntity videoEntity) {
		// A missing or blank content URL cannot be downloaded.
		if (videoEntity == null || videoEntity.getContent() == null
				|| videoEntity.getContent().trim().equals("")) {
			Toast.makeText(this,
					getResources().getString(R.string.nothing_path),
					Toast.LENGTH_SHORT).show();
			return;
		}
		final DbDowningList dbDowningList = new DbDowningList(this);
		if (isDownLoader(videoEntity)) {
			// When external storage is not mounted, the user must confirm before the same steps
			// run as in the else branch: set the local path, add the item to the download list,
			// start the download and show a toast.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				new AlertDialog.Builder(this)
						.setTitle(
								getResources().getString(R.string.warmPrompt))
						.setMessage(
								getResources().getString(R.string.is_load))
						.setPositiveButton(
								getResources()
										.getString(R.string.continues),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										videoEntity
												.setLocalContent(getDownloadPath(videoEntity));
										dbDowningList.insertVideo(
												videoEntity,
												2);
										DownLoaderUtils
												.getInstance()
												.startDownload(
														videoEntity.getId(),
														videoEntity.getContent(),
														getDownloadPath(videoEntity),
														VideoPlayerActvity.this);
										Toast.makeText(
												VideoPlayerActvity.this,
												getResources()
														.getString(
																R.string.haved_add_load_list),
												Toast.LENGTH_SHORT).show();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancell),
								null).create().show();
			} else {
				videoEntity.setLocalContent(getDownloadPath(videoEntity));

				dbDowningList.insertVideo(videoEntity,
						2);
				DownLoaderUtils.getInstance().startDownload(
						videoEntity.getId(),
						videoEntity.getContent(),
						getDownloadPath(videoEntity),
						this);
				Toast.makeText(
						this,
						getResources().getString(R.string.haved_add_load_list),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds the local file name from the title plus the content URL's text from its last '.', so
	 * the URL must contain a '.'. Slashes and backslashes become '_', which keeps the name from
	 * adding folders: title "a/b" with ".../v.mp4" gives "a_b.mp4" inside the cache directory.
	 */
	private String getDownloadPath(VideoEntity videoEntity) {
		String content = videoEntity.getContent();
		String fileName = videoEntity.getTitle()
				+ content.substring(content.lastIndexOf("."));
		return new VideoCache(this).getVideoPath()
				+ fileName.replace('/', '_').replace('\\', '_');
	}

	@Override
	public void playNext() {
		// Saves where the current item stopped and records it in history before the index moves,
		// so returning to it resumes there.
		positionMap.put(position, mVideoView.getCurrentPosition());
		setDbVideo(position);
		if (playnext(videoList)) {
			player();
		}
	}

	@Override
	public void playLast() {
		positionMap.put(position, mVideoView.getCurrentPosition());
		setDbVideo(position);
		if (playLast(videoList)) {
			player();
		}
	}

	/**
	 * Advances position when a later item exists. At the end of the list it shows a toast and
	 * returns false, and lists with fewer than two items do nothing.
	 */
	private <T> Boolean playnext(ArrayList<T> list) {
		if (list == null || list.size() <= 1) {
			return false;
		}
		if (list.size() > position + 1) {
			position++;
			return true;
		} else {
			Toast.makeText(this, getResources().getString(R.string.last),
					Toast.LENGTH_SHORT).show();
			return false;
		}

	}

	/**
	 * Moves position back unless it is already 0, where it shows a toast. Lists with fewer than
	 * two items do nothing.
	 */
	private <T> Boolean playLast(ArrayList<T> list) {
		if (list == null || list.size() <= 1) {
			return false;
		}
		if (position != 0) {
			position--;
			return true;
		} else {
			Toast.makeText(this, getResources().getString(R.string.first),
					Toast.LENGTH_SHORT).show();
			return false;
		}

	}

	@Override
	public void Changeprogess(int progress) {
		pro = progress;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(this);
		}
		// A saved position means the activity is returning from a pause, so it seeks back and
		// calls pause on the view if it is not playing.
		if (current > 0) {
			mVideoView.seekTo(current);
			if (!mVideoView.isPlaying()) {
				mVideoView.pause();
			}
		} else {
			// First start: local files play directly, while network videos need a connection and
			// then go through the Wi-Fi check.
			if (Islocation) {
				player();
			} else if (!NetCheck.checkNet(this)) {
				Toast.makeText(this,
						getResources().getString(R.string.unConnettion),
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				isPlay();
			}
		}

	}

	/**
	 * Tests the CPU features from the strongest down, and the first match decides the level. NEON
	 * gives 71, and VFPv3 together with ARMv7-A gives 70.
	 */
	private int getCpu() {
		int cpu = CPU.getFeature();
		if ((cpu & CPU.FEATURE_ARM_NEON) > 0) {
			return VITAMIO_ARMV7_NEON;
		}
		if ((cpu & CPU.FEATURE_ARM_VFPV3) > 0 && (cpu & CPU.FEATURE_ARM_V7A) > 0) {
			return VITAMIO_ARMV7_VFPV3;
		}
		if ((cpu & CPU.FEATURE_ARM_VFP) > 0 && (cpu & (0x1 << 1)) > 0) {
			return VITAMIO_ARMV6_VFP;
		}
		if ((cpu & (0x1 << 1)) > 0) {
			return VITAMIO_ARMV6;
		}
		return VITAMIO_NOT_SUPPORTED;

	}

	@Override
	public void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(this);
		}
		// Remembered so onResume can seek back to the same spot.
		current = mVideoView.getCurrentPosition();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private <T> Boolean isCompletion(ArrayList<T> list) {
		return list != null && list.size() >= 1
				&& list.size() <= position + 1 ? true : false;

	}

	/**
	 * Writes the item at the given index to the watch history with the current time in
	 * milliseconds. The local path is preferred over the remote URL, and an existing row with the
	 * same id is updated instead of inserted.
	 */
	private void setDbVideo(int position) {
		if (videoList == null || videoList.size() <= 0) {
			return;
		}
		VideoEntity ve = videoList.get(position);
		if (ve != null) {
			HistoryEntity he = new HistoryEntity();
			he.setId(ve.getId());
			if (ve.getTitle() != null) {
				// The title is stored as history content, which the history list maps back to the
				// title when it reopens a video.
				he.setContent(ve.getTitle());
			}
			if (ve.getThumbnail() != null) {
				he.setThumbnail(ve.getThumbnail());
			}
			if (ve.getLocalContent() != null) {
				he.setUrl(ve.getLocalContent());
			} else if (ve.getContent() != null) {
				he.setUrl(ve.getContent());
			}
			Date date = new Date();
			Long time = date.getTime();
			he.setDate(time);
			if (vhd.getVideo(he.getId())) {
				vhd.updataVideo(he);
			} else{
				vhd.insertVideo(he);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Ending one video closes the player, and onDestroy then records it in history.
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every exit records the current item, even if playback never started.
		setDbVideo(position);
	}

	@Override
	public void returnBack() {
		finish();
	}
}
