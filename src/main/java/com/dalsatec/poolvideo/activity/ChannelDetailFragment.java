/*
 * Shows a grid of videos for one channel, with pull-down reload, pull-up loading of more, and a
 * pop-up menu for switching channel or tag. The arguments supply the chosen channel and the full
 * channel list, and categoryId starts from that channel. It changes when the pop-up reports a
 * choice through onDone. Each fetch goes through a SpecialAndVideoGet that calls back into
 * getData, which stores the reply in sEntity, passes its videos to the grid adapter and hides the
 * spinner. Tapping a video opens VideoDetailFragment through the host BaseFragmentActivity.
 */
package com.dalsatec.poolvideo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.GridViewItemAdapter;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.asy.SpecialAndVideoGet;
import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;
import com.dalsatec.poolvideo.entity.SpecialAndVideoEntity;
import com.dalsatec.poolvideo.entity.SpecialEntity;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.weight.PullToRefreshView;
import com.dalsatec.poolvideo.weight.SpecialPopWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ChannelDetailFragment extends Fragment implements
		SpecialPopWindow.OnFinish, View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener, onAsyncTaskUpdateListener {

	private PullToRefreshView mPullToRefreshView;
	private TextView tvTitle;
	private SpecialEntity channel;
	private GridViewItemAdapter mGridViewItemAdapter;
	private SpecialPopWindow menuWindow;
	private int displayHeight;
	private int displayWidth;
	/**
	 * Title bar height plus status bar height; used as the pop-up menu's vertical offset so the
	 * menu opens just below the title.
	 */
	private int height;
	private GridView mGridView;
	private RelativeLayout rlTitle;
	private RelativeLayout rlLoad;
	private ImageView imgLoad;

	/**
	 * Full channel list from the arguments; when it is null no pop-up is built and the more button
	 * does nothing.
	 */
	private SpecialEntity[] lstChannel;
	private VideoEntity[] videos;
	private int categoryId;
	/**
	 * Latest reply, passed to getMore on pull-up; null until the first reply arrives.
	 */
	private SpecialAndVideoEntity sEntity;
	private SpecialAndVideoGet specialAndVideoGet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(getActivity());
		}
		// "Channel" must be present, because its id is read straight away; ChannelMainFragment
		// fills both keys.
		channel = (SpecialEntity) getArguments().getSerializable("Channel");
		lstChannel = (SpecialEntity[]) getArguments().getSerializable(
				"Channels");
		categoryId = channel.getId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.channel_detail_layout, container, false);

		// findView must run first, because it sets displayWidth for the pop-up and the rlLoad and
		// imgLoad views for the spinner that init shows.
		findView(view);
		buildWindow(inflater);
		init();
		return view;
	}

	private void buildWindow(LayoutInflater inflater) {
		if (lstChannel != null) {
			// The current category id is passed as text alongside the list.
			menuWindow = new SpecialPopWindow(getActivity(), displayWidth,
					lstChannel, categoryId + "");
			menuWindow.setOnFinish(this);
		}
	}

	private void init() {
		// Tag null here, the same value onDone uses when the "all" entry is chosen.
		specialAndVideoGet = new SpecialAndVideoGet(categoryId + "", null,
				getActivity(), this);
		specialAndVideoGet.reflash();
		this.setProgress(true);
	}

	private void findView(View view) {
		tvTitle = (TextView) view.findViewById(R.id.txtTitle);
		if (channel != null)
			tvTitle.setText(channel.getDescription());

		view.findViewById(R.id.imageReturn).setOnClickListener(this);
		view.findViewById(R.id.imgMore).setOnClickListener(this);

		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		rlTitle = (RelativeLayout) view.findViewById(R.id.rlTitle);
		mGridView = (GridView) view.findViewById(R.id.gvChannelDetailGridview);

		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		displayHeight = dm.heightPixels;
		displayWidth = dm.widthPixels;
		// 获取状态栏高度
		int statusBarHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				25.0F,
				getResources().getDisplayMetrics());

		// Measured with UNSPECIFIED specs because no layout pass has run yet in onCreateView, so
		// the title's own height would still read zero.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		rlTitle.measure(w, h);
		height = rlTitle.getMeasuredHeight() + statusBarHeight;

		int countHeight = displayHeight - height
				- MainActivity.tabHeight;
		mPullToRefreshView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, countHeight));

		// videos is still null here; the adapter gets real data through updata once getData runs.
		mGridViewItemAdapter = new GridViewItemAdapter(getActivity(),
				displayWidth, videos);
		mGridView.setAdapter(mGridViewItemAdapter);
		mGridView.setOnItemClickListener(this);

		imgLoad = (ImageView) view.findViewById(R.id.imgLoad);
		rlLoad = (RelativeLayout) view.findViewById(R.id.rlLoad);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageReturn:
			BaseFragmentActivity bfActivity = (BaseFragmentActivity) getActivity();
			bfActivity.onBackPressed();
			break;
		case R.id.imgMore:
			if (menuWindow != null)
				menuWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, height);
		default:
			break;
		}

	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BaseFragmentActivity bfActivity = (BaseFragmentActivity) getActivity();
		Bundle bundle = new Bundle();
		// The detail screen gets a one-item list holding just the tapped video, plus its id and
		// the current category.
		ArrayList<VideoEntity> videoList = new ArrayList<VideoEntity>();
		videoList.add(videos[position]);
		bundle.putSerializable("video", videoList);
		bundle.putInt("id", videos[position].getId());
		bundle.putInt("categoryId", categoryId);

		bfActivity.addFragment("VideoDetailFragment", VideoDetailFragment.class,
				bundle);

	}

	@Override
	public void getData(Object obj, String message) {
		// Left before the reply came: there is no screen to show it on.
		if (getActivity() == null)
			return;
		// Both refresh indicators are closed on every reply, whichever pull started the fetch.
		mPullToRefreshView.onHeaderRefreshComplete();
		mPullToRefreshView.onFooterRefreshComplete();
		if (message != null)
			Toast.makeText(getActivity().getApplicationContext(), message,
					Toast.LENGTH_LONG).show();

		// The spinner is hidden only when a SpecialAndVideoEntity arrives; a reply with only a
		// message leaves it showing.
		if (obj != null && obj instanceof SpecialAndVideoEntity) {
			sEntity = (SpecialAndVideoEntity) obj;
			videos = sEntity.getDetails();
			if (mGridViewItemAdapter != null) {
				mGridViewItemAdapter.updata(videos);
			}
			setProgress(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(getActivity());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(getActivity());
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Before the first reply sEntity is null, and that null is what gets passed.
		if (specialAndVideoGet != null)
			specialAndVideoGet.getMore(sEntity);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (specialAndVideoGet != null)
			specialAndVideoGet.reflash();

	}

	@Override
	public void onDone(int id, String tag, String title) {
		// The "all" entry is sent as a null tag and any other tag is passed through. The loader is
		// replaced, so later pulls fetch for the new choice.
		categoryId = id;
		if (tag != null
				&& tag.equals(getActivity().getResources().getString(
						R.string.special_all))) {
			specialAndVideoGet = new SpecialAndVideoGet(id + "", null,
					getActivity(), this);
			specialAndVideoGet.reflash();
		} else {
			specialAndVideoGet = new SpecialAndVideoGet(id + "", tag,
					getActivity(), this);
			specialAndVideoGet.reflash();
		}

		tvTitle.setText(title);
		menuWindow.dismiss();
		setProgress(true);

	}

	/**
	 * A rotating image with a linear interpolator turns at constant speed; hiding also clears the
	 * animation so it stops running.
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
