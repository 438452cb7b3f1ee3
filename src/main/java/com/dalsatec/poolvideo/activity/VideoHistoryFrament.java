/*
 * Shows the saved watch history as a paged list, loading 15 rows at a time from VideoHistoryDb,
 * with a footer view that loads the next page when tapped. The array he holds every loaded row and
 * is shared by the adapter, paging, deletion and row clicks, so adapter positions index straight
 * into it. The delete button toggles a selection mode in which the select-all and confirm buttons
 * act on the adapter's map of position to checked flag. Confirmed rows are removed from the
 * database and from he. Tapping a row opens VideoPlayerActvity, and resuming after onStop reloads
 * the list through reflash.
 */
package com.dalsatec.poolvideo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.HistoryAdapter;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.db.VideoHistoryDb;
import com.dalsatec.poolvideo.entity.HistoryEntity;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.utils.startIntent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoHistoryFrament extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout layout;
	private ListView lvVideo;
	private LinearLayout llDelete;
	private HistoryAdapter ha;
	/**
	 * True while the delete bar is shown and the adapter is in selection mode.
	 */
	private boolean isDel = false;
	private boolean isSelAll = false;
	/**
	 * Rows loaded so far, in the order the database returned them; null after every row has been
	 * deleted.
	 */
	private HistoryEntity[] he;
	private VideoHistoryDb vhd;
	private View footView = null;
	/**
	 * Total rows in the history table, as last read from the database.
	 */
	private int count = 0;
	/**
	 * Page size for each load.
	 */
	private final int COUNT = 15;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = (RelativeLayout) inflater.inflate(
				R.layout.video_history_layout, container, false);
		findView(layout);
		initCount(0);
		return layout;
	}

	private void findView(RelativeLayout layout) {
		footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.history_foot_layout, null);
		vhd = new VideoHistoryDb(getActivity());
		layout.findViewById(R.id.imageReturn).setOnClickListener(this);
		layout.findViewById(R.id.delete).setOnClickListener(this);
		layout.findViewById(R.id.btn_allDelete).setOnClickListener(this);
		layout.findViewById(R.id.btn_ok).setOnClickListener(this);
		footView.findViewById(R.id.textView).setOnClickListener(this);
		lvVideo = (ListView) layout.findViewById(R.id.lv_video);
		// The adapter starts without data; initCount fills it once the views are wired.
		ha = new HistoryAdapter(getActivity(), null, false);
		// The footer is added before setAdapter, as older ListView versions require.
		lvVideo.addFooterView(footView);
		lvVideo.setFooterDividersEnabled(false);
		lvVideo.setAdapter(ha);
		lvVideo.setOnItemClickListener(this);
		llDelete = (LinearLayout) layout.findViewById(R.id.rl_delete);
		llDelete.setVisibility(View.GONE);
	}

	/**
	 * Loads the first page at the given row offset and shows the footer only when rows remain.
	 * With 40 rows it loads 15 and shows the footer; with 10 rows it loads all 10 and hides it.
	 */
	private void initCount(int offset) {
		count = vhd.getVideoCount();
		if (count <= COUNT) {
			he = vhd.getHistory(count, offset);
			footView.setVisibility(View.GONE);
		} else {
			he = vhd.getHistory(COUNT, offset);
			footView.setVisibility(View.VISIBLE);
		}
		ha.updata(he, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageReturn:
			getActivity().onBackPressed();
			break;
		case R.id.delete:
			if (!isDel) {
				isDel = true;
				llDelete.setVisibility(View.VISIBLE);
				// The footer stays hidden during selection so paging cannot change he while
				// positions are being checked.
				footView.setVisibility(View.GONE);
				ha.upDate(he, true);
			} else {
				isDel = false;
				llDelete.setVisibility(View.GONE);
				isSelAll = false;
				if (ha != null) {
					ha.setMapReturn();
					ha.upDate(he, false);
				}
				// Leaving delete mode recounts, since rows may have been deleted, and shows the
				// footer only if fewer rows are loaded than exist. For example, 15 loaded of 30
				// shows it.
				count = vhd.getVideoCount();
				if (count <= 0) {
					footView.setVisibility(View.GONE);
					break;
				}
				if (he != null) {
					if (he.length < count) {
						footView.setVisibility(View.VISIBLE);
					} else {
						footView.setVisibility(View.GONE);
					}
				}
			}
			break;

		case R.id.btn_allDelete:
			// Select-all does nothing when no rows are loaded.
			if (he == null || he.length <= 0) {
				break;
			}
			if (!isSelAll) {
				ha.setAllSelect();
				ha.updata(he, true);
				isSelAll = true;
			} else {
				isSelAll = false;
				ha.setMapReturn();
				ha.updata(he, true);
			}

			break;
		case R.id.btn_ok:
			// The map's keys are row positions in he. The first loop only checks that at least one
			// is marked true.
			if (ha != null && ha.map.size() > 0) {
				boolean isdel = false;
				for (int i : ha.map.keySet()) {
					if (ha.map.get(i)) {
						isdel = true;
						break;
					}
				}
				if (!isdel) {
					Toast.makeText(getActivity(), "请选择删除的选项",
							Toast.LENGTH_SHORT).show();
					break;
				}
				List<Integer> idList = new ArrayList<Integer>();
				for (int i : ha.map.keySet()) {
					if (ha.map.get(i)) {
						// Positions index into he, which is rebuilt only after this loop, so the
						// indices stay valid while rows are deleted.
						vhd.delect(he[i].getId());
						idList.add(he[i].getId());
					}
				}
				reflashHe(idList);
				// The map is cleared because its positions would not match the rebuilt he.
				ha.map.clear();
				ha.upDate(he, true);
			}
			break;
		case R.id.textView:
			if (he == null) {
				return;
			}
			if (he.length > 0) {
				// Passes the total row count and the number already loaded, which serves as the
				// next offset.
				getMore(count, he.length);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Rebuilds he without the entries whose ids are in idList. If none are left, he becomes null
	 * so the other handlers treat the list as empty.
	 */
	private void reflashHe(List<Integer> idList) {
		List<HistoryEntity> videoList = new ArrayList<HistoryEntity>();
		if (he != null && he.length > 0) {
			for (int i = 0; i < he.length; i++) {
				videoList.add(he[i]);
			}

			for (int x = 0; x < idList.size(); x++) {
				for (int y = 0; y < videoList.size(); y++) {
					if (idList.get(x) == videoList.get(y).getId()) {
						videoList.remove(y);
					}
				}
			}
			if (videoList.size() == 0) {
				he = null;
				return;
			}
			HistoryEntity[] hh = new HistoryEntity[videoList.size()];
			videoList.toArray(hh);
			he = hh;
		}else{
			return;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (he != null) {
			ArrayList<VideoEntity> videolist = new ArrayList<VideoEntity>(1);
			Bundle bundle = new Bundle();
			VideoEntity entity = new VideoEntity();
			// The position indexes he directly, because the adapter is filled from the same array.
			HistoryEntity his = he[position];
			entity.setId(his.getId());
			if (his.getContent() != null) {
				// History content becomes the title and the history url becomes the content path
				// that the player reads.
				entity.setTitle(his.getContent());
			}
			if (his.getUrl() != null) {
				entity.setContent(his.getUrl());
			}
			if (his.getThumbnail() != null) {
				entity.setThumbnail(his.getThumbnail());
			}
			videolist.add(entity);
			// These keys match the extras that VideoPlayerActvity reads, and position 0 selects
			// the only item.
			bundle.putParcelableArrayList("video", videolist);
			bundle.putInt("position", 0);
			new startIntent(getActivity(), VideoPlayerActvity.class, bundle);

		}

	}

	/**
	 * Loads the next page after currentLength rows. With 40 rows and 15 loaded, 25 remain, so 15
	 * more are loaded and the footer stays. On the next tap 10 remain, so exactly those 10 are
	 * loaded and the footer is hidden.
	 */
	private void getMore(int count, int currentLength) {
		if ((count - currentLength) > COUNT) {
			HistoryEntity[] video = vhd.getHistory(COUNT, currentLength);
			getMerge(video);
			ha.updata(he, false);
			footView.setVisibility(View.VISIBLE);
		} else {
			footView.setVisibility(View.GONE);
			int limit = count - currentLength;
			HistoryEntity[] video = vhd.getHistory(limit, currentLength);
			getMerge(video);
			ha.updata(he, false);
		}

	}

	private void getMerge(HistoryEntity[] video) {
		// Merging is skipped when nothing is loaded yet or the query returned nothing.
		if (he == null || video == null || video.length <= 0) {
			return;
		}
		List<HistoryEntity> history = new ArrayList<HistoryEntity>();
		for (int i = 0; i < he.length; i++) {
			history.add(he[i]);
		}
		for (int j = 0; j < video.length; j++) {
			history.add(video[j]);
		}
		HistoryEntity[] entity = new HistoryEntity[history.size()];
		history.toArray(entity);
		he = entity;
	}

	/**
	 * Reloads from offset 0 and keeps as many rows as were already shown, so new history appears
	 * on top without losing the paged length. It returns early when the table is empty.
	 */
	private void reflash() {
		count = vhd.getVideoCount();
		if (count <= 0) {
			return;
		}
		if (he == null || he.length <= 0) {
			if (count <= COUNT) {
				he = vhd.getHistory(count, 0);
				footView.setVisibility(View.GONE);
			} else {
				he = vhd.getHistory(COUNT, 0);
				footView.setVisibility(View.VISIBLE);
			}
			
		} else {
			if (he.length < count) {
				// Fewer rows are loaded than exist. A total under the page size fits in one load;
				// otherwise the same number of rows is reloaded and the footer stays.
				if (count < COUNT ) {
					he = vhd.getHistory(count, 0);
					footView.setVisibility(View.GONE);
				} else if(count >= COUNT){
					footView.setVisibility(View.VISIBLE);
					he = vhd.getHistory(he.length, 0);
				}
			} else {
				// Every row is already loaded, so the same number is reloaded and no footer is
				// needed.
				footView.setVisibility(View.GONE);
				he = vhd.getHistory(he.length, 0);
			}
		}
		ha.updata(he, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Analytics calls run only when PRODUCTION_MODEL is false.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(getActivity());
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
		// The first resume is skipped because onCreateView has just loaded the list. Later resumes
		// reload it, for example after the player has written new history.
		if(!isFirst){
			reflash();
		}
		
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(getActivity());
		}

	}

	/**
	 * Cleared in onStop so that every later onResume reloads the list.
	 */
	private boolean isFirst = true;
	@Override
	public void onStop() {
		super.onStop();
		isFirst = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ha != null) {
			// Frees the adapter's image loader memory cache when the fragment is destroyed.
			ha.imageLoader.clearMemory();
		}
	}
}
