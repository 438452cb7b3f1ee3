/*
 * Uploads a member's video file with its text as soon as the object is constructed. The work runs
 * in a background task that shows a loading dialog before the call and dismisses it afterwards.
 * Failures are swallowed in the background step. A server error's response body is parsed into the
 * message field, while other errors are only logged. The listener then receives the result
 * together with that message.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;
import android.util.Log;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 
 * 晒泳视频
 * 
 */
public class AddVideoPost {
	private Context context;
	private onAsyncTaskUpdateListener listener;
	private Long memberId;
	private String content;
	private String fileName;
	private String message;

	public AddVideoPost(Context context, Long memberId, String content,
			String fileName, onAsyncTaskUpdateListener listener) {
		this.context = context;
		this.memberId = memberId;
		this.listener = listener;
		this.content = content;
		this.fileName = fileName;

		// The endpoint path is reported as an analytics event only outside production mode.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context,"path", "/api/v2/videos/{memberId}/addvedio");
		}

		new DownloadTask().execute();
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object object = null;
			try {
				object = AndroidServerFactory.getServer().postUpload(memberId,
						content, fileName);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// Only an HTTP 5xx error from the server supplies a message. IOException and other
				// runtime errors leave message null.
				if (e instanceof HttpServerErrorException) {
					HttpServerErrorException errorException = (HttpServerErrorException) e;
					message = errorException.getResponseBodyAsString();
					message = ParseJson.getStatusAsString(message);
					Log.e("HttpServerErrorException", message);
				} else {
					String errmsg = e.getMessage();
					if (null != errmsg) {
						Log.e("asynctask", errmsg);
					}
				}
			}
			return object;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Dismissed before the listener is called, whatever the outcome.
			dismissProgressDialog(context);
			if (listener != null) {
				// result is null whenever the request failed.
				listener.getData(result, message);
			}
		}
	}
}
