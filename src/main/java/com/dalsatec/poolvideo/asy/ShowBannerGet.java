/*
 * Fetches the banner data from the server once, on a background task, and hands the result and any
 * server error text to a listener. The constructor starts the task at once, so the fetch begins as
 * soon as the object exists. The listener is read only when the result arrives, so setListener can
 * be called right after construction. Any failure leaves the result null, and only a server-error
 * response fills message.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;
import android.util.Log;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.entity.ShowBanner;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 获取广告列表
 */
public class ShowBannerGet {
    /**
     * Null until setListener is called; if it is still null when the task finishes, the result is
     * dropped.
     */
    private onAsyncTaskUpdateListener listener;// 监听器
    private String message;
    private Context context;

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

    public ShowBannerGet(Context context) {
        this.context = context;
        // 友盟统计接口
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/v2/videos/shows/banner");
        }
        new DownloadTask().execute();//启动异步任务
    }

    public void setListener(onAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * 异步任务类
     */
    class DownloadTask extends AsyncTaskEx<Void, Void, ShowBanner> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ShowBanner doInBackground(Void... params) throws RuntimeException {

            ShowBanner showBanner = null;
            // An IOException only prints a stack trace, so the listener gets a null banner and
            // message keeps its previous value.
            try {
                showBanner = AndroidServerFactory.getServer().getShowBanner();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // Handle errors
                if (e instanceof HttpServerErrorException) {
                    // The error response body is reduced to its status text, and the listener
                    // receives that text as message.
                    message = ((HttpServerErrorException) e).getResponseBodyAsString();
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
                    String msg = e.getMessage();
                    if (msg != null) {
                        Log.e("asynctask", msg);
                    }
                }
            }

            return showBanner;
        }

        @Override
        protected void onPostExecute(ShowBanner showBanner) {
            super.onPostExecute(showBanner);
            if (listener != null) {
                listener.getData(showBanner, message);
            }
        }
    }
}
