/*
 * Fetches the list of recommended apps from the server on a background task that the constructor
 * starts at once. A loading dialog is shown first. With no network the request is skipped and the
 * listener later gets null. onPostExecute hides the dialog and passes the result and any server
 * error message to the listener set through setListener.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;
import android.util.Log;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * app推荐
 */
public class RecommendAppGet {

    private onAsyncTaskUpdateListener listener;

    /**
     * Filled only from a server error response. It is null on success, on I/O failure and when
     * offline.
     */
    private String message;

    private Context context;

    public RecommendAppGet(Context context) {
        this.context = context;
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(context, "path", "/api/v4/video/app/recommend");
        new DownloadTask().execute();

    }

    /**
     * The listener is read only in onPostExecute, so it must be set before the task completes;
     * with no listener the result is discarded.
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
                if (NetCheck.checkNet(context)) {
                    object = AndroidServerFactory.getServer().getRecommendApp();
                } else {
                    // When offline, the dialog is dismissed here as well, and onPostExecute
                    // dismisses it again.
                    dismissProgressDialog(context);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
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
            return object;
        }


        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            if (listener != null) {
                listener.getData(result, message);
            }
        }
    }
}
