/*
 * Asks a server for the latest app version on a background task. If the server's code is higher
 * than the installed one, it hands the version to UpdateManager; otherwise it calls the CheckVison
 * callback. getCheckUpdate starts the task only when NetCheck reports a network, and the callback
 * must be set through listener() before the result arrives.
 */
package com.dalsatec.poolvideo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.Toast;

import com.dalsatec.poolvideo.R;
import com.dalsatec.poolvideo.api.AndroidServerFactory;
import com.dalsatec.poolvideo.entity.Version;

import java.io.IOException;

public class CheckUpdates {	
	private Context context;
	private CheckVison checkVisonlistener;

	public CheckUpdates(Context context) {
		super();
		this.context = context;
	}
	
	public void getCheckUpdate() {
		if (NetCheck.checkNet(context)) {
			new CheckUpdatesTask().execute();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.unNetMain), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取版本信息
	 */
	private class CheckUpdatesTask extends AsyncTaskEx<Void, Void, Version> {
		@Override
		protected Version doInBackground(Void... params) {
			// 延迟三秒再检查更新
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Version ver = null;
			try {
				// Any resource, I/O or runtime failure leaves ver null, which onPostExecute treats
				// as no answer: neither UpdateManager nor the callback runs.
				ver = AndroidServerFactory.getServer().getCheckUpdates(context.getResources().getString(R.string.app_update_sign));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			return ver;
		}

		@Override
		public void onPostExecute(Version ver) {
			if (ver != null) {
				int versionCode = 0;
				try {
					versionCode = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// If the package lookup failed, versionCode stays 0, so any server code above 0
				// counts as newer.
				if (ver.getVerCode() > versionCode) {
					new UpdateManager(context, ver).checkUpdateInfo();
				} else if (checkVisonlistener != null) {
					checkVisonlistener.printString();
				}
			}
		}
	}
	/**
	 * 检查资源版本信息回调
	 */
	public interface CheckVison {
		void printString();
	};

	public void listener(CheckVison checkVisonlistener){
		this.checkVisonlistener = checkVisonlistener;
	}
}
