/*
 * Hosts the home tab: when created, it adds MainFragment as the root fragment through
 * BaseFragmentActivity's addFragment.
 */
package com.dalsatec.poolvideo.activity;

import android.os.Bundle;

import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;

public class MainFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addFragment("MainFragmentActivity", MainFragment.class, null, true);

	}

}
