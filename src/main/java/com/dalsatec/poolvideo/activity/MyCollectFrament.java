/*
 * Shows the member's favourite videos in a pull-down list that supports refresh and automatic
 * loading of more items. CollectVideoListGet fetches the data and delivers results to getData,
 * which replaces the adapter's array and decides whether the load-more footer shows. Tapping an
 * item opens VideoDetailFragment with just that one video.
 */
package com.dalsatec.poolvideo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.MyVideoCompleAdapter;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.asy.CollectVideoListGet;
import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.weight.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyCollectFrament extends Fragment implements
		onAsyncTaskUpdateListener, PullDownView.OnPullDownListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	private PullDownView lvCollect;
	private MyVideoCompleAdapter adapter;
	/**
	 * Holds the latest result from getData. Item clicks index into it, and onMore passes it back
	 * so the getter can extend it.
	 */
	private VideoEntity[] videoEntitis;
	private CollectVideoListGet collectVideoGet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			// 崩溃收集
			MobclickAgent.onError(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.collect_layout, container, false);
		findView(view);
		return view;
	}

	private void findView(LinearLayout view) {

		lvCollect = (PullDownView) view.findViewById(R.id.lv_collection);
		adapter = new MyVideoCompleAdapter(videoEntitis, getActivity(), false);
		lvCollect.setAdapter(adapter);
		lvCollect.setOnPullDownListener(this);
		lvCollect.setOnItemClickListener(this);
		// Turns on automatic fetching of more items, so reaching the end of the list calls onMore.
		lvCollect.enableAutoFetchMore(true, 1);

		view.findViewById(R.id.imageReturn).setOnClickListener(this);

		// Passing this fragment as the listener routes every fetch result into getData.
		collectVideoGet = new CollectVideoListGet(this, getActivity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageReturn:
			BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
			fragmentActivity.onBackPressed();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
		Bundle bundle = new Bundle();
		// List positions are offset by one from the array: position 1 maps to videoEntitis[0].
		bundle.putInt("id", videoEntitis[position - 1]
				.getId());
		ArrayList<VideoEntity> list = new ArrayList<VideoEntity>();
		list.add(videoEntitis[position - 1]);
		// Sends a single-element list with position 0, so the detail screen starts on the tapped
		// video.
		bundle.putParcelableArrayList("video", list);
		bundle.putInt("position", 0);
		fragmentActivity.addFragment("VideoDetailFragment",
				VideoDetailFragment.class, bundle, false);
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
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void getData(Object obj, String errMsg) {
		// Both the refresh and load-more indicators are ended first, so they stop even when the
		// fetch returns an error or no data.
		lvCollect.RefreshComplete();
		lvCollect.notifyDidMore();

		if (errMsg != null) {
			Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
		}
		if (obj != null) {
			if (obj instanceof VideoEntity[]) {
				videoEntitis = (VideoEntity[]) obj;
				if (adapter != null) {
					adapter.upData(videoEntitis, false);
				}
				// Fewer than 15 items is taken to mean no further page exists. For example, 12
				// items hide the footer and 15 show it.
				if (videoEntitis.length < 15) {
					lvCollect.setHideFooter();
				} else {
					lvCollect.setShowFooter();
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		if (collectVideoGet != null) {
			collectVideoGet.reflash();
		}
	}

	@Override
	public void onMore() {
		if (collectVideoGet != null) {
			collectVideoGet.getMore(videoEntitis);
		}
	}
}
