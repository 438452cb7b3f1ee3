/*
 * Registers a member on the server in a background task and reports the returned Member or an
 * error message. Each constructor starts a task at once, and register starts another one for a new
 * member on the same object. When a Handler is supplied, progress is signalled by sending it
 * messages with what codes 3 before the request and 5 after it, plus 2 when the server's error
 * status carries code "302". Without a Handler, a loading dialog is shown and hidden instead.
 * Server error bodies are parsed into a Status whose text becomes the message for the listener.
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

public class RegisterPost {

    private onAsyncTaskUpdateListener listener;

    private Member member;

    private String message;

    private Status status;

    private Context context;

    private String errorCode;

    private Handler handler;

    public RegisterPost(Context context, Member member) {
        this.context = context;
        this.member = member;
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(context, "path", "/api/v5/member/register");
        new DownloadTask().execute();
    }

    /**
     * This constructor records no analytics event and signals progress through the handler instead
     * of a dialog.
     */
    public RegisterPost(Context context, Member member,Handler handler) {
        this.context = context;
        this.member = member;
        this.handler = handler;
        new DownloadTask().execute();
    }

    /**
     * Runs registration again on the same instance. message is cleared when the request runs;
     * status and errorCode keep any earlier values until a new server error overwrites them.
     */
    public void register(Member member) {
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
            if (handler == null)
                showLoadingProgressDialog(context);
            else {
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        }

        @Override
        protected Member doInBackground(Void... params) {
            Member object = null;
            // Cleared so that a repeated request does not report an earlier error.
            message = null;
            try {
                object = AndroidServerFactory.getServer()
                        .postRegister(member);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    HttpServerErrorException es = (HttpServerErrorException) e;
                    message = es.getResponseBodyAsString();
                    // At this point message holds the raw response body. If the body parses to no
                    // Status, the listener receives that raw body.
                    status = ParseJson.getStatusAsModel(message);
                    if (status != null) {
                        // A "success" status replaces the message with a fixed success text. An
                        // "error" status uses the server's error message when one is present;
                        // otherwise the raw body stays.
                        if ("success".equals(status.getStatus())) {
                            message = "操作成功";
                        } else if ("error".equals(status.getStatus())) {
                            if (status.getErrorMessage() != null) {
                                message = status.getErrorMessage();
                            }
                        }
                        errorCode = status.getCode();
                        if(errorCode!=null){
                            if(errorCode.equals("302")){
                                if(handler!=null){
                                    Message meg=new Message();
                                    meg.what=2;
                                    handler.sendMessage(meg);
                                }
                            }
                        }
                    }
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
        protected void onPostExecute(Member result) {
            super.onPostExecute(result);
            if (handler == null)
                dismissProgressDialog(context);
            else {
                // This Message is local to the else block, so the listener call below still
                // receives the String field message.
                Message message = new Message();
                message.what = 5;
                handler.sendMessage(message);
            }
            if (listener != null) {
                listener.getData(result, message);
            }
        }
    }
}
