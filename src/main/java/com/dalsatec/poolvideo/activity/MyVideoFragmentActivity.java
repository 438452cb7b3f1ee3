/*
 * Hosts MyVideoFragment, adding it through the base class's addFragment as soon as the activity is
 * created.
 */
package com.dalsatec.poolvideo.activity;

import android.os.Bundle;

import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;

public class MyVideoFragmentActivity extends BaseFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addFragment("MyVideoFragmentActivity", MyVideoFragment.class, null, true);
	}
}
