/*
 * Hosts the settings area: on creation it adds MeFragment through the base activity's addFragment,
 * and onBack lets a view's click act as the back key.
 */
package com.dalsatec.poolvideo.activity;

import android.os.Bundle;
import android.view.View;

import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;

/**
 *设置的Activity
 */
public class SettingFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addFragment("SettingFragmentActivity", MeFragment.class, null, true);
	}
	public void onBack(View v){
		this.onBackPressed();
	}
}
