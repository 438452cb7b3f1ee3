/*
 * Loads a video's detail with its comments page by page in a background task and hands the result
 * to a listener. Both constructors first decide who is asking: the member ID when someone is
 * logged in, otherwise a pseudo-unique visitor ID. They then start a request: refresh asks for the
 * first page, and getMore asks for the page after the comments a given entity already holds. Each
 * run calls getVideoDetail with the current offset, and merge appends the new comments to the held
 * ones before listener.getData receives the entity.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;
import android.util.Log;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.app.MainApplication;
import com.dalsatec.poolvideo.entity.Comment;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.utils.ParseJson;
import com.dalsatec.poolvideo.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

public class VideoEntityGet {
    private Context context;
    private onAsyncTaskUpdateListener listener;
    private int id;
    private String message = null;
    /**
     * Offset of the first comment to request; it is set by refresh or getMore before every run.
     */
    private int first = 0; // 开始号码
    /**
     * Page size passed with every request; nothing in this class changes it.
     */
    private int max = 15; // 最大条数
    private Long memberId = null;
    private String visitor;
    /**
     * Entity whose comments new pages are appended to; it is null after refresh.
     */
    private VideoEntity oldVideoEntity;

    /**
     * Starts loading the first page at once; no separate call is needed.
     */
    public VideoEntityGet(int id, onAsyncTaskUpdateListener listener, Context context) {
        this.id = id;
        this.listener = listener;
        this.context = context;
        // The analytics event is sent only when not in production mode.
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/v2/videos/{id}/detail");
        }
        // Exactly one of memberId and visitor is set, so the server sees either a member or an
        // anonymous device.
        if (MainApplication.getInstance().getMember() != null) {
            this.memberId = MainApplication.getInstance().getMember()
                    .getMemberId();
            this.visitor = null;
        } else {
            this.memberId = null;
            this.visitor = Utils.getPseudoUniqueID();
        }
        refresh();
    }

    /**
     * Starts by appending to videoEntity's comments instead of loading from scratch; a null entity
     * behaves like a first load.
     */
    public VideoEntityGet(int id, onAsyncTaskUpdateListener listener, Context context, VideoEntity videoEntity) {
        this.id = id;
        this.listener = listener;
        this.context = context;
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/v2/videos/{id}/detail");
        }
        if (MainApplication.getInstance().getMember() != null) {
            this.memberId = MainApplication.getInstance().getMember()
                    .getMemberId();
            this.visitor = null;
        } else {
            this.memberId = null;
            this.visitor = Utils.getPseudoUniqueID();
        }
        getMore(videoEntity);
    }

    public void getMore(VideoEntity videoEntity) {
        oldVideoEntity = videoEntity;
        if(oldVideoEntity==null){
            first = 0;
            oldVideoEntity = new VideoEntity();
        }else{
            // The offset is the number of comments already held. Example: an entity with 15
            // comments gives first=15, so getVideoDetail is called with 15 and max=15.
            first = oldVideoEntity.getTqsjComments()==null?0:oldVideoEntity.getTqsjComments().length;
        }
        new VideoEntityTask().execute();
    }

    /**
     * Drops any held comments so the merged result holds only the new first page.
     */
    public void refresh(){
        oldVideoEntity = null;
        first = 0;
        new VideoEntityTask().execute();
    }

    class VideoEntityTask extends AsyncTaskEx<Void, Void, VideoEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected VideoEntity doInBackground(Void... params) {
            VideoEntity ve = null;
            // message is cleared on each run so an error from a previous page is not reported
            // again.
            message = null;
            try {
                // Without a network no request is made and ve stays null, so merge hands back the
                // held entity unchanged.
                if(NetCheck.checkNet(context)) {
                    ve = AndroidServerFactory.getServer().getVideoDetail(id, memberId, visitor, first, max);
                }else {
                    dismissProgressDialog(context);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (e instanceof HttpServerErrorException) {
                    // The server's error body is reduced to its status text and passed to the
                    // listener as message.
                    message = ((HttpServerErrorException) e)
                            .getResponseBodyAsString();
                    message = ParseJson.getStatusAsString(message);
                    Log.e("HttpServerErrorException", message);
                } else {
                    String msg = e.getMessage();
                    if (msg != null) {
                        Log.e("asynctask", msg);
                    }
                }
            }
            return ve;
        }

        @Override
        protected void onPostExecute(VideoEntity result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            // The listener gets the merged entity, never null, together with message, which is
            // null when there was no server error.
            if (listener != null)
                listener.getData(merge(oldVideoEntity, result), message);
        }

        /**
         * Builds one array of the held comments followed by the new ones. Example: 15 held plus 15
         * new gives 30 in order.
         */
        private Object merge(VideoEntity oldVideoEntity, VideoEntity resultVideoEntity) {
            List<Comment> list;
            if(oldVideoEntity==null){
                oldVideoEntity = new VideoEntity();
            }
            if(resultVideoEntity!=null){
                list = new ArrayList<Comment>();
                // old comment
                if(oldVideoEntity.getTqsjComments()!=null){
                    for (Comment coment : oldVideoEntity.getTqsjComments()) {
                        list.add(coment);
                    }
                }
                // add new comment
                if(resultVideoEntity.getTqsjComments()!=null){
                    for (Comment coment : resultVideoEntity.getTqsjComments()) {
                        list.add(coment);
                    }
                }
                // to array
                Comment[] newComments = new Comment[list.size()];
                list.toArray(newComments);
                resultVideoEntity.setTqsjComments(newComments);
                // Both entities now share the same array, so the caller's entity from getMore is
                // updated in place.
                oldVideoEntity.setTqsjComments(newComments);
                return resultVideoEntity;
            }
            // The request failed, so the listener gets the held entity, or an empty VideoEntity
            // after refresh.
            return oldVideoEntity;
        }
    }

}
