/*
 * Checks the local CollectDb to see whether the video with the given id is stored as a collected
 * item, and reports the answer to a listener as a Status object. The constructor opens the
 * database helper and starts the task at once. doInBackground runs the query off the main thread,
 * and onPostExecute turns the Boolean into a status string.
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
 * 本地数据库收藏视频
 */
public class IsVideoCollectGet {

    /**
     * Never assigned in this class, so the listener always receives null as its message.
     */
    String message = null;

    private onAsyncTaskUpdateListener listener;

    private CollectDb collectDb;

    private Context context;

    private Integer id;

    public IsVideoCollectGet(onAsyncTaskUpdateListener listener, Integer id, Context context) {
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(context, "path", "/api/v4/video/online");
        this.listener = listener;
        this.context = context;
        this.id = id;
        // Must exist before execute below, because the background step reads it.
        collectDb = new CollectDb(context);
        new MyAsyncTask().execute();
    }

    class MyAsyncTask extends AsyncTaskEx<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return collectDb.getVideo(id);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Status status = new Status();
            if (result) {
                status.setStatus("collected");
            } else {
                status.setStatus("");
            }

            if (listener != null) {
                listener.getData(status, message);
            }
        }

    }

}
