/*
 * Logs a member in on a background task that the constructor starts, sending the member together
 * with the city code read from MainApplication when the object is built. A loading dialog is shown
 * before the request and hidden in onPostExecute, which passes the server result and any error
 * text to the listener. With no network connection no request is made; a toast is shown instead
 * and the listener receives null.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.app.MainApplication;
import com.dalsatec.poolvideo.entity.Member;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class LoginPost {

    private onAsyncTaskUpdateListener listener;

    private Member member;

    private String message;

    private Context context;

    /**
     * Read once in the constructor, so a later change to the application's city code does not
     * affect this login.
     */
    private String cityCode;

    public LoginPost(Context context, Member member) {
        this.context = context;
        this.member = member;
        this.cityCode = MainApplication.getInstance().cityCode;
        if (!AndroidServerFactory.PRODUCTION_MODEL)
            MobclickAgent.onEvent(context, "path", "/api/v5/member/login");
        new DownloadTask().execute();
    }

    /**
     * The listener is read only in onPostExecute; while it is null, the result is dropped.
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
                    object = AndroidServerFactory.getServer()
                            .postLogin(cityCode, member);
                } else {
                    // A toast needs the main thread.
                    runOnMain(new Runnable() {
                        public void run() {
                            Toast.makeText(context, R.string.unNetMain, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // A server error carries a body that is passed through ParseJson.getStatusAsString
                // and becomes the message for the listener. Other runtime errors are only logged
                // and leave message null.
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
