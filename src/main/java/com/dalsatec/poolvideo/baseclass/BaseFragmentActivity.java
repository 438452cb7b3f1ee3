/*
 * An activity base that hosts fragments in one frame built in code and keeps its own stack of
 * TabInfo records beside the fragment back stack. addFragment creates a fragment, swaps it into
 * the frame, may push a back-stack entry, and records it. onBackPressed drops the top record and
 * lets the framework pop the back stack. With only one record left, it asks the user instead, and
 * on confirm pauses downloads and finishes. After each addFragment or back press, mLastTab is the
 * last element of mTabs, or null when mTabs is empty.
 */
package com.dalsatec.poolvideo.baseclass;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.utils.DownLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity {
	private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
	private TabInfo mLastTab;
	/**
	 * Id given to the frame built in onCreate; every transaction targets this container by the
	 * same value.
	 */
	private static final int CONTENT_ID = 1;
	private FragmentManager fragmentMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout contentParent = new FrameLayout(this);
		ViewGroup.LayoutParams lP = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Set before any transaction runs, because ft.replace(CONTENT_ID, ...) finds the container
		// by this id.
		contentParent.setId(CONTENT_ID);
		setContentView(contentParent, lP);
		fragmentMgr = getSupportFragmentManager();
	}

	/**
	 * Needs at least one addFragment call first; until then mLastTab is null.
	 */
	protected Fragment getCurrentFragment() {
		return this.mLastTab.fragment;
	}

	@Override
	public void onBackPressed() {
		// A single record means only the root is left, so back does not pop it. Both dialogs act
		// the same way: confirm pauses all downloads and finishes, and cancel does nothing. They
		// differ only in the message, is_sure_pause when taskInit() is true and is_sure_back
		// otherwise.
		if (mTabs.size() == 1) {
			if (DownLoaderUtils.getInstance().taskInit()) {
				new AlertDialog.Builder(this)
						.setTitle(
								getResources().getString(R.string.warmPrompt))
						.setMessage(
								getResources().getString(R.string.is_sure_pause))
						.setPositiveButton(
								getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										DownLoaderUtils.getInstance().pauseAll();
										BaseFragmentActivity.this.finish();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancell),
								null).create().show();
			} else {
				new AlertDialog.Builder(this)
						.setTitle(
								getResources().getString(R.string.warmPrompt))
						.setMessage(
								getResources().getString(R.string.is_sure_back))
						.setPositiveButton(
								getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										DownLoaderUtils.getInstance().pauseAll();
										BaseFragmentActivity.this.finish();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancell),
								null).create().show();
			}
		} else {
			// The record is dropped before super pops the matching back-stack entry. With three
			// records, mLastTab becomes the second and the second fragment is shown again.
			this.mTabs.remove(mTabs.size() - 1);
			this.mLastTab = (mTabs.size() > 0) ? mTabs.get(mTabs.size() - 1)
					: null;
			super.onBackPressed();
		}
	}

	/**
	 * isRoot true adds no back-stack entry, so back can never pop the root fragment; it reaches
	 * the exit prompt instead.
	 */
	public void addFragment(String tag, Class<?> clss, Bundle args,
			boolean isRoot) {
		// Same tag as the top entry: replace it in place and swap the last record, so mTabs keeps
		// the same size. Above the root, the top's back-stack entry is popped first and the
		// replacement takes its place, so back shows the fragment below.
		if ((this.mLastTab != null) && (this.mLastTab.tag.equals(tag))) {
			TabInfo info = new TabInfo(tag, clss, args);
			info.fragment = Fragment.instantiate(this, info.clss.getName(),
					info.args);
			info.fragment.setArguments(args);
			FragmentTransaction ft = fragmentMgr.beginTransaction();
			ft.replace(CONTENT_ID, info.fragment);
			if (mTabs.size() > 1) {
				fragmentMgr.popBackStack();
				ft.addToBackStack(null);
			}
			ft.commit();
			// Swapping the last record keeps mTabs the same length as the back stack.
			this.mTabs.remove(mTabs.size() - 1);
			this.mTabs.add(info);
			this.mLastTab = info;
		} else {
			TabInfo info = new TabInfo(tag, clss, args);
			info.fragment = Fragment.instantiate(this, info.clss.getName(),
					info.args);
			info.fragment.setArguments(args);
			FragmentTransaction ft = fragmentMgr.beginTransaction();
			ft.replace(CONTENT_ID, info.fragment);
			// A non-root fragment gets one back-stack entry for its one record, which keeps
			// onBackPressed's paired pops in step.
			if (!isRoot) {
				ft.addToBackStack(null);
			}
			ft.commit();
			this.mTabs.add(info);
			this.mLastTab = info;
		}
		// Runs the commit now, so the new fragment is attached before the method returns and
		// getCurrentFragment sees a live fragment.
		getSupportFragmentManager().executePendingTransactions();
	}

	public void addFragment(String tag, Class<?> clss, Bundle args) {
		addFragment(tag, clss, args, false);
	}

	/**
	 * Record of one pushed screen: its tag (compared for in-place replacement), class, args and
	 * the fragment made from them, which is set after construction.
	 */
	static final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		Fragment fragment;

		TabInfo(String _tag, Class<?> _class, Bundle _args) {
			this.tag = _tag;
			this.clss = _class;
			this.args = _args;
		}
	}
}
