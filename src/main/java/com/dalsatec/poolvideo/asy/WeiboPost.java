/*
 * Sends a Weibo member registration to the server in a background task and reports the returned
 * Member to a listener. The constructor starts the first request, and register repeats it for
 * another member. When a Handler is given, progress is sent to it as message codes 3 before and 5
 * after the request; otherwise a loading dialog is shown and dismissed. A server error body is
 * parsed into a Status whose text becomes message, and a status code of "302" also sends code 2 to
 * the handler.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.entity.Member;
import com.dalsatec.poolvideo.entity.Status;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class WeiboPost {
    private Context context;
    private onAsyncTaskUpdateListener listener;
    private Member member;
    private String message;
    /**
     * errorCode and status are not reset between runs, so they keep the last error's values after
     * a later success.
     */
    private String errorCode;
    private Status status;
    private Handler handler;

    public WeiboPost(Context context, Member member, Handler handler) {
        this.context = context;
        this.member = member;
        this.handler = handler;
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/tqsj/v1/member/weibo/login");
        }
        new DownloadTask().execute();
    }

    /**
     * Replaces the member and sends a new registration request using the same handler and
     * listener.
     */
    public void register(Member member){
        this.member = member;
        new DownloadTask().execute();
    }

    public void setListener(onAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownloadTask extends AsyncTaskEx<Void, Void, Member> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (handler != null) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            } else {
                showLoadingProgressDialog(context);
            }
        }

        @Override
        protected Member doInBackground(Void... params) {
            Member object = null;
            // message is cleared per run, so after a successful request the listener receives
            // null.
            message = null;
            try {
                object = AndroidServerFactory.getServer().postWeiboRegister(member);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    message = ((HttpServerErrorException) e).getResponseBodyAsString();
                    // If parsing gives no Status, message stays the raw response body.
                    status = ParseJson.getStatusAsModel(message);
                    if (status != null) {
                        if ("success".equals(status.getStatus())) {
                            message = "操作成功";
                        } else if ("error".equals(status.getStatus())) {
                            if (status.getErrorMessage() != null) {
                                message = status.getErrorMessage();
                            }
                        }
                        errorCode = status.getCode();
                        if (errorCode != null) {
                            if (errorCode.equals("302")) {
                                // Code 2 is sent from doInBackground, before onPostExecute sends
                                // code 5.
                                if (handler != null) {
                                    Message meg = new Message();
                                    meg.what = 2;
                                    handler.sendMessage(meg);
                                }
                            }
                        }
                    }
                    Log.e("HttpServerErrorException", message);
                } else {
                    String msg = e.getMessage();
                    if (msg != null) {
                        Log.e("asynctask", msg);
                    }
                }
            }
            // This is null whenever the request threw.
            return object;
        }

        @Override
        protected void onPostExecute(Member result) {
            super.onPostExecute(result);
            if (handler != null) {
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);
            } else {
                dismissProgressDialog(context);
            }
            // The listener is called even on failure, with a null Member and any error text.
            if (listener != null)
                listener.getData(result, message);
        }
    }

}
