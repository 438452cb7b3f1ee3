/*
 * Hosts FansShowFragment, which is added on creation through BaseFragmentActivity under the tag
 * "FansShowActivity" with no arguments.
 */
package com.dalsatec.poolvideo.activity;

import android.os.Bundle;

import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;

public class FansShowActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addFragment("FansShowActivity", FansShowFragment.class, null, true);
	}
}
