/*
 * Reads pages of up to 15 videos from CollectDb and hands the listener the accumulated list. The
 * constructor and reflash load from offset 0. getMore uses the length of the array it is given as
 * the next offset, and keeps that array so merge can append the new page to it. message stays null
 * throughout, since no branch sets it.
 */
package com.dalsatec.poolvideo.asy;

import android.content.Context;

import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.db.CollectDb;
import com.dalsatec.poolvideo.entity.VideoEntity;
import com.dalsatec.poolvideo.interfaces.onAsyncTaskUpdateListener;
import com.dalsatec.poolvideo.utils.AsyncTaskEx;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 获取收藏视频
 * 
 */
public class CollectVideoListGet {
	private final int max = 15;
	private onAsyncTaskUpdateListener listener;
	private Context context;
	private int first = 0;
	private VideoEntity[] oldEntities;
	private CollectDb collectDb;
	String message = null;

	public CollectVideoListGet(onAsyncTaskUpdateListener listener,
			Context context) {
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onEvent(context, "path", "/api/v4/video/online");
		}
		this.listener = listener;
		this.context = context;
		this.collectDb = new CollectDb(this.context);
		new MyAsyncTask().execute();
	}

	/**
	 * Example: passing the 15 entries already shown sets first to 15, and the next page is
	 * appended to give up to 30. A null array starts again from offset 0.
	 */
	public void getMore(VideoEntity[] videoEntities) {
		oldEntities = videoEntities;
		first = videoEntities == null ? 0 : videoEntities.length;
		new MyAsyncTask().execute();
	}

	public void reflash() {
		oldEntities = null;
		first = 0;
		new MyAsyncTask().execute();
	}

	/**
	 * Concatenates old then new entries into a fresh array. A null or empty page returns the old
	 * array itself, which is null after reflash or at construction if the page is empty.
	 */
	private VideoEntity[] merge(VideoEntity[] oldlEntities,
			VideoEntity[] newEntities) {
		if (newEntities == null || newEntities.length == 0) {
			return oldlEntities;
		}
		VideoEntity[] ns = null;
		List<VideoEntity> list = new ArrayList<VideoEntity>();
		if (oldlEntities != null) {
			for (VideoEntity n : oldlEntities) {
				list.add(n);
			}
		}
		for (VideoEntity n : newEntities) {
			list.add(n);
		}
		ns = new VideoEntity[list.size()];
		list.toArray(ns);
		return ns;
	}

	class MyAsyncTask extends AsyncTaskEx<Void, Void, VideoEntity[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected VideoEntity[] doInBackground(Void... params) {
			return collectDb.getCollectList(max, first);
		}

		@Override
		protected void onPostExecute(VideoEntity[] videoEntities) {
			super.onPostExecute(videoEntities);
			if (listener != null)
				listener.getData(merge(oldEntities, videoEntities), message);
		}
	}
}
