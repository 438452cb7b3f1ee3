/*
 * Fetches the tag list from the server once, starting in the constructor, and passes the array and
 * any error text to the listener given there. A loading dialog is shown before the request and
 * dismissed after it; it is also dismissed early when there is no network. Any failure leaves the
 * result null.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;
import android.util.Log;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.entity.TagsEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 专区和分类
 */
public class TagsGet {

    /**
     * Set only from a server-error response and never cleared here; each instance starts exactly
     * one task, in its constructor.
     */
    String message = null;// 消息
    private onAsyncTaskUpdateListener listener;// 监听器
    private Context context;// 上下文

    public TagsGet(onAsyncTaskUpdateListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        // 友盟统计接口
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/v4/video/tags");
        }
        // Listener and context are assigned before this call because the task's callbacks read
        // them.
        new TagTask().execute();
    }

    /**
     * 异步任务类
     */
    class TagTask extends AsyncTaskEx<Void, Void, TagsEntity[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected TagsEntity[] doInBackground(Void... params) {
            TagsEntity[] result = null;
            try {
                if (NetCheck.checkNet(context)) {
                    result = AndroidServerFactory.getServer().getTags();
                } else {
                    // No request is made without a network, so the listener gets a null array and
                    // a null message.
                    dismissProgressDialog(context);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // Handle errors
                if (e instanceof HttpServerErrorException) {
                    // The response body is reduced to its status text, which becomes the message
                    // passed to the listener.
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

            return result;
        }

        @Override
        protected void onPostExecute(TagsEntity[] result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            if (listener != null) {
                listener.getData(result, message);
            }
        }
    }
}
