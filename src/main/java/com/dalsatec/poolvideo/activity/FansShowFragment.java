/*
 * Shows fan-show albums as a fully expanded list in which each album is a group and its videos are
 * the children. onResume broadcasts a fansshow intent with sort set to hide, then calls init. init
 * either starts a FansMainGet load with the spinner shown or replays the cached MainFansEntity
 * through getData. getData splits the albums into three parallel lists indexed by group position,
 * binds them to FansShowAdapter and expands the groups. Taps come back from the adapter as
 * callbacks that look up those lists by index and open VideoDetailFragment,
 * FansShowGroupListFragment or AboutFragment through the hosting BaseFragmentActivity.
 */
package com.dalsatec.poolvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.FansShowAdapter;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.asy.FansMainGet;
import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;
import com.dalsatec.poolvideo.entity.FansEntity;
import com.dalsatec.poolvideo.entity.MainFansEntity;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.ImageLoader;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 球迷秀模块
 *
 */
public class FansShowFragment extends Fragment implements
		onAsyncTaskUpdateListener, FansShowAdapter.onExpandableItemListener,
		ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener,
		FansShowAdapter.onGroupGameListener {
	/**
	 * Group titles, video arrays and group ids are parallel lists: index i in each belongs to
	 * album i, and the adapter and every tap callback rely on that alignment.
	 */
	private List<String> titleList = new ArrayList<String>();
	private List<VideoEntity[]> videoList = new ArrayList<VideoEntity[]>();
	private List<Integer> groupIdList = new ArrayList<Integer>();
	/**
	 * Last MainFansEntity received. While it is set, init redraws from it instead of starting a
	 * request, and the tap callbacks do nothing while it is null.
	 */
	private MainFansEntity mf;
	private FansMainGet fmg;
	private ExpandableListView exMainList;
	private FansShowAdapter ela;
	/**
	 * Screen width in pixels, read in findview and handed to the adapter.
	 */
	private int displayWidth;
	private DisplayMetrics dm;
	private ImageView imgLoad;
	private RelativeLayout rlLoad;
	public ImageLoader imageLoader;
	private Bitmap bitmap = null;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Umeng error reporting, like the session calls in onResume and onPause, runs only when
		// PRODUCTION_MODEL is false.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.fansshow_layout, container, false);
		findview(layout);

		return layout;
	}

	private void findview(View view) {
		// context is set here, in onCreateView, before onResume runs init, which uses it for
		// NetCheck, and before getData, which passes it to the adapter.
		context = getActivity();
		imageLoader = new ImageLoader(context);
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		exMainList = (ExpandableListView) view.findViewById(R.id.exShowList);
		exMainList.setOnChildClickListener(this);
		exMainList.setOnGroupClickListener(this);
		imgLoad = (ImageView) view.findViewById(R.id.imgLoad_show);
		rlLoad = (RelativeLayout) view.findViewById(R.id.rlLoad_show);
	}

	/**
	 * Runs on every onResume. With no cached data and a network, it creates the loader, registers
	 * this fragment as its listener and shows the spinner that getData hides. Offline, it only
	 * shows a toast and leaves the list empty.
	 */
	private void init() {
		if (mf == null) {
			if (NetCheck.checkNet(context)) {
				fmg = new FansMainGet(getActivity());
				fmg.setListener(this);
				setProgress(true);
			} else {
				Toast.makeText(getActivity(), "你的网络不给力", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Replays the cached entity with no message, so the list is rebuilt without a new
			// request.
			getData(mf, null);
		}

	}

	@Override
	public void getData(Object obj, String message) {
		// The spinner is hidden first, so it goes away even when obj is null or of another type.
		setProgress(false);

		if (message != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
		if (obj != null && obj instanceof MainFansEntity) {
			mf = (MainFansEntity) obj;
			FansEntity[] fs = mf.getAlumb();
			// Clearing before refilling keeps a replayed or reloaded response from appending
			// duplicate groups; e.g. three albums leave exactly three entries in each list.
			titleList.clear();
			videoList.clear();
			groupIdList.clear();
			for (FansEntity fansEntity : fs) {
				titleList.add(fansEntity.getName());
				videoList.add(fansEntity.getVideoItems());
				groupIdList.add(fansEntity.getId());
			}
			// The adapter is built once around these same list objects, and later responses go
			// through update instead of a new adapter.
			if (ela == null) {
				ela = new FansShowAdapter(context, titleList, videoList, this,
						displayWidth, this);
			} else {
				ela.update(titleList, videoList);
			}
			// The adapter is set again on every call, and expandGroup then reopens the groups.
			exMainList.setAdapter(ela);
			expandGroup();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the adapter's image cache and drops the adapter, so a recreated view builds a
		// fresh one.
		if (ela != null) {
			ela.imageLoader.clearMemory();
			ela = null;
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(getActivity());
		}
		// Announces the fan-show screen to broadcast receivers with sort set to hide, then loads
		// or redraws the data.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("sort", "hide");
		intent.putExtras(bundle);
		intent.setAction("com.dalsatec.poolvideo.fansshow");
		getActivity().sendBroadcast(intent);
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(getActivity());
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Returning true marks child taps as handled by the list; opening a video goes through
		// getVideoDetails instead.
		return true;
	}

	/**
	 * 展开group
	 */
	private void expandGroup() {
		// Expands each index below the list's getCount(), so children show without the user
		// opening groups.
		int groupCount = exMainList.getCount();
		for (int i = 0; i < groupCount; i++) {
			exMainList.expandGroup(i);
		}
	}

	@Override
	public void getVideoDetails(int groupId, int childId) {
		if (mf != null) {
			// groupId and childId are positions. For example, group 1, child 2 sends the id of
			// videoList.get(1)[2], position 2, group 1's id as categoryId, and the whole group as
			// the video list.
			VideoEntity[] groupVideos = videoList.get(groupId);
			ArrayList<VideoEntity> video = new ArrayList<VideoEntity>();
			for (int i = 0; i < groupVideos.length; i++) {
				video.add(i, groupVideos[i]);
			}
			BaseFragmentActivity mActivity = (BaseFragmentActivity) getActivity();
			Bundle bundle = new Bundle();
			bundle.putInt("id", groupVideos[childId].getId());
			bundle.putInt("categoryId", groupIdList.get(groupId));
			bundle.putParcelableArrayList("video", video);
			bundle.putInt("position", childId);

			mActivity.addFragment("VideoDetailFragment",
					VideoDetailFragment.class, bundle, false);
		}
	}

	public void setProgress(Boolean show) {
		if (show) {
			// The rotate animation with a linear interpolator spins the loading image at constant
			// speed until the hide branch clears it.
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

	@Override
	public void onGroupGame(int position) {
		if (mf != null) {
			FansEntity[] fans = mf.getAlumb();
			// Only albums carrying a URL open AboutFragment; for groups without one the tap does
			// nothing.
			if (fans[position].getUrl() != null) {// 视频炫舞帖子点击
				Bundle bundle = new Bundle();
				bundle.putString("rule_url", fans[position].getUrl());
				bundle.putString("from", "fansshow");
				BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
				fragmentActivity.addFragment("AboutFragment", AboutFragment.class, bundle);
			}
		}

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Consuming group taps stops the list from collapsing the expanded groups.
		return true;
	}

	@Override
	public void onGroupTitle(int position) {
		// Opens the album's own video list, passing its id and title taken at the same position
		// from the parallel lists.
		if (mf != null && groupIdList != null && groupIdList.size() > 0) {
			BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
			Bundle bundle = new Bundle();
			bundle.putInt("id", groupIdList.get(position));
			bundle.putString("title", titleList.get(position));
			fragmentActivity.addFragment("FansShowGroupListFragment",
					FansShowGroupListFragment.class, bundle, false);
		}

	}
}
