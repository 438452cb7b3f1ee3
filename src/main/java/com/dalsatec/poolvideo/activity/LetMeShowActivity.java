/*
 * Hosts LetMeShowFragment as its whole content, added through BaseFragmentActivity.addFragment
 * under the name "LetMeShowActivity" when the activity is created.
 */
package com.dalsatec.poolvideo.activity;

import android.os.Bundle;

import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;

/**
 * 球迷秀发表模块
 * 
 */
public class LetMeShowActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.addFragment("LetMeShowActivity", LetMeShowFragment.class, null,
				true);

	}
}
