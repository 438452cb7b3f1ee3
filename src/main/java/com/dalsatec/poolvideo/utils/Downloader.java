/*
 * Downloads one URL in parallel segments with resume. getDownloaderInfors blocks while it builds
 * or loads the segment table, taking it from memory, else from the download_info rows, else from a
 * fresh split by remote size, and returns the totals. download then hands every unfinished segment
 * to the shared executor. Each DownloadThread writes at its own file offset while holding the
 * Downloader lock, which guards infos, the counters and state. The last thread of a run calls
 * finish, and the run counter keeps threads of an older run from touching progress.
 */
package com.dalsatec.poolvideo.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalsatec.poolvideo.db.DbDownVideo;
import com.dalsatec.poolvideo.db.DbDowningList;
import com.dalsatec.poolvideo.entity.LoadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 多线程断点下载：文件按线程数分段，每段用Range请求写到文件的对应位置，各段进度存在download_info表。
 * 进度消息：what=1，obj=Bundle{"url","downloadedSize"(已下载总数)}，arg1=上条消息以来新下载的字节数，arg2=文件大小。
 */
public class Downloader {
	private static final int INIT = 1;//初始化
	private static final int DOWNLOADING = 2;//下载中
	static final int PAUSE = 3;//暂停或已结束
	/**
	 * INIT allows download to start, DOWNLOADING lasts while threads run, and PAUSE follows pause
	 * or finish; only getDownloaderInfors and reset bring it back to INIT.
	 */
	public volatile int state = INIT;

	private int id;
	private String urlstr;
	private String localfile;
	private int threadcount;
	private Handler mHandler;
	private ExecutorService executorService;
	private DbDownVideo dao;
	private DbDowningList dbDowningList;

	private List<int[]> infos;//每段 {thread_id, start_pos, end_pos, compelete_size}
	private int fileSize;
	private int downloadedSize;
	private int increment;//还没发出的新增字节数
	private long lastSend;
	private long lastSave;
	private int running;//本次下载还在运行的线程数
	private int run;//每次download()加一，旧的线程据此退出

	public Downloader(int id, String urlstr, String localfile, int threadcount, Context context,
			Handler mHandler, ExecutorService executorService) {
		this.id = id;
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.mHandler = mHandler;
		this.executorService = executorService;
		dao = new DbDownVideo(context);
		dbDowningList = new DbDowningList(context);
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	public int getId() {
		return id;
	}

	/**
	 * 阻塞调用。第一次取文件大小并分段存入数据库；续传时从内存或数据库读出各段，累计已完成大小
	 */
	public LoadInfo getDownloaderInfors(String urlstr) {
		List<int[]> list;
		synchronized (this) {
			state = INIT;
			list = infos;
		}
		// Segments kept in memory from an earlier run skip the database and the size request, so a
		// resume after pause reuses the same arrays.
		if (list == null || list.isEmpty()) {
			File file = new File(localfile);
			file.getParentFile().mkdirs();
			list = dao.getInfos(urlstr);
			if (!list.isEmpty() && !file.exists()) {//文件已被删除，重新下载
				dao.delete(urlstr);
				list.clear();
			}
			if (list.isEmpty()) {
				int size = getRemoteSize(urlstr);
				// A failed size request or an unknown length leaves the list empty, and download
				// then goes straight to PAUSE.
				if (size > 0) {
					// The size is split into count parts, with the last part taking the remainder.
					// Size 10 with 3 threads gives 0-2, 3-5 and 6-9; a file smaller than the
					// thread count gets one segment.
					int count = size < threadcount ? 1 : threadcount;
					int range = size / count;
					for (int i = 0; i < count; i++) {
						int start = i * range;
						int end = (i == count - 1) ? size - 1 : (i + 1) * range - 1;
						dao.insert(i, start, end, 0, urlstr);
						list.add(new int[] { i, start, end, 0 });
					}
				}
			}
		}
		synchronized (this) {
			infos = list;
			fileSize = 0;
			downloadedSize = 0;
			for (int[] info : list) {
				// Both totals are rebuilt from the segments, so they are 0 when there are none.
				fileSize += info[2] - info[1] + 1;
				downloadedSize += info[3];
			}
			return new LoadInfo(fileSize, downloadedSize, urlstr);
		}
	}

	private int getRemoteSize(String urlstr) {
		HttpURLConnection conn = null;
		try {
			conn = open(urlstr);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
				return conn.getContentLength();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return -1;
	}

	private HttpURLConnection open(String urlstr) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlstr).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(15000);
		conn.setRequestProperty("Accept-Encoding", "identity");
		return conn;
	}

	/**
	 * 保存目录的可用空间是否够下载剩下的部分
	 */
	public boolean getAvailaleSize(LoadInfo loadInfo) {
		File dir = new File(localfile).getParentFile();
		// Compares against the bytes still missing: a 100 MB file with 60 MB done needs more than
		// 40 MB free.
		return dir.getUsableSpace() > (long) loadInfo.getFileSize() - loadInfo.getComplete();
	}

	/**
	 * 每段未完成的部分交给线程池下载；之前已暂停时不开始
	 */
	public synchronized void download() {
		if (state != INIT)
			return;
		if (infos == null || infos.isEmpty()) {
			state = PAUSE;
			return;
		}
		state = DOWNLOADING;
		// Incrementing run marks threads of any earlier run as stale; at their next locked check
		// they stop writing, and they never count down running.
		run++;
		running = 0;
		increment = 0;
		for (int[] info : infos) {
			// A segment is unfinished while its completed size is below its length end-start+1.
			if (info[3] < info[2] - info[1] + 1) {
				running++;
				executorService.execute(new DownloadThread(info, run));
			}
		}
		// When every segment is already complete, finish runs at once and records the download as
		// done.
		if (running == 0)
			finish();
		else
			sendMessage();//线程要等本方法返回才能计数，这条消息总在进度之前
	}

	public synchronized void pause() {
		if (state == DOWNLOADING) {
			// Progress is stored before state leaves DOWNLOADING; the threads then return at their
			// next locked check without writing.
			saveInfos();
			sendMessage();
		}
		state = PAUSE;
	}

	public synchronized void reset() {
		state = INIT;
		// Dropping infos makes the next getDownloaderInfors read the database or split the file
		// again.
		infos = null;
	}

	/**
	 * 发出进度（须持有锁）
	 */
	private void sendMessage() {
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString("url", urlstr);
		bundle.putInt("downloadedSize", downloadedSize);
		msg.obj = bundle;
		msg.arg1 = increment;
		msg.arg2 = fileSize;
		mHandler.sendMessage(msg);
		increment = 0;
		lastSend = System.currentTimeMillis();
		// Each progress message also writes this id's totals to the downloading list.
		dbDowningList.updata(id, fileSize, downloadedSize);
	}

	private void saveInfos() {
		for (int[] info : infos) {
			dao.updata(info[0], info[3], urlstr);
		}
		lastSave = System.currentTimeMillis();
	}

	/**
	 * 本次所有线程结束（须持有锁）：全部下完时删除断点记录并记为已下载（监听的界面可能已关闭），否则保存进度
	 */
	private void finish() {
		if (downloadedSize == fileSize) {
			dao.delete(urlstr);
			dbDowningList.updata(id, 1);
		} else {
			saveInfos();
		}
		state = PAUSE;
		sendMessage();
		// After a complete download the rows were deleted, so clearing infos makes a later
		// getDownloaderInfors start from scratch.
		if (downloadedSize == fileSize)
			infos = null;
	}

	private class DownloadThread implements Runnable {
		private int[] info;
		private int myRun;

		public DownloadThread(int[] info, int myRun) {
			this.info = info;
			this.myRun = myRun;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			RandomAccessFile raf = null;
			try {
				int pos;
				synchronized (Downloader.this) {
					// Resumes at the segment start plus the completed bytes: segment 3-5 with 1
					// byte done requests bytes=4-5.
					pos = info[1] + info[3];
				}
				conn = open(urlstr);
				conn.setRequestProperty("Range", "bytes=" + pos + "-" + info[2]);
				int code = conn.getResponseCode();
				// Accepts 206, or 200 only when the range begins at byte 0, because a full-body
				// 200 then still starts at the right byte.
				if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && pos == 0))
					throw new IOException("HTTP " + code);
				is = conn.getInputStream();
				raf = new RandomAccessFile(localfile, "rw");
				raf.seek(pos);
				byte[] buffer = new byte[8192];
				int left = info[2] - pos + 1;
				while (left > 0) {
					// Reads at most left bytes, so extra data from the server cannot overwrite the
					// next segment.
					int length = is.read(buffer, 0, Math.min(buffer.length, left));
					if (length == -1)
						throw new IOException("connection closed");
					synchronized (Downloader.this) {
						// This check runs under the lock before each write, so after pause, or
						// once a newer run starts, this thread writes nothing more.
						if (state != DOWNLOADING || myRun != run)
							return;
						raf.write(buffer, 0, length);
						left -= length;
						info[3] += length;
						downloadedSize += length;
						increment += length;
						long now = System.currentTimeMillis();
						// Segment rows are saved at most every 2 s and progress is sent at most
						// every 500 ms; the final bytes are reported by finish, not here.
						if (now - lastSave >= 2000)
							saveInfos();
						if (now - lastSend >= 500 && left > 0)
							sendMessage();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null)
						is.close();
					if (raf != null)
						raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null)
					conn.disconnect();
			}
			synchronized (Downloader.this) {
				// A thread that failed also counts down. When the last thread of the current run
				// ends, finish either completes the download or saves the partial progress.
				if (myRun == run && state == DOWNLOADING && --running == 0)
					finish();
			}
		}
	}
}
