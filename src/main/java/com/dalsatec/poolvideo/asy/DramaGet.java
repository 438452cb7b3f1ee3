/*
 * Fetches the videos for one series id from the server in a background task started by the
 * constructor, with a loading dialog shown first. Without network the dialog is dismissed in the
 * background step and the request is skipped. Server errors fill message from the parsed response
 * body, and other errors are logged. A non-null listener gets the array, null on any failure,
 * together with the message.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;
import android.util.Log;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 
 * 获取一季的视频
 * 
 */
public class DramaGet {
	private Context context;
	private onAsyncTaskUpdateListener listener;
	private Integer id;
	private String message = null;

	public DramaGet(Integer id, onAsyncTaskUpdateListener listener,
			Context context) {
		this.listener = listener;
		this.context = context;
		this.id = id;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path",
					"/api/v2/videos/{id}/seriesVideo");
		}
		new TagTask().execute();
	}

	class TagTask extends AsyncTaskEx<Void, Void, VideoEntity[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(context);
		}

		@Override
		protected VideoEntity[] doInBackground(Void... params) {
			VideoEntity[] videoEntites = null;
			try {
				if (NetCheck.checkNet(context)) {
					videoEntites = AndroidServerFactory.getServer().getDrama(
							id);
				} else {
					// onPostExecute dismisses the dialog as well, so both the offline path and the
					// request path close it.
					dismissProgressDialog(context);
				}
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
			return videoEntites;
		}

		@Override
		protected void onPostExecute(VideoEntity[] videoEntites) {
			super.onPostExecute(videoEntites);
			dismissProgressDialog(context);
			if (listener != null)
				listener.getData(videoEntites, message);
		}
	}
}
