/*
 * Saves a video into the local collection database on a background thread, starting from the
 * constructor, and reports the outcome to the listener as a Status plus a message. The insert
 * result decides the outcome: any value above -1 counts as collected, while -1 or below counts as
 * a failure with an empty status.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.db.CollectDb;
import com.dalsatec.poolvideo.entity.Status;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.umeng.analytics.MobclickAgent;

/**
 * 收藏视频
 */
public class ToCollectVideoGet {
    String message = null;// 消息
    private onAsyncTaskUpdateListener listener;// 监听器
    private VideoEntity videoEntity;
    private Context context;
    private CollectDb collectDb;

    public ToCollectVideoGet(onAsyncTaskUpdateListener listener, VideoEntity videoEntity, Context context) {
        // 友盟统计接口
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/v4/video/online");
        }
        this.listener = listener;
        this.context = context;
        this.videoEntity = videoEntity;
        // collectDb must exist before execute because doInBackground uses it.
        collectDb = new CollectDb(this.context);
        new MyAsyncTask().execute();
    }

    class MyAsyncTask extends AsyncTaskEx<Void, Void, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Void... params) {
            return collectDb.insertVideo(videoEntity);
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            Status status = new Status();
            // Example: a return of 5 marks the video "collected", while a return of -1 gives an
            // empty status and the failure message.
            if (result > -1L) {
                message = "收藏成功";
                status.setStatus("collected");
            } else {
                message = "收藏失败";
                status.setStatus("");
            }
            if (listener != null) {
                listener.getData(status, message);
            }
        }

    }
}
