/*
 * Fetches the fan-show entity from the server in a background task that the constructor starts at
 * once, with no progress dialog. The listener comes from setListener after construction and is
 * read only when the task finishes. A listener set before that point receives the entity, null on
 * failure, and the message. The message carries a parsed server error body when there was one.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;
import android.util.Log;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.entity.MainFansEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 
 * 获取粉丝秀视频
 * 
 */
public class FansMainGet {
	private onAsyncTaskUpdateListener listener;
	private String message;
	private Context context;

	/**
	 * Returns null until a server error has been parsed. The value is written from the background
	 * thread.
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public FansMainGet(Context context) {
		this.context = context;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/v2/videos/shows");
		}
		new DownloadTask().execute();
	}

	/**
	 * No constructor argument takes the listener, so it has to be set before onPostExecute runs or
	 * the result is dropped.
	 */
	public void setListener(onAsyncTaskUpdateListener listener) {
		this.listener = listener;
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, MainFansEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MainFansEntity doInBackground(Void... params)
				throws RuntimeException {
			MainFansEntity mainFansEntity = null;
			try {
				mainFansEntity = AndroidServerFactory.getServer()
						.getFansShowVideo();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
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
			return mainFansEntity;
		}

		@Override
		protected void onPostExecute(MainFansEntity mainFansEntity) {
			super.onPostExecute(mainFansEntity);
			// Without a listener the fetched entity is discarded, and only getMessage keeps any
			// error text.
			if (listener != null)
				listener.getData(mainFansEntity, message);
		}
	}
}
