/*
 * Offers an update in a dialog and, once confirmed, downloads the APK at the version's URL on a
 * background thread into the public Downloads directory, or the app cache directory when external
 * storage is not mounted. A horizontal progress dialog shows the percentage while the file
 * downloads, and the package installer is opened at the end. The worker thread never touches views
 * itself: it posts the three message codes to mHandler, which runs on the main looper.
 * progressDialog and apkFile are set before and during the download and are read later by the
 * handler. Cancel sets the volatile interceptFlag, which the read loop polls between chunks.
 */
package com.dalsatec.poolvideo.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.entity.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载version的url（带进度框）到下载目录，完成后打开安装界面
 */
public class UpdateManager {
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context context;
	private Version version;
	private ProgressDialog progressDialog;
	private File apkFile;
	private volatile boolean interceptFlag;//取消下载

	/**
	 * Bound to the main looper, so the progress, dismiss and install steps run on the UI thread
	 * even though the messages come from the download thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				progressDialog.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				progressDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				progressDialog.dismiss();
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public UpdateManager(Context context, Version version) {
		this.context = context;
		this.version = version;
	}

	/**
	 * 提示有新版本，确认后下载
	 */
	public void checkUpdateInfo() {
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.find_update))
				.setMessage(context.getString(R.string.isUpdate))
				.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DownLoadApp();
					}
				}).setNegativeButton(context.getString(R.string.ignore), null).create().show();
	}

	/**
	 * 直接下载并安装
	 */
	public void DownLoadApp() {
		// Reset on every call, so a new download after a cancelled one is not stopped at its first
		// read.
		interceptFlag = false;
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(context.getString(R.string.update_ing));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		// Back cannot dismiss the dialog; leaving is only possible through the cancel button,
		// which also stops the loop.
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancell),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						interceptFlag = true;
					}
				});
		progressDialog.show();
		new Thread() {
			public void run() {
				// Success opens the installer. A failure shows the toast only when the user did
				// not cancel, so a cancel ends silently.
				if (download())
					mHandler.sendEmptyMessage(DOWN_OVER);
				else if (!interceptFlag)
					mHandler.sendEmptyMessage(DOWN_FAIL);
			}
		}.start();
	}

	private boolean download() {
		HttpURLConnection conn = null;
		try {
			File dir;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
				dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			else
				dir = context.getCacheDir();
			// The file name is the last path segment of the URL when it ends in ".apk", otherwise
			// "update.apk". For example, a URL ending in /pool.apk gives pool.apk, and one ending
			// in /get?id=3 gives update.apk.
			dir.mkdirs();
			String url = version.getUrl();
			String name = url.substring(url.lastIndexOf('/') + 1);
			apkFile = new File(dir, name.endsWith(".apk") ? name : "update.apk");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			// This is -1 when the server sends no length; the download still runs, but no progress
			// messages are sent.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[8192];
			int count = 0, numread, progress = -1;
			try {
				while (!interceptFlag && (numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					count += numread;
					// The long arithmetic keeps count * 100 from overflowing an int past about 21
					// MB. A message goes out only when the whole percentage changes; for example,
					// 8192 of 200000 bytes gives 4.
					if (length > 0 && count * 100L / length != progress) {
						progress = (int) (count * 100L / length);
						mHandler.obtainMessage(DOWN_UPDATE, progress, 0).sendToTarget();
					}
				}
			} finally {
				// The streams are closed even when a read fails, and the IOException still reaches
				// the outer catch.
				fos.close();
				is.close();
			}
			// A loop that stopped because of a cancel reports false, just like a failure.
			return !interceptFlag;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The connection is released on success, failure and cancel alike.
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * 打开安装界面
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Required because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
