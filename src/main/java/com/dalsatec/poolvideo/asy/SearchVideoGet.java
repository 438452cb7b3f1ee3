/*
 * Runs one video search against the server for a query and state, started by the constructor, and
 * passes the videos found to the listener. A loading dialog covers the request. When offline, no
 * request is made and the listener gets null. Error text from a server error response is passed
 * along as the message.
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

//视频搜索的异步请求
public class SearchVideoGet {

    /**
     * first and max are never changed, so each instance requests only offset 0 with a page size of
     * 10.
     */
    private int first = 0;
    private int max = 10;
    private String query;
    /**
     * Passed unchanged to the server's search call together with the query.
     */
    private int state;
    private Context context;
    private onAsyncTaskUpdateListener onAsyncTaskUpdateListener;
    private String message = null;

    /**
     * The listener is given at construction because the task starts before the constructor
     * returns; a null listener drops the result.
     */
    public SearchVideoGet(Context context, String query, int state, onAsyncTaskUpdateListener onAsyncTaskUpdateListener) {
        this.query = query;
        this.state = state;
        this.context = context;
        this.onAsyncTaskUpdateListener = onAsyncTaskUpdateListener;
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(context, "path", " /api/v4/video/search");

        new SearchTask().execute();
    }

    class SearchTask extends AsyncTaskEx<Void, Void, VideoEntity[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected VideoEntity[] doInBackground(Void... params) {
            VideoEntity[] searchResult = null;
            try {
                if (NetCheck.checkNet(context)) {
                    searchResult = AndroidServerFactory.getServer().getSearchVideo(query, state, first, max);
                }else {
                    dismissProgressDialog(context);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // Only a server error fills message. An I/O failure or any other runtime error
                // leaves it null, and the result is null in every failure case.
                if (e instanceof HttpServerErrorException) {
                    HttpServerErrorException es = (HttpServerErrorException) e;
                    message = es.getResponseBodyAsString();
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
                    String exceptionMessage = e.getMessage();
                    if (exceptionMessage != null) {
                        Log.e("asynctask", exceptionMessage);
                    }
                }
            }
            return searchResult;
        }

        @Override
        protected void onPostExecute(VideoEntity[] result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            if (onAsyncTaskUpdateListener != null) {
                onAsyncTaskUpdateListener.getData(result, message);
            }
        }
    }
}
