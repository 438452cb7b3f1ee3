/*
 * Posts a comment entity to the server from a background task started in the constructor, with a
 * loading dialog shown before the call and dismissed after it. Without network the request is
 * skipped, a short no-network toast appears and the listener receives null. Server errors are
 * parsed into message, and other errors are logged. A Status result then sets message to a fixed
 * success text on "success", or to its error message on "error", before the listener is called.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.entity.CommentPostEntity;
import com.dalsatec.poolvideo.entity.Status;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 
 * 发表视频评论
 * 
 */
public class CommentPost {
	private Context context;
	private onAsyncTaskUpdateListener listener;
	private CommentPostEntity commentPostEntity;
	private String message;

	public CommentPost(Context context, CommentPostEntity commentPostEntity,
			onAsyncTaskUpdateListener listener) {
		this.context = context;
		this.commentPostEntity = commentPostEntity;
		this.listener = listener;
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context,"path","/api/v2/videos/{id}/comments");
		}
		new DownloadTask().execute();
	}

	/**
	 * Replacing the listener only takes effect if done before the task finishes, because
	 * onPostExecute reads the field at that point.
	 */
	public void setListener(onAsyncTaskUpdateListener listener) {
		this.listener = listener;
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
				// The network check runs in the background step. When it fails, both object and
				// message stay null.
				if (NetCheck.checkNet(context)) {
					object = AndroidServerFactory.getServer().postComment(
							commentPostEntity);
				} else {
					// A toast needs the main thread.
					runOnMain(new Runnable() {
						public void run() {
							Toast.makeText(context, R.string.unNetMain,
									Toast.LENGTH_SHORT).show();
						}
					});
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
			return object;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dismissProgressDialog(context);
			if (listener != null) {
				// Any other status string leaves message null, since a Status result means no
				// server error was caught.
				if (result instanceof Status) {
					Status status = (Status) result;
					if (status.getStatus().equals("success")) {
						message = "评论成功";
					} else if (status.getStatus().equals("error")) {
						message = status.getErrorMessage();
					}
				}
				listener.getData(result, message);
			}
		}
	}
}
