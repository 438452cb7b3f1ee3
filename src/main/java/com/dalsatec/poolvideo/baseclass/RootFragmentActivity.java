/*
 * Launch container that puts MainFragment in as the root fragment without a back-stack entry, so
 * pressing back there brings up the exit prompt.
 */
package com.dalsatec.poolvideo.baseclass;

import android.os.Bundle;

import com.dalsatec.poolvideo.activity.MainFragment;

/**
 * 根Activity 的容器
 */
public class RootFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addFragment("RootFragmentActivity", MainFragment.class, null, true);
	}
}
