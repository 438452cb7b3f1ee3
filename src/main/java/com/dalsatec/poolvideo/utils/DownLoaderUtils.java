/*
 * Keeps one Downloader per resource URL and drives each one through a handler on the thread that
 * first built the singleton. startDownload creates or reuses the Downloader, and a
 * GetLoadInfoThread then fetches its LoadInfo and posts it as message 2. The handler checks free
 * space and either starts the download, or sets state 4 and reports downPause. Progress arrives as
 * message 1 and goes to the listener; with no listener set, a finished task is closed out in the
 * database.
 */
package com.dalsatec.poolvideo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalsatec.poolvideo.db.DbDowningList;
import com.dalsatec.poolvideo.entity.LoadInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 此类为下载工具
 */
@SuppressLint("HandlerLeak")
public class DownLoaderUtils {
	/**
	 * Keyed by resource URL, so a second startDownload for the same URL reuses its Downloader and
	 * its id.
	 */
	private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	private static DownLoaderUtils instance;
	private DownLoadListener listener;
	/**
	 * The same pool is handed to every Downloader created here.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(20);//线程池
	private Context context;
	
	/**
	 * 下载线程数
	 */
	private final int THREADCOUNT = 4;
	
	/**
	 * 单例模式
	 */
	public static DownLoaderUtils getInstance() {
		// Not synchronized. The handler below uses the no-argument Handler constructor, so the
		// first call must come from a thread with a Looper, normally the main thread.
		if (instance == null)
			instance = new DownLoaderUtils();
		return instance;
	}
	
	/**
	 * 私有化构造方法，不允许对象的生成
	 */
	private DownLoaderUtils() {

	}
	
	/**
	 * 开启下载
	 * @param id
	 *            下载任务id
	 * @param filePath
	 *            下载资源地址
	 * @param saveDir
	 *            保存路径
	 */
	public void startDownload(int id, String filePath, String saveDir, Context context) {
		// The latest caller's context replaces the stored one, and the handler later uses it for
		// the toast and the database.
		this.context = context;
		Downloader downloader = downloaders.get(filePath);
		if (downloader == null) {
			downloader = new Downloader(id, filePath, saveDir, THREADCOUNT, context, handler, executorService);
			downloaders.put(filePath, downloader);
		}
		
		// A Downloader that is already downloading is left alone, so repeated calls do not start a
		// second info fetch.
		if (!downloader.isdownloading()) {
			new GetLoadInfoThread(downloader, filePath).start();
		}
	}
	
	private class GetLoadInfoThread extends Thread {
		Downloader downloader;
		String urlString;
		
		public GetLoadInfoThread(Downloader downloader, String urlString) {
			super();
			this.downloader = downloader;
			this.urlString = urlString;
		}

		@Override
		public void run() {
			super.run();
			// getDownloaderInfors runs on this thread, not the handler's thread; its result goes
			// back to the handler as message 2.
			LoadInfo loadInfo = downloader.getDownloaderInfors(urlString);
			Message msg = new Message();
			msg.obj = loadInfo;
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 处理下载进度和初始化消息
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Progress message layout: arg1 is the bytes since the previous message (the listener adds
			// them to its bar), arg2 is the total size, and the bundle carries "url" and "downloadedSize".
			if (msg.what == 1) {// 下载
				Bundle bundle = (Bundle) msg.obj;
				String filePath = bundle.getString("url");
				int downloadedSize = bundle.getInt("downloadedSize");
				int increment = msg.arg1;
				int totalSize = msg.arg2;
				if (listener != null) {
					listener.downLoading(filePath, increment, totalSize, downloadedSize);
				} else if (totalSize == downloadedSize) {// 如果下载的大小=总大小
					DbDowningList dbDowningList = new DbDowningList(context);
					dbDowningList.updata(downloaders.get(filePath).getId(), 1);
					reset(filePath);
					remove(filePath);
				}
			} else if (msg.what == 2) {// 初始化
				LoadInfo loadInfo = (LoadInfo) msg.obj;
				String filePath = loadInfo.getUrlstring();// url
				if (downloaders.get(loadInfo.getUrlstring()) != null
						&& !downloaders.get(loadInfo.getUrlstring()).getAvailaleSize(loadInfo)) {// 内存不足
					Toast.makeText(context, "内存不足", Toast.LENGTH_SHORT).show();
					// Marks the task with state 4 without starting it; the listener is told of it
					// as a pause.
					downloaders.get(loadInfo.getUrlstring()).state = 4;
					if (listener != null) {
						listener.downPause(filePath);
					}
				} else if (downloaders.get(loadInfo.getUrlstring()) != null) {

					downloaders.get(loadInfo.getUrlstring()).download();
				}
			}
		}
	};
	
	/**
	 * 3.暂停下载
	 */
	public void pause(String filePath) {
		if (downloaders.get(filePath) != null)
			downloaders.get(filePath).pause();
	}
	
	/**
	 * 4.还原下载
	 */
	public void reset(String filePath) {
		if (downloaders.get(filePath) != null)
			downloaders.get(filePath).reset();
	}
	
	/**
	 * 5.删除下载
	 * @param filePath
	 */
	public void remove(String filePath) {
		if (downloaders.get(filePath) != null) {
			downloaders.remove(filePath);
		}
	}

	/**
	 * 暂停全部
	 */
	public void pauseAll() {
        for(Map.Entry<String ,Downloader> entry:downloaders.entrySet()){  
            Downloader downloader = entry.getValue(); 
            downloader.pause();
        } 
        
        downloaders.clear();
	}
	
	/**
	 * 检查是否还有任务在下载
	 */
	public boolean taskInit() {
		boolean downloading = false;
		for (Map.Entry<String, Downloader> entry : downloaders.entrySet()) {
			Downloader downloader = entry.getValue();
			int state = downloader.state;
			// Any task whose state is not PAUSE counts as still in progress. An empty map gives false.
			if (state != Downloader.PAUSE) {
				downloading = true;
				break;
			}
		}
		return downloading;
	}
	
	public void setListener(DownLoadListener listener) {
		this.listener = listener;
	}

	public interface DownLoadListener {
		void downLoading(String url, int increment, int totalSize, int downloadedSize);
		void downPause(String filePath);
	}
	
	public void setHandler(Handler handler) {
		// Downloaders already created keep the handler they were given, while GetLoadInfoThread
		// reads this field at the moment it posts.
		this.handler = handler;
	}
}
