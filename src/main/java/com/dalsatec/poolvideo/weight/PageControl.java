/*
 * onInterceptTouchEvent only watches for a horizontal drag past the touch slop; once one starts,
 * it takes the gesture from the children, and onTouchEvent scrolls with the finger. mCurScreen is
 * the single position state: onLayout, removeAllViews and snapToScreen all turn it into scrollX =
 * index × width. A VelocityTracker lives only for one gesture, from its first event in
 * onTouchEvent until endTouch.
 */
package com.dalsatec.poolvideo.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 左右滑动切换的页面容器
 * 
 * Each child is one screen as wide as this view, laid out side by side. A horizontal drag of more
 * than a quarter of the width (or a fling) moves to the next or previous screen and reports it
 * through onScreenSwitched; a tap reports the current screen through onScreenClick. The switch
 * is done at once, without an animation.
 */
public class PageControl extends ViewGroup {
	/**
	 * A fling threshold in pixels per second, because velocity is computed over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;
	private int mCurScreen;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging;
	private VelocityTracker mVelocityTracker;
	private OnScreenSwitchListener mListener;

	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// An exact width makes each child exactly one screen wide.
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every screen gets the full width; an exact height is passed on as it is.
			child.measure(childWidth, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The height is that of the tallest child, adjusted by the parent's height spec.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// Children are placed at x = 0, width, 2 × width and so on. GONE children take no slot.
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + width, b - t);
				left += width;
			}
		}
		// During a drag, a relayout must not pull the scroll back to the current screen.
		if (!mDragging)
			scrollTo(mCurScreen * width, 0);
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// The screen index is reset with the children, so no stale index points past the end.
		mCurScreen = 0;
		scrollTo(0, 0);
	}

	private void down(MotionEvent ev) {
		mDownX = mLastX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev);
			break;
		}
		// Returning true once dragging starts sends the children a cancel and routes the rest of
		// the gesture to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is created lazily for each gesture and released in endTouch.
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev);
			if (mDragging) {
				int max = Math.max(0, (getChildCount() - 1) * getWidth());
				// Moving the finger left raises scrollX. The result is clamped to [0, (n−1) ×
				// width]; for example, 3 children at 1080 px allow at most 2160.
				int x = Math.min(max, Math.max(0, getScrollX() + (int) (mLastX - ev.getX())));
				scrollTo(x, 0);
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Also checked on UP, so a gesture that crosses the slop only at its last event still
			// counts as a drag.
			startDrag(ev);
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				float delta = mDownX - ev.getX();
				// A negative velocity means the finger moved left, which goes to the next screen.
				// The distance test uses integer division; for example, a width of 1080 needs more
				// than 270 px.
				if (velocity < -SNAP_VELOCITY || delta > getWidth() / 4) {
					snapToScreen(mCurScreen + 1);
				} else if (velocity > SNAP_VELOCITY || delta < -getWidth() / 4) {
					snapToScreen(mCurScreen - 1);
				} else {
					snapToScreen(mCurScreen);
				}
			} else if (mListener != null && getChildCount() > 0) {
				mListener.onScreenClick(mCurScreen);
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture snaps back to the current screen.
			snapToScreen(mCurScreen);
			endTouch();
			break;
		}
		return true;
	}

	private void startDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// The horizontal travel must exceed both the slop and the vertical travel, so vertical
		// swipes stay with other views.
		if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			mLastX = ev.getX();
			// Keeps ancestors, such as a vertical scroller, from taking the drag away.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * 切换到第whichScreen屏
	 */
	private void snapToScreen(int whichScreen) {
		// The index is clamped to the child range; with no children it becomes max(0, min(n, −1))
		// = 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// The listener hears only about a real change of screen, not a snap back.
		boolean changed = whichScreen != mCurScreen;
		mCurScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
		if (changed && mListener != null)
			mListener.onScreenSwitched(whichScreen);
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		mListener = listener;
	}

	public interface OnScreenSwitchListener {
		/**
		 * 切换到第screen屏
		 */
		void onScreenSwitched(int screen);

		/**
		 * 点击第screen屏
		 */
		void onScreenClick(int screen);
	}
}
