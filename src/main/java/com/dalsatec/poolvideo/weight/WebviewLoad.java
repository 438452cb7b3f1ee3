package com.dalsatec.poolvideo.weight;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在WebView中加载网页（链接在本WebView内打开）
 */
public class WebviewLoad {
	private Context context;

	public WebviewLoad(Context context) {
		this.context = context;
	}

	/**
	 * Turns JavaScript on, keeps followed links inside the view, then loads url.
	 */
	public void loadWebView(String url, WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}
}
