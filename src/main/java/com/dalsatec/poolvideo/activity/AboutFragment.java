/*
 * Shows a web page in a WebView sized to fill the space between the status bar and the main tab
 * bar. The page defaults to the about page; when the arguments name the caller as "fansshow", the
 * title bar is hidden and the page comes from the "rule_url" argument instead. WebviewLoad does
 * the loading, and the return button asks the host BaseFragmentActivity to go back.
 */
package com.dalsatec.poolvideo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.baseclass.BaseFragmentActivity;
import com.dalsatec.poolvideo.weight.WebviewLoad;
import com.umeng.analytics.MobclickAgent;

public class AboutFragment extends Fragment {

	private WebView webView;
	private DisplayMetrics dm;
	/**
	 * Default page, replaced in findView for the fansshow case before any load starts.
	 */
	private String url="http://www.poolvideo.example/portal/about/billiards/view";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.about_layout, container, false);
		findView(layout);
		return layout;
	}

	private void findView(View view) {
		
		// The arguments must be set and must hold a non-null "from" string, because it is compared
		// directly.
		if(getArguments().getString("from").equals("fansshow")){
			view.findViewById(R.id.rlTittle).setVisibility(View.GONE);
			url=getArguments().getString("rule_url");
		}
		
		webView = (WebView) view.findViewById(R.id.webView);
		dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int displayHeight = dm.heightPixels;
		// 获取状态栏高度
		int statusBarHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				25.0F,
				getResources().getDisplayMetrics());

		// The status bar height is a fixed 25dp, not a measured value; for example, a 1920 px
		// screen at density 3 gives 75 px, and with a 150 px tab bar the WebView gets 1920 - 75 -
		// 150 = 1695 px.
		int countHeight = displayHeight - statusBarHeight
				-  MainActivity.tabHeight;
		
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, countHeight));
		
		WebviewLoad webviewLoad = new WebviewLoad(getActivity());
		webviewLoad.loadWebView(url, webView);
		webView.requestFocus();

		// 返回
		view.findViewById(R.id.imageReturn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The host must be a BaseFragmentActivity, or this cast fails on click.
						BaseFragmentActivity bfActivity = (BaseFragmentActivity) getActivity();
						bfActivity.onBackPressed();

					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking runs only when PRODUCTION_MODEL is false, and onPause is
		// guarded the same way so the calls stay paired.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(getActivity());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(getActivity());
		}
	}

}
