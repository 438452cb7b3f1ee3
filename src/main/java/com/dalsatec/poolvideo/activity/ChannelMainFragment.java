/*
 * Lists channels in a grid and opens ChannelDetailFragment for the tapped one. When the view is
 * created it reads the screen size and sizes the grid to fit below the title and status bar and
 * above the tab bar. It then starts one fetch through SpecialAndVideoGet if the network check
 * passes. getData receives the reply, keeps its channel items, feeds them to the adapter and hides
 * the spinner.
 */
package com.dalsatec.poolvideo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.ChannelMainListViewAdapter;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.asy.SpecialAndVideoGet;
import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;
import com.dalsatec.poolvideo.entity.SpecialAndVideoEntity;
import com.dalsatec.poolvideo.entity.SpecialEntity;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.umeng.analytics.MobclickAgent;

public class ChannelMainFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, onAsyncTaskUpdateListener {

	private RelativeLayout rlTitle;
	private GridView gvChannelMainList;
	private ChannelMainListViewAdapter mAdapter;
	private LinearLayout layout;
	private int displayHeight;
	private int displayWidth;
	private int height;
	private RelativeLayout rlLoad;
	private ImageView imgLoad;

	private SpecialAndVideoEntity sEntity;
	private SpecialAndVideoGet specialAndVideoGet;
	private SpecialEntity[] items;
	/**
	 * initValue checks this to decide whether to fetch.
	 */
	private VideoEntity[] details;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		layout = (LinearLayout) inflater.inflate(R.layout.channel_main_layout,
				container, false);
		// init must come before findView, which needs displayHeight and the spinner views that
		// init sets.
		init();
		findView();
		return layout;
	}

	private void init() {
		imgLoad = (ImageView) layout.findViewById(R.id.imgLoad);
		rlLoad = (RelativeLayout) layout.findViewById(R.id.rlLoad);

		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		displayHeight = dm.heightPixels;
		displayWidth = dm.widthPixels;
	}

	private void findView() {
		gvChannelMainList = (GridView) layout
				.findViewById(R.id.gvChannelMainList);
		// items is null until the first reply; getData passes the loaded list in with upData.
		mAdapter = new ChannelMainListViewAdapter(getActivity(), items);
		gvChannelMainList.setAdapter(mAdapter);
		gvChannelMainList.setOnItemClickListener(this);
		rlTitle = (RelativeLayout) layout.findViewById(R.id.ll_title);

		// 获取状态栏高度
		int statusBarHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				25.0F,
				getResources().getDisplayMetrics());

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		rlTitle.measure(w, h);
		// Measured rather than read with getHeight because no layout pass has run yet. This
		// height, a fixed 25dp status bar and MainActivity.tabHeight are taken from the screen
		// height, for example 1920 - (150 + 75) - 150 = 1545 px.
		height = rlTitle.getMeasuredHeight() + statusBarHeight;

		int countHeight = displayHeight - height
				- MainActivity.tabHeight;
		gvChannelMainList.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, countHeight));

		initValue();

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
		Bundle bundle = new Bundle();
		// Both keys match what ChannelDetailFragment reads in onCreate: the tapped channel, and
		// the full list for its pop-up menu.
		bundle.putSerializable("Channel", items[position]);
		bundle.putSerializable("Channels", items);
		fragmentActivity.addFragment("ChannelDetailFragment",
				ChannelDetailFragment.class, bundle);

	}

	@Override
	public void getData(Object obj, String message) {

		if (message != null)
			Toast.makeText(getActivity().getApplicationContext(), message,
					Toast.LENGTH_LONG).show();

		// The spinner is hidden only on a SpecialAndVideoEntity reply; a message alone leaves it
		// showing.
		if (obj != null && obj instanceof SpecialAndVideoEntity) {
			setProgress(false);
			sEntity = (SpecialAndVideoEntity) obj;
			items = sEntity.getItems();
			if (mAdapter != null)
				mAdapter.upData(items);
		}
	}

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

	private void initValue() {
		if (details == null) {
			if (NetCheck.checkNet(getActivity())) {
				// No category and no tag are given, and getMore gets null because no earlier reply
				// exists.
				specialAndVideoGet = new SpecialAndVideoGet(null, null,
						getActivity(), this);
				specialAndVideoGet.getMore(null);
				setProgress(true);
			} else {
				// Without a network no fetch starts and the spinner never appears; only a short
				// toast is shown.
				Toast.makeText(getActivity(), "你的网络不给力", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
