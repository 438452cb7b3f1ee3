/*
 * Queries the server for the videos a member has uploaded in a given status and delivers the
 * result to the listener. The constructor runs the first query at once. update swaps in a new
 * member id and status and runs another query; each run reads these fields at the moment it
 * executes. Each run shows a loading dialog and clears the previous error message, then ends by
 * dismissing the dialog and calling the listener with the result or null.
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
 * 用户上传的内容查询接口
 */
public class UploadGet {

    private String message;// 消息
    private Context context;// 上下文
    private onAsyncTaskUpdateListener listener;// 监听器

    /**
     * Read by the task when it runs, so update must set both fields before launching it, as it
     * does.
     */
    private Long memberId;
    private String status;// 状态

    /**
     * 构造器
     *
     * @param context  上下文
     * @param memberId 用户ID
     * @param status   状态
     */
    public UploadGet(Context context, Long memberId, String status) {
        this.context = context;
        this.memberId = memberId;
        this.status = status;
        // 友盟统计接口
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/v2/videos/:memberId/uploaded");
        }
        new DownloadTask().execute();// 启动异步任务
    }

    /**
     * 切换状态并重新查询
     *
     * @param memberId 用户ID
     * @param status   状态
     */
    public void update(Long memberId, String status) {
        this.memberId = memberId;
        this.status = status;
        new DownloadTask().execute();// 启动异步任务
    }

    /**
     * The listener is read when a query completes, so one set right after construction still gets
     * the first result.
     */
    public void setListener(onAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * 异步任务类
     */
    class DownloadTask extends AsyncTaskEx<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected Object doInBackground(Void... params) {

            Object object = null;
            // Cleared on each run so a later successful update does not repeat an earlier error.
            message = null;
            try {
                if (NetCheck.checkNet(context)) {
                    object = AndroidServerFactory.getServer().getUploadVideo(memberId, status);
                } else {
                    // Offline runs skip the request and return null with no message.
                    dismissProgressDialog(context);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // Handle errors
                if (e instanceof HttpServerErrorException) {
                    // Only server-error responses produce a message; other failures are logged and
                    // leave it null.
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
