/*
 * Lists the other videos of a series and opens a tapped one in the player. getInstance stores the
 * series id, or -1 when it is null or 0, and findview either starts a DramaGet with the spinner
 * shown or sets the have_no_drama background. The DramaGet reply reaches getData, which hides the
 * spinner, stores the array in items and rebuilds the adapter. A tap records the video id in
 * DbNewVideo if absent, redraws the list and starts VideoPlayerActvity with that single video.
 * Pull-to-refresh and load-more are no-ops.
 */
package com.dalsatec.poolvideo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.DramaListViewAdapter;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.asy.DramaGet;
import com.dalsatec.poolvideo.db.DbNewVideo;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.startIntent;
import com.dalsatec.poolvideo.weight.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VideoDetailDramaFragment extends Fragment implements
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener, View.OnClickListener,
		onAsyncTaskUpdateListener {
	/**
	 * Last array from getData; onItemClick indexes into it, so it must match what the adapter
	 * shows.
	 */
	private VideoEntity[] items;
	private DramaListViewAdapter mAdapter;
	private PullDownView pdvListView;
	private ImageView imgLoad;
	private RelativeLayout rlLoad;
	private Integer seriesVideoId;
	private View view;
	private DbNewVideo dbNewVideo;
	private DramaGet dramaGet;

	/**
	 * Null or 0 both become -1, meaning no series; 12 stays 12.
	 */
	public static VideoDetailDramaFragment getInstance(Integer seriesVideoId) {
		VideoDetailDramaFragment mFragment = new VideoDetailDramaFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("id", seriesVideoId != null && seriesVideoId != 0 ? seriesVideoId
				: -1);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(getActivity());
		}
		// getInt gives a primitive that is boxed, so seriesVideoId is never null here, and -1
		// alone marks a missing series.
		seriesVideoId = getArguments().getInt("id");
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.lisview_layout, container, false);
		findview(view);
		return view;
	}

	private void findview(View view) {
		imgLoad = (ImageView) view.findViewById(R.id.imgLoad);

		rlLoad = (RelativeLayout) view.findViewById(R.id.rlLoad);
		pdvListView = (PullDownView) view.findViewById(R.id.pdvListView);
		pdvListView.setOnItemClickListener(this);
		pdvListView.setOnPullDownListener(this);
		pdvListView.getListView().setDrawSelectorOnTop(false);// 被选的item事件不被覆盖
		// On the first view items is still null and nothing happens; if the view is made again on
		// the same instance, this redraws items already loaded.
		updataListView(items);
		// Must exist before any tap reaches onItemClick, which uses it without a null check.
		dbNewVideo = new DbNewVideo(getActivity());
		if (seriesVideoId != null && seriesVideoId != -1) {
			dramaGet = new DramaGet(seriesVideoId, this, getActivity());
			setProgress(true);
		}else {
			pdvListView.setBackgroundResource(R.drawable.have_no_drama);
		}
	}

	@Override
	public void onClick(View v) {
	}

	private void updataListView(VideoEntity[] item) {
		if (item != null) {
			mAdapter = new DramaListViewAdapter(getActivity(), item);
			pdvListView.setAdapter(mAdapter);
			// An empty array still gets an adapter, with the have_no_drama background behind it.
			if (item.length == 0) {
				pdvListView.setBackgroundResource(R.drawable.have_no_drama);
			}
			// Header and footer are hidden because onRefresh and onMore do nothing here.
			pdvListView.setHideFooter();
			pdvListView.setHideHeader();
		}
	}

	@Override
	public void getData(Object obj, String message) {
		// Left before the reply came: there is no screen to show it on.
		if (getActivity() == null)
			return;
		// Runs on any reply, so the spinner also stops when DramaGet returns only an error
		// message.
		setProgress(false);
		if (pdvListView != null) {
			pdvListView.RefreshComplete();
			pdvListView.notifyDidMore();
		}
		if (message != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
		if (obj != null && obj instanceof VideoEntity[]) {
			this.items = (VideoEntity[]) obj;
			if (items != null) {
				updataListView(items);
			}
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

	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (this.items != null) {
			position = position - 1;// 列表带有 headerview，减去其位置
			// With the header, tapping the first row gives position 1, which becomes index 0. Each
			// id is inserted only once.
			if (!dbNewVideo.haveVideo(items[position].getId())) {
				dbNewVideo.insertVideo(items[position].getId());
			}
			if (mAdapter != null) {
				// Redraws the list with the same array, so the adapter can reflect the new
				// DbNewVideo entry.
				mAdapter.upData(items);
			}
			// The player gets a one-item list, so position 0 is always the tapped video.
			ArrayList<VideoEntity> list = new ArrayList<VideoEntity>();
			list.add(items[position]);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("video", list);
			bundle.putInt("position", 0);
			new startIntent(getActivity(), VideoPlayerActvity.class, bundle);
		}
	}

	/**
	 * The rotate animation uses a LinearInterpolator so the spinner turns at a steady speed;
	 * hiding clears it so it stops.
	 */
	public void setProgress(boolean show) {
		if (show) {
			rlLoad.setVisibility(View.VISIBLE);
			Animation operatingAnim = AnimationUtils.loadAnimation(
					getActivity(), R.anim.rotate);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			imgLoad.startAnimation(operatingAnim);
		} else {
			rlLoad.setVisibility(View.GONE);
			imgLoad.clearAnimation();
		}
	}
}
