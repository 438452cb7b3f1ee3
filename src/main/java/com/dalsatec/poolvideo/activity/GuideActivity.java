/*
 * Shows a full-screen two-image guide and leaves it when the enter view is tapped. initView
 * decodes both images into bitmaps, and onDestroy recycles them. start opens MainActivity and
 * clears the isFirst flag in DbPageFirst only while that flag is true. Every exit path then
 * finishes this activity, so once the flag is false the guide just closes.
 */
package com.dalsatec.poolvideo.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.baseclass.ModelActivity;
import com.dalsatec.poolvideo.db.DbPageFirst;
import com.dalsatec.poolvideo.utils.ImageLoader;
import com.dalsatec.poolvideo.utils.startIntent;
import com.dalsatec.poolvideo.weight.PageControl;
import com.umeng.analytics.MobclickAgent;

/**
 * 起始导航页面
 * 
 * 
 */
public class GuideActivity extends ModelActivity implements View.OnClickListener {
	PageControl pageControl;
	private ImageView imGuide_Two, imGuide_One;
	private Button ivEnter;
	private ImageLoader imageLoader;
	private Bitmap bitmap_One, bitmap_Two;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		// Full-screen flags are set before setContentView, so the guide is laid out without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.setContentView(R.layout.guide_layout);
		hideTitle(false);
		findView();
		initView();
	}

	private void findView() {
		imageLoader = new ImageLoader(this);
		pageControl = (PageControl) findViewById(R.id.pageControl);
		imGuide_Two = (ImageView) findViewById(R.id.imGuide_two);
		imGuide_One = (ImageView) findViewById(R.id.imGuide_one);

		findViewById(R.id.imgEnter).setOnClickListener(this);
	}

	private void initView() {
		try {
			bitmap_One = ImageLoader.readBitMap(this, R.drawable.guide1);
			bitmap_Two = ImageLoader.readBitMap(this, R.drawable.guide2);
			imGuide_One.setBackgroundDrawable(new BitmapDrawable(bitmap_One));
			imGuide_Two.setBackgroundDrawable(new BitmapDrawable(bitmap_Two));
		} catch (NullPointerException ex) {
			start();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		start();
		finish();

	}

	private void start() {
		// isFirst gates the jump to MainActivity and is cleared right after it, so a later call
		// finishes without starting MainActivity.
		if (new DbPageFirst(this).getPagePrompt("isFirst")) {
			new startIntent(this, MainActivity.class);
			new DbPageFirst(this).setPagePrompt("isFirst", false);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the guide bitmaps that initView loaded, then drops the references.
		if (bitmap_One != null)
			bitmap_One.recycle();
		bitmap_One = null;
		if (bitmap_Two != null)
			bitmap_Two.recycle();
		bitmap_Two = null;
		// Also clears the page indicator's child views and the loader's memory cache.
		pageControl.removeAllViews();
		if (imageLoader != null) {
			imageLoader.clearMemory();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(this);
		}
	}
}
