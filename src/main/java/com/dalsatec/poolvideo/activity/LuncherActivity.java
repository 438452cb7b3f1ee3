package com.dalsatec.poolvideo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.db.DbPageFirst;
import com.dalsatec.poolvideo.utils.startIntent;

/**
 * 启动页：首次运行进入导航页，否则进入主界面
 */
public class LuncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luncher_layout);
		// GuideActivity clears the "isFirst" flag once its Enter button has been used.
		if (new DbPageFirst(this).getPagePrompt("isFirst")) {
			new startIntent(this, GuideActivity.class);
		} else {
			new startIntent(this, MainActivity.class);
		}
		finish();
	}
}
