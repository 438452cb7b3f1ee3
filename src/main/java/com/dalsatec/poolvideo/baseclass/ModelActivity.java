package com.dalsatec.poolvideo.baseclass;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsatec.poolvideo.R;

/**
 * 带标题栏的Activity模板
 * 
 * The window holds model_layout: the title bar (model_head, back button and the activity's
 * title) above a content area; setContentView fills the content area.
 */
public class ModelActivity extends Activity {
	private View includeHead;
	private FrameLayout layoutContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.model_layout);
		includeHead = findViewById(R.id.includeHead);
		layoutContent = (FrameLayout) findViewById(R.id.layoutContent);
		((TextView) findViewById(R.id.txtHeadline)).setText(getTitle());
		findViewById(R.id.btnModelBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 设置内容区域的布局
	 */
	@Override
	public void setContentView(int layoutResID) {
		layoutContent.removeAllViews();
		getLayoutInflater().inflate(layoutResID, layoutContent);
	}

	/**
	 * 标题栏的显示
	 * 
	 * @param isShow false hides the title bar (a fullscreen page), true shows it
	 */
	public void hideTitle(boolean isShow) {
		includeHead.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
}
