/*
 * Sends a FeedBackEntry to the server on a background task that starts as soon as the object is
 * built, with a loading dialog shown while it runs. The constructor stores the context, entry and
 * listener, and the inner task reads them. doInBackground makes the server call, and onPostExecute
 * hides the dialog and passes the server's result and any error text to the listener. Failures are
 * caught rather than thrown: an I/O error leaves the result null, and a server error status also
 * fills message from the response body.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;
import android.util.Log;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.entity.FeedBackEntry;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class FeedBackPost {


    private onAsyncTaskUpdateListener listener;

    private FeedBackEntry feedBackEntry;

    /**
     * Error text taken from a server error response. It stays null when the call succeeds or fails
     * in any other way, and it is passed to the listener with the result.
     */
    private String message;

    private Context context;

    public FeedBackPost(Context context, FeedBackEntry feedBackEntry, onAsyncTaskUpdateListener listener) {
        this.context = context;
        if(!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(context, "path", "/api/v3/player/doing/{id}");
        this.feedBackEntry = feedBackEntry;
        this.listener = listener;
        // The request starts inside the constructor, so every field above must be assigned before
        // this line. There is no separate start method.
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
                object = AndroidServerFactory.getServer()
                        .postFeedBack(feedBackEntry);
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
