/*
 * Loads one album's videos page by page, appending each page to what was loaded before. getMore
 * works out the start offset from the entity already shown, and reflash starts again from zero.
 * Both launch a task that reads the shared fields first, max, id, tag and isOld when it runs. On
 * completion the new page is placed after the old details and the combined entity goes to the
 * listener; if the request fails, the old entity is passed back unchanged.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;
import android.util.Log;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.entity.SpecialAndVideoEntity;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.dalsatec.poolvideo.utils.NetCheck;
import com.dalsatec.poolvideo.utils.ParseJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 专辑
 */
public class SpecialAndVideoGet {

    private String message = null;// 消息
    private int first;// 请求的数据开始位置
    /**
     * Page size sent with every request; first moves forward by the number of items already held,
     * not by this value.
     */
    private int max = 10;// 请求的数量
    /**
     * When true the task calls getMainChannel instead of getSpecial, with the same id, tag and
     * paging arguments.
     */
    private boolean isOld = false;// 判断是否是兼容的老接口用于分类
    /**
     * Previously loaded entity whose details go in front of each new page; null means the next
     * result is delivered as it is.
     */
    private SpecialAndVideoEntity oldSpecialAndVideoEntity;// 第一次运行后用于保存的实体

    private Context context;// 上下文
    private onAsyncTaskUpdateListener listener;// 监听器
    private String id;
    private String tag;// 分类类型

    /**
     * 构造函数
     *
     * @param id       专辑ID
     * @param tag      分类名称
     * @param context  上下文
     * @param listener 监听器
     */
    public SpecialAndVideoGet(String id, String tag, Context context, onAsyncTaskUpdateListener listener) {
        this.id = id;
        this.tag = tag;
        this.context = context;
        this.listener = listener;
        // 友盟统计接口
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onEvent(context, "path", "/api/v4/video/album");
        }
    }

    public boolean isOld() {
        return isOld;
    }

    public void setOld(boolean isOld) {
        this.isOld = isOld;
    }

    /**
     * 滑动到底时, 加载更多
     */
    public void getMore(SpecialAndVideoEntity specialAndVideoEntity) {
        // Example: an entity holding 20 details gives first = 20, so the request asks for 10 items
        // starting at offset 20.
        this.oldSpecialAndVideoEntity = specialAndVideoEntity;
        if (oldSpecialAndVideoEntity == null) {
            first = 0;
            // A null argument still gets an empty entity here, so a failed first load hands the
            // listener this empty entity rather than null.
            oldSpecialAndVideoEntity = new SpecialAndVideoEntity();
        } else {
            first = oldSpecialAndVideoEntity.getDetails() == null ? 0 : oldSpecialAndVideoEntity.getDetails().length;
        }
        new LiveVideoTask().execute();
    }

    /**
     * 刷新, 从头开始加载
     */
    public void reflash() {
        // Clearing the old entity makes onPostExecute deliver the fresh page on its own instead of
        // appending it.
        oldSpecialAndVideoEntity = null;
        first = 0;
        new LiveVideoTask().execute();
    }

    /**
     * 合并两个列表, 旧的数据在前.
     *
     * @param oldDetails 旧的数据
     * @param newDetails 新的数据
     * @return 合并后的数据
     */
    private VideoEntity[] merge(VideoEntity[] oldDetails, VideoEntity[] newDetails) {
        // Returns null when both arrays are null or empty; if only one has items, that same array
        // is returned without copying.
        VideoEntity[] ns = null;
        if (newDetails == null || newDetails.length == 0) {// 第二个数组为空
            if (oldDetails != null && oldDetails.length > 0) {
                ns = oldDetails;
            }
        } else if (oldDetails == null || oldDetails.length == 0) {// 第一个数组为空
            if (newDetails != null && newDetails.length > 0) {
                ns = newDetails;
            }
        } else {// 两个数组都不为空
            // Example: 20 old and 10 new items give a new 30-element array with the old items at
            // indexes 0 to 19.
            List<VideoEntity> list = new ArrayList<VideoEntity>();
            for (VideoEntity n : oldDetails) {
                list.add(n);
            }
            for (VideoEntity n : newDetails) {
                list.add(n);
            }
            ns = new VideoEntity[list.size()];
            list.toArray(ns);
        }
        return ns;
    }

    /**
     * 异步任务类
     */
    class LiveVideoTask extends AsyncTaskEx<Void, Void, SpecialAndVideoEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog(context);
        }

        @Override
        protected SpecialAndVideoEntity doInBackground(Void... params) {
            SpecialAndVideoEntity result = null;
            // Cleared on every run so error text from an earlier request is not reported with this
            // one.
            message = null;
            try {
                if (NetCheck.checkNet(context)) {
                    if (isOld()) {
                        result = AndroidServerFactory.getServer().getMainChannel(id, tag, first, max);
                    } else {
                        result = AndroidServerFactory.getServer().getSpecial(id, tag, first, max);
                    }
                } else {
                    // Without a network no request is made and result stays null, so onPostExecute
                    // hands the old entity, or null, to the listener.
                    dismissProgressDialog(context);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // Handle errors
                if (e instanceof HttpServerErrorException) {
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
        protected void onPostExecute(SpecialAndVideoEntity result) {
            super.onPostExecute(result);
            dismissProgressDialog(context);
            if (listener != null) {
                if (oldSpecialAndVideoEntity != null) {
                    if (result != null) {
                        // The new result object is reused with its details replaced by
                        // old-then-new, so its other fields come from the latest response.
                        result.setDetails(merge(oldSpecialAndVideoEntity.getDetails(), result.getDetails()));
                        listener.getData(result, message);
                    } else {
                        listener.getData(oldSpecialAndVideoEntity, message);
                    }
                } else {
                    if (result != null) {// 第一次刷新且成功
                        listener.getData(result, message);
                    } else {// 第一次刷新, 但未成功
                        listener.getData(null, message);
                    }

                }
            }
        }
    }
}
