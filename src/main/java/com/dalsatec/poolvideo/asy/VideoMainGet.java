/*
 * Fetches the main video listing for an app in a background task started by the constructor,
 * caches it and passes it to a listener. getVideoMain is called with the app, first and max given
 * at construction, and a server error body is reduced to a status string in message. Only a
 * response with hot items and more than two albums is written to DbMainVideo and delivered. Any
 * other outcome is dropped without notice, including errors.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;
import android.util.Log;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.db.DbMainVideo;
import com.dalsatec.poolvideo.entity.MainEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class VideoMainGet {
    private Context context;
    /**
     * This is never cleared before a request, so it can still hold text from setMessage or an
     * earlier error.
     */
    private String message;
    private Integer first;
    private Integer max;
    private onAsyncTaskUpdateListener listener;
    private String app;

    public String getApp() {
        return app;
    }

    /**
     * None of the setters starts a request; the constructor starts the only task.
     */
    public void setApp(String app) {
        this.app = app;
    }

    public Integer getFirst() {
        return first;
    }

    public void setFirst(Integer first) {
        this.first = first;
    }

    public Integer getMax() {
        return max;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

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

    /**
     * VideoMainGet构造函数
     *
     * @param context the context
     * @param app the app
     * @param first the first of database amount of reports from
     * @param max the max amount of reports
     */
    public VideoMainGet(Context context, String app, int first, int max) {
        this.context = context;
        this.first = first;
        this.max = max;
        this.app = app;
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/v4/video/{app}/main");
        }
        // The request starts here, so a listener passed to setListener afterwards is used only if
        // it is set before onPostExecute runs.
        new DownloadTask().execute();
    }

    public void setListener(onAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, MainEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected MainEntity doInBackground(Void... params) throws RuntimeException {
            MainEntity me = null;
            try {
                // On any exception me stays null, and onPostExecute then does nothing.
                me = AndroidServerFactory.getServer().getVideoMain(app, first, max);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e)
                            .getResponseBodyAsString();
                    // Only HttpServerErrorException produces a message; other failures are only
                    // logged.
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
                    String msg = e.getMessage();
                    if (msg != null) {
                        Log.e("asynctask", msg);
                    }
                }
            }
            return me;
        }

        @Override
        protected void onPostExecute(MainEntity mainEntity) {
            super.onPostExecute(mainEntity);
            // Delivery and caching need a listener, a non-null hot list and at least three albums.
            // Example: an album array of length 3 passes, while length 2 skips everything.
            if (listener != null && mainEntity != null && mainEntity.getHot() != null && mainEntity
                    .getAlbum() != null && mainEntity.getAlbum().length > 2) {
                DbMainVideo db = new DbMainVideo(context);
                // The stored data is replaced only in this branch, so a rejected or failed
                // response leaves the cache as it was.
                db.delectSystemMsg();
                db.SetVideo(mainEntity);
                listener.getData(mainEntity, message);
            }

        }
    }
}
