/*
 * Sends a claim for a video by a member with a claim code, starting a background request from the
 * constructor with a loading dialog around it. Errors are caught in the background step: a server
 * error body is parsed into message, and others are logged. On completion a Status result decides
 * the message. "success" replaces it with a fixed success text, and "error" replaces it with the
 * status's error message. The listener then gets the result and the message.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;
import android.util.Log;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.entity.Status;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 
 * 认领视频
 * 
 */
public class ClaimPost {
	private onAsyncTaskUpdateListener listener;
	private Context context;
	private Integer videoId;
	private Long memberId;
	private Integer claimCode;
	private String message;

	/**
	 * The claim is sent as soon as the object is built; claimCode is passed on unchanged.
	 */
	public ClaimPost(Context context, Integer videoId, Long memberId,
			Integer claimCode, onAsyncTaskUpdateListener listener) {
		this.context = context;
		this.videoId = videoId;
		this.memberId = memberId;
		this.claimCode = claimCode;
		this.listener = listener;

		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context,"path", "/api/v2/videos/{videoId}/receive?");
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
				object = AndroidServerFactory.getServer().postClaim(videoId,
						memberId, claimCode);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// message is written on the background thread and read in onPostExecute after the
				// task has finished.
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
			dismissProgressDialog(context);
			if (listener != null) {
				// A non-Status result, including null after a failure, passes through with
				// whatever message the background step set.
				if (result instanceof Status) {
					Status status = (Status) result;
					// Any status string other than "success" or "error" leaves message unchanged,
					// which is null because no server error occurred.
					if (status.getStatus().equals("success")) {
						message = "认领成功";
					} else if (status.getStatus().equals("error")) {
						message = status.getErrorMessage();
					}
				}
				listener.getData(result, message);
			}
		}
	}
}
