/*
 * Touches reach onInterceptTouchEvent first; it takes the gesture once isRefreshViewScroll has
 * chosen a direction and stored it in mPullState. onTouchEvent then feeds the finger travel to
 * pull and, on UP, either starts a refresh or springs back. All movement comes from one value: the
 * header's top margin. In a vertical LinearLayout, that margin shifts the header, the content and
 * the footer together. Values above −mHeaderHeight reveal the header, and values below it push the
 * content up to reveal the footer. mHeaderState and mFooterState drive the labels. A REFRESHING
 * state blocks further pulls until the caller invokes onHeaderRefreshComplete or
 * onFooterRefreshComplete.
 */
package com.dalsatec.poolvideo.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载的容器（包裹一个GridView等AdapterView）
 * 
 * The header sits above the view (negative top margin) and the footer below it. Dragging down
 * while the AdapterView is at its top moves the header in; dragging up while it is at its end
 * moves the footer in. The content follows the finger at half speed, so a drag of twice the
 * header height (2 x 50dp) releases into a refresh.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * The label states and the pull directions both use 0 to 2, but they live in separate fields
	 * and must not be mixed.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView;
	private View mFooterView;
	private AdapterView<?> mAdapterView;
	private int mHeaderHeight;
	private int mFooterHeight;
	private ImageView mHeaderImage;
	private ImageView mFooterImage;
	private ProgressBar mHeaderProgress;
	private ProgressBar mFooterProgress;
	private TextView mHeaderText;
	private TextView mFooterText;
	private TextView mHeaderUpdated;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = PULL_NONE;
	private float mDownY;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mFooterHeight = mHeaderHeight;
		// The parent is passed only to resolve the layout attributes; the view is added below with
		// its own params.
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderImage = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdated = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// A negative margin equal to the header's height keeps it just above the top edge.
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after the XML children are inflated, so the footer is always the last child.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImage = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
		// If several children are AdapterViews, the last one found is used.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
				// The view fills this layout, which keeps the footer below the bottom edge.
				LayoutParams lp = (LayoutParams) mAdapterView.getLayoutParams();
				lp.height = LayoutParams.MATCH_PARENT;
				// A weight of 0 keeps the LinearLayout from sharing space, so the view takes the
				// full height.
				lp.weight = 0;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a direction is chosen, true steals the gesture from the AdapterView.
			return isRefreshViewScroll(ev.getY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// When this view received the gesture directly, for example on an area no child
			// consumed, the direction is decided here.
			if (mPullState == PULL_NONE)
				isRefreshViewScroll(dy);
			pull(dy);
			// ACTION_UP falls through into the finish step after a last pull.
			if (ev.getAction() == MotionEvent.ACTION_MOVE)
				break;
			// ACTION_UP goes on to finish the pull
		case MotionEvent.ACTION_CANCEL:
			boolean up = ev.getAction() == MotionEvent.ACTION_UP;
			if (mPullState == PULL_DOWN && up && mHeaderState == RELEASE_TO_REFRESH) {
				headerRefreshing();
			} else if (mPullState == PULL_UP && up && mFooterState == RELEASE_TO_REFRESH) {
				footerRefreshing();
			} else if (mPullState != PULL_NONE) {
				setHeaderTopMargin(-mHeaderHeight);
				setHeaderState(PULL_TO_REFRESH);
				setFooterState(PULL_TO_REFRESH);
			}
			mPullState = PULL_NONE;
			break;
		}
		return true;
	}

	/**
	 * Moves the header (and with it the content) by half the finger's travel.
	 */
	private void pull(float dy) {
		int margin;
		if (mPullState == PULL_DOWN) {
			// The content follows at half speed. At density 2, mHeaderHeight is 100 px: a drag of
			// 200 px gives margin −100 + 100 = 0 (release), and 150 px gives −25 (pull).
			margin = Math.max(-mHeaderHeight, (int) (-mHeaderHeight + dy / 2));
			setHeaderTopMargin(margin);
			setHeaderState(margin >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
		} else if (mPullState == PULL_UP) {
			// Dragging up with dy = −200 gives −200 = −(100 + 100), which reaches the footer's
			// release point. Clamping keeps each direction from crossing to the other side.
			margin = Math.min(-mHeaderHeight, (int) (-mHeaderHeight + dy / 2));
			setHeaderTopMargin(margin);
			setFooterState(margin <= -(mHeaderHeight + mFooterHeight) ? RELEASE_TO_REFRESH
					: PULL_TO_REFRESH);
		}
	}

	/**
	 * Decides whether a drag belongs to this view (pulling header or footer) and in which
	 * direction.
	 */
	private boolean isRefreshViewScroll(float dy) {
		// No new pull is allowed while either side refreshes, or before an AdapterView has been
		// found.
		if (Math.abs(dy) < mTouchSlop || mHeaderState == REFRESHING || mFooterState == REFRESHING
				|| mAdapterView == null)
			return false;
		int count = mAdapterView.getChildCount();
		if (dy > 0) {
			// Because && binds tighter than ||, this means either an empty view or a first row
			// whose top sits at the padding.
			if (count == 0 || mAdapterView.getFirstVisiblePosition() == 0
					&& mAdapterView.getChildAt(0).getTop() >= mAdapterView.getPaddingTop()) {
				mPullState = PULL_DOWN;
				return true;
			}
		} else if (count > 0) {
			View last = mAdapterView.getChildAt(count - 1);
			// The last item must be visible with its bottom inside the bottom padding.
			if (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom()) {
				mPullState = PULL_UP;
				return true;
			}
		}
		return false;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// A margin of 0 keeps the whole header visible while the refresh runs.
		setHeaderTopMargin(0);
		mHeaderImage.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null)
			mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Shifts the content up by the footer's height, so the footer stays in view.
		setHeaderTopMargin(-(mHeaderHeight + mFooterHeight));
		mFooterImage.setVisibility(View.GONE);
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null)
			mOnFooterRefreshListener.onFooterRefresh(this);
	}

	private void setHeaderState(int state) {
		// Skipping an unchanged state avoids resetting the image and text on every move.
		if (mHeaderState == state)
			return;
		mHeaderState = state;
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
		if (state == RELEASE_TO_REFRESH) {
			mHeaderImage.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			mHeaderText.setText(R.string.pull_to_refresh_release_label);
		} else {
			mHeaderImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		}
	}

	private void setFooterState(int state) {
		if (mFooterState == state)
			return;
		mFooterState = state;
		mFooterImage.setVisibility(View.VISIBLE);
		mFooterProgress.setVisibility(View.GONE);
		if (state == RELEASE_TO_REFRESH) {
			// The arrow images are swapped compared with the header.
			mFooterImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mFooterText.setText(R.string.pull_to_refresh_footer_release_label);
		} else {
			mFooterImage.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
		}
	}

	private void setHeaderTopMargin(int margin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = margin;
		// Setting the params again triggers a new layout with the new margin.
		mHeaderView.setLayoutParams(params);
	}

	/**
	 * 头部刷新完成
	 */
	public void onHeaderRefreshComplete() {
		// The time is stamped and the header hidden only after a real refresh; otherwise only the
		// labels are reset.
		if (mHeaderState == REFRESHING) {
			mHeaderUpdated.setText(getContext().getString(R.string.lastUpdate)
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			setHeaderTopMargin(-mHeaderHeight);
		}
		setHeaderState(PULL_TO_REFRESH);
	}

	/**
	 * 底部加载完成
	 */
	public void onFooterRefreshComplete() {
		// Only a running footer refresh moves the content back down.
		if (mFooterState == REFRESHING)
			setHeaderTopMargin(-mHeaderHeight);
		setFooterState(PULL_TO_REFRESH);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
