/*
 * Shows a list of recommended apps and lets the user launch or download one. Replies reach
 * getData, which drops the entry whose package equals this app's own package, rebuilds androids
 * from the rest and pushes it into the adapter. A tap reads the tapped entry from androids. Load
 * then checks whether that package is installed: if it is, StartApp asks before opening its start
 * activity; if not, UpdateManager downloads from the entry's URL. Because androids is shared by
 * getData and onItemClick, taps index the same filtered array the adapter shows. Analytics calls
 * run only when PRODUCTION_MODEL is false.
 */
package com.dalsatec.poolvideo.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.adapter.RecommendAppAdapter;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.asy.RecommendAppGet;
import com.dalsatec.poolvideo.entity.RecommendAndroid;
import com.dalsatec.poolvideo.entity.RecommendApp;
import com.dalsatec.poolvideo.entity.Version;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.FindSoft;
import com.dalsatec.poolvideo.utils.UpdateManager;
import com.dalsatec.poolvideo.weight.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends Fragment implements
		onAsyncTaskUpdateListener, AdapterView.OnItemClickListener,
		PullDownView.OnPullDownListener {

	/**
	 * Its header and footer are hidden in findview, and the refresh and load-more callbacks below
	 * do nothing.
	 */
	private PullDownView listView;
	private RecommendAppAdapter adapter;
	private TextView txtTitle;
	private RecommendAppGet recommendAppGet;
	private RecommendApp app;
	/**
	 * Recommendations currently shown, with this app's own entry removed; null until the first
	 * reply, and each reply replaces it.
	 */
	private RecommendAndroid[] androids;
	/**
	 * This app's package name, set in init; used to filter the app out of the list and to skip
	 * offering to launch itself.
	 */
	private String pack;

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
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.live_layout,
				container, false);
		txtTitle = (TextView) layout.findViewById(R.id.txtTitle);
		txtTitle.setText(getResources().getString(R.string.setting_recommend));
		findview(layout);
		init();
		return layout;
	}

	private void findview(final View v) {
		listView = (PullDownView) v.findViewById(R.id.listView);
		// androids is still null here; the adapter only receives entries when getData calls
		// upDate.
		adapter = new RecommendAppAdapter(getActivity(), androids);
		listView.setAdapter(adapter);
		listView.getListView().setDivider(
				getResources().getDrawable(R.drawable.live_item_line));
		listView.setOnItemClickListener(this);
		listView.setOnPullDownListener(this);
		listView.setHideHeader();
		listView.setHideFooter();
	}

	private void init() {
		// pack must be set before any reply reaches getData, since the filter compares each entry
		// against it.
		pack = getActivity().getPackageName();
		recommendAppGet = new RecommendAppGet(getActivity());
		// Registering this fragment as listener routes the task's result into getData.
		recommendAppGet.setListener(this);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// The click index is reduced by one before use, so a tap reported at index 1 reads
		// androids[0], the first shown entry.
		final int position = index - 1;
		final String pack = androids[position].getPack();
		final String url = androids[position].getUrl();
		final String start = androids[position].getStartFlag();
		Load(pack, url, start);
	}

	/**
	 * Scratch buffer for filtering. It is cleared at the start of each reply, so entries from an
	 * earlier reply are not carried over.
	 */
	private List<RecommendAndroid> list = new ArrayList<RecommendAndroid>();

	@Override
	public void getData(Object obj, String message) {
		// Left before the reply came: there is no screen to show it on.
		if (getActivity() == null)
			return;
		// Both loading indicators are ended on every reply, including failed ones, before the
		// result is looked at.
		listView.RefreshComplete();
		listView.notifyDidMore();
		if (message != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
		// Anything that is not a RecommendApp, including null, leaves the current list untouched.
		if (obj != null && obj instanceof RecommendApp) {
			list.clear();
			app = (RecommendApp) obj;
			androids = app.getAndroid();
			// 不显示本应用自身
			for (int i = 0; i < androids.length; i++) {
				if (!androids[i].getPack().equals(pack)) {
					list.add(androids[i]);
				}
			}

			// Example: a reply of three entries in which the second is this app leaves two in
			// list, so androids becomes a two-element array in reply order.
			androids = new RecommendAndroid[list.size()];
			list.toArray(androids);

			if (androids != null && adapter != null) {
				adapter.upDate(androids);
			}
		}
	}

	private void Load(final String packageName, final String url,
			final String start) {
		// Only the URL is set on version; it is what UpdateManager is given for the download.
		Version version = new Version();
		version.setUrl(url);
		boolean flag = new FindSoft().isAvilible(getActivity(), packageName);
		if (flag) {
			// An installed package equal to this app's own does nothing, so the user is never
			// offered to relaunch the current app.
			if (!packageName.equals(pack)) {
				StartApp(packageName, start);
			}
		} else {
			Toast.makeText(getActivity(), "该软件还未安装", Toast.LENGTH_SHORT).show();
			final UpdateManager updateManager = new UpdateManager(
					getActivity(), version);
			updateManager.DownLoadApp();
		}
	}

	private void StartApp(final String packageName, final String activityName) {
		AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
		build.setMessage(getActivity().getResources().getString(
				R.string.isStartApp));
		build.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Toast.makeText(
								getActivity(),
								getActivity().getResources().getString(
										R.string.have_install),
								Toast.LENGTH_SHORT).show();
						Intent i = new Intent();
						// activityName is the entry's start flag, used as the class name of the
						// activity to open inside packageName.
						ComponentName cn = new ComponentName(packageName,
								activityName);
						i.setComponent(cn);
						startActivity(i);
					}
				});
		build.setNeutralButton(getActivity().getResources().getString(
				R.string.cancell), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		build.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// Frees the adapter's cached images when the fragment is destroyed. The adapter is
			// null if no view was ever created.
			adapter.imageLoader.clearCache();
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
	public void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(getActivity());
		}
	}
}
