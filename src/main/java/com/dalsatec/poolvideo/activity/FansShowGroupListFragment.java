/*
 * Shows one album's videos in a PullDownView with automatic paging. onCreateView reads the album
 * id and title from the arguments. findView then starts the first SpecialAndVideoGet request and
 * shows the spinner. Each later page is requested in onMore with the last SpecialAndVideoEntity
 * received. getData, the loader's callback, ends the pull states, swaps the adapter's array for
 * the response's details and shows the footer only for 15 or more videos. Tapping a row opens
 * VideoDetailFragment with the whole array and the tapped index.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.MyVideoCompleAdapter;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.asy.SpecialAndVideoGet;
import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;
import com.dalsatec.poolvideo.entity.SpecialAndVideoEntity;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.weight.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 厅群话题视频列表
 * 
 * 
 */
public class FansShowGroupListFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		onAsyncTaskUpdateListener, PullDownView.OnPullDownListener {
	private ImageView imgReturn;
	/** 加载图片 */
	private ImageView imgLoad;
	private RelativeLayout rlLoad;
	/** 显示数据的VieList */
	private PullDownView listView;
	/** adapter */
	private MyVideoCompleAdapter myVideoAdapter;
	/** 标题 */
	private TextView tvTitle;
	/** 标题和list数据 */
	private LinearLayout layout;
	/**
	 * Id handed to the loader, or null when the argument id is 0.
	 */
	private String idStr = null;
	private VideoEntity[] details;
	/** 接收参数 */
	private int id;
	private String title;
	/**
	 * Most recent response; onMore passes it to getMore, while the first request passes null.
	 */
	private SpecialAndVideoEntity sEntity;
	private SpecialAndVideoGet specialAndVideoGet;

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
		layout = (LinearLayout) inflater.inflate(
				R.layout.fans_show_group_list_layout, container, false);
		intId();
		findView(layout);
		return layout;
	}

	private void intId() {
		if (getArguments() != null) {
			// id and title come from the caller's bundle, as FansShowFragment.onGroupTitle builds
			// it. Id 42 gives idStr "42", and id 0 gives null.
			id = (Integer) getArguments().get("id");
			title = (String) getArguments().get("title");
			if (id == 0) {
				idStr = null;
			} else {
				idStr = String.valueOf(id);
			}
		}
	}

	private void findView(View view) {
		tvTitle = (TextView) view.findViewById(R.id.tvFansGroupTitle);
		if (title != null) {
			tvTitle.setText(title);
		}
		listView = (PullDownView) view.findViewById(R.id.lvFansGroup);
		imgLoad = (ImageView) view.findViewById(R.id.imgLoad);
		rlLoad = (RelativeLayout) view.findViewById(R.id.rlLoad);
		imgReturn = (ImageView) layout.findViewById(R.id.imageReturn);
		imgReturn.setOnClickListener(this);
		if (NetCheck.checkNet(getActivity())) {
			// The first request passes null as the previous entity, and the spinner stays until
			// getData receives a SpecialAndVideoEntity.
			specialAndVideoGet = new SpecialAndVideoGet(idStr, null,
					getActivity(), this);
			specialAndVideoGet.getMore(null);
			setProgress(true);
		} else {
			Toast.makeText(getActivity(), "你的网络不给力", Toast.LENGTH_SHORT).show();
		}

		// The adapter is built before any response, with details still null on first creation, and
		// getData then updates it in place.
		myVideoAdapter = new MyVideoCompleAdapter(details, getActivity(), false);
		listView.setAdapter(myVideoAdapter);
		listView.setHideHeader();
		listView.setHideFooter();
		// Paging is routed to onMore through this listener; onRefresh is empty, so only loading
		// more is wired.
		listView.enableAutoFetchMore(true, 1);
		listView.setOnPullDownListener(this);
		listView.setOnItemClickListener(this);
		listView.getListView().setDivider(
				getResources().getDrawable(R.drawable.special_pop_line));
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		specialAndVideoGet.getMore(sEntity);
	}

	@Override
	public void getData(Object obj, String message) {
		// Left before the reply came: there is no screen to show it on.
		if (getActivity() == null)
			return;
		// Both pull states are ended on every reply, including error replies.
		listView.RefreshComplete();
		listView.notifyDidMore();
		if (message != null) {
			// 如果上面有错误信息给用户提示
			Toast.makeText(getActivity().getApplicationContext(), message,
					Toast.LENGTH_LONG).show();
		}
		if (obj != null && obj instanceof SpecialAndVideoEntity) {
			// The spinner is hidden only once a SpecialAndVideoEntity arrives; a reply carrying
			// just a message leaves it shown.
			setProgress(false);
			sEntity = (SpecialAndVideoEntity) obj;
			if (sEntity != null) {
				// details is replaced by the response's array, not appended to, and null or empty
				// becomes a zero-length array, so upData and onItemClick get a non-null array.
				details = sEntity.getDetails();
				if (details == null || details.length == 0) {
					details = new VideoEntity[0];
				}
				if (myVideoAdapter == null) {
					myVideoAdapter = new MyVideoCompleAdapter(details,
							getActivity(), false);
					listView.setAdapter(myVideoAdapter);
					listView.setHideHeader();
					listView.enableAutoFetchMore(true, 1);
					listView.setOnItemClickListener(this);
					listView.setOnPullDownListener(this);
				} else {
					myVideoAdapter.upData(details, false);
				}
				if (details != null) {
					// The footer shows at 15 or more videos; e.g. 20 videos keep it visible, while
					// 10 hide it.
					if (details.length >= 15) {
						if (details.length >= 15) {
							listView.setShowFooter();
						}
					} else {
						listView.setHideFooter();
					}
				} else {
					listView.setHideFooter();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		int i = position - 1;// 构成之后ListView可以添加头文件，数据从1开始
		BaseFragmentActivity mActivity = (BaseFragmentActivity) getActivity();
		ArrayList<VideoEntity> video = new ArrayList<VideoEntity>();
		// The whole current array is copied into the bundle along with the index; e.g. tapping row
		// 3 sends details[2]'s id and position 2.
		for (int j = 0; j < details.length; j++) {
			video.add(j, details[j]);
		}

		Bundle bundle = new Bundle();
		bundle.putInt("id", details[i].getId());
		// categoryId is the raw argument id, which can be 0 even though idStr was then null.
		bundle.putInt("categoryId", id);
		bundle.putInt("position", i);
		bundle.putParcelableArrayList("video", video);
		mActivity.addFragment("VideoDetailFragment", VideoDetailFragment.class,
				bundle, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageReturn:
			BaseFragmentActivity mActivity = (BaseFragmentActivity) getActivity();
			// The return image acts like the back button of the hosting activity.
			mActivity.onBackPressed();
			break;
		default:
			break;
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
	public void onDestroy() {
		super.onDestroy();
		// Releases the adapter's cached images when the fragment is destroyed.
		if (myVideoAdapter != null) {
			myVideoAdapter.imageLoader.clearMemory();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(getActivity());
		}
		// Coming back to this screen pushes the already loaded array into the adapter again
		// without a new request.
		if (details != null) {
			myVideoAdapter.upData(details, false);
		}
	}
}
