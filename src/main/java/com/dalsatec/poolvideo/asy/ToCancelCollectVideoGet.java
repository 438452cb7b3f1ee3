/*
 * Removes the video with the given id from the local collection database on a background thread
 * and reports a Status to the listener. A non-null return from delect marks the status "canceled"
 * and sets a message. Otherwise the status is empty and the message stays null. The work starts in
 * the constructor.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.db.CollectDb;
import com.dalsatec.poolvideo.entity.Status;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.umeng.analytics.MobclickAgent;

/**
 * 取消收藏
 */
public class ToCancelCollectVideoGet {
	private onAsyncTaskUpdateListener listener;// 监听器
	private Integer id;
	private Context context;
	private CollectDb collectDb;
	String message = null;// 消息

	public ToCancelCollectVideoGet(onAsyncTaskUpdateListener listener, Integer id, Context context) {
		// 友盟统计接口
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/v4/video/online");
		}
		this.listener = listener;
		this.context = context;
		this.id = id;
		// The database helper is created before the task starts because doInBackground uses it.
		collectDb = new CollectDb(this.context);
		new MyAsyncTask().execute();
	}

	class MyAsyncTask extends AsyncTaskEx<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return collectDb.delect(id);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Status status = new Status();
			if (result != null) {
				message = "取消收藏";
				status.setStatus("canceled");
			} else {
				status.setStatus("");
			}
			if (listener != null) {
				listener.getData(status, message);
			}
		}

	}
}
