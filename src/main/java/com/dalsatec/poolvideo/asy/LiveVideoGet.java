/*
 * Loads a page of live entries from the server and appends it to the entries the caller already
 * holds, so a list can grow page by page. Building the object only stores the page size and
 * listener. Each getMore call records the current array, works out the next offset from its length
 * and starts a task. The task fetches only when the network check passes, and onPostExecute merges
 * the old array with the new page before passing the combined array to the listener.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;
import android.util.Log;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.entity.LiveEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class LiveVideoGet {
    /**
     * Offset of the first entry to fetch. Whatever value the constructor receives is replaced by
     * the length of the array passed to getMore.
     */
    private int first = 0;
    private int max = 15;
    String message = null;
    private onAsyncTaskUpdateListener listener;
    private Context context;
    private LiveEntity[] oldLiveEntities;

    public LiveVideoGet(int first, int max, onAsyncTaskUpdateListener listener, Context context) {
        this.first = first;
        this.max = max;
        this.listener = listener;
        this.context = context;
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(context, "path", "/api/v4/video/online");
    }


    /**
     * Pass the array currently shown, or null for the first page. For example, with 15 entries
     * already loaded and max at 15, the request asks for entries from offset 15, and the listener
     * then gets an array of up to 30.
     */
    public void getMore(LiveEntity[] liveEntities) {
        oldLiveEntities = liveEntities;
        first = liveEntities == null ? 0 : liveEntities.length;
        new LiveVideoTask().execute();
    }


    class LiveVideoTask extends AsyncTaskEx<Void, Void, LiveEntity[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected LiveEntity[] doInBackground(Void... params) {
            LiveEntity[] liveEntities = null;
            try {
                if (NetCheck.checkNet(context)) {
                    liveEntities = AndroidServerFactory.getServer().getLiveVideo(first, max);
                } else {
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
            return liveEntities;
        }

        @Override
        protected void onPostExecute(LiveEntity[] result) {
            super.onPostExecute(result);
            if (listener != null) {
                LiveEntity[] newResult = merge(oldLiveEntities, result);
                listener.getData(newResult, message);
            }
        }
    }


    private LiveEntity[] merge(LiveEntity[] oldEntities, LiveEntity[] liveEntities) {
        // An empty or failed fetch returns the old array unchanged, which is null when nothing had
        // been loaded yet.
        if (liveEntities == null || liveEntities.length == 0) {
            return oldEntities;
        }
        List<LiveEntity> list = new ArrayList<>();
        if (oldEntities != null) {
            for (LiveEntity n : oldEntities) {
                list.add(n);
            }
        }
        for (LiveEntity n : liveEntities) {
            list.add(n);
        }
        LiveEntity[] newOnlines = new LiveEntity[list.size()];
        list.toArray(newOnlines);
        return newOnlines;
    }
}
