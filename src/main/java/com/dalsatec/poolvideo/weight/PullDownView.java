package com.dalsatec.poolvideo.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、加载更多的ListView
 * 
 * The ListView always carries one header row (the refresh header) and one footer row ("more"),
 * so adapter row n is list position n + 1. A drag down of at least 60dp that starts with the list
 * at its top calls onRefresh; a tap on the shown footer, a drag up of 60dp at the end of the list
 * (with the footer shown or auto fetch on) or, with auto fetch, scrolling to the last rows calls
 * onMore.
 */
public class PullDownView extends LinearLayout {
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private ListView mListView;
	private View mHeadContent;
	private ImageView mHeadArrow;
	private ProgressBar mHeadProgress;
	private TextView mHeadTips;
	private TextView mHeadLastUpdated;
	private View mFooterContent;
	private TextView mFooterText;
	private ProgressBar mFooterLoading;
	private OnPullDownListener mListener;

	private int mState = STATE_DONE;
	private boolean mEnableRefresh = true;// setHideHeader关闭下拉刷新
	private boolean mShowFooter;// 是否有更多
	private boolean mIsMoring;// 正在加载更多
	private boolean mEnableAutoFetchMore;
	private int mAutoIndex;
	private int mLastFirst;
	private int mDistance;
	private float mDownY;
	private boolean mAtTopOnDown;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mListView = new ScrollOverListView(context);
		mListView.setId(R.id.scrollOverListView);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Header and footer rows keep their place; only their content is shown or hidden.
		View header = inflater.inflate(R.layout.model_pull_listview_head, mListView, false);
		mHeadContent = header.findViewById(R.id.head_contentLayout);
		mHeadArrow = (ImageView) header.findViewById(R.id.head_arrowImageView);
		mHeadProgress = (ProgressBar) header.findViewById(R.id.head_progressBar);
		mHeadTips = (TextView) header.findViewById(R.id.head_tipsTextView);
		mHeadLastUpdated = (TextView) header.findViewById(R.id.head_lastUpdatedTextView);
		mHeadContent.setVisibility(View.GONE);
		View footer = inflater.inflate(R.layout.model_pull_listview_footer, mListView, false);
		mFooterContent = ((ViewGroup) footer).getChildAt(0);
		mFooterText = (TextView) footer.findViewById(R.id.pulldown_footer_text);
		mFooterLoading = (ProgressBar) footer.findViewById(R.id.pulldown_footer_loading);
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startMore();
			}
		});
		// Not selectable, so taps on them never reach the caller's item listener.
		mListView.addHeaderView(header, null, false);
		mListView.addFooterView(footer, null, false);
		mListView.setHeaderDividersEnabled(false);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Only a change of the first row counts, so a layout after new data does not fetch
				// again by itself.
				if (firstVisibleItem == mLastFirst)
					return;
				mLastFirst = firstVisibleItem;
				if (mEnableAutoFetchMore && !mIsMoring
						&& firstVisibleItem + visibleItemCount - 1 >= totalItemCount - mAutoIndex) {
					post(new Runnable() {
						public void run() {
							startMore();
						}
					});
				}
			}
		});
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getListView() {
		return mListView;
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	/**
	 * 隐藏头部，不再下拉刷新
	 */
	public void setHideHeader() {
		mEnableRefresh = false;
		setHeadState(STATE_DONE);
	}

	/**
	 * 显示"更多"
	 */
	public void setShowFooter() {
		mShowFooter = true;
		mFooterContent.setVisibility(View.VISIBLE);
	}

	public void setHideFooter() {
		mShowFooter = false;
		mFooterContent.setVisibility(View.GONE);
	}

	/**
	 * @param enable 滚动到底部时自动加载更多
	 * @param index 距离最后一行多少行时加载（1为最后一行）
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mEnableAutoFetchMore = enable;
		mAutoIndex = index;
	}

	/**
	 * 刷新完成
	 */
	public void RefreshComplete() {
		if (mState == STATE_REFRESHING) {
			mHeadLastUpdated.setText(getContext().getString(R.string.lastUpdate)
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		}
		setHeadState(STATE_DONE);
	}

	/**
	 * 加载更多完成
	 */
	public void notifyDidMore() {
		mIsMoring = false;
		mFooterText.setText(R.string.load_more);
		mFooterLoading.setVisibility(View.GONE);
	}

	/**
	 * The shown footer asks for more; with auto fetch the end of the list does so even while
	 * "more" is hidden.
	 */
	private void startMore() {
		if (!mShowFooter && !mEnableAutoFetchMore || mIsMoring || mListener == null)
			return;
		mIsMoring = true;
		mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
		mFooterLoading.setVisibility(View.VISIBLE);
		mListener.onMore();
	}

	private void setHeadState(int state) {
		mState = state;
		if (state == STATE_DONE) {
			mHeadContent.setVisibility(View.GONE);
			return;
		}
		mHeadContent.setVisibility(View.VISIBLE);
		mHeadArrow.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		mHeadProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_PULL) {
			mHeadArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mHeadTips.setText(R.string.pull_to_refresh_pull_label);
		} else if (state == STATE_RELEASE) {
			mHeadArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			mHeadTips.setText(R.string.pull_to_refresh_release_label);
		} else {
			mHeadTips.setText(R.string.pull_to_refresh_refreshing_label);
		}
	}

	private boolean isAtTop() {
		return mListView.getFirstVisiblePosition() == 0 && (mListView.getChildCount() == 0
				|| mListView.getChildAt(0).getTop() >= mListView.getListPaddingTop());
	}

	private boolean isAtBottom() {
		int count = mListView.getChildCount();
		return mListView.getLastVisiblePosition() >= mListView.getCount() - 1 && (count == 0
				|| mListView.getChildAt(count - 1).getBottom() <= mListView.getHeight() - mListView.getListPaddingBottom());
	}

	/**
	 * Watches every touch of the list: a drag down from the top pulls the header, a drag up at the
	 * end asks for more.
	 */
	private void onListTouch(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mAtTopOnDown = isAtTop();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mEnableRefresh || !mAtTopOnDown || mState == STATE_REFRESHING)
				break;
			if (dy > 0 && isAtTop()) {
				setHeadState(dy >= mDistance ? STATE_RELEASE : STATE_PULL);
			} else if (mState != STATE_DONE) {
				setHeadState(STATE_DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mState == STATE_RELEASE) {
				setHeadState(STATE_REFRESHING);
				if (mListener != null)
					mListener.onRefresh();
			} else if (mState == STATE_PULL) {
				setHeadState(STATE_DONE);
			}
			if (dy <= -mDistance && isAtBottom()) {
				startMore();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mState != STATE_REFRESHING)
				setHeadState(STATE_DONE);
			break;
		}
	}

	private class ScrollOverListView extends ListView {

		public ScrollOverListView(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			onListTouch(ev);
			return super.dispatchTouchEvent(ev);
		}
	}

	public interface OnPullDownListener {
		/**
		 * 下拉刷新
		 */
		void onRefresh();

		/**
		 * 加载更多
		 */
		void onMore();
	}
}
