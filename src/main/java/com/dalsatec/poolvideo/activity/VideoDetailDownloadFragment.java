/*
 * Shows a video's thumbnail, title and tags, and starts downloading the video file when the
 * download area is tapped. The video comes from the arguments; onCreateView binds views, init
 * prepares the tag layout and image loader, then updataUI fills them. A tap checks the network: on
 * Wi-Fi down runs at once, and off Wi-Fi a confirm dialog is shown only when
 * dbIsPlayIn.getSetState() is true, otherwise the tap does nothing. down checks the content URL
 * and asks isDownLoader whether the video is already finished or in progress in DbDowningList,
 * then stores the local path, inserts the video with state 2 and calls
 * DownLoaderUtils.startDownload.
 */
package com.dalsatec.poolvideo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.db.DbDowningList;
import com.dalsatec.poolvideo.db.DbIsPlayIn;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.DownLoaderUtils;
import com.dalsatec.poolvideo.utils.ImageLoader;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.utils.VideoCache;
import com.dalsatec.poolvideo.utils.startIntent;
import com.umeng.analytics.MobclickAgent;

public class VideoDetailDownloadFragment extends Fragment implements View.OnClickListener,onAsyncTaskUpdateListener{
	private RelativeLayout rlDownLoadlLayout;
	private ImageView imgDownPic;
	private TextView txtDownContent;
	private ImageLoader imageLoader;
	/**
	 * One LayoutParams object, with 2-pixel left and right margins, is shared by every tag view.
	 */
	private LinearLayout.LayoutParams tagParams;
	private LinearLayout layoutDown;
	private VideoEntity resultEntity;
	private View view;
	private DbIsPlayIn dbIsPlayIn;
	private int id;

	public static VideoDetailDownloadFragment getInstance(VideoEntity resultEntity) {
		VideoDetailDownloadFragment mFragment = new VideoDetailDownloadFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("resultEntity", resultEntity);
		mFragment.setArguments(bundle);
		return mFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(getActivity());
		}
		// Requires the fragment to come from getInstance, since the arguments bundle is read
		// without a null check.
		resultEntity=getArguments().getParcelable("resultEntity");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.video_detail_download_layout, container,false);
		findview(view);
		init();
		if (resultEntity != null) {
			updataUI(resultEntity);
		}
		return view;
	}
	private void findview(View view) {
		rlDownLoadlLayout = (RelativeLayout) view.findViewById(R.id.rlDownLoadlLayout);
		rlDownLoadlLayout.setOnClickListener(this);
		imgDownPic = (ImageView) view.findViewById(R.id.imgSmallPic);
		txtDownContent = (TextView) view.findViewById(R.id.txtsmallContent);
		layoutDown = (LinearLayout) view.findViewById(R.id.liner_marked);
		// Needed by onClick, which reads its getSetState to decide whether a non-Wi-Fi download
		// may be offered.
		dbIsPlayIn = new DbIsPlayIn(getActivity());
	}
	private void init() {
		tagParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT); // 设置标签间距
		tagParams.setMargins(2, 0, 2, 0);
		imageLoader = new ImageLoader(getActivity());
		imageLoader.setDefaultBackgroup(R.drawable.bg_video);
	}
	private void updataUI(VideoEntity videoEntity) {
		if (videoEntity.getTags() != null) {
			// A tag string "a,b" gives two tag views, appended to layoutDown without clearing what
			// is already there.
			String[] tags = videoEntity.getTags().split(",");
			TextView tagsText = null;
			// Checked before any view is built, since each one needs the activity for its context
			// and colours.
			if (getActivity()==null) {
				return;
			}
			for (int i = 0; i < tags.length; i++) {
				tagsText = new TextView(getActivity());
				tagsText.setTextColor(getActivity().getResources().getColor(R.color.white));
				tagsText.setTextSize(12);
				tagsText.setBackgroundColor(getActivity().getResources().getColor(R.color.tagsgreen));
				tagsText.setPadding(3, 3, 3, 3);
				tagsText.setSingleLine();
				// All tags share tagParams, so changing it changes the spacing of every tag.
				tagsText.setLayoutParams(tagParams);
				tagsText.setText(tags[i]);
				layoutDown.addView(tagsText);
			}
		}
		imageLoader.setBackgroup(videoEntity.getThumbnail(), imgDownPic);
		txtDownContent.setText(videoEntity.getTitle());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgPic:
			new startIntent(getActivity(),VideoPlayerActvity.class,getArguments());
			break;
		case R.id.rlDownLoadlLayout:
			// Without any network only the unConnettion toast is shown.
			if (NetCheck.checkNet(getActivity())) {
				if (NetCheck.isWifiActive(getActivity())) {
					down();
				}else if(!NetCheck.isWifiActive(getActivity())&& dbIsPlayIn.getSetState()){
					// The dialog calls down only when the user confirms; cancel just closes it.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getResources().getString(R.string.warmPrompt));
					builder.setMessage(getResources().getString(R.string.downIn3g));
					builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								down();
							}
						});
					builder.setNegativeButton(getResources().getString(R.string.cancell), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}else {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.unConnettion), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void getData(Object obj, String message) {
		// Left before the reply came: there is no screen to show it on.
		if (getActivity() == null)
			return;
		if (message != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onResume(getActivity());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onPause(getActivity());
		}
		
	}
	
	/**
	* 下载内容
	*/
	private void down() {
		// A missing or blank content URL shows the nothing_path toast and starts nothing.
		if (resultEntity!=null&&resultEntity.getContent()!=null && !resultEntity.getContent().trim().equals("")) {
			final DbDowningList dbDowningList = new DbDowningList(getActivity());
			// When isDownLoader returns false it has already shown its own toast, so nothing more
			// is done here.
			if (this.isDownLoader()) {
				// Without mounted external storage the user is asked first; choosing continue runs
				// the same steps as the else branch.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					new AlertDialog.Builder(getActivity())
					.setTitle(getActivity().getResources().getString(R.string.warmPrompt))
					.setMessage(getActivity().getResources().getString(R.string.is_load))
					.setPositiveButton(getActivity().getResources().getString(R.string.continues), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// getLocalPath depends only on the title and URL, so both calls in
							// this branch give the same path.
							resultEntity.setLocalContent(getLocalPath());
							// The entry is written to the download list before the download
							// starts, with the same local path stored on the entity.
							dbDowningList.insertVideo(resultEntity, 2);
							DownLoaderUtils.getInstance().startDownload(resultEntity.getId(),resultEntity.getContent(),
									getLocalPath(),getActivity());
							Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.haved_add_load_list), Toast.LENGTH_SHORT).show();
						}
					}).setNegativeButton(getActivity().getResources().getString(R.string.cancell), null).create().show();
				} else {
					resultEntity.setLocalContent(getLocalPath());
					dbDowningList.insertVideo(resultEntity, 2);
					DownLoaderUtils.getInstance().startDownload(resultEntity.getId(),resultEntity.getContent(),
							getLocalPath(),getActivity());
					Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.haved_add_load_list), Toast.LENGTH_SHORT).show();
				}
			}
		}else {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.nothing_path), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Builds the file name from the title plus the URL's extension, turning slashes into
	 * underscores. A title "A/B" with URL ".../clip.mp4" gives "A_B.mp4" after the VideoCache
	 * path. The URL must contain a '.', because lastIndexOf returns -1 otherwise and substring(-1)
	 * throws.
	 */
	private String getLocalPath() {
		String content = resultEntity.getContent();
		String fileName = resultEntity.getTitle() + content.substring(content.lastIndexOf("."));
		return new VideoCache(getActivity()).getVideoPath() + fileName.replace('/', '_').replace('\\', '_');
	}
	/**
	 * Returns false when the content URL matches any finished or in-progress entry, showing
	 * videoLoaded or videoLoding for each match. Both loops run to the end, so a video listed in
	 * both lists shows two toasts.
	 */
	private Boolean isDownLoader() {
		DbDowningList dbDowningList = new DbDowningList(getActivity());
		VideoEntity[] video = dbDowningList.getComplete();
		Boolean isDown = true;
		if (video != null) {
			for (int i = 0; i < video.length; i++) {
				if (video[i].getContent().equals(resultEntity.getContent())) {
					isDown = false;
					Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.videoLoaded),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		video = dbDowningList.getDowningList();
		if (video != null) {
			for (int i = 0; i < video.length; i++) {
				if (video[i].getContent().equals(resultEntity.getContent())) {
					isDown = false;
					Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.videoLoding),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		return isDown;
	}
	
}
