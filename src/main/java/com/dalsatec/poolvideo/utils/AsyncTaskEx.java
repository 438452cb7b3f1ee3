package com.dalsatec.poolvideo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * AsyncTask on its own thread pool, so tasks run in parallel. onPreExecute runs in execute,
 * doInBackground on a pool thread and onPostExecute on the main looper. Each task owns at most
 * one loading dialog; show and dismiss may be called from any thread and any number of times.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {

	private static final ExecutorService EXECUTOR = Executors
			.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "AsyncTaskEx");
					t.setDaemon(true);
					return t;
				}
			});

	private ProgressDialog progressDialog;

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	public final AsyncTaskEx<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
		return this;
	}

	public void showLoadingProgressDialog(final Context context) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null || !(context instanceof Activity)
						|| ((Activity) context).isFinishing()) {
					return;
				}
				progressDialog = ProgressDialog.show(context, null, "加载中...", true, true);
			}
		});
	}

	public void dismissProgressDialog(Context context) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (progressDialog == null) {
					return;
				}
				try {
					progressDialog.dismiss();
				} catch (IllegalArgumentException e) {
					// the activity's window is already gone
				}
				progressDialog = null;
			}
		});
	}

	protected static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
