/*
 * Uploads a member's avatar. The constructor rounds the bitmap's corners, writes it to a file
 * through ImageUtil, wraps the file in an Upload and starts a task that posts it for the member
 * id. The task shows a loading dialog and sends the upload in doInBackground. Then onPostExecute
 * hides the dialog, reports the result and message to the listener and recycles the processed
 * bitmap. If saving the file throws IOException, no task is started and the listener is never
 * called.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.entity.Upload;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.ImageUtil;
import com.dalsatec.poolvideo.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;

public class MemberUploadAvatarPost {


    private onAsyncTaskUpdateListener listener;

    private Upload upload;

    private String message;

    private Context context;
    private Bitmap bitmap;

    public MemberUploadAvatarPost(Context context, Long memberId, Bitmap bitmap) {
        this.context = context;
        ImageUtil imageUtil = new ImageUtil(context);
        try {
            // Rounding creates a processed bitmap. On OutOfMemoryError the original bitmap is kept
            // and uploaded without rounding.
            this.bitmap = imageUtil.toRoundCorner(bitmap, 8);
        } catch (OutOfMemoryError e) {
            this.bitmap = bitmap;
        }

        try {
            upload = new Upload();
            upload.setMemberId(memberId);
            String path = imageUtil.saveBitmap(this.bitmap, null);
            upload.setSource(new File(path));
            upload.setTitle("");
            if (!AndroidServerFactory.PRODUCTION_MODEL)
                MobclickAgent.onEvent(context, "path", "/api/v3/users/{id}/avatar/upload");
            // The member id goes in as the task parameter and is read back as params[0]; the
            // Upload also carries it.
            new DownTask().execute(memberId);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Here bitmap is the constructor argument, not the field, so the caller's bitmap is
            // recycled after the save and task start, whether the save succeeded or threw.
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }

    }

    public void setListener(onAsyncTaskUpdateListener listener) {
        this.listener = listener;
    }

    class DownTask extends AsyncTaskEx<Long, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected Object doInBackground(Long... params) {

            try {
                return AndroidServerFactory.getServer().postUploadAvatar(params[0], upload);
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
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            if (listener != null) {
                listener.getData(result, message);
            }
            // After recycling, the field is set to null so later code sees null rather than a
            // recycled bitmap.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }
}
