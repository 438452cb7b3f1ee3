/*
 * Loads network images into ImageViews on a shared pool of three threads. setBackgroup records the
 * wanted url for each view and shows a cached bitmap at once, or else the default image. It then
 * fetches in the background from the file cache or the network, fills the per-instance memory
 * cache and posts the result to the main thread. The weak map from view to url lets a reused view
 * ignore results for a url it no longer wants. display decides whether every show sets the
 * background or the image content.
 */
package com.dalsatec.poolvideo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片异步加载：内存缓存（每个实例一份）+ 文件缓存，加载中显示默认图，失败显示失败图
 */
public class ImageLoader {
	/**
	 * Static, so every ImageLoader instance shares these three daemon threads, and further
	 * requests queue behind them.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());
	private MemoryCache memoryCache = new MemoryCache();
	private File cacheDir;
	/** 每个ImageView当前要显示的url */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private int defaultBackgroup;
	private int failBackgroup;
	private int display;//0：作为背景显示，其它：作为图片内容显示

	public ImageLoader(Context context) {
		this.context = context;
		cacheDir = new File(context.getCacheDir(), "poolvideo/images");
	}

	public void setDefaultBackgroup(int defaultBackgroup) {
		this.defaultBackgroup = defaultBackgroup;
	}

	public void setFailBackgroup(int failBackgroup) {
		this.failBackgroup = failBackgroup;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public void setBackgroup(final String url, final ImageView imageView) {
		// A null or empty url is still recorded as "", so a late result for an earlier url no
		// longer matches and is dropped.
		imageViews.put(imageView, url == null ? "" : url);
		if (url == null || url.length() == 0) {
			showFail(imageView);
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null && !bitmap.isRecycled()) {
			show(imageView, bitmap);
			return;
		}
		show(imageView, defaultBackgroup);
		executorService.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				// Only successful bitmaps are cached in memory, so a failed url is fetched again
				// on its next request.
				if (bitmap != null)
					memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						// Drops the result if the view has since been given another url or a
						// resource, so reused list rows do not show an earlier image.
						if (!url.equals(imageViews.get(imageView)))
							return;
						if (bitmap != null && !bitmap.isRecycled())
							show(imageView, bitmap);
						else
							showFail(imageView);
					}
				});
			}
		});
	}

	public void setBackgroup(ImageView imageView, int resId) {
		// Removing the entry makes any pending network result for this view be ignored.
		imageViews.remove(imageView);
		show(imageView, resId);
	}

	private void show(ImageView imageView, Bitmap bitmap) {
		if (display == 0) {
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	private void show(ImageView imageView, int resId) {
		// A resource id of 0, the value when none was set, leaves the view unchanged.
		if (resId == 0)
			return;
		if (display == 0) {
			imageView.setImageDrawable(null);
			imageView.setBackgroundResource(resId);
		} else {
			imageView.setImageResource(resId);
		}
	}

	/**
	 * 没有设置失败图时用默认图
	 */
	private void showFail(ImageView imageView) {
		show(imageView, failBackgroup != 0 ? failBackgroup : defaultBackgroup);
	}

	/**
	 * 先读文件缓存，没有时下载并存入文件缓存；失败返回null
	 */
	private Bitmap getBitmap(String url) {
		// The cache file name is the decimal value of url.hashCode().
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (file.exists()) {
			// A cache file that does not decode falls through to a fresh download, which
			// overwrites it.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null)
				return bitmap;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int length;
			while ((length = is.read(buffer)) != -1) {
				bos.write(buffer, 0, length);
			}
			is.close();
			byte[] data = bos.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Bytes are written to disk only when they decode, so the file cache holds only
			// decodable images.
			if (bitmap != null) {
				cacheDir.mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * 以较省内存的方式读取本地图片资源
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 回收内存中缓存的图片
	 */
	public void clearMemory() {
		memoryCache.clear();
	}

	/**
	 * 清除内存和文件缓存
	 */
	public void clearCache() {
		clearMemory();
		// Only files directly inside the cache directory are deleted; a null listing means the
		// directory does not exist.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files)
				f.delete();
		}
	}
}
