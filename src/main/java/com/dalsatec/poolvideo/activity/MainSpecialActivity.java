/*
 * Hosts the channel tab: when created, it adds ChannelMainFragment as the root fragment through
 * BaseFragmentActivity's addFragment.
 */
package com.dalsatec.poolvideo.activity;

import android.os.Bundle;

import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;

/**
 * 主页面的频道fragment
 */
public class MainSpecialActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addFragment("MainSpecialActivity",ChannelMainFragment.class, null, true);
	}

}
