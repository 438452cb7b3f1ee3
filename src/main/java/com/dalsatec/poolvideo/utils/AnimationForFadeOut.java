/*
 * Plays a show animation on one view and, on request, a disappear animation after it, setting the
 * view VISIBLE or INVISIBLE as each one ends. Both animations are loaded and given the same
 * duration in the constructor. startAnimation runs the show animation, and its end listener can
 * chain straight into endAnimation when auto hide is on.
 */
package com.dalsatec.poolvideo.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalsatec.poolvideo.R;

public class AnimationForFadeOut {

	private View view;
	private Context context;
	private Animation showAnimation, disappearAnimation;//显示动画、消失动画
	private int duration_ms = 2000;//动画显示时间持续时间
	private int delay_ms = 0;//动画延迟时间
	private Boolean isAutoHide = false;//自动隐藏

	public AnimationForFadeOut(Context context, View view) {
		this.context = context;
		this.view = view;
		init();
	}
	
	/**
	 * The duration is stored before init so both loaded animations take it; the other constructor
	 * keeps the 2000 ms default.
	 */
	public AnimationForFadeOut(Context context, View view, int ms) {
		this.context = context;
		this.view = view;
		this.duration_ms = ms;
		init();
	}

	private void init() {
		showAnimation = AnimationUtils.loadAnimation(context, R.anim.webview_btn_show);
		showAnimation.setDuration(duration_ms);
		showAnimation.setStartOffset(delay_ms);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
	        public void onAnimationStart(Animation animation) {
	        }
	        @Override
            public void onAnimationRepeat(Animation animation) {
            }
	        @Override
            public void onAnimationEnd(Animation animation) {
				// isAutoHide and delay_ms are read here, when the show ends, so setAutoHide or
				// setDelay called after startAnimation still shape the hide. For example,
				// setDelay(500) keeps the view visible for half a second before it starts to
				// disappear.
				view.setVisibility(View.VISIBLE);
				if (isAutoHide) {
					disappearAnimation.setStartOffset(delay_ms);
					endAnimation();
				}
            }
		});
		
		disappearAnimation = AnimationUtils.loadAnimation(context, R.anim.webview_btn_disappear);
		disappearAnimation.setDuration(duration_ms);
		disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
	        public void onAnimationStart(Animation animation) {
	        }
	        @Override
            public void onAnimationRepeat(Animation animation) {
            }
	        @Override
            public void onAnimationEnd(Animation animation) {
				// INVISIBLE rather than GONE keeps the view's space in the layout once it has
				// disappeared.
				view.setVisibility(View.INVISIBLE);
            }
		});
	}

	/**
	 * 开始动画 
	 */
	public void startAnimation() {
		view.startAnimation(showAnimation);
	}
	
	/**
	 * 结束动画
	 */
	public void endAnimation() {
		view.startAnimation(disappearAnimation);
	}
	
	/**
	 * 设置自动隐藏
	 * @param isAutoHide
	 */
	public void setAutoHide(Boolean isAutoHide) {
		this.isAutoHide = isAutoHide;
	}
	
	/**
	 * 设置动画延迟时间
	 * @param ms
	 */
	public void setDelay(int ms) {
		this.delay_ms = ms;
	}
}
